package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import com.st.microxplorer.plugins.thirdparty.model.ComponentDependency;

/**
 * Dependency node of an accepted component (one of the accepted dependencies solves the condition).
 * 
 */
public class AcceptedDependencyNode extends AbstractDependencyNode {

	/**
	 * Create a new accepted dependency node.
	 * 
	 * @param dependency
	 *            {@link ComponentDependency} describing that dependency.
	 */
	public AcceptedDependencyNode(final ComponentDependency dependency) {
		super(dependency, "Accepts");
	}
}
