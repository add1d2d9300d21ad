package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.PdscSoftwareComponent;

/**
 * Variant level (GUI)
 *
 * See CMSIS specification for details.
 *
 */
public class VariantItem extends AbstractItem {

    /**
     * Build a variant given its description
     * @param component description of the variant
     */
    public VariantItem(PdscSoftwareComponent component) {
        super(component);
    }

    /**
     * @return variant name
     */
    public String getName() {
        return component.getVariant();
    }

    @Override
    public DependencyStatus getDependencyStatus() {
        return component.getDependencyStatus();
    }

    @Override
    protected void buildUnsupportedPdscFeatures() {
        if (getMaxInstances() > 1) {
            unsupportedPdscFeatures.add("Max instances above 1");
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
