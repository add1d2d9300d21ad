/*
 * Draws the dependency tree of a selected component. It covers required and accepted dependencies,
 * the per-pack groups of solutions, single solutions, and the no-solution and other-solution
 * markers. The default tree renderer first sets text and colors, then the icon is replaced
 * according to the node type and the selection state of the solution components. A dependency
 * counts as solved when any solution under any of its pack groups has its component selected.
 * Nodes of no listed type keep the default rendering, with the icons cleared by the constructor.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.cellrenderers;

import com.st.microxplorer.plugins.thirdparty.gui.view.Icons;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.AbstractDependencyNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.AcceptedDependencyNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.DependencyNodeStatus;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.DependencySolutionNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.NoSolutionNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.OtherSolutionNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.PackSolutionNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.RequiredDependencyNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Cell renderer of the tree that displays all dependencies required by the
 * selected component and its solutions.
 * 
 *
 */
public final class TreeCellRendererForDependencies extends DefaultTreeCellRenderer{
	
	/**
	 * Create the cell renderer in charge of displaying the dependency
	 * resolution tree.
	 */
	public TreeCellRendererForDependencies() {
		super();
		// The default leaf, open and closed icons are removed, so nodes that no branch below
		// handles show no icon.
		setLeafIcon(null);
		setOpenIcon(null);
		setClosedIcon(null);
	}
	
	@Override
	public Component getTreeCellRendererComponent (final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus){
        // This call must come first, because it sets the icon from the leaf and expanded flags;
        // the setIcon calls below override that icon.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        final int iconSize=Icons.ICON_SMALL;
        if (value instanceof RequiredDependencyNode){
        	renderRequiredDependencyNode((RequiredDependencyNode)value,iconSize);
        }else if (value instanceof AcceptedDependencyNode) {
        	renderAcceptedDependencyNode((AcceptedDependencyNode)value, iconSize);
        }else if (value instanceof DependencySolutionNode){
        	// a dependency solution
        	final DependencySolutionNode node = (DependencySolutionNode)value;
        	// The parent is cast to PackSolutionNode, as a solution node is always grouped under a
        	// pack node; any other parent would throw ClassCastException.
        	final PackSolutionNode packNode=(PackSolutionNode)node.getParent();
			setSolutionIcon(node.getSelected(), packNode.getSelected(), iconSize);
        }else if (value instanceof NoSolutionNode) {
        	setIcon(Icons.DEPENDENCY_WITHOUT_SOLUTION.getIcon(iconSize));
        }else if (value instanceof OtherSolutionNode) {
        	setIcon(Icons.DEPENDENCY_WITH_OTHER_SOLUTION.getIcon(iconSize));
        }else if (value instanceof PackSolutionNode){
        	final PackSolutionNode node=(PackSolutionNode )value;
        	// A pack group shows as solved when any of its solution components is selected, and as
        	// proposed otherwise.
        	if (node.getSelected()){
        		setIcon(Icons.DEPENDENCY_SOLVED_SOLUTION.getIcon(iconSize));
        	}else{
        		setIcon(Icons.DEPENDENCY_PROPOSED_SOLUTION.getIcon(iconSize));
        	}
        }
		return this;
	}

	/**
	 * A MISSING_COMPONENTS status always shows as not solved. Otherwise, a node whose only child
	 * is an OtherSolutionNode gets the other-solution icon. Example: status TO_BE_SOLVED with that
	 * single child gives DEPENDENCY_WITH_OTHER_SOLUTION. Any other case scans the solutions.
	 */
	private void renderRequiredDependencyNode(final RequiredDependencyNode node, final int iconSize){
		final DependencyNodeStatus status=node.getStatus();
		if (DependencyNodeStatus.MISSING_COMPONENTS.equals(status)){
			setStatusIcon(false, iconSize);
		}else {
			final int firstLevelchildCount= node.getChildCount();
			if (firstLevelchildCount==1 && node.getChildAt(0) instanceof OtherSolutionNode){
				setIcon(Icons.DEPENDENCY_WITH_OTHER_SOLUTION.getIcon(iconSize));
			}else{
				setStatusIcon(node, iconSize);
			}	
		}
	}

	private void renderAcceptedDependencyNode(final AcceptedDependencyNode node, final int iconSize) {
		// A leaf accepted node shows the solved icon exactly when its status is
		// MISSING_COMPONENTS; a non-leaf node scans its solutions.
		if(node.isLeaf()){
			setStatusIcon(node.getStatus()==DependencyNodeStatus.MISSING_COMPONENTS, iconSize);
		}else{
			setStatusIcon(node, iconSize);
    	}
	}

	private void setStatusIcon(final AbstractDependencyNode node, final int iconSize) {
		boolean solved=false;
		// Every grandchild is cast to DependencySolutionNode. The break leaves only the inner
		// loop, but solved stays true. Example: with two pack groups, if the second group's first
		// solution is selected, the result is solved.
		for (int j=0; j<node.getChildCount();j++){
		    final TreeNode packNode=node.getChildAt(j);
		    for (int k=0; k<packNode.getChildCount();k++){
		    	final DependencySolutionNode pn =(DependencySolutionNode)packNode.getChildAt(k);
		    	if(pn.getSelected()){
		    		solved=true;
		    		break;
		    	}
	    	}
	    }
		setStatusIcon(solved, iconSize);
	}

	/**
	 * The flag means solved: true gives the solved icon and false the not-solved icon.
	 */
	private void setStatusIcon(final boolean isSelected, final int iconSize) {
		if (isSelected){
			setIcon(Icons.DEPENDENCY_SOLVED.getIcon(iconSize));
		}else{
			setIcon(Icons.DEPENDENCY_NOT_SOLVED.getIcon(iconSize));
		}
	}

	/**
	 * There are three cases: the solution itself is selected; or another solution in the same pack
	 * is selected, so this one is not used; or nothing in the pack is selected, so it is only
	 * proposed.
	 */
	private void setSolutionIcon(final boolean isSelected, final boolean packIsSelected, final int iconSize){
		if (isSelected){
			setIcon(Icons.DEPENDENCY_SOLUTION_SELECTED.getIcon(iconSize));
		}else{
			if(packIsSelected){
				setIcon(Icons.DEPENDENCY_SOLUTION_NOT_USED.getIcon(iconSize));
			}else{
				setIcon(Icons.DEPENDENCY_SOLUTION_PROPOSED.getIcon(iconSize));
			}
		}
	}
}
