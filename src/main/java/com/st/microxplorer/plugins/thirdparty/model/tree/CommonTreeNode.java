/*
 * Operations shared by every node of the component tree, including the EmptyNode returned when a
 * search fails: building with add, reading leaves, pushing selection and dependency status down,
 * and finding the node that holds a component.
 */
package com.st.microxplorer.plugins.thirdparty.model.tree;

import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

import java.util.List;
import java.util.Map;

public interface CommonTreeNode {
        void update(Map<Long, Boolean> selectionStatus,
                        Map<Long, DependencyStatus> dependencies);
        
        boolean isLeaf();
        
        ThirdPartyPackComponent getComponent();

        boolean add(ThirdPartyPackComponent comp);
        
        List<ThirdPartyPackComponent> getLeaves();
        
        void updateDependencies(ThirdPartyModel model);
        
        CommonTreeNode findNode(ThirdPartyPackComponent root);
}
