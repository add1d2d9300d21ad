/*
 * Third tree level: it splits one group's components by subgroup when they have one, and by
 * variant otherwise.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

public class GroupNode
                extends ComponentTreeNode<GroupChildNode> {
        public GroupNode(ThirdPartyPackComponent comp) {
                super(comp);
        }

        /**
         * A component with a subgroup is keyed by it and gets a SubGroupNode; otherwise it is
         * keyed by its variant and gets a VariantNode directly, so both kinds share one key space.
         */
        @Override
        protected String getChildName(ThirdPartyPackComponent comp) {
                if (!comp.getSubGroup().isEmpty())
                        return comp.getSubGroup();
                else
                        return comp.getVariant();
        }

        @Override
        protected GroupChildNode createChildNode(ThirdPartyPackComponent comp) {
                if (!comp.getSubGroup().isEmpty())
                        return new SubGroupNode(comp);
                else
                        return new VariantNode(comp);
        }
}
