/*
 * Wraps one software component read from a pack description: most getters read the FilterComponent
 * XML node, the pack-level getters delegate to the owning ThirdPartyPack, and the rest is
 * per-component state set from outside (selection, dependency status, enable state, UI id,
 * semaphore and condition ids). The dependency status supplied through setDependencyStatus drives
 * getDiagnostic, which also fixes the severity that getSeverity later reports. Ordering and
 * equality come from compareTo over pack name, bundle, pack version, class, group, subgroup and
 * component version. equals reuses that comparison, and hashCode hashes the same fields minus the
 * two versions. getId prefers the XML id and otherwise falls back to a UI id generated once and
 * cached.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.util.SharedServices;
import com.st.microxplorer.plugins.thirdparty.util.VersionDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Natural order and equality both follow ComparisonItem, so two components from different
 * ThirdPartyPack objects are equal when every compared field matches.
 */
public class ThirdPartyPackComponent implements Comparable<ThirdPartyPackComponent>, PdscSoftwareComponent {
        
        /**
         * ThirdPartyPackComponent comparison sequence, must be kept sorted.
         */
        private enum ComparisonItem {
                /**
                 * Declaration order is the priority order: compareTo walks values() and stops at
                 * the first field that differs, so reordering these constants changes how
                 * components sort.
                 */
                PACK_NAME,
                BUNDLE_NAME,
                PACK_VERSION,
                CLASS,
                GROUP,
                SUBGROUP,
                VERSION,
        }
        
        
        /**
         * Label that getDiagnostic sets together with the diagnostic text, and that getSeverity
         * exposes as a lowercase string.
         */
        private enum DiagnosticSeverity {
                MAJOR("major"),
                MEDIUM("medium"),
                MINOR("minor"),
                NONE("none"),
                ;
                
                private final String label;
                
                private DiagnosticSeverity(String label) {
                        this.label=label;
                }
                
                @Override
                public String toString() {
                        return label;
                }
        }
        
        /**
         * space pattern
         */
        private static final Pattern SPACE_PATTERN = Pattern.compile("\\s+");
        
        /**
         * Owning pack; every pack-level getter delegates to it, so it must be non-null before any
         * of them is called.
         */
        private ThirdPartyPack pack;
        
        /**
         * Parsed component description; the source of vendor, class, bundle, group, subgroup,
         * variant, version, condition and id.
         */
        private FilterComponent xmlNode;
        
        /**
         * Set by select and read by isSelected, which ComponentTree.getSelectedLeaves uses to
         * filter leaves.
         */
        private boolean selected=false;
        
        /**
         * Fallback id used by getId when the XML node has no id; 0 means none has been assigned
         * yet.
         */
        private Long uiId = 0L;
        
        /**
         * Returned as the live list by getInternalMatchingcomponents, so callers share and modify
         * this very list.
         */
        private List<ThirdPartyPackComponent> internalMatching = new ArrayList<ThirdPartyPackComponent>();
        
        /**
         * Starts UNKNOWN, which getDiagnostic reports as unresolved conditions until
         * setDependencyStatus supplies a result.
         */
        private DependencyStatus dependencyStatus = DependencyStatus.UNKNOWN;
        
        private ComponentState state = ComponentState.ENABLED;
        
        /**
         * Overwritten by each getDiagnostic call; it holds the empty string until that method
         * first runs.
         */
        private String diagnostic="";
        
        /**
         * Read by getSeverity; it stays NONE until getDiagnostic first runs and afterwards
         * reflects the status at its latest call.
         */
        private DiagnosticSeverity severity = DiagnosticSeverity.NONE;
        
        private List <String > peripheral = new ArrayList<String >();
        
        private String peripheralStatus="";
        
        /**
         * Ids stored as decimal strings without duplicates, filled through addSemaphore.
         */
        private List<String> semaphores=new ArrayList<String>();
        
        private List<String> conditions=new ArrayList<String>();
        
        
        private VersionDescriptor versionDescriptor;

        /**
         * A null filterComponent leaves xmlNode null, so the getters that read the XML node must
         * not be called on such an instance.
         */
        public ThirdPartyPackComponent(FilterComponent filterComponent,ThirdPartyPack pack) {
                this.pack=pack;
                if(filterComponent!=null) {
                        this.xmlNode=filterComponent;
                }
        }
        
        @Override
        public PdscSoftwarePack getPack() {
                return pack;
        }
        
        @Override
        public String getPackName() {
                return pack.getName();
        }
        
        @Override
        public String getPackFullName() {
                return pack.getFullName();
        }
        
        @Override
        public String getPackVendor() {
                return pack.getVendor();
        }
        
        @Override
        public boolean packIsSelected() {
                return pack.isSelected();
        }
        
        @Override
        public boolean packIsCompatible() {
                return pack.isCompatible();
        }
        
        @Override
        public String getPackCompatibilityHtmlDescription() {
                return pack.getCompatibilityHtmlDescription();
        }
        
        @Override
        public boolean packIsInPreferences() {
                return pack.isInPreferences();
        }
        
        @Override
        public boolean packIsDownloaded() {
                return pack.isDownloaded();
        }
        
        @Override
        public String getVendor() {
                return xmlNode.getCvendor();
        }
        
        /**
         * Example: pack full name P, bundle full name C_B, group G, subgroup S and variant V give
         * "P / C_B / G/S V"; an empty subgroup or variant is dropped, but neither may be null.
         */
        @Override
        public String getFullName() {
                StringBuilder builder = new StringBuilder(getPackFullName()
                                + " / " + getBundleFullName() + " / " + getGroup());

                String subGroup = getSubGroup();
                if (!subGroup.isEmpty()) {
                        builder.append("/" + subGroup);
                }

                String variant = getVariant();
                if (!variant.isEmpty()) {
                        builder.append(" " + variant);
                }

                return builder.toString();
        }
        
        public boolean isDefaultVariant() {
                return xmlNode.isDefaultVariant();
        }
        
        
        /**
         * Stores the id as its decimal string and ignores one already present; the contains check
         * makes each call linear in the list size.
         */
        public void addSemaphore(Long id) {
                String s= Long.toString(id);
                if(!semaphores.contains(s)) {
                        semaphores.add(s);
                        
                }
        }
        
        
        /**
         * Returns the live list, not a copy.
         */
        public List<String> getSemaphores(){
                return semaphores;
        }
        
        @Override
        public List<String> getComponentsDoc(){
            return xmlNode.getComponentsDoc();        
        }
        
        
        public String getPeripheralStatus() {
                return this.peripheralStatus;
        }
        
        /**
         * Same scheme as addSemaphore, for condition ids: adding 42 twice stores "42" once.
         */
        public void addCondition(Long id) {
                String s=Long.toString(id);
                if(!conditions.contains(s)) {
                        conditions.add(s);
                }
        }

        public List<String> getConditions(){
                return conditions;
        }        
        
        public List<String> getPeripheral() { 
                return peripheral; 
        }

        /**
         * Keeps the caller's list reference as is, so later changes the caller makes show through
         * getPeripheral.
         */
        public void setPeripheral(List<String> peripheral) { 
                        this.peripheral=peripheral;
        }

        /**
         * Maps the current dependency status to a fixed message and, as a side effect, to the
         * severity read by getSeverity. Call it after the last setDependencyStatus and before
         * getSeverity.
         */
        public String getDiagnostic() {
                switch (dependencyStatus) {
                        case MCU_INCOMPATIBLE:
                                diagnostic="This component is not compatible with the selected MCU, please choose another MCU.";
                                severity=DiagnosticSeverity.MAJOR;
                                break;
                        case PERIPHERAL_INCOMPATIBLE:
                                diagnostic="This component requires a Peripheral that is not present on the MCU. Please choose another MCU.";
                                severity=DiagnosticSeverity.MEDIUM;
                                break;
                        // KO and UNKNOWN both report unresolved conditions with MEDIUM severity.
                        case KO:
                                // deliberate fall-thru
                        case UNKNOWN:
                                diagnostic="This component cannot operate correctly as it contains one or more unresolved condition.";
                                severity=DiagnosticSeverity.MEDIUM;
                                break;
                        case OK:
                                diagnostic="This component should operate correctly.";
                                severity=DiagnosticSeverity.NONE;
                                break;
                        case OK_WITH_INTERNAL:
                                diagnostic="This component requires one or more component from the same SW pack to operate correctly";
                                severity=DiagnosticSeverity.MINOR;
                                break;
                        case OK_WITH_EXTERNAL:
                                diagnostic="This component requires one or more component from the other SW pack to operate correctly";
                                severity=DiagnosticSeverity.MINOR;
                                break;
                        case OK_WITH_INTERNAL_OR_EXTERNAL:
                                diagnostic="This component requires one or more component from the same or other SW pack to operate correctly";
                                severity=DiagnosticSeverity.MINOR;
                                break;
                }
                return diagnostic;
        }
        
        /**
         * Reflects only the latest getDiagnostic call; before any call it returns "none".
         */
        public String getSeverity() {
                return severity.toString();
        }
        
        public List<String> getRteComponents(){
                return xmlNode.getRteComponents();
        }
        
        
        @Override
        public String getBundle() {
                return xmlNode.getCbundle();
        }
        
        
        /**
         * Each run of whitespace in class and bundle becomes one underscore, and the two are
         * joined with an underscore: class "Device Startup" and bundle "My  Pack" give
         * "Device_Startup_My_Pack".
         */
        @Override
        public String getBundleFullName() {
                return  SPACE_PATTERN.matcher(getPdscClass()).replaceAll("_")
                                        + "_"
                                        + SPACE_PATTERN.matcher(getBundle()).replaceAll("_");
        }
        
        /**
         * A null or empty bundle attribute means the component belongs to no bundle.
         */
        @Override
        public boolean isBundle() {
                String bundle = getBundle();
                return bundle!=null && !bundle.isEmpty();
        }
        
        
        @Override
        public String getPdscClass() {
                return xmlNode.getCclass();
        }
        
        @Override
        public String getGroup() {
                return xmlNode.getCgroup();
        }
        
        @Override
        public String getSubGroup() {
                return xmlNode.getCsub();
        }
        
        public void setDependencyStatus(DependencyStatus dependencyStatus) {
                this.dependencyStatus=dependencyStatus;
        }

        @Override
        public DependencyStatus getDependencyStatus() {
                return dependencyStatus;
        }
        
        public void setState(ComponentState state) {
                this.state=state;
        }
        
        @Override
        public ComponentState getState() {
                return state;
        }
        
        
        public void setuiId(long uiId) {
                this.uiId =uiId;
        }
        
        public Long getUiId() {
                return uiId;
        }
        
        @Override
        public String getVersion() {
                return xmlNode.getCversion();
        }
        
        /**
         * Parsed from getVersion on the first call and reused afterwards; xmlNode is never
         * reassigned after construction.
         */
        @Override
        public VersionDescriptor getVersionDescriptor() {
                if (versionDescriptor==null){
                        versionDescriptor = new VersionDescriptor(getVersion());
                }

                return versionDescriptor;
        }
        
        @Override
        public String getPackVersion() {
                return pack.getVersion();
        }
        
        @Override
        public VersionDescriptor getPackVersionDescriptor() {
                return pack.getPackVersionDescriptor();
        }
        
        @Override
        public String getPackDescription() {
		return pack.getPackDescription(); 
        }
        
        @Override
        public int getMaxInstances() {
                return xmlNode.getMaxInstances();
        }
        
        @Override
        public String getApi() {
                return xmlNode.getApi();
        }
        
        @Override
        public String getApiVersion() {
                return xmlNode.getCapiversion();
        }
        
        @Override
        public String getDoc() {
            return xmlNode.getDoc();
        }
        
        
        @Override
        public String getVariant() {
                return xmlNode.getCvariantType();
        }
        
        
        public String getDependencies() {
                return xmlNode.getCmpDependencies();
        }
        
        @Override
        public String getCondition() {
                return xmlNode.getCondition();
        }
        
        @Override
        public String getDescription() {
                return xmlNode.getDescription();
        }
        
        @Override
        public String getLabelVersion() {
                return pack.getLabelVersion();
        }
        
        @Override
        public boolean hasLabel() {
                return pack.hasLabel();
        }
        
        @Override
        public String getLicense() {
                return pack.getLicense();
        }
        
        @Override
        public String getRepository() {
                return pack.getRepository();
        }
        
        @Override
        public boolean packCanBeMigrated() {
                return pack.canBeMigrated();
        }
        
        @Override
        public List<MigrationVersion> getPackMigrationList() {
                return pack.getMigrationList();
        }
        
        /**
         * Prefers the XML id. An XML id of 0 falls back to uiId, which setuiId may have preset; if
         * it is still 0, it is generated once from FilterComponent.uniqueCurrentTimeMS and cached.
         * Example: XML id 0 and uiId 0 on the first call yield a fresh time-based id, and every
         * later call returns that same id.
         */
        @Override
        public Long getId() {
                long xid= xmlNode.getId();
                if(xid==0) {
                        if(uiId==0) {
                                uiId=FilterComponent.uniqueCurrentTimeMS();
                        }
                        return uiId;
                }
                else {
                        return xid;
                }
        }
        
        @Override
        public boolean isSelected() {
                return selected;
        }

        
        public int select(boolean select) {
                int status=0;
                if(getCondition().isEmpty()) {
                        selected=select;
                } else {
                        selected=select;
                }
                
                return status;
        }
        
        
        /**
         * Delegates to the pack, passing this component as the starting point.
         */
        public List<ThirdPartyPackComponent> getSelectedComponent(){
                return pack.getSelectedComponents(this);
        }
        
        
        public List<ThirdPartyPackComponent> getInternalMatchingcomponents(){
                return internalMatching;
        }
        
        
        /**
         * Fields are joined by " : "; the variant is appended only when non-empty, while an empty
         * subgroup still leaves "group/".
         */
        @Override
        public String toString() {
                List<String> tokens= new ArrayList<String>();
                tokens.add(getPackVendor());
                tokens.add(getPackName()+"/"+getBundle());
                tokens.add(getPackVersion());
                tokens.add(getPdscClass());
                tokens.add(getGroup()+"/"+getSubGroup());
                
                String variant = getVariant();
                if(variant!=null && !variant.isEmpty()) {
                    tokens.add(variant);
                }
                
                return StringUtils.join(tokens, " : ");
        }
        
        
        /**
         * Same fields as toString, but each is wrapped in brackets and joined by spaces, e.g. "[V]
         * [P/B] [1.0] [C] [G/S]". In advanced mode the id is appended, which may trigger getId's
         * one-time id generation.
         */
        @Override
        public String toStringLite() {
                List<String> tokens=new ArrayList<String>();
                tokens.add(getPackVendor());
                tokens.add(getPackName()+"/"+getBundle());
                tokens.add(getPackVersion());
                tokens.add(getPdscClass());
                tokens.add(getGroup()+"/"+getSubGroup());
                
                String variant = getVariant();
                if(variant!=null && !variant.isEmpty()) {
                    tokens.add(variant);
                }
                
                if(SharedServices.isAdvancedModeEnabled()) {
                        tokens.add(getId().toString());
                }
                
                List<String> tokens2=new ArrayList<String>();
                for(String t : tokens) {
                        tokens2.add("["+t+"]");
                }
                
                return StringUtils.join(tokens2, " ");
        }
        
        /**
         * Equality means compareTo returns 0, so it compares field values rather than identity;
         * any object that is not a ThirdPartyPackComponent, including null, is unequal.
         */
        @Override
        public boolean equals(Object o)
        {
            if(o instanceof ThirdPartyPackComponent) {
                return this.compareTo((ThirdPartyPackComponent) o)==0;
            }
            
            return false;
        }
        
        /**
         * Components that compare equal always share pack name, bundle, class, group and subgroup,
         * so this hash stays consistent with equals.
         */
        @Override
        public int hashCode()
        {
            // what compareTo compares but the versions, which compare equal in several forms (1.0 and 1.0.0)
            return Objects.hash(getPack().getName(), getBundle(), getPdscClass(), getGroup(), getSubGroup());
        }
        
        /**
         * Returns the first non-zero result in ComparisonItem order. Example: two components with
         * the same pack name but bundles "A" and "B" return a negative value before either version
         * is looked at.
         */
        @Override
        public int compareTo(ThirdPartyPackComponent o) {
		for (ComparisonItem item: ComparisonItem.values()) {
                        int result = getComparisonItemResult(o, item);
                        if (result != 0) {
                                return result;
                        }
                }
                
		return 0;
        }
        
        /**
         * Compares an item between the current and provided component.
         * @param other Component to compare against.
         * @param item Enumerator representing member to compare.
         * @return Negative, zero or positive comparison result.
         */
        private int getComparisonItemResult(ThirdPartyPackComponent other, ComparisonItem item) {
                // Every field except the subgroup is dereferenced directly and must be non-null on
                // both sides; versions compare through VersionDescriptor rather than as text.
                switch(item) {
                case BUNDLE_NAME:
                        return getBundle().compareTo(other.getBundle());
                case PACK_NAME:
                        return getPack().getName().compareTo(other.getPack().getName());
                case PACK_VERSION:
                        return getPackVersionDescriptor().compareTo(other.getPackVersionDescriptor());
                case CLASS:
                        return getPdscClass().compareTo(other.getPdscClass());
                case GROUP:
                        return getGroup().compareTo(other.getGroup());
                case SUBGROUP:
                        String currentSubGroup = getSubGroup();
                        String otherSubGroup = other.getSubGroup();
                        
                        // A null subgroup sorts before a non-null one, and two null subgroups
                        // compare equal.
                        if (currentSubGroup != null) {
                                if (otherSubGroup != null)
                                        return currentSubGroup.compareTo(otherSubGroup);
                                else
                                        return 1;
                        }
                        else if (otherSubGroup != null) {
                                return -1;
                        }
                        
                        return 0;
                case VERSION:
                        return getVersionDescriptor().compareTo(other.getVersionDescriptor());
                default:
                        return 0;
                }
        }
}
