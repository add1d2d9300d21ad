package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.ComponentState;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.PackStatus;
import com.st.microxplorer.plugins.thirdparty.model.PdscSoftwareComponent;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.util.VersionDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Common interface for all tree items
 *
 */
public abstract class AbstractItem {

    /**
     * description of the cmsis component
     */
    protected PdscSoftwareComponent component;
    /**
     * List of description features not yet supported
     */
    protected final List<String> unsupportedPdscFeatures = new ArrayList<>();

    /**
     * build the item from a cmsis description
     * @param component description of the cmsis component
     */
    public AbstractItem(PdscSoftwareComponent component) {
        // This must be assigned before the build call below, because subclass implementations read
        // it through getters.
        this.component = component;
        // An abstract method called from the constructor runs before subclass field initializers
        // and constructor bodies. Implementations may use only the component and this list;
        // subclass fields are still null here (PackItem.pack, for example).
        buildUnsupportedPdscFeatures();
    }

    /**
     * @return Pack vendor
     */
    public String getPackVendor() {
        return component.getPackVendor();
    }

    /**
     * @return Pack name
     */
    public String getPackName() {
        return component.getPackName();
    }

    /**
     * @return Pack version as string
     */
    public String getPackVersion() {
        return component.getPackVersion();
    }

    /**
     * @return Pack version
     */
    public VersionDescriptor getPackVersionDescriptor() {
        return component.getPackVersionDescriptor();
    }

    /**
     * @return Pack full name
     */
    public String getPackFullName() {
        return component.getPackFullName();
    }

    /**
     * @return Pack status
     */
    public PackStatus getPackStatus() {
        // Reached through the component's pack. PackItem overrides this to read its own stored
        // pack reference.
        return component.getPack().getPackStatus();
    }

    /**
     * @return Package description
     */
    public String getPackDescription() {
        return component.getPackDescription();
    }

    /**
     * @return true if the component's pack is selected
     */
    public boolean packIsSelected() {
        return component.packIsSelected();
    }

    /**
     * @return true if the component's pack is compatible
     */
    public boolean packIsCompatible(){
        return component.packIsCompatible();
    }

    /**
     * @return true if the component's pack is in the preferences
     */
    public boolean packIsInPreferences(){
        return component.packIsInPreferences();
    }

    /**
     * @return true if the component's pack is downloaded
     */
    public boolean packIsDownloaded() {
        return component.packIsDownloaded();
    }

    /**
     * @return Check pack compatibility contraint - HTML description
     */
    public String getPackCompatibilityHtmlDescription() {
        return component.getPackCompatibilityHtmlDescription();
    }

    /**
     *
     * @return Bundle
     */
    public String getBundle() {
        return component.getBundle();
    }

    /**
     * @return Bundle full name
     */
    public String getBundleFullName() {
        return component.getBundleFullName();
    }

    /**
     * @return Pack local name: name/bundle
     */
    public String getPackAndBundle() {
        // Shape is "packFullName / bundleFullName", or just the pack full name when the bundle is
        // empty.
        return getPackBundleName(component);
    }

    /**
     * @return Vendor
     */
    public String getVendor() {
        return component.getVendor();
    }

    /**
     * @return class of component
     */
    public String getPdscClass() {
        return component.getPdscClass();
    }

    /**
     * @return Group/subgroup name
     */
    public String getGroupAndSubGroup() {
        // BundleItem overrides this to return an empty string.
        return getGroupName(component);
    }

    /**
     * @return group
     */
    public String getGroup() {
        return component.getGroup();
    }

    /**
     * @return subgroup
     */
    public String getSubGroup() {
        return component.getSubGroup();
    }

    /**
     * @return object description
     */
    public String getDescription() {
        return component.getDescription();
    }

    /**
     * @return object's version
     */
    public String getVersion() {
        return component.getVersion();
    }

    /**
     * @return component id
     */
    public Long getId() {
        return component.getId();
    }

    /**
     *
     * @return the condition formula
     */
    public String getCondition() {
        return component.getCondition();
    }

    /**
     * @return CMSIS API description
     */
    public String getApi() {
        return component.getApi();
    }

    /**
     * @return CMSIS API version
     */
    public String getApiVersion() {
        return component.getApiVersion();
    }

    /**
     * @return CMSIS License
     */
    public String getLicense() {
        return component.getLicense();
    }

    /**
     * @return CMSIS documentation
     */
    public String getDoc() {
        return component.getDoc();
    }

    /**
     * @return CMSIS repository
     */
    public String getRepository() {
        return component.getRepository();
    }

    /**
     * @return dependency status
     */
    public abstract DependencyStatus getDependencyStatus();

    /**
     * @return true if the object has a label
     */
    public boolean hasLabel() {
        return component.hasLabel();
    }

    /**
     * @return Version needed in case of label
     */
    public String getLabelVersion() {
        return component.getLabelVersion();
    }

    /**
     *
     * @return selection state of the component
     */
    public ComponentState getState() {
        return component.getState();
    }

    /**
     * @return true if selected
     */
    public boolean isSelected() {
        return component.isSelected();
    }

    /**
     * @return The max number of component instance allowed
     */
    public int getMaxInstances() {
        return component.getMaxInstances();
    }

    /**
     * @return List of CMSIS unsupported features
     */
    public List<String> getUnsupportedPdscFeatures() {
        // Returns the internal list itself, not a copy, so changes made by a caller show up in
        // this item.
        return unsupportedPdscFeatures;
    }

    /**
     * @return true if the component's pack can be migrated
     */
    public boolean packCanBeMigrated() {
        return component.packCanBeMigrated();
    }

    /**
     * @return migration versions of the component's pack
     */
    public List<MigrationVersion> getPackMigrationList(){
        return component.getPackMigrationList();
    }

    /**
     * Fill list with missing features
     */
    protected abstract void buildUnsupportedPdscFeatures();

    /**
     * Concatenate the pack name with bundle name
     * @param component description of the cmsis component
     * @return the pack name with the bundle name
     */
    public static String getPackBundleName(PdscSoftwareComponent component) {
        // Emptiness is tested on getBundle, but the text appended is getBundleFullName. Both the
        // bundle and the pack full name must be non-null.
        if(component.getBundle().isEmpty())
            return component.getPackFullName();
        else
            return component.getPackFullName() + " / " + component.getBundleFullName();
    }

    /**
     * Concatenate the group name with the subgroup name
     * @param component description of the cmsis component
     * @return the group name with the subgroup name
     */
    public static String getGroupName(PdscSoftwareComponent component) {
        // For example, group "Board" with subgroup "LED" gives "Board/LED", and an empty subgroup
        // gives just "Board". BundleItem uses this string as its component key.
        if(component.getSubGroup().isEmpty())
            return component.getGroup();
        else
            return component.getGroup() + "/" + component.getSubGroup();
    }

    /**
     * Delegates to the component's documentation list.
     */
    public List<String> getComponentsDoc(){
        return component.getComponentsDoc();
    }
}
