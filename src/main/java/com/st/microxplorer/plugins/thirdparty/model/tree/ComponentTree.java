/*
 * Root of the component tree: it holds no component, files each added component under a ClassNode
 * keyed by its class, and collects the selected leaves below a component's node.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentTree
	extends ComponentTreeNode<ClassNode> {

	public ComponentTree() {
		super(null);
	}

	@Override
	protected String getChildName(ThirdPartyPackComponent comp) {
		return comp.getPdscClass();
	}

	@Override
	protected ClassNode createChildNode(ThirdPartyPackComponent comp) {
		return new ClassNode(comp);
	}
	
	@Override
	public void updateDependencies(ThirdPartyModel model) {
		updateChildsDependencies(model);
	}
	
	
	/**
	 * findNode returns the highest node holding root, so a class's first component yields every
	 * selected leaf of that class; null matches the root itself and yields all selected leaves.
	 */
	public List<ThirdPartyPackComponent> getSelectedLeaves(ThirdPartyPackComponent root)  {
		List<ThirdPartyPackComponent> selectedLeaves = new ArrayList<ThirdPartyPackComponent>();
		
		CommonTreeNode rootNode = findNode(root);
		
		if(rootNode.isLeaf() && !(rootNode instanceof EmptyNode)) {
			selectedLeaves.add(root);
		} else {
			for(ThirdPartyPackComponent leaf : rootNode.getLeaves()) {
				if(leaf.isSelected()) {
					selectedLeaves.add(leaf);
				}
			}
		}
		
		return selectedLeaves;
	}
}
