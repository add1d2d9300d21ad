/*
 * Generic node of the component tree: children of type T are kept in insertion order, keyed by a
 * name each subclass derives from a component, and each node holds the component it was created
 * with. Adding, leaf collection, status updates and searches all recurse through the children, so
 * one component is shared by every node created for it along its path.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ComponentTreeNode<T extends CommonTreeNode> implements
                CommonTreeNode {

	/**
	 * LinkedHashMap keeps children in the order their first component arrived, which fixes the
	 * order of getLeaves and of searches.
	 */
	private Map<String, T> childs = new LinkedHashMap<String, T>(0);
	protected ThirdPartyPackComponent component;

	public ComponentTreeNode(ThirdPartyPackComponent comp) {
		component = comp;
	}

	@Override
	public void update(Map<Long, Boolean> selectionStatus,
			Map<Long, DependencyStatus> dependencyStatus) {
		// the tree's root has no component: only its children are updated
		Long id = component != null ? component.getId() : null;
		if (selectionStatus.containsKey(id))
			component.select(selectionStatus.get(id));
		if (dependencyStatus.containsKey(id))
			component.setDependencyStatus(dependencyStatus.get(id));

		for (CommonTreeNode child : childs.values())
			child.update(selectionStatus, dependencyStatus);
	}

	@Override
	public boolean isLeaf() {
		return childs.isEmpty();
	}

	@Override
	public ThirdPartyPackComponent getComponent() {
		return component;
	}

	/**
	 * Creates the child for an unseen name from this component, then always forwards the component
	 * downward; the return value tells only whether this level created a child.
	 */
	@Override
	public boolean add(ThirdPartyPackComponent comp) {
		boolean created = false;

		String name = getChildName(comp);
		T child;

		if (childs.containsKey(name))
			child = childs.get(name);
		else {
			child = createChildNode(comp);
			childs.put(name, child);
			created = true;
		}

		child.add(comp);

		return created;
	}

	public Collection<T> getChilds() {
		return childs.values();
	}

	@Override
	public List<ThirdPartyPackComponent> getLeaves() {
		List<ThirdPartyPackComponent> leaves = new ArrayList<ThirdPartyPackComponent>();

		if (isLeaf()) {
			if (component != null)
				leaves.add(component);
		} else {
			for (T child : childs.values())
				leaves.addAll(child.getLeaves());
		}

		return leaves;
	}
	
	@Override
	public void updateDependencies(ThirdPartyModel model) {
		component.setDependencyStatus(model.getDependencyStatus(component));
		updateChildsDependencies(model);
	}
	
	/**
	 * Compares by reference and checks this node before its children, so the highest node holding
	 * the component wins.
	 */
	@Override
	public CommonTreeNode findNode(ThirdPartyPackComponent root) {	
		if(component == root)
			return this;
		
		for(T child : childs.values()) {
			CommonTreeNode rootNode = child.findNode(root);
			// a child without a match answers with an EmptyNode, keep searching
			if(rootNode != null && !(rootNode instanceof EmptyNode))
				return rootNode;
		}
		
		return new EmptyNode();
	}

	protected abstract String getChildName(ThirdPartyPackComponent comp);

	protected abstract T createChildNode(ThirdPartyPackComponent comp);
	
	protected void updateChildsDependencies(ThirdPartyModel model) {
		for (T child : childs.values())
			child.updateDependencies(model);
	}
}
