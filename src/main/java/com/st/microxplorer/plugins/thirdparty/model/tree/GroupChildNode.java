package com.st.microxplorer.plugins.thirdparty.model.tree;

/**
 * Child of a group node: a sub-group or a variant.
 */
public interface GroupChildNode extends CommonTreeNode {
	boolean isSubGroup();

	boolean isVariant();
}
