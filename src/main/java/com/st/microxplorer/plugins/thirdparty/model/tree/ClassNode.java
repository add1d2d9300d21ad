/*
 * Second tree level: it groups one class's components into GroupNode children keyed by group name,
 * each created from the first component added with that group.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

public class ClassNode
	extends ComponentTreeNode<GroupNode> {
	public ClassNode(ThirdPartyPackComponent comp) {
		super(comp);
	}

	@Override
	protected String getChildName(ThirdPartyPackComponent comp) {
		return comp.getGroup();
	}

	@Override
	protected GroupNode createChildNode(ThirdPartyPackComponent comp) {
		return new GroupNode(comp);
	}
}
