package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import com.st.microxplorer.plugins.thirdparty.model.DependencySolution;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the dependency tree containing the possible solutions / recommended
 * configuration for each dependency.
 * 
 *
 */
public final class DependencySolutionNode extends DefaultMutableTreeNode {
	
	/**
	 * Dependency solution
	 */
	private final DependencySolution solution;
	
	/**
	 * Visible name of that node.
	 */
	private String name;
	
	/**
	 * Create a new solution node from a {@link DependencySolution}.
	 * 
	 * @param solution
	 *            {@link DependencySolution} describing that solution.
	 */
	public DependencySolutionNode(final DependencySolution solution) {
		// No user object is passed; the solution is held in its own field instead.
		super();
		this.solution=solution;
		// The name is captured once here, so later changes to the solution's text do not show.
		this.name=solution.toString();
	}
	
	/**
	 * Get the {@link ThirdPartyPackComponent} associated to that dependency solution
	 * node.
	 * 
	 * @return {@link ThirdPartyPackComponent} associated to that solution
	 */
	public ThirdPartyPackComponent getComponent(){
		return this.solution.getComponent();
	}
	
	/**
	 * Check if the solution corresponding to this node is already in use.
	 * 
	 * @return <code>true</code> if that solution is in use, <code>false</code> otherwise
	 */
	public boolean getSelected(){
		// Selection is read from the component on each call rather than stored, so renderers
		// always see the current state.
		return this.solution.getComponent().isSelected();
	}
	
	@Override
	public String toString() {
		return name;
	}

}
