package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import com.st.microxplorer.plugins.thirdparty.model.ComponentDependency;

/**
 * Dependency node of a required component (all the required dependencies have to be solved).
 * 
 */
public class RequiredDependencyNode extends AbstractDependencyNode {

	/**
	 * Create a new required dependency node.
	 * 
	 * @param dependency
	 *            {@link ComponentDependency} describing that dependency.
	 */
	public RequiredDependencyNode(final ComponentDependency dependency) {
		super(dependency, "Requires");
	}
}
