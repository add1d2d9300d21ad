package com.st.ipmodeconfigmanager.engine;

import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.components.Component;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Manage the taxonomy (descriptions of the component classes and groups) of a pack
 */
public class TaxonomyMgr {

    private List<Description> descriptionList;

    public TaxonomyMgr() {
        descriptionList = new ArrayList<>();
    }

    public void initLists(List<Description> taxonomyDescriptionList) {
        descriptionList.clear();
        descriptionList.addAll(taxonomyDescriptionList);
    }

    /**
     * @return the description of the class and group of the component, else of its class, else the class name
     */
    public String getTaxononomyDescription(Component component) {
        String description = component.getCClass();
        for (Description taxonomy : descriptionList) {
            if (taxonomy.getCClass().equals(component.getCClass())) {
                if (taxonomy.getCGroup().equals(component.getCGroup())) {
                    return taxonomy.getDescription();
                }
                if (taxonomy.getCGroup().isEmpty()) {
                    description = taxonomy.getDescription();
                }
            }
        }
        return description;
    }
}
