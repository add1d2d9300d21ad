package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node telling that no component solves a dependency.
 * 
 */
public class NoSolutionNode extends DefaultMutableTreeNode {

	/**
	 * Create a new node telling that no solution exists.
	 */
	public NoSolutionNode() {
		super("No solution found");
	}
}
