package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import com.st.microxplorer.plugins.thirdparty.model.ComponentDependency;
import com.st.microxplorer.plugins.thirdparty.model.DependencySolution;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;
import com.st.microxplorer.plugins.thirdparty.util.SharedServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Common aspects required for a dependency tree node.
 * 
 */
public abstract class AbstractDependencyNode extends DefaultMutableTreeNode{
	/**
	 * Logger for that class.
	 */
	private static final Logger LOGGER=Logger.getLogger(AbstractDependencyNode.class.getName());
	
	/**
	 * Status of the peripheral component (if any).
	 */
	private String peripheralStatus="";
	
	/**
	 * Store the node name.
	 */
	protected String nodeName;
	
	/**
	 * Component whose dependency is analyzed with the childs of that node.
	 */
	protected ThirdPartyPackComponent component;
	
	/**
	 * Node status, by default the status is {@link DependencyNodeStatus#TO_BE_SOLVED}
	 */
	protected DependencyNodeStatus status;

	/**
	 * Create a new dependency node from a {@link ComponentDependency}.
	 * 
	 * @param dependency
	 *            {@link ComponentDependency} describing that dependency.
	 */
	protected AbstractDependencyNode(final ComponentDependency dependency, final String linePrefix) {
		// The dependency becomes the user object, and its component is kept for the name and the
		// id.
		super(dependency);
		component = dependency.getComponent();
				
		final StringBuilder sb = new StringBuilder(100);
		final List<String> criteria = new ArrayList<>();
		
		final String className = component.getPdscClass();
		// For prefix "P", class "C", group "G" and no subgroup, the name becomes "<html>P:
		// <i>Class</i> <b>C</b>, <i>Group</i> <b>G</b>". The html tag is never closed.
		sb.append("<html>"+linePrefix).append(": ");
		// The class is skipped when null and the subgroup when null or empty, but the group is
		// always listed.
		if (className != null) {
			criteria.add("<i>Class</i> <b>" + className + "</b>");
		}		
		criteria.add("<i>Group</i> <b>" + component.getGroup() + "</b>");

		final String subgroup = component.getSubGroup();
		if (subgroup != null && !subgroup.isEmpty()) {
			criteria.add("<i>subgroup</i> <b>" + subgroup + "</b>");
		}

		sb.append(StringUtils.join(criteria, ", "));
		
		if(SharedServices.isAdvancedModeEnabled()) {
			sb.append(" (").append(component.getId()).append(")");
		}
		
		LOGGER.debug(sb);

		// TO_BE_SOLVED must be set before addSolutionNodes runs, because that step may raise it to
		// ALREADY_SOLVED.
		this.status = DependencyNodeStatus.TO_BE_SOLVED;
		this.nodeName = sb.toString();
		
		final  List<DependencySolution>foundSolutions = dependency.getSolutions();
		
		// With no solutions, exactly one child is added. A NoSolutionNode is used for an empty or
		// MISSING_COMPONENTS peripheral status, and an OtherSolutionNode carrying the status
		// otherwise. The renderer relies on this single child.
		if (foundSolutions.isEmpty()) {
			this.peripheralStatus=dependency.getPeripheralStatus();
			if (this.peripheralStatus.isEmpty() || this.peripheralStatus.equals(ComponentDependency.MISSING_COMPONENTS)) {
				add(new NoSolutionNode());
			} else {
				add(new OtherSolutionNode(this.peripheralStatus));
			}
		} else {
			addSolutionNodes(foundSolutions);
		}		
	}
	
	/**
	 * Get the identifier of the component associated to that node.
	 * 
	 * @return component identifier.
	 */
	public Long getComponentId(){
		return component.getId();
	}
	
	/**
	 * Get the status of that node.
	 * 
	 * @return {@link DependencyNodeStatus} value corresponding to that node.
	 */
	public DependencyNodeStatus getStatus(){
		return this.status;
	}
	
	/**
	 * Set the node status.
	 * 
	 * @param status
	 *            node status.
	 */
	public void setStatus(final DependencyNodeStatus status){
		this.status=status;
	}
	
	/**
	 * Get the user's visible name of that node.
	 * 
	 * @return user's visible name of that node.
	 */
	public String getNodeName(){
		return this.nodeName;
	}
	
	/**
	 * Set the visible name of that node.
	 * 
	 * @param name
	 *            user's visible name of that node.
	 */
	public void setNodeName(final String name){
		this.nodeName=name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#toString()
	 */
	@Override
	public String toString() {
		return this.nodeName;
	}
	
	/**
	 * Create the tree of possible solutions for the corresponding component's
	 * dependency and add this tree as children of that dependency node.
	 * 
	 * @param foundSolutions
	 *            list of possible solutions.
	 */
	private void addSolutionNodes(final List<DependencySolution> foundSolutions) {
		// This sorts the caller's list in place by the natural order of DependencySolution. The
		// insertion-ordered map then keeps the pack groups in the order of each pack's first
		// sorted solution.
		Collections.sort(foundSolutions);
		final Map<String, List<DependencySolutionNode>> solutionNodes = new LinkedHashMap<>();
		for(final DependencySolution solution:foundSolutions) {
			// Create the solution nodes
			final DependencySolutionNode node = new DependencySolutionNode(solution);
			final String packName = solution.getComponent().getPackFullName();
			final List<DependencySolutionNode> nodes;
			if (solutionNodes.containsKey(packName)) {
				nodes=solutionNodes.get(packName);
			} else {
				nodes = new ArrayList<>();
				solutionNodes.put(packName, nodes);
			}
			nodes.add(node);
			
			// Any selected solution marks the whole dependency ALREADY_SOLVED, and the status is
			// never lowered back here.
			if (solution.getComponent().isSelected()){
				// and component is selected
				status=DependencyNodeStatus.ALREADY_SOLVED;
			}
		}
		
		// Add the solution nodes grouping them by pack
		for (final Map.Entry<String, List<DependencySolutionNode>> entry :solutionNodes.entrySet()) {
			// One PackSolutionNode is added per pack name, holding that pack's solutions in sorted
			// order.
			add(new PackSolutionNode(entry.getKey(), entry.getValue()));
		}
	}
	
	/**
	 * Check if the given path is selectable, i.e. is a {@link DependencySolutionNode}
	 * or a {@link DependencyRootNode}.
	 * 
	 * @param path
	 *            tree path to check.
	 * @return <code>true</code> if the path is selectable, <code>false</code>
	 *         otherwise.
	 */
	public static boolean isSelectablePath(final TreePath path){
		// Only solution nodes and the root are selectable. Pack groups, dependency nodes and the
		// no-solution or other-solution nodes are not.
		final Object item = path.getLastPathComponent();
		if (!(item instanceof DependencySolutionNode || item instanceof DependencyRootNode)) {
			return false;
		}
		
		return true;
	}
}
