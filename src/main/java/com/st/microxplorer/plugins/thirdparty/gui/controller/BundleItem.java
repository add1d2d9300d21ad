package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.PdscSoftwareComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bundle level (GUI)
 * See CMSIS specification for details.
 *
 */
public class BundleItem extends AbstractItem {

    /**
     * list of components (or variant if needed)
     */
    private Map<String, ComponentItem> components = new TreeMap<>();

    /**
     * build a BundleItem
     * @param component Description of the bundle
     */
    public BundleItem(PdscSoftwareComponent component) {
        super(component);
    }

    @Override
    public String getGroupAndSubGroup() {
        // Bundle rows show no group/subgroup, even though the item was built from a component that
        // has one.
        return "";
    }

    /**
     * Add a component to the bundle
     * @param item Description of the component
     */
    public void addComponent(PdscSoftwareComponent item) {
        // The key is group/subgroup, so all variants of one component share a single
        // ComponentItem. The first component seen for a key becomes that item's description.
        String compId = PackItem.getGroupName(item);
        ComponentItem child;
        if (components.containsKey(compId)) {
            child = components.get(compId);
        } else {
            child = new ComponentItem(item);
            components.put(compId, child);
        }
        // A component without a variant creates or reuses the ComponentItem but adds no
        // VariantItem.
        if (!item.getVariant().isEmpty()) {
            child.addVariant(item);
        }
    }

    /**
     * @return List of components (or variant if needed) of the bundle
     */
    public List<ComponentItem> getComponents() {
        // A new list on each call, ordered by group/subgroup key because of the TreeMap.
        return new ArrayList<>(components.values());
    }

    @Override
    public DependencyStatus getDependencyStatus() {
        // Only selected components contribute. With nothing selected, the result stays UNKNOWN.
        DependencyStatus status=DependencyStatus.UNKNOWN;
        for (ComponentItem item : components.values()) {
            if(item.isSelected()){
                status=DependencyStatus.getWorst(status, item.getDependencyStatus());
            }
        }
        return status;
    }

    @Override
    protected void buildUnsupportedPdscFeatures() {
        //nothing
    }

}
