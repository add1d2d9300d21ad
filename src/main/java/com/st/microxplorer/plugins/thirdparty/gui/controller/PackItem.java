package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.model.PackStatus;
import com.st.microxplorer.plugins.thirdparty.model.PdscSoftwareComponent;
import com.st.microxplorer.plugins.thirdparty.model.PdscSoftwarePack;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pack level (GUI)
 *
 * See CMSIS specification for details.
 *
 */
public class PackItem extends AbstractItem {

    /**
     * List of bundles available in the pack (or components if needed)
     */
    private Map<String, BundleItem> bundles = new TreeMap<>();
    /**
     * reference to the related model
     */
    private final PdscSoftwarePack pack;

    
    /**
     * Build a pack item from one of its components
     * @param component description of a component of the pack
     */
    public PackItem(PdscSoftwareComponent component) {
        // The pack field below is still null while the super constructor runs
        // buildUnsupportedPdscFeatures.
        super(component);
        pack=component.getPack();
    }

    /**
     * Add a bundle to the pack
     * @param item bundle description
     */
    public void addBundle(PdscSoftwareComponent item) {
        // The key combines bundle and class: bundle "X" with class "Y" gives "X#Y". The same
        // bundle under two classes yields two BundleItems, and an empty bundle gives "#Y".
        String compId = item.getBundle() + "#" + item.getPdscClass();
        BundleItem bundle;
        if (bundles.containsKey(compId)) {
            bundle = bundles.get(compId);
        } else {
            bundle = new BundleItem(item);
            bundles.put(compId, bundle);
        }
        // Each component is added whether its bundle is new or already present.
        bundle.addComponent(item);
    }

    /**
     * @return The bundle list of the pack
     */
    public List<BundleItem> getBundles() {
        return new ArrayList<>(bundles.values());
    }

    /**
     * @return status of the pack
     */
    @Override
    public PackStatus getPackStatus(){
        return pack.getPackStatus();
    }
    
    @Override
    public DependencyStatus getDependencyStatus() {
        // Unlike BundleItem, every bundle contributes here with no selection check; a bundle with
        // nothing selected reports UNKNOWN.
        DependencyStatus status=DependencyStatus.UNKNOWN;
        for (BundleItem bundle : bundles.values()) {
            status=DependencyStatus.getWorst(status, bundle.getDependencyStatus());
        }
        return status;
    }

    @Override
    protected void buildUnsupportedPdscFeatures() {
        //nothing
    }

    /**
     * 
     * @return global name of the pack
     */
    public String getPackGlobalName(){
        return pack.getGlobalName();
    }
    
    @Override
    public String getPackFullName(){
        // Read from the stored pack rather than from the component, as the base class does.
        return pack.getFullName();
    }
    
    public boolean isInPreferences(){
        return pack.isInPreferences();
    }


    public boolean hasSelectedComponents(){
        return pack.hasSelectedComponents();
    }
    
    public List<MigrationVersion> getMigrationList(){
        return pack.getMigrationList();
    }
    
    public boolean canBeMigrated(){
        return pack.canBeMigrated();
    }

    @Override
    public String toString() {
        // The string form is the pack version alone.
        return pack.getVersion();
    }
}
