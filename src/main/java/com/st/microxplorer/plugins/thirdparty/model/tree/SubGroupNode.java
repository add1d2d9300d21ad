/*
 * Fourth tree level, for components that have a subgroup: its children are VariantNode leaves
 * keyed by variant, and it reports itself as a subgroup rather than a variant.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

public class SubGroupNode
        extends ComponentTreeNode<VariantNode>
        implements GroupChildNode {

    public SubGroupNode(ThirdPartyPackComponent comp) {
        super(comp);
    }
    
    @Override
    protected String getChildName(ThirdPartyPackComponent comp) {
        return comp.getVariant();
    }
    
    @Override
    protected VariantNode createChildNode(ThirdPartyPackComponent comp) {
        return new VariantNode(comp);
    }
    
    @Override
    public boolean isSubGroup() {
        return true;
    }
    
    @Override
    public boolean isVariant() {
        return false;
    }
}
