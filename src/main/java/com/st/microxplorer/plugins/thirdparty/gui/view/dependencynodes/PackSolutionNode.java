package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node grouping all possible solution for a given pack.
 * 
 *
 */
public class PackSolutionNode extends DefaultMutableTreeNode{
	/**
	 * List of associated {@link DependencySolutionNode}.
	 */
	private final List<DependencySolutionNode> solutions;
	
	/**
	 * Create a new solution node from an existing pack and a list of solutions.
	 * 
	 * @param packFullName
	 *            full name of the pack
	 * @param solutions
	 *            list of solution coming from the given pack.
	 */
	public PackSolutionNode(final String packFullName, final List<DependencySolutionNode> solutions) {
		// This label is the user object that the tree displays. Its html tag is never closed.
		super("<html>Solutions in pack <i>"+packFullName+"</i>:");
		// The given list is kept, and getSelected walks it rather than the child nodes.
		this.solutions=solutions;
		
		for (final DependencySolutionNode solutionNode: solutions){
			add(solutionNode);
		}
	}
	
	/**
	 * Check if one of the solution of this pack is already in use. 
	 * 
	 * @return <code>true</code> if a solution is in use, <code>false</code> otherwise
	 */
	public boolean getSelected(){
		// This returns true as soon as any solution's component is selected, and false for an
		// empty list.
		for (final DependencySolutionNode solutionNode: solutions){
			if (solutionNode.getSelected()){
				return true;
			}
		}
		
		return false;
	}
}
