/*
 * Leaf of the tree holding one component: it always reports itself as a leaf and a variant, and it
 * never takes children.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

public class VariantNode
	extends ComponentTreeNode<CommonTreeNode>
	implements GroupChildNode {

	public VariantNode(ThirdPartyPackComponent comp) {
		super(comp);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public ThirdPartyPackComponent getComponent() {
		return component;
	}

	@Override
	public boolean isSubGroup() {
		return false;
	}

        @Override
        public boolean isVariant() {
            return true;
        }
        
	/**
	 * A later component with the same path is dropped, and the node keeps the component it was
	 * created with.
	 */
	@Override
	public boolean add(ThirdPartyPackComponent comp) {
		return false;
	}

	@Override
	protected String getChildName(ThirdPartyPackComponent comp) {
		return null;
	}

	@Override
	protected CommonTreeNode createChildNode(
			ThirdPartyPackComponent comp) {
		return null;
	}
}
