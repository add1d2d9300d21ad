/*
 * Turns pack conditions, each a set of accept, require and deny tests, into filters that describe
 * which devices and components a condition admits, and derives dependency data for offered
 * components from them. initLists loads the compliant conditions and resets per-run state. Offered
 * and referenced components are registered next, and their conditions are expanded into accept,
 * require and deny filter lists keyed by an internal component name; the empty name holds the
 * default entry fed by root conditions. Slot index 0, 1 and 2 means accept, require and deny in
 * the filter maps and the ConditionEntry triples. Each condition also gets a flat ConditionEntry
 * triple, read by getConditionList, and a tree of FilterComponent nodes, which computeDependencies
 * renders into boolean expressions of pooled filter ids. Conditions must be loaded first, and
 * offered components registered before the methods that match against them.
 */
package com.st.ipmodeconfigmanager.engine;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.ipmodeconfigmanager.xml.FilterDevice;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * Manage conditions
 */
public class ConditionMgr {

    final static Logger LOGGER = Logger.getLogger(ConditionMgr.class.getName());
    /**
     * Appended to a generated condition name in genConditionListFromCondId, so a referenced
     * condition becomes the expression name=true.
     */
    private final static String CONDITIONAL_EXPRESSION_TEST_TRUE = "=true";
    /**
     * Read only by generateConditionName; generateInternalConditionName uses its own literal
     * prefix.
     */
    private final static String CONDITIONAL_EXPRESSION_PREFIX = "CMPCND_";
    /**
     * Separator between require terms and between the require, accept and deny groups of the
     * dependency expressions; accept alternatives use " OR " instead.
     */
    private static final String AND = " AND ";
    /*
     * List of compliant conditions of the pack, indexed by their id
     */
    private HashMap<String, Condition> conditionMap;
    /**
     * List of components referenced
     */
    private List<Component> componentList;
    /**
     * List of condition referenced by the components of the component map
     */
    private HashSet<String> rootConditionList;
    /**
     * Key into filterDeviceListMap and filterComponentListMap that parseTest writes into while
     * conditions are expanded. The empty string selects the default entry created by initLists. It
     * is set around each component's expansion and put back to empty afterwards, so expansions run
     * while it is empty land in the default lists.
     */
    private String currComponentName = "";
    /**
     * True once the required external component list has been built
     */
    private boolean requiredListInitialized = false;
    /**
     * Components the pack offers, as filters. getConditionList, buildExternalDependencies and
     * computeDependencies match against them, and the last two store dependency strings on them.
     */
    private List<FilterComponent> offeredFilterComponentList;
    /**
     * The default entry's required filters that no offered component matches.
     * buildRequiredExternalFilterComponentList rebuilds it, and requiredListInitialized records
     * that it has been built.
     */
    private List<FilterComponent> requiredExternalFilterComponentList;
    /**
     * Pool of distinct filters met while building the condition model. An equal filter is replaced
     * by the pooled instance, so each distinct filter appears once and is shown by one id in the
     * computed expressions.
     */
    private List<FilterComponent> requiredFilterComponentList;
    /**
     * Device filters per internal component name. Each value holds three lists indexed 0 accept, 1
     * require, 2 deny, as created by addComponentMapEntry.
     */
    private HashMap<String, List<List<FilterDevice>>> filterDeviceListMap;
    /**
     * Component filters per internal component name, with the same three-slot layout as
     * filterDeviceListMap; parseTest needs an entry for currComponentName to exist.
     */
    private HashMap<String, List<List<FilterComponent>>> filterComponentListMap;
    /**
     * Per condition id, three ConditionEntry objects (0 accept, 1 require, 2 deny) holding that
     * condition's direct tests, filled by genConditionsDependencies.
     */
    private HashMap<String, List<ConditionEntry>> conditionEntriesListMap;
    /*
     * model of the condition List
     */
    private HashMap<String, FilterComponent> conditionEntriesModel;

    /**
     * Only creates empty collections; the lookups that read the default entry work only after
     * initLists.
     */
    public ConditionMgr() {
        conditionMap = new HashMap<>();
        componentList = new ArrayList<>();
        filterDeviceListMap = new HashMap<>();
        filterComponentListMap = new HashMap<>();
        rootConditionList = new HashSet<>();
        offeredFilterComponentList = new ArrayList<>();
        requiredExternalFilterComponentList = new ArrayList<>();
        requiredFilterComponentList = new ArrayList<>();
        conditionEntriesListMap = new HashMap<>();
        conditionEntriesModel = new HashMap<>();
    }

    /**
     * Resets the per-pack lists and loads the conditions. Only compliant conditions are kept, each
     * with a map entry and an empty ConditionEntry triple, so ids of non-compliant conditions are
     * treated as unknown everywhere else.
     */
    public void initLists(List<Condition> conditionList) {
        conditionMap.clear();
        componentList.clear();
        filterDeviceListMap.clear();
        filterComponentListMap.clear();
        rootConditionList.clear();
        offeredFilterComponentList.clear();
        requiredExternalFilterComponentList.clear();
        requiredFilterComponentList.clear();
        conditionEntriesListMap.clear();
        requiredListInitialized = false;
        // Default condition
        addComponentMapEntry("");
        for (Condition cond : conditionList) {
            /*
             * Initialize the condition map
             */
            if (cond.isCompliant()) {
                // A later condition with the same id replaces the earlier one, both here and in
                // conditionEntriesListMap.
                conditionMap.put(cond.getId(), cond);

                // init list
                try {
                    addConditionMapEntry(cond);
                } catch (Exception e) {
                    LOGGER.error(e.getCause());
                }
            }
        }
    }

    /**
     * An unknown id is reported by throwing NullPointerException rather than by returning null.
     * Every caller in this class catches it as Exception and logs it.
     */
    public Condition getConditionFromId(String conditionId)
            throws Exception {
        Condition condition = conditionMap.get(conditionId);

        if (condition == null) {
            throw new NullPointerException("Invalid entry for : " + conditionId);
        }

        return condition;
    }

    /**
     * Non-throwing counterpart of getConditionFromId.
     */
    public boolean isCondtionExist(String conditionId) {
        Condition condition = conditionMap.get(conditionId);
        return condition != null;
    }

    /**
     * Returns a new list, so callers may change it without touching conditionMap; the order
     * follows the HashMap and is not fixed.
     */
    public List<String> getConditionIdList() {
        List<String> conditionIdList = new ArrayList<>();
        Set<String> condKeys = conditionMap.keySet();
        conditionIdList.addAll(condKeys);
        return conditionIdList;
    }

    /**
     * Registers an offered component as a filter. Its condition is kept only if it names a loaded
     * compliant condition; otherwise it is set to the empty string. Returns false, after logging,
     * only when building the filter throws.
     */
    public boolean addOfferedComponent(Component component) {
        boolean state = false;
        try {
            FilterComponent fcomp = createFilterComponent(component);
            String condition = component.getCondition();
            if (conditionMap.get(condition) == null) {
                fcomp.setCondition("");
            }
            offeredFilterComponentList.add(fcomp);

            state = true;
        } catch (Exception e) {
            LOGGER.error("Cannot add an Offered component");
            LOGGER.error(e);
        }
        return state;
    }

    /**
     * Returns the field itself, so changes made by the caller affect later matching and dependency
     * computation.
     */
    public List<FilterComponent> getOfferedFilterComponentList() {
        return offeredFilterComponentList;
    }

    /**
     * Registers a component used by the pack and expands its condition into the component's own
     * filter lists. currComponentName is set first so that parseTest writes under this component's
     * internal name. Returns true only when the component has a non-empty condition; a component
     * with an empty condition is still registered but yields false.
     */
    public boolean addComponentReference(Component component) {
        boolean state = false;
        String condition = "";
        try {
            addComponentEntry(component);
            currComponentName = generateInternalComponentName(component);
            state = true;
            // Generate the dependencies for the Component
            condition = component.getCondition();
            if (!condition.isEmpty()) {
                genDependencies(condition);
            } else {
                state = false;
            }
            currComponentName = "";
        } catch (Exception e) {
            LOGGER.error(e.getCause());
        LOGGER.error(e);
        }
        return state;
    }

    /**
     * Expands every stored condition again. Each root condition is expanded while
     * currComponentName is empty, so its filters collect in the default entry; then each
     * registered component's condition is expanded into its own entry. Filters of components
     * already expanded by addComponentReference are appended a second time, and the readers pass
     * these lists through the getUnique helpers.
     */
    public void genDependencies() {
        currComponentName = "";
        // rootConditionList is a HashSet, so a condition shared by several components is expanded
        // into the default entry once, in no fixed order.
        for (String condStr : rootConditionList) {
            try {
                genDependencies(condStr);
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
                LOGGER.error(e);
            }
        }

        for (Component cmp : componentList) {
            currComponentName = generateInternalComponentName(cmp);

            String conditionId = cmp.getCondition();
            if (!conditionId.isEmpty()) {
                try {
                    genDependencies(conditionId);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage());
                    LOGGER.error(e);
                }
            }
        }
        currComponentName = "";
    }

    /**
     * Gives each offered component a comma-separated list of the ids of external required
     * components that its require slot matches with isEqual; the first equal external entry
     * supplies the id. The external list is built on the first call after initLists. For example,
     * two require entries matching externals with ids 3 and 7 give "3,7". Offered components whose
     * internal name has no entry, because they were never registered through
     * addComponentReference, are left unchanged.
     */
    public void buildExternalDependencies() {

        if (!requiredListInitialized) {
            buildRequiredExternalFilterComponentList();
        }

        for (FilterComponent fcomp : offeredFilterComponentList) {
            String sReqIds = "";
            String sCurrCompName = generateInternalComponentName(fcomp);
            if (filterComponentListMap.get(sCurrCompName)!=null)
            {
                 // Slot 1 holds the component's required filters; duplicates from repeated
                 // expansion are removed before matching.
                 List<FilterComponent> reqCompList = FilterComponent.getUniqueFilterComponentList(filterComponentListMap.get(sCurrCompName).get(1));
                 
                 for (FilterComponent depReqComp : reqCompList) {
                     for (FilterComponent reqComp : requiredExternalFilterComponentList) {
                         if (depReqComp.isEqual(reqComp)) {
                             // Commas are put only between ids, so the string has no leading or
                             // trailing separator.
                             if (!sReqIds.isEmpty()) {
                                 sReqIds += ",";
                             }
                             sReqIds += new Long(reqComp.getId()).toString();
                             break;
                         }
                     }
                 }

                 // Set even when nothing matched, which stores an empty string.
                 fcomp.setCmpDependencies(sReqIds);  
            }
        }
    }
    
    /**
     * Renders each offered component's condition model as a boolean expression of pooled filter
     * ids and stores it as the component's dependencies, replacing any value from
     * buildExternalDependencies. genDepencenciesModel must run first; components whose condition
     * has no model entry keep their earlier value.
     */
    public void computeDependencies () {
        List<String> conditions = new ArrayList<>();
        
        for (FilterComponent fcomp : offeredFilterComponentList) {
            conditions.clear();
            String condId = fcomp.getCondition();
            FilterComponent dependency = conditionEntriesModel.get(condId);
            if (dependency != null ) {
            conditions.add(dependency.getCondition() + ";" + "require");
            getAllCondition(dependency, conditions);
            String sReqIds = computeLogicalDependencies(dependency, "", "");
            fcomp.setCmpDependencies(sReqIds);
            }
        }
        
    }

    public List<FilterComponent> getRequiredFilterComponentList() {
        return requiredFilterComponentList;
    }

    /**
     * Records every loaded condition's direct require, deny and accept tests in slots 1, 2 and 0
     * of its ConditionEntry triple. Referenced conditions are stored as ids and are not expanded.
     * Only initLists clears the triples, so a second call appends the same entries again.
     */
    public void genConditionsDependencies() {
        Set<String> condKeys = conditionMap.keySet();
        for (String currentKey : condKeys) {
            Condition currCondition;
            try {
                currCondition = getConditionFromId(currentKey);
                parseConditionTestList(currCondition, currCondition.getRequireList(), 1);
                parseConditionTestList(currCondition, currCondition.getDenyList(), 2);
                parseConditionTestList(currCondition, currCondition.getAcceptList(), 0);
            } catch (Exception e) {
                LOGGER.error("genConditionsDependencies Invalid condition id : " + currentKey + " cause : " + e.getCause());
            }
        }
    }

     /**
      * Builds the FilterComponent tree of every loaded condition. As a side effect it fills
      * requiredFilterComponentList with the distinct filters found. A referenced loaded condition
      * is expanded inline, so a tree includes the subtrees of the conditions it references.
      */
     public void genDepencenciesModel () {
        Set<String> condKeys = conditionMap.keySet();
        for(String currentKey : condKeys){
            try {
                Condition currentCondition =  getConditionFromId(currentKey);
                createConditionModel (currentCondition);
            } catch (Exception e) {
                LOGGER.error("genDepencenciesModel Invalid condition id : " + currentKey + " cause : " + e.getCause());
            }
        }
        
    }
    
    /**
     * Returns three lists at indexes 0 accept, 1 require and 2 deny, each holding inner lists of
     * strings. A referenced condition id becomes a one-string inner list name=true. A component
     * filter becomes the list of internal condition names of every offered component it matches,
     * and is left out when none match. Device filters are not reported. genConditionsDependencies
     * and the offered components must come first. An id with no triple makes the map lookup return
     * null and throws NullPointerException.
     */
    public List<List<List<String>>> getConditionList(String conditionID) {

        List<List<List<String>>> resConditionList = new ArrayList<>();
        List<List<String>> reqConditionList = new ArrayList<>();
        List<List<String>> accConditionList = new ArrayList<>();
        List<List<String>> denConditionList = new ArrayList<>();

        // 1 - require
        ConditionEntry conditionEntry = conditionEntriesListMap.get(conditionID).get(1);
        reqConditionList.addAll(genConditionListFromCondId(conditionEntry.getConditionList()));
        List<FilterComponent> filterComponentList = FilterComponent.getUniqueFilterComponentList(conditionEntry.getFilterComponentList());
        reqConditionList.addAll(genConditionListFromFilterComponent(filterComponentList));
        // 2 - deny
        conditionEntry = conditionEntriesListMap.get(conditionID).get(2);
        denConditionList.addAll(genConditionListFromCondId(conditionEntry.getConditionList()));
        filterComponentList = FilterComponent.getUniqueFilterComponentList(conditionEntry.getFilterComponentList());
        denConditionList.addAll(genConditionListFromFilterComponent(filterComponentList));
        // 3 - acceptList
        conditionEntry = conditionEntriesListMap.get(conditionID).get(0);
        accConditionList.addAll(genConditionListFromCondId(conditionEntry.getConditionList()));
        filterComponentList = FilterComponent.getUniqueFilterComponentList(conditionEntry.getFilterComponentList());
        accConditionList.addAll(genConditionListFromFilterComponent(filterComponentList));

        // Inserting at 0, 1 and 2 into the empty list gives accept, require, deny order, although
        // the lists were built with require first.
        resConditionList.add(0, accConditionList);
        resConditionList.add(1, reqConditionList);
        resConditionList.add(2, denConditionList);

        return resConditionList;

    }

    /**
     * Returns an empty string, after logging, for an unknown id.
     */
    public String getConditionDescription(String conditionId) {
        String sCondDesc = "";
        try {
            Condition condition = getConditionFromId(conditionId);
            sCondDesc = condition.getDescription();
        } catch (Exception e) {
            LOGGER.error("getConditionDescription Invalid condition id : " + conditionId + " cause : " + e.getCause());
        }

        return sCondDesc;
    }

    /**
     * Accepted devices of the default entry, which only root condition expansion in
     * genDependencies fills, with duplicates removed.
     */
    public List<FilterDevice> getdAcceptedDeviceList() {
        return FilterDevice.getUniqueFilterDeviceList(filterDeviceListMap.get("").get(0));
    }

    /**
     * Required devices of the default entry, with duplicates removed; empty until genDependencies
     * has expanded the root conditions.
     */
    public List<FilterDevice> getRequiredDeviceList() {
        return FilterDevice.getUniqueFilterDeviceList(filterDeviceListMap.get("").get(1));
    }

    /**
     * If the name generated for a condition is N, its entry is the single-element list ["N=true"].
     * If the generated name is empty, the list holds just the empty string.
     */
    private List<List<String>> genConditionListFromCondId(List<String> conditionList) {

        List<List<String>> resList = new ArrayList<>();
        for (String sCond : conditionList) {
            List<String> curList = new ArrayList<>();
            String sConditionStr = MxPackages.generateInternalNameForCondition(sCond);
            if (!sConditionStr.isEmpty()) {
                sConditionStr += CONDITIONAL_EXPRESSION_TEST_TRUE;
            }
            curList.add(sConditionStr);
            resList.add(curList);
        }

        return resList;
        
    }
    
    /**
     * For each filter, collects without duplicates the internal condition names of the offered
     * components it matches. The name ignores vendor, bundle and version, so offered components
     * differing only in those fields count once.
     */
    private List<List<String>> genConditionListFromFilterComponent(List<FilterComponent> filterComponentList) {

        List<List<String>> resList = new ArrayList<>();

        for (FilterComponent filterComponent : filterComponentList) {
            List<String> currCondList = new ArrayList<>();
            for (FilterComponent currOfferedComponent : offeredFilterComponentList) {

                if (filterComponent.isMatching(currOfferedComponent)) {
                    boolean found = false;
                    try {
                        String generatedCondName = generateInternalConditionName(currOfferedComponent);

                        for (String curCond : currCondList) {
                            if (curCond.equals(generatedCondName)) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            currCondList.add(generatedCondName);
                        }
                    } catch (Exception e) {
                        LOGGER.error(e.getMessage());
                    }

                }
            }

            if (!currCondList.isEmpty()) {
                resList.add(currCondList);
            }
        }

        return resList;
    }

    /**
     * Creates fresh filter lists under the component's internal name and replaces any lists
     * already stored under an equal name. It also records the component for genDependencies and
     * keeps its non-empty condition as a root condition.
     */
    private void addComponentEntry(Component component) throws Exception {
        if (component == null) {
            throw new IllegalArgumentException("component is null");
        }

        String generatedCompName = generateInternalComponentName(component);
        // 1 Create the filter lists entry of the component
        addComponentMapEntry(generatedCompName);

        // 2 Add the component in the list
        componentList.add(component);

        // 3 Add the conditions_root
        if (!component.getCondition().isEmpty()) {
            rootConditionList.add(component.getCondition());
        }
    }

    /**
     * Each test of the list goes into the same mode slot.
     */
    private void parseConditionTestList(Condition condition, List<Test> testList, int mode) {
        for (Test test : testList) {
            parseConditionTest(condition, test, mode);
        }
    }

    /**
     * Splits one test into its device filter, component filter and referenced condition id, and
     * appends each part present to the mode slot of the owning condition's ConditionEntry. The
     * owning condition needs a triple, which initLists creates for each loaded condition.
     */
    private void parseConditionTest(Condition condition, Test test, int mode) {
        List<Object> parsedTestList = parseTest(test);
        FilterDevice filterDev = (FilterDevice) parsedTestList.get(0);
        FilterComponent filterComp = (FilterComponent) parsedTestList.get(1);
        String conditionId = (String) parsedTestList.get(2);

        String currConditonId = condition.getId();
        if (filterComp != null) {
            conditionEntriesListMap.get(currConditonId).get(mode).addFilterComponent(filterComp);

        }
        if (filterDev != null) {
            conditionEntriesListMap.get(currConditonId).get(mode).addFilterDevice(filterDev);
        }

        if (!conditionId.isEmpty()) {
            conditionEntriesListMap.get(currConditonId).get(mode).addCondition(conditionId);
        }

    }

    /**
     * Each test is expanded into the current component's lists under the given slot.
     */
    private void parseTestList(List<Test> testList, int mode) {
        for (Test test : testList) {
            parseTest(test, mode);
        }
    }

    /**
     * Adds a test's component and device filters to the current component's lists in the given
     * slot. A referenced condition is expanded first, into the same current component. Its tests
     * are placed by the kind of their own list rather than by mode, so a condition referenced from
     * a deny test still puts its require tests into slot 1.
     */
    private void parseTest(Test test, int mode) {

        List<Object> parsedTestList = parseTest(test);
        FilterDevice filterDev = (FilterDevice) parsedTestList.get(0);
        FilterComponent filterComp = (FilterComponent) parsedTestList.get(1);
        String conditionId = (String) parsedTestList.get(2);

        if (!conditionId.isEmpty()) {
            try {
                genDependencies(conditionId);
            } catch (Exception e) {
                LOGGER.error("parseTest Invalid condition id : " + conditionId + " cause : " + e.getCause());
            }
        }

        if (filterComp != null) {
            // Needs an entry for currComponentName. Without one the lookup returns null, and
            // genDependencies catches and logs the resulting exception.
            filterComponentListMap.get(currComponentName).get(mode).add(filterComp);
        }
        if (filterDev != null) {
            filterDeviceListMap.get(currComponentName).get(mode).add(filterDev);
        }
    }

    /**
     * Builds the tree rooted at a new node tagged with the condition id and stores it under that
     * id, replacing any earlier tree.
     */
    private void createConditionModel(Condition condition) {
        FilterComponent root = null;
        String condId = condition.getId();
        root = parseCondition(condition, -1, root);
        if (root != null) {
            conditionEntriesModel.put(condId, root);
        }

    }
    
    /**
     * Reads each attribute of a test and returns a three-element list: a FilterDevice or null, a
     * FilterComponent or null, and the referenced condition id or an empty string. Callers index
     * it by position 0, 1 and 2. For example, a test with Cclass and condition attributes gives
     * null, a component filter with only the class set, and that condition id.
     */
    private List<Object> parseTest(Test test) {

        List<Object> parsedTestList = new ArrayList<Object>();
        FilterDevice filterDevice = null;
        FilterComponent filterComponent = null;
        // device
        String dCore = "";
        String dName = "";
        String dVendor = "";
        String dFamily = "";
        String dSubFamily = "";
        String dVariant = "";
        String dEndian = "";
        String dtz = "";
        String dFpu = "";
        String dDsp = "";
        Boolean deviceInfoFound = false;
        // component
        String cVendor = "";
        String cBundle = "";
        String cClass = "";
        String cGroup = "";
        String cVersion = "";
        String cSub = "";
        String cVariantType = "";
        String cApiVersion = "";
        // Never assigned, so each component filter built here gets an empty condition argument.
        String condition = "";
        // tool
        String tCompiler = "";
        String tOptions = "";
        Boolean componentInfoFound = false;
        // condition
        String conditionId = "";

        List<String> attrList = test.getAttributeList();
        for (String attr : attrList) {

            switch (attr) {
                /**
                 * Device information
                 */
                case "Dcore":
                    // Dcore also marks component information as found. A test with only Dcore
                    // therefore yields a device filter and a component filter whose component
                    // fields are all empty, since the core value goes only to the device filter.
                    dCore = test.getValue(attr);
                    deviceInfoFound = true;
                    componentInfoFound = true;
                    break;
                case "Dname":
                    dName = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "Dvendor":
                    dVendor = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "Dfamily":
                    dFamily = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "DsubFamily":
                    dSubFamily = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "Dvariant":
                    dVariant = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "Dendian":
                    dEndian = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "Dtz":
                    dtz = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "Dfpu":
                    dFpu = test.getValue(attr);
                    deviceInfoFound = true;
                    break;
                case "Ddsp":
                    dDsp = test.getValue(attr);
                    deviceInfoFound = true;
                    break;

                /**
                 * Component information
                 */
                case "Cvendor":
                    cVendor = test.getValue(attr);
                    componentInfoFound = true;
                    break;
                case "Cbundle":
                    cBundle = test.getValue(attr);
                    componentInfoFound = true;
                    break;
                case "Cclass":
                    cClass = test.getValue(attr);
                    componentInfoFound = true;
                    break;
                case "Cgroup":
                    cGroup = test.getValue(attr);
                    componentInfoFound = true;
                    break;
                case "Cversion":
                    cVersion = test.getValue(attr);
                    componentInfoFound = true;
                    break;
                case "Csub":
                    cSub = test.getValue(attr);
                    componentInfoFound = true;
                    break;
                case "Cvariant":
                    cVariantType = test.getValue(attr);
                    componentInfoFound = true;
                    break;
                case "Capiversion":
                    cApiVersion = test.getValue(attr);
                    componentInfoFound = true;
                    break;

                /**
                 * tools information
                 */
                case "Tcompiler":
                    tCompiler = test.getValue(attr);
                    // A compiler attribute alone is enough to create a component filter, which
                    // receives it through setCompiler.
                    componentInfoFound = true;
                    break;
                case "Toptions":
                    // Toptions is read but sets neither flag and reaches no filter.
                    tOptions = test.getValue(attr);
                    LOGGER.warn("The TOptions attribute is not supported ");
                    break;

                /*
                 * Condition
                 */
                case "condition":
                    conditionId = test.getValue(attr);
                    break;
                default:
                    // Unknown attributes are logged and otherwise ignored.
                    LOGGER.error("Attr not supported : " + attr);
            }
        }
        /**
         * Information found
         */
        if (deviceInfoFound) {
            // Dtz, Dfpu and Ddsp are set after construction; attributes absent from the test stay
            // empty strings.
            filterDevice = new FilterDevice(dCore, dFamily, dSubFamily, dVariant, dVendor, dName, dEndian);
            filterDevice.setDtz(dtz);
            filterDevice.setDfpu(dFpu);
            filterDevice.setDsp(dDsp);
        }
        if (componentInfoFound) {
            filterComponent = new FilterComponent(cVendor, cBundle, cClass, cGroup, cVersion, cSub, cVariantType, cApiVersion, condition);
            filterComponent.setCompiler(tCompiler);
        }
        /**
         * Fill the result list
         */
        parsedTestList.add(filterDevice);
        parsedTestList.add(filterComponent);
        parsedTestList.add(conditionId);

        return parsedTestList;
    }
    
     /**
      * Builds the subtree for one condition. Each non-empty list (require, accept, deny) becomes a
      * child tagged with the condition id, holding that list's filters from parseConditionList.
      * With mode -1 these children go directly onto node. With mode 0, 1 or 2, used when a test
      * references this condition, they are merged into one node attached to node's accept, require
      * or deny list. Returns node, which is new only when none was passed.
      */
     private FilterComponent parseCondition(Condition condition, int mode, FilterComponent node) {
        FilterComponent filterCmp = new FilterComponent();

        List<FilterComponent> filtresRequires = new ArrayList<>();
        List<FilterComponent> filtresAccepts = new ArrayList<>();
        List<FilterComponent> filtresDenys = new ArrayList<>();
        List<FilterComponent> f;

        List<Test> tests;

        String id = condition.getId();

        if (node == null) {
            node = new FilterComponent();
            node.setCondition(id);
        }

        filterCmp.setCondition(id);
        tests = condition.getRequireList();

        if (!tests.isEmpty()) {
            filterCmp = new FilterComponent();
            filterCmp.setCondition(id);
            parseConditionList(tests, 1, filterCmp);
            filtresRequires.add(filterCmp);
        }

        tests = condition.getAcceptList();

        if (!tests.isEmpty()) {
            filterCmp = new FilterComponent();
            filterCmp.setCondition(id);
            parseConditionList(tests, 0, filterCmp);
            filtresAccepts.add(filterCmp);
        }

        tests = condition.getDenyList();

        if (!tests.isEmpty()) {
            filterCmp = new FilterComponent();
            filterCmp.setCondition(id);
            parseConditionList(tests, 2, filterCmp);
            filtresDenys.add(filterCmp);
        }

        // Computed for every mode but read only when mode is 0, 1 or 2.
        f = mergeFilterComponent(filtresRequires, filtresAccepts, filtresDenys);

        switch (mode) {
            case -1:
                node.addRequires(filtresRequires);
                node.addAccepts(filtresAccepts);
                node.addDenies(filtresDenys);
                break;
            case 0:
                node.addAccepts(f);
                break;
            case 1:
                node.addRequires(f);
                break;
            case 2:
                node.addDenies(f);
                break;
            default:
                break;
        }

        return node;

    }

    /**
     * Folds the at most one node per list made by parseCondition into a single node. It takes the
     * require children of the require node, the accept children of the accept node and the deny
     * children of the deny node. The condition comes from the last non-empty list; all three carry
     * the same id. The result always has exactly one element, even when all lists are empty.
     */
    private List<FilterComponent> mergeFilterComponent(List<FilterComponent> require, List<FilterComponent> accept, List<FilterComponent> deny) {

        List<FilterComponent> f = new ArrayList<>();
        FilterComponent filter = new FilterComponent();

        if (!require.isEmpty()) {
            filter.setCondition(require.get(0).getCondition());
            filter.addRequires(require.get(0).getRequire());
        }

        if (!accept.isEmpty()) {
            filter.setCondition(accept.get(0).getCondition());
            filter.addAccepts(accept.get(0).getAccept());

        }

        if (!deny.isEmpty()) {
            filter.setCondition(deny.get(0).getCondition());
            filter.addDenies(deny.get(0).getDeny());
        }

        f.add(filter);

        return f;
    }

    /**
     * For each test, any condition it references is expanded under node first. The test then
     * becomes one filter: a device filter is wrapped as a FilterComponent and takes the place of
     * any component filter from the same test. The filter is pooled in
     * requiredFilterComponentList, reusing an equal pooled instance, and attached to node's list
     * for mode.
     */
    private void parseConditionList(List<Test> tests, int mode, FilterComponent node) {

        for (Test test : tests) {

            List<Object> parsedTestList = parseCondition(test, node);

            FilterDevice filterDev = (FilterDevice) parsedTestList.get(0);
            FilterComponent filterComp = (FilterComponent) parsedTestList.get(1);

            if (filterDev != null) {

                filterComp = new FilterComponent(filterDev);

            }

            FilterComponent result;
            if (filterComp != null) {
                if (!filterComp.isInList(requiredFilterComponentList)) {
                    requiredFilterComponentList.add(filterComp);
                    result = filterComp;
                } else {
                    // Reusing the pooled instance keeps one id per distinct filter. If no instance
                    // is returned, the null checks below skip attaching it.
                    result = filterComp.searchEqualComponent(requiredFilterComponentList);
                }

                switch (mode) {
                    case 0:
                        if (result != null) {
                            node.addAccept(result);
                        }
                        break;
                    case 1:
                        if (result != null) {
                            node.addRequire(result);
                        }
                        break;
                    case 2:
                        if (result != null) {
                            node.addDeny(result);
                        }
                        break;
                    default:
                        break;
                }

            }

        }

    }

     /**
      * Parses the test and, when it names a loaded condition, expands that condition under node.
      * The slot comes from the test's type: accept gives 0, deny gives 2 and anything else gives
      * 1. Unknown or non-compliant ids are skipped without logging. Returns the parsed triple so
      * the caller can build the test's own filter.
      */
     private List<Object> parseCondition (Test test, FilterComponent node) {
        Condition nextCond;

        List<Object> parsedConditions = parseTest(test);

        String conditionId = (String) parsedConditions.get(2);

        if (!conditionId.isEmpty()) {

            nextCond = conditionMap.get(conditionId);

            int mode = 1;

            String type = test.getType();

            if (type.contentEquals("accept")) {
                mode = 0;
            } else if (type.contentEquals("deny")) {
                mode = 2;
            } else {
                mode = 1;
            }

            if (nextCond != null) {
                parseCondition(nextCond, mode, node);
            }

        }

        return parsedConditions;

    }
     
    /**
     * Expands one condition into the current component's lists: accept tests into slot 0, deny
     * into 2, require into 1. Only an empty id throws. An unknown id or a failure while parsing is
     * logged, and the method returns normally, keeping whatever was added before the failure.
     */
    private void genDependencies(String condId) throws Exception {
        if (condId.isEmpty()) {
            throw new IllegalArgumentException("condId is empty");
        }

        try {
            Condition cond = getConditionFromId(condId);
           
            // 1 - accepted device
            parseTestList(cond.getAcceptList(), 0);

            // 2 - denied device
            parseTestList(cond.getDenyList(), 2);

            // 3 - Required device
            parseTestList(cond.getRequireList(), 1);

        } catch (Exception e) {
            LOGGER.error("genDependencies : Invalid condition id : " + condId + " cause : " + e.getCause());
        }
    }
    
    /**
     * Collects depth first a "condition;kind" string for each node below dependency that carries a
     * condition, where kind names the list it sits in. For example, a require child of condition
     * C1 adds "C1;require". The contains check drops repeats, so each string appears once, at its
     * first occurrence.
     */
    private void getAllCondition(FilterComponent dependency, List<String> condition) {

        List<FilterComponent> list = dependency.getRequire();
        if (!list.isEmpty()) {
            getAllCondition(list, condition, "require");
        }
        list = dependency.getAccept();
        if (!list.isEmpty()) {
            getAllCondition(list, condition, "accept");
        }
        list = dependency.getDeny();
        if (!list.isEmpty()) {
            getAllCondition(list, condition, "deny");
        }
    }
    
    private void getAllCondition(List<FilterComponent> dependencies, List<String> condition, String cond) {

        FilterComponent fcomp;
        for (int i = 0; i < dependencies.size(); i++) {
            fcomp = dependencies.get(i);
            getCondition(fcomp, condition, cond);
        }
    }

    /**
     * Adds this node's string unless it is already present, then recurses into its children,
     * tagging each with the list it sits in.
     */
    private void getCondition(FilterComponent dependency, List<String> condition, String keilCond) {

        if (!dependency.getCondition().isEmpty()) {
            if (!condition.contains(dependency.getCondition() + ";" + keilCond)) {
                condition.add(dependency.getCondition() + ";" + keilCond);
            }

        }
        if (!dependency.getRequire().isEmpty()) {
            getAllCondition(dependency.getRequire(), condition, "require");
        }
        if (!dependency.getAccept().isEmpty()) {
            getAllCondition(dependency.getAccept(), condition, "accept");
        }
        if (!dependency.getDeny().isEmpty()) {
            getAllCondition(dependency.getDeny(), condition, "deny");
        }
    }
     
     /**
      * Renders a tree as an expression. The require, accept and deny groups are each wrapped in
      * parentheses and joined by " AND " when more than one is present, and id is used as a
      * prefix. For leaves 3 and 5 under require and leaf 7 under deny directly in the root, the
      * result is ((3 AND 5)) AND ((NOT 7)). A node with no children gives just id.
      */
     private String computeLogicalDependencies(FilterComponent dependency, String logical, String id) {

        String result = id;
        List<FilterComponent> list;
        boolean bRequire = false;
        boolean bAccept = false;

        list = dependency.getRequire();
        if (!list.isEmpty()) {
            bRequire = true;
            result += '(';
            result += computedRequireDependencies(list);
            result += ')';
        }

        list = dependency.getAccept();
        if (!list.isEmpty()) {
            bAccept = true;
            if (bRequire) {
                result = result + AND + "(";
            } else {
                result += '(';
            }

            result += computedAcceptDependencies(list);
            result += ')';
        }

        list = dependency.getDeny();
        if (!list.isEmpty()) {
            if (bRequire || bAccept) {
                result = result + AND + "(";
            } else {
                result += '(';
            }

            result += computedDenyDependencies(list);
            result += ')';
        }

        return result;
    }
     
     /**
      * Joins the rendered children with " AND " inside one pair of parentheses; an empty list
      * would give "()".
      */
     private String computedRequireDependencies(List<FilterComponent> dependencies) {

        String result = "";
        result += '(';
        FilterComponent require;

        for (int i = 0; i < dependencies.size(); i++) {
            require = dependencies.get(i);
            result += computedDependency(require);

            if (i < dependencies.size() - 1) {
                result += AND;
            }
        }

        result += ')';

        return result;
    }
     
     /**
      * Same as the require form but joined with " OR ", so leaves 7 and 9 give "(7 OR 9)".
      */
     private String computedAcceptDependencies(List<FilterComponent> dependencies) {

        String result = "";
        result += '(';
        FilterComponent accept;

        for (int i = 0; i < dependencies.size(); i++) {
            accept = dependencies.get(i);
            result += computedDependency(accept);

            if (i < dependencies.size() - 1) {
                result += " OR ";
            }
        }

        result += ')';

        return result;
    }
     
     /**
      * Joins with " AND " and puts "NOT " only before leaves; a child that carries a condition is
      * rendered without negation. Leaves 4 and 6 give "(NOT 4 AND NOT 6)".
      */
     private String computedDenyDependencies(List<FilterComponent> dependencies) {

        String result = "";
        result += '(';
        FilterComponent deny;

        for (int i = 0; i < dependencies.size(); i++) {
            deny = dependencies.get(i);
            if (deny.getCondition().isEmpty()) {
                result += "NOT ";
            }

            result += computedDependency(deny);

            if (i < dependencies.size() - 1) {
                result += AND;
            }
        }

        result += ')';

        return result;
    }
     
    /**
     * A node with an empty condition is a leaf and renders as its numeric id. Otherwise its
     * require, accept and deny groups are rendered in that order, joined by " AND " and wrapped in
     * parentheses; a condition node with no children gives "()".
     */
    private String computedDependency(FilterComponent dependency) {

        String result = "";
        boolean bRequire = false;
        boolean bAccept = false;

        if (dependency.getCondition().isEmpty()) {
                result += new Long(dependency.getId()).toString();
        } else {
            result += '(';

            if (!dependency.getRequire().isEmpty()) {
                bRequire = true;
                result += computedRequireDependencies(dependency.getRequire());
            }

            if (!dependency.getAccept().isEmpty()) {
                bAccept = true;
                if (bRequire) {
                    result = result + AND;
                }

                result += computedAcceptDependencies(dependency.getAccept());

            }

            if (!dependency.getDeny().isEmpty()) {
                if (bRequire || bAccept) {
                    result = result + AND;
                } 

                result += computedDenyDependencies(dependency.getDeny());
            }

            result += ')';

        }

        return result;
    }
    
    /**
     * Starts from the default entry's require slot with duplicates removed and keeps the filters
     * that match no offered component. It then drops each kept filter for which isMatchingNotEqual
     * reports a match among the kept filters. The flag is cleared while the list is rebuilt and
     * set once it is complete.
     */
    private void buildRequiredExternalFilterComponentList() {

        List<FilterComponent> tmpFilterComponentList = new ArrayList<>();

        List<FilterComponent> fCompList = FilterComponent.getUniqueFilterComponentList(filterComponentListMap.get("").get(1));

        requiredExternalFilterComponentList.clear();

        requiredListInitialized = false;

        for (FilterComponent fComp : fCompList) {
            if (!fComp.isMatching(offeredFilterComponentList)) {
                tmpFilterComponentList.add(fComp);
            }
        }

        for (FilterComponent fComp : tmpFilterComponentList) {
            if (!fComp.isMatchingNotEqual(tmpFilterComponentList)) {
                requiredExternalFilterComponentList.add(fComp);
            }
        }

        requiredListInitialized = true;

    }
     
    /**
     * create the filter component
     *
     * @param component the component
     * @return the filter component
     * @throws Exception if the component is null
     */
    private static FilterComponent createFilterComponent(Component component)
            throws Exception {
        if (component == null) {
            throw new NullPointerException("Invalid Component");
        }

        // The parent bundle name fills the bundle field, and the component's condition id is kept
        // as is; addOfferedComponent may set it to empty afterwards.
        FilterComponent filterComponent = new FilterComponent(component.getCVendor(),
                component.getParentBundleName(),
                component.getCClass(),
                component.getCGroup(),
                component.getCVersion(),
                component.getCSub(),
                component.getCVariant(),
                component.getCApiVersion(),
                component.getCondition());

        // With a bundle description the text becomes the bundle description, a comma, then the
        // component description.
        if (!component.geBundleDescritpion().isEmpty()) {
            filterComponent.setDescription(component.geBundleDescritpion() + "," + component.getDescription());
        } else {
            filterComponent.setDescription(component.getDescription());
        }

        filterComponent.setDoc(component.getBundleDoc());
               // add all the files of the "doc" category
             List<LibraryFile> cFileList = component.getFilesList();

              // Each file whose category is exactly "doc" adds its name as a component document;
              // other files are ignored.
              for(LibraryFile file : cFileList) {
               if (file.getCategory().contentEquals("doc"))
                {
                    filterComponent.addComponentDoc(file.getName());
                }
              }
        
        filterComponent.setIsDefaultVariant(component.getDefaultVaraint());
        int maxInstances = component.getMaxInstances();
        filterComponent.setMaxInstances(maxInstances);

        // add the RTE information for this component
        if (!component.getRteComponents().isEmpty()) {
            // The RTE text is split on newlines; blank lines are dropped and the rest are kept
            // untrimmed. For example, "a\n\n b" gives ["a", " b"].
            String rtecomponents = component.getRteComponents();
            String[] tab = rtecomponents.split("\n");
            List<String> rteComponents = new ArrayList<>();
            for (int i = 0; i < tab.length; i++) {
                if (!tab[i].trim().isEmpty()) {
                    rteComponents.add(tab[i]);
                }
            }
            filterComponent.setRteComponent(rteComponents);
        }
        
       
        return filterComponent;
    }
    
    /**
     * Builds the name that getConditionList uses for an offered component: "SEM", the class and
     * the group, then sub and variant when non-empty, joined by "Jj" and normalized by
     * MxPackages.normalizePdscString. For example, class A, group B, empty sub and variant C give
     * "SEMAJjBJjC" before normalization. Vendor, bundle and version are not part of it.
     */
    private static String generateInternalConditionName(FilterComponent filterComponent) throws Exception {
        if (filterComponent == null) {
            throw new IllegalArgumentException("filterComponent is null");
        }
        String condition = "SEM" + filterComponent.getCclass() + "Jj" + filterComponent.getCgroup();
        if (!filterComponent.getCsub().isEmpty()) {
            condition += ("Jj" + filterComponent.getCsub());
        }
        if (!filterComponent.getCvariantType().isEmpty()) {
            condition += ("Jj" + filterComponent.getCvariantType());
        }
        condition = MxPackages.normalizePdscString(condition);
        return condition;
    }
    
    /**
     * Same scheme, but with the prefix constant and without the variant.
     */
    private static String generateConditionName(FilterComponent filterComponent) throws Exception {
        if (filterComponent == null) {
            throw new IllegalArgumentException("FilterComponent is null");
        }
        String condition = CONDITIONAL_EXPRESSION_PREFIX + filterComponent.getCclass() + "Jj" + filterComponent.getCgroup();
        if (!filterComponent.getCsub().isEmpty()) {
            condition += ("Jj" + filterComponent.getCsub());
        }
        condition = MxPackages.normalizePdscString(condition);
        return condition;
    }
    
    /**
     * Creates three empty device lists and three empty component lists, indexed 0 accept, 1
     * require, 2 deny, under componentName, replacing any lists stored under that name. The local
     * componentList shadows the field and leaves it untouched.
     */
    private void addComponentMapEntry(String componentName) {
        List<List<FilterDevice>> deviceList = new ArrayList<>();
        List<List<FilterComponent>> componentList = new ArrayList<>();

        deviceList.add(0, new ArrayList<>());
        deviceList.add(1, new ArrayList<>());
        deviceList.add(2, new ArrayList<>());

        filterDeviceListMap.put(componentName, deviceList);

        componentList.add(0, new ArrayList<>());
        componentList.add(1, new ArrayList<>());
        componentList.add(2, new ArrayList<>());
                
        filterComponentListMap.put(componentName, componentList);

    }

    /**
     * Gives a condition three empty ConditionEntry slots, indexed 0 accept, 1 require, 2 deny,
     * replacing any triple stored for its id.
     */
    private void addConditionMapEntry(Condition condition)
            throws Exception {
        if (condition == null) {
            throw new IllegalArgumentException("Condition is null");
        }

        List<ConditionEntry> condEntryList = new ArrayList<>();

        condEntryList.add(0, new ConditionEntry());
        condEntryList.add(1, new ConditionEntry());
        condEntryList.add(2, new ConditionEntry());

        conditionEntriesListMap.put(condition.getId(), condEntryList);
    }
    
    /**
     * Key for the filter maps: the bundle name if non-empty, else the vendor, then class and
     * group, then sub, variant and version when non-empty, joined by "Jj" and normalized. For
     * example, an empty bundle, vendor V, class C, group G, version 2 and nothing else give
     * "VJjCJjGJj2" before normalization. Components differing only in other fields get the same
     * key and share filter lists.
     */
    private static String generateInternalComponentName(String cBundle, String cVendor, String cClass, String cGroup, String cSub, String cVariant, String cVersion) {
        String internalCompName;

        if (!cBundle.isEmpty()) {
            internalCompName = cBundle;
        } else {
            internalCompName = cVendor;
        }

        internalCompName += "Jj" + cClass + "Jj" + cGroup;
        if (!cSub.isEmpty()) {
            internalCompName += "Jj" + cSub;
        }
        if (!cVariant.isEmpty()) {
            internalCompName += "Jj" + cVariant;
        }
        if (!cVersion.isEmpty()) {
            internalCompName += "Jj" + cVersion;
        }

        internalCompName = MxPackages.normalizePdscString(internalCompName);
        return internalCompName;
    }

    /**
     * Builds the key from a filter's fields. buildExternalDependencies uses it to find the lists
     * that addComponentEntry created from a Component.
     */
    private static String generateInternalComponentName(FilterComponent filterComponent) {
        String cBundle = filterComponent.getCbundle();
        String cVendor = filterComponent.getCvendor();
        String cClass = filterComponent.getCclass();
        String cGroup = filterComponent.getCgroup();
        String cSub = filterComponent.getCsub();
        String cVariant = filterComponent.getCvariantType();
        String cVersion = filterComponent.getCversion();

        return generateInternalComponentName(cBundle, cVendor, cClass, cGroup, cSub, cVariant, cVersion);
    }
    
    /**
     * Component counterpart, in which the parent bundle name takes the bundle role.
     */
    private static String generateInternalComponentName(Component component) {
        String cBundle = component.getParentBundleName();
        String cVendor = component.getCVendor();
        String cClass = component.getCClass();
        String cGroup = component.getCGroup();
        String cSub = component.getCSub();
        String cVariant = component.getCVariant();
        String cVersion = component.getCVersion();

        return generateInternalComponentName(cBundle, cVendor, cClass, cGroup, cSub, cVariant, cVersion);
    }
      
    /**
     * Holds one slot of a condition's direct tests: component filters, device filters and
     * referenced condition ids, appended in test order. It is non-static, so each instance is tied
     * to a ConditionMgr, and its private constructor limits creation to ConditionMgr.
     */
    public class ConditionEntry {

        private List<FilterComponent> filterComponentList = new ArrayList<>();
        private List<FilterDevice> filterDeviceList = new ArrayList<>();
        private List<String> conditionIdList = new ArrayList<>();

        private ConditionEntry() {

        }

        private void addFilterComponent(FilterComponent clFilterComponent) {
            filterComponentList.add(clFilterComponent);
        }

        private void addFilterDevice(FilterDevice clFilterDevice) {
            filterDeviceList.add(clFilterDevice);
        }

        private void addCondition(String sConditionId) {
            conditionIdList.add(sConditionId);
        }

        /**
         * Returns the list itself; getConditionList removes duplicates before using it.
         */
        private List<FilterComponent> getFilterComponentList() {
            return filterComponentList;
        }

        private List<FilterDevice> getFilterDeviceList() {
            return filterDeviceList;
        }

        private List<String> getConditionList() {
            return conditionIdList;
        }
    }
}
