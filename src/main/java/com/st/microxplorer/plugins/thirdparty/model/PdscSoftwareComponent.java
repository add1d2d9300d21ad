/*
 * Read-only view of a software component described in a pack description. It exposes the owning
 * pack and the pack facts copied onto the component (name, version, vendor, selection,
 * compatibility, preferences, download and migration), then the component's own attributes, its
 * dependency status, label, state, selection and id.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.util.VersionDescriptor;

import java.util.List;

public interface PdscSoftwareComponent {
    
    PdscSoftwarePack getPack();
    String getPackName();
    String getPackVersion();
    VersionDescriptor getPackVersionDescriptor();
    String getPackVendor();
    
    String getPackFullName();
    String getPackDescription();
    
    boolean packIsSelected();
    boolean packIsCompatible();
    String getPackCompatibilityHtmlDescription();
    
    boolean packIsInPreferences();
    
    boolean isBundle();
    
    String getBundle();
    String getBundleFullName();

    //get component from pdsc
    String getVendor();
    
    String getPdscClass();

    String getVersion();

    VersionDescriptor getVersionDescriptor();

    String getGroup();

    String getSubGroup();

    String getVariant();

    String getFullName();

    String getDescription();

    String getCondition();

    String getApi();

    String getApiVersion();

    String getLicense();

    String getDoc();
    String getRepository();

    /**
     * ComponentDependency reads UNKNOWN from this value as "not computed yet" and then asks the
     * model for the real status.
     */
    DependencyStatus getDependencyStatus();

    boolean hasLabel();

    String getLabelVersion();
    
    ComponentState getState();

    boolean isSelected();
    
    /**
     * Returned as a boxed Long, unlike the primitive long that ComponentDependency stores.
     */
    Long getId();

    String toStringLite();
    List<String> getComponentsDoc();
    boolean packIsDownloaded();
    
    int getMaxInstances();
    
    /**
     * Pairs with getPackMigrationList to report whether the owning pack can be migrated and to
     * which versions.
     */
    boolean packCanBeMigrated();
    List<MigrationVersion> getPackMigrationList();
    
    
   
}
