package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.PdscSoftwareComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Component level (GUI)
 *
 * See CMSIS specification level for details.
 *
 */
public class ComponentItem extends AbstractItem {

    /**
     * List of variants
     */
    private List<VariantItem> variants = new ArrayList<>(0);

    /**
     * Build a Component given its description
     * @param component description of the component
     */
    public ComponentItem(PdscSoftwareComponent component) {
        super(component);
    }

    @Override
    public String getCondition() {
        return component.getCondition();
    }

    /**
     * Add a variant to the component
     * @param item description of the variant
     */
    public void addVariant(PdscSoftwareComponent item) {
        // No duplicate check: adding the same variant twice gives two entries.
        variants.add(new VariantItem(item));
    }

    /**
     * @return The variants list
     */
    public List<VariantItem> getVariants() {
        // Returns the internal list itself, not a copy.
        return variants;
    }

    @Override
    public boolean isSelected() {
        // Without variants, the component's own flag decides. With variants, that flag is ignored
        // and any selected variant makes the component selected.
        if(variants.isEmpty()){
            return component.isSelected();    
        }else{
            for(VariantItem variant : variants){
                if(variant.isSelected()){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public DependencyStatus getDependencyStatus() {
        // The first selected variant in insertion order decides; later selected variants are
        // ignored. If nothing is selected, the result is UNKNOWN.
        DependencyStatus status=DependencyStatus.UNKNOWN;
        if(!variants.isEmpty()){
            for(VariantItem variant : variants){
                if(variant.isSelected()){
                    status=variant.getDependencyStatus();
                    break;
                }
            }
        }else{
            if(component.isSelected()){
                status=component.getDependencyStatus();
            }
        }
        return status;
    }

    @Override
    protected void buildUnsupportedPdscFeatures() {
        // Runs from the AbstractItem constructor, so only data reached through the component is
        // available.
        if (getMaxInstances() > 1) {
            unsupportedPdscFeatures.add("Max instances above 1");
        }
    }

}
