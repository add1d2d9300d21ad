/*
 * Null-object node returned by findNode when no node holds the searched component: it is a leaf
 * with no component and no leaves, ignores add and both updates, and answers every search with
 * another EmptyNode.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmptyNode implements CommonTreeNode {

	@Override
	public void update(Map<Long, Boolean> selectionStatus, Map<Long, DependencyStatus> dependencyStatus) {
		return;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public ThirdPartyPackComponent getComponent() {
		return null;
	}

	@Override
	public boolean add(ThirdPartyPackComponent comp) {
		return false;
	}

	/**
	 * An empty list makes getSelectedLeaves return no components for a search that found nothing.
	 */
	@Override
	public List<ThirdPartyPackComponent> getLeaves() {
		return new ArrayList<ThirdPartyPackComponent>();
	}

	@Override
	public void updateDependencies(ThirdPartyModel model) {
		return;
	}

	@Override
	public CommonTreeNode findNode(ThirdPartyPackComponent root) {
		return new EmptyNode();
	}

}
