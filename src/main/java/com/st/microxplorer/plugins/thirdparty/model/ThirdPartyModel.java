/*
 * Keeps track of the third-party software packs in a project and their components, and works out
 * whether each component's dependencies are met. Packs arrive through setSwPacks or addSwPack:
 * each pack not labelled "deny" has its components handed to the shared DependencySolver, is
 * wrapped as a ThirdPartyPack, and is registered in allPacks, with its leaf components indexed by
 * id in componentMap. getDependencyStatus evaluates a component through a DependencyParser that
 * the solver caches per component id. It also records in requesterMap and solutionMap which
 * components could satisfy which dependency, and addSolution and removeSolution use those maps to
 * update requesters when a component is selected or unselected. changeComponentState records each
 * change so that cancelSelection can flip it back and notifies observers of new states. Migration
 * between pack versions is delegated to Migration, with this model registered as its result
 * listener.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.thirdparty.Migration;
import com.st.microxplorer.plugins.thirdparty.engine.DependencyParser;
import com.st.microxplorer.plugins.thirdparty.engine.DependencySolver;
import com.st.microxplorer.plugins.thirdparty.engine.DownloadThirdPartyThread;
import com.st.microxplorer.plugins.thirdparty.gui.MvcConstants;
import com.st.microxplorer.plugins.thirdparty.gui.view.Observer;
import com.st.microxplorer.plugins.thirdparty.model.tree.ComponentTree;
import com.st.microxplorer.plugins.thirdparty.preferences.PackPreferences;
import com.st.microxplorer.plugins.thirdparty.util.EngineException;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;
import com.st.microxplorer.util.GuiChangeEvents;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ThirdPartyModel extends AbstractModel implements PluginViewConstants, Migration.MigrationResultListener, GuiChangeEvents {
    /**
     * Inner (non-static) exception thrown by getPacks; its message is the full pack name that was
     * not found in allPacks.
     */
    public class PackNotFoundException extends Exception {
        public PackNotFoundException(String packName) {
            super(packName);
        }
    }

    private final static Logger LOGGER = Logger.getLogger(ThirdPartyModel.class);
    /**
     * List of all packs currently used in project. Key is the pack full name (vendor.name.version)
     */
    private final Map<String,ThirdPartyPack> allPacks = new HashMap<>();
    
    /**
     * List of all sw packs extract from MCU. Not sure there is a sw pack available for each pack ...
     */
    private final List<ThirdPartySwPack> currentSwPacks = new ArrayList<>();
    /**
     * Pack Id map. Used to retrieve pack component given its id
     */
    private final Map<Long, ThirdPartyPackComponent> componentMap = new HashMap<>();
    /**
     * Dependency map. Used to retrieve the pack component on which depends another pack component. The key is the component id
     * and not the dependency id.
     * 
     */
    private final Map<Long,ThirdPartyPackComponent> dependencyMap = new HashMap<>();

    /**
     * Dependency Solver
     */
    private DependencySolver solver=null;
    /**
     * Dependencies of selected component (filter component - internal matching). 
     */
    private final List<ThirdPartyPackComponent> dependencies = new ArrayList<>();
    /**
     * Solutions.
     */
    private final Map<Long,ThirdPartyPackComponent> solutions = new HashMap<>();
    /**
     * Linked components. List of components which are linked (in some way). If to be disabled, they
     * should be disabled together. 
     */
    private final Map<String, ThirdPartyPackComponent> linkedMap = new HashMap<>();
    /**
     * List of modifies packs. Need to be saved on disk once exiting GUI.Used when updating GUI and commiting/undoing changes
     */
    private final Set<ThirdPartyPack> modifiedPacks = new HashSet<>();  
    /**
     * Cancel selection ? False if Cancel button has been triggered
     */
    private boolean bOnOk = true;
    /**
     * List of modified components. Only used when Cancel/OK is triggered
     */
    private final List<ThirdPartyPackComponent> modifiedComponents  = new ArrayList<>();       
    /**
     * Requester Map.
     */
    private final Map<Long,Map<Long,List<String>>> requesterMap = new HashMap<>();
    /**
     * Solution Map.
     */
    private final Map<String,Map<Long,List<Long>>> solutionMap = new HashMap<>();
    /**
     * List of threads for downloading packs.
     */
    private final List<DownloadThirdPartyThread> dwlThreadList = new ArrayList<>();
    /**
     * Pack preferences
     */
    private final PackPreferences preferences;
    /**
     * Pointed to Updater plugin
     */
    private PluginView updater;
    /**
     * Migration information
     */
    private Map<String,List<MigrationVersion>> migrationInfo = new HashMap<>();
    /**
     * Flag to indicate a third party package migration has been accepted
     */
    private boolean migrationAccepted = false;

    /**
     * Takes the solver from DependencySolver.getInstance and clears it, so it is shared with any
     * other holder of that instance; reset and clearModel clear it again.
     */
    public ThirdPartyModel(PackPreferences preferences) {
        solver = DependencySolver.getInstance();
        solver.clear();
        this.preferences = preferences;
        try {
            // If any link in this lookup chain is null, the NullPointerException is caught and
            // updater stays null, so getPackRepository falls back to its fixed return value.
            updater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
        }
        catch (NullPointerException e) {
            updater = null;
            LOGGER.debug("No updater available");
        }
    }

    public DependencySolver getSolver() {
        return solver;
    }

    public Map<Long, ThirdPartyPackComponent> getComponentMap() {
        return componentMap;
    }

    @Override
    public void reset() {
        // Clears every pack, component, dependency and solution map plus the solver, then tells
        // each observer; linkedMap, preferences, migrationInfo and the migration flag are left as
        // they are.
        LOGGER.debug("Model reset");
        allPacks.clear();
        modifiedPacks.clear();
        modifiedComponents.clear();
        componentMap.clear();
        dependencyMap.clear();
        dependencies.clear();
        requesterMap.clear();
        solutionMap.clear();
        solutions.clear();
        currentSwPacks.clear();
        solver.clear();
        for (Observer obs : observerList) {
            obs.modelReset();
        }
    }

    public String getPackRepository(final String packName) {
        // The lookup is delegated to the updater plugin's getSpecificTask with the pack name, and
        // its result is cast to String.
        if (updater!=null) {
            return (String)updater.getSpecificTask(24, packName);
        }
        return "xxx";
    }

    @Override
    public void refresh(final int updateId) {
        // Recomputes the status of every component in componentMap with this id before observers
        // are told, so they read fresh statuses.
        computeDependencies(updateId);
        for (Observer obs:observerList) {
            obs.modelUpdated();
        }
    }

    @Override
    public void resetModificationList() {
        // Only the pack set is cleared; modifiedComponents is kept, because cancelSelection still
        // needs it.
        modifiedPacks.clear();
    }

    @Override
    public void setSwPackLabel(final String swPackName, final String labelVersion) {
        // Splits into at most three parts, so the version keeps its own dots: "vendor.name.1.2.0"
        // gives "vendor", "name" and "1.2.0".
        final String[] s = StringUtils.split(swPackName, ".",3);
        if (s.length>0) {
            final String vendor = s[0];
            final String name = s[1];
            final String version = s[2];
            ThirdPartySwPack swPack = null;
            for (ThirdPartySwPack currentSwPack : currentSwPacks) {
                if (currentSwPack.match(vendor, name, version)) {
                    swPack = currentSwPack;
                    break;
                }
            }
            if (swPack!=null) {
                // The sw pack stores the label as the string "true", while the ThirdPartyPack
                // below stores a boolean.
                swPack.setLabel("true");
                swPack.setLabelVersion(labelVersion);
            }
            for (ThirdPartyPack pack : allPacks.values()) {
                if (pack.match(vendor, name, version)) {
                    pack.setLabel(true);
                    pack.setLabelVersion(labelVersion);
                    // Stops at the first matching registered pack, so at most one pack is
                    // labelled.
                    return;
                }
            }
        }
    }

    @Override
    public void removeSwPackLabel(final String swPackName) {
        // Same split as setSwPackLabel; only the label is reset, and any label version set earlier
        // is left in place.
        final String[] s = StringUtils.split(swPackName, ".",3);
        if (s.length>0) {
            final String vendor = s[0];
            final String name = s[1];
            final String version = s[2];
            ThirdPartySwPack swPack = null;
            for (ThirdPartySwPack currentSwPack : currentSwPacks) {
                if (currentSwPack.match(vendor, name, version)) {
                    swPack = currentSwPack;
                    break;
                }
            }
            if (swPack!=null) {
                swPack.setLabel("false");
            }
            for (ThirdPartyPack pack : allPacks.values()) {
                if (pack.match(vendor, name, version)) {
                    pack.setLabel(false);
                    return;
                }
            }
        }
    }
    
    @Override
    public void setSwPacks(final List<ThirdPartySwPack> swPacks) {
        // Appends rather than replaces, so packs already held are iterated again below: they are
        // re-added to the solver and re-registered, and allPacks simply overwrites entries with
        // the same full name.
        currentSwPacks.addAll(swPacks);
        // First pass: every non-deny pack's components go into the solver before any
        // ThirdPartyPack is built in the second pass. Deny packs stay in currentSwPacks but get
        // neither solver entries nor a ThirdPartyPack.
        for (ThirdPartySwPack swPack : currentSwPacks) {
            if (!swPack.getLabel().contentEquals("deny")) {
                solver.addComponents(swPack);
            }
        }
        for (ThirdPartySwPack swPack : currentSwPacks) {
            if (!swPack.getLabel().contentEquals("deny")) {
                ThirdPartyPack pack = new ThirdPartyPack(swPack, this);
                registerPack(pack);
            }
        }
        // Statuses are recomputed for all registered components, but observers are not notified
        // here, unlike addSwPack, which calls refresh.
        computeDependencies(-1);
    }
    
    @Override
    public void addSwPack(final ThirdPartySwPack swPack) {
        // A deny pack is not even kept in currentSwPacks, unlike in setSwPacks.
        if (swPack.getLabel().contentEquals("deny")) {
            return;
        }
        // Duplicates are detected with the list's contains (equals); for a pack already held,
        // nothing is recomputed and observers are not notified.
        if (!currentSwPacks.contains(swPack)) {
            currentSwPacks.add(swPack);
            solver.addComponents(swPack);
            final ThirdPartyPack pack = new ThirdPartyPack(swPack, this);
            registerPack(pack);
            refresh(-1);
        }
    }

    @Override
    public void removeSwPack(final String swPackName) {
        final String[] s = StringUtils.split(swPackName, ".",3);
        if (s.length>0) {
            final String vendor = s[0];
            final String name = s[1];
            final String version = s[2];
            ThirdPartySwPack swPack = null;
            ThirdPartyPack packToRemove = null;
            for (ThirdPartySwPack currentSwPack : currentSwPacks) {
                // Matching here is on exact vendor, name and version strings, not through match as
                // in the label methods.
                if (currentSwPack.getVendor().contentEquals(vendor) && currentSwPack.getName().contentEquals(name) &&
                        currentSwPack.getVersion().contentEquals(version)) {
                    swPack = currentSwPack;
                    break;
                }
            }
            if (swPack!=null) {
                currentSwPacks.remove(swPack);
            }
            for (ThirdPartyPack pack : allPacks.values()) {
                if (pack.getVendor().contentEquals(vendor) && pack.getName().contentEquals(name) && pack.getVersion().contentEquals(version)) {
                    packToRemove = pack;
                    break;
                }
            }
            if (packToRemove!=null) {
                allPacks.remove(packToRemove.getFullName());
                // Removing from the key set view also removes those entries from componentMap. The
                // solver, requesterMap and solutionMap still hold references to the removed pack's
                // component ids.
                componentMap.keySet().removeAll(packToRemove.getLeaves().keySet());
            }
        }
    }   
    
    @Override
    public void updateSwPack(final ThirdPartySwPack swPack) {
        final String vendor = swPack.getVendor();
        final String name = swPack.getName();
        final String version = swPack.getVersion();
        // Deny-labelled updates are ignored; for other packs, only the download status of the
        // first matching registered pack is updated from the populate value.
        if (swPack.getLabel().contentEquals("deny")) {
            return;
        }
        for (ThirdPartyPack pack : allPacks.values()) {
            if (pack.getVendor().contentEquals(vendor) && pack.getName().contentEquals(name) &&
                    pack.getVersion().contentEquals(version)) {
                pack.setDownloaded(PackStatus.convert(swPack.getPopulate()));
                break;
            }
        }
    }
    
    @Override
    public void clearModel() {
        // Narrower than reset: componentMap, the status maps and the modification lists are kept,
        // and observers are not notified.
        allPacks.clear();
        solver.clear();
        currentSwPacks.clear();
    }

    @Override
    public ThirdPartyPack getPacks(final String id) throws PackNotFoundException {
        ThirdPartyPack matchingPack=null;

        // Keys are full pack names; an unknown name raises the checked PackNotFoundException
        // instead of returning null.
        if (allPacks.containsKey(id)) {
            matchingPack = allPacks.get(id);
        }
        else {
            throw new PackNotFoundException(id);
        }
        return matchingPack;
    }

    @Override
    public void selectCmp(final List<ThirdPartyPackComponent> cmps) {
        // Three passes are needed. Every component is selected first, so each status computed next
        // already sees the whole batch selected; only then are solutions added and denied
        // components disabled.
        for (ThirdPartyPackComponent cmp : cmps) {
            cmp.select(true);
        }
        for (ThirdPartyPackComponent cmp : cmps) {
            DependencyStatus status = getDependencyStatus(cmp);
            cmp.setDependencyStatus(status);
        }
        for (ThirdPartyPackComponent cmp : cmps) {
            // The status and state maps returned here are discarded, so observers are not notified
            // of batch selections.
            addSolution(cmp);
            getState(cmp,true);
        }
    }


    public void unselectCmp(final List<ThirdPartyPackComponent> cmps) {
        // Mirror of selectCmp. Components are unselected before removeSolution runs, so
        // anotherSolutionExists does not count them as remaining solutions.
        for (ThirdPartyPackComponent cmp : cmps) {
            cmp.select(false);
        }
        for (ThirdPartyPackComponent cmp : cmps) {
            DependencyStatus status = getDependencyStatus(cmp);
            cmp.setDependencyStatus(status);
        }
        for (ThirdPartyPackComponent cmp : cmps) {
            removeSolution(cmp);
            getState(cmp,false);
        }
    }

    @Override
    public List<ThirdPartyPack> getModifiedPacks() {
        // Returns a copy, so callers cannot change the model's own set.
        return new ArrayList<>(modifiedPacks);
    }

    @Override
    public List<ThirdPartyPack> getSelectedPacks() {
        final List<ThirdPartyPack> selectedPacks = new ArrayList<>();
        for (ThirdPartyPack pack : allPacks.values()) {
            if (pack.isSelected()) {
                selectedPacks.add(pack);
            }
        }
        return selectedPacks;
    }

    public ThirdPartyPackComponent getComponent(final Long id) {
        return componentMap.get(id);
    }

    @Override
    public boolean isOnOk() {
        // Set to false by cancelSelection and set back to true only by commitSelection.
        return bOnOk;
    }
    
    /**
     * Compute the dependency status of all components.
     * @param id (Observer Id) Nothing is computed if this is NO_CMSIS_PACK_AVAILABLE_CTE
     */
    private void computeDependencies(final int id) {
        DependencyStatus result=null;
        // For the "no pack available" id, nothing is recomputed and stored statuses stay as they
        // are.
        if (id != MvcConstants.NO_CMSIS_PACK_AVAILABLE_CTE) {
            for (Map.Entry<Long,ThirdPartyPackComponent> entry : componentMap.entrySet()) {
                ThirdPartyPackComponent componentToUpdate = entry.getValue();
                // For these ids the stored status is reset to UNKNOWN first, because
                // getDependencyStatus returns any stored non-UNKNOWN status unchanged; without the
                // reset a pack change would leave stale statuses.
                if (id == MvcConstants.MODEL_HAS_BEEN_UPDATED_CTE ||
                        id == MvcConstants.PACK_ADDED_CTE ||
                        id == MvcConstants.PACK_REMOVED_CTE) {
                    componentToUpdate.setDependencyStatus(DependencyStatus.UNKNOWN);
                }
                result =getDependencyStatus(componentToUpdate);
                componentToUpdate.setDependencyStatus(result);
            }
        }
    }
            
    public DependencyStatus checkMcuCompatible(final ThirdPartyPackComponent component) {
        // Evaluates the component as usual, including the updates to requesterMap and solutionMap.
        final DependencyStatus result = getDependencyStatus(component);
        final DependencyParser parser = getParser(component);
        // getParser returns the same cached parser that was just used, and it is reset before
        // returning, so this check does not leave its evaluation state on the component's parser.
        parser.reset();
        return result;
    }
    
    /**
     * Compute dependenceStatus of one specific component.
     * @param component
     * @return dependency code
     */
    public DependencyStatus getDependencyStatus(final ThirdPartyPackComponent component) {
        final List<String> peripherals = new ArrayList<>();
        DependencyStatus result;
        Set<Long> keys = null;
        boolean bExternalMatching = false;
        Map<Long,List<String>> internalMatching = new HashMap<>();
        
        // A component with no condition or no dependencies is OK at once: no parser is created and
        // no map is updated.
        if (component.getCondition().isEmpty() || component.getDependencies().isEmpty()) {
            /* No dependencies */
            return DependencyStatus.OK;
        }
        // The parser is created and parsed on first use and then cached in the solver by component
        // id, so the solutions added by addSolution are seen here.
        final DependencyParser parser = getParser(component);
        final List<String> denyComponent = parser.getDenyComponent();

        if (!denyComponent.isEmpty()) {

        }

        // Order of precedence: a resolved parser wins; a stored non-UNKNOWN status is returned as
        // is; only otherwise is the full evaluation run, and that is the only path that fills
        // requesterMap and solutionMap.
        if (parser.isResolved()) {
            result = DependencyStatus.OK;
        }
        else if (component.getDependencyStatus() != DependencyStatus.UNKNOWN) {
            result = component.getDependencyStatus();
        }
        else {
            // The parser fills the peripherals list as a side output of the evaluation.
            result = parser.getDependencyStatus(solver,peripherals);
            if (!peripherals.isEmpty()) {
                // Store peripherals in Component.
                component.setPeripheral(peripherals);
            }
            switch (result) {
            case OK_WITH_INTERNAL:
                /* Store solution in requesterMap and solutionMap */
                internalMatching = parser.getInternalMatching();
                keys = internalMatching.keySet();
                break;
            case OK_WITH_EXTERNAL:
                /* Store solution in requesterMap and solutionMap */ 
                Map<Long,List<String>> externalMatching = parser.getExternalMatching();
                keys = externalMatching.keySet();
                // Candidate solutions are component ids held as strings; one id present in
                // componentMap is enough to keep the external result. The break leaves only the
                // inner loop, and the outer loop merely repeats the same check.
                for (Long l : keys) {
                    for (String solution : externalMatching.get(l)) {
                        Long id = Long.parseLong(solution);
                        if (componentMap.containsKey(id)) {
                            bExternalMatching = true;
                            break;
                        }
                    }
                }
                // When no candidate belongs to a registered pack, the external matches are dropped
                // and the status becomes KO.
                if (!bExternalMatching) {
                    externalMatching.clear();
                    result=DependencyStatus.KO;                    
                }
            // OK_WITH_EXTERNAL has no break above, so it also runs this case: its internal matches
            // are fetched, the external check runs again, and whatever external matches remain are
            // merged in.
            case OK_WITH_INTERNAL_OR_EXTERNAL:
                /* Store solution in requesterMap and solutionMap */
                internalMatching = parser.getInternalMatching();
                externalMatching = parser.getExternalMatching();
                keys = externalMatching.keySet();
                for (Long l : keys) {
                    for (String solution : externalMatching.get(l)) {
                        Long id = Long.parseLong(solution);
                        if (componentMap.containsKey(id)) {
                            bExternalMatching = true;
                            break;
                        }
                    }
                }
                if (!bExternalMatching) {
                    externalMatching.clear();
                    // Example: OK_WITH_INTERNAL_OR_EXTERNAL with no registered external candidate
                    // becomes OK_WITH_INTERNAL; a status already set to KO, or OK_WITH_EXTERNAL,
                    // becomes KO.
                    result=(result == DependencyStatus.OK_WITH_INTERNAL_OR_EXTERNAL) ? DependencyStatus.OK_WITH_INTERNAL : DependencyStatus.KO;
                }
                // Merges the external candidates into internalMatching without duplicates. For
                // example, internal {7:["12"]} and external {7:["12","15"], 9:["20"]} give
                // {7:["12","15"], 9:["20"]}.
                keys = externalMatching.keySet();
                for (Long l : keys) {
                    if (!internalMatching.containsKey(l)) {
                        internalMatching.put(l, externalMatching.get(l));
                    }
                    else {
                        final List<String> internal = internalMatching.get(l);
                        final List<String> external = externalMatching.get(l);
                        for (String s : external) {
                            if (!internal.contains(s)) {
                                internal.add(s);
                            }
                        }
                    }
                }
                keys = internalMatching.keySet();
                break;
            // Any other status leaves keys null, so nothing is recorded in solutionMap below.
            default:
                break;
            }

            // Update "requester map" and "solutioner map".
            // "Requester map" contains for each component which depends on other components, the status of the dependency (OK, KO ...)
            // and all solutions which are possible.
            if (!requesterMap.containsKey(component.getId()) && !internalMatching.isEmpty()) {
                requesterMap.put(component.getId(), internalMatching);
            }
            // solutionMap maps a candidate component id string to a map from dependency id to the
            // ids of components requesting it. Example: if dependency 7 of component 5 can be met
            // by "12", this gives {"12": {7: [5]}}; requester ids are never duplicated.
            if (keys !=null) {
                for (Long l : keys) {
                    for (String solution : internalMatching.get(l)) {
                        Map<Long,List<Long>> dependency;
                        List<Long>requester;
                        if (!solutionMap.containsKey(solution)) {
                            dependency = new HashMap<>();
                            requester = new ArrayList<>();
                            requester.add(component.getId());
                            dependency.put(l, requester);
                            solutionMap.put(solution, dependency);                            
                        }
                        else {
                            dependency = solutionMap.get(solution);
                            if (dependency.containsKey(l)) {
                                requester = dependency.get(l);
                                if (!requester.contains(component.getId())) {
                                    requester.add(component.getId());
                                }
                            }
                            else {
                                requester = new ArrayList<>();
                                requester.add(component.getId());
                                dependency.put(l, requester);
                            }
                        }
                    }
                }
            }
        }
        
        return result;  
    }
    
    /**
     * Add the selected component as a solution to all components requesting it.
     * @param component component.
     * @return new dependency status of the updated components
     */
    private Map<Long, DependencyStatus> addSolution(final ThirdPartyPackComponent component) {
        // String form of the id, because solutionMap is keyed by strings.
        final String componentId = Long.toString(component.getId());
        final Map<Long,DependencyStatus> newStatus = new HashMap<>();
        // The component's own current status is always in the result, even when no requester
        // changes.
        newStatus.put(component.getId(), component.getDependencyStatus());
        linkedMap.clear();
        // Nothing is done unless the component is selected and some evaluation has recorded it as
        // a candidate solution.
        if (component.isSelected() && solutionMap.containsKey(componentId)) {
            // Add new solution to all requesters
            for (Map.Entry<Long,List<Long>> entry : solutionMap.get(componentId).entrySet()) {
                final List<Long> requesterIds = entry.getValue();
                for (Long requesterId : requesterIds) {
                    ThirdPartyPackComponent requester = componentMap.get(requesterId);
                    // Requester ids that are no longer in componentMap, for example from a removed
                    // pack, are skipped.
                    if (requester!=null) {
                        DependencyParser dependencyParser = solver.getParser(requesterId);
                        // A requester that was never evaluated has no cached parser yet, so one is
                        // created and registered as in getParser.
                        if (dependencyParser==null) {
                            dependencyParser = new DependencyParser(requester.getDependencies());
                            solver.setParser(dependencyParser, requester.getId());
                        }
                        if (dependencyParser!=null) {
                            if (!dependencyParser.isParsed()) {
                                dependencyParser.parse();
                            }
                            // Marks the dependency id (the map key) as satisfied on the
                            // requester's parser, not the component id.
                            dependencyParser.addSolution(Long.toString(entry.getKey()));
                            // Only a fully resolved requester turns OK and enters the result; a
                            // partly satisfied one keeps its earlier status.
                            if (dependencyParser.isResolved()) {
                                requester = componentMap.get(requesterId);
                                requester.setDependencyStatus(DependencyStatus.OK);
                                newStatus.put(requester.getId(), DependencyStatus.OK);
                            }
                        }
                    }
                }
            }
        }
        return newStatus;
    }

    /**
     * Remove the unselected component from the solutions of all components requesting it.
     * @param component
     * @return changed dependency status of the updated components
     */
    private Map<Long, DependencyStatus> removeSolution(final ThirdPartyPackComponent component) {
        final Map<Long, DependencyStatus> data = new HashMap<>();
        boolean solutionExist = false;
        final List<String> peripherals = new ArrayList<>();
        final String id = Long.toString(component.getId());
        DependencyParser parser=null;
        ThirdPartyPackComponent cmp=null;
        linkedMap.clear();

        // Acts only when the component is already unselected and has been recorded as a candidate
        // somewhere.
        if (!component.isSelected() && solutionMap.containsKey(id)) {
            // Remove solution from all requesters, only if another solution does not exist.
            for (Map.Entry<Long,List<Long>> entry : solutionMap.get(id).entrySet()) {
                solutionExist = false;
                List<Long> requesters = entry.getValue();
                Long dependency = entry.getKey();
                for (Long requester : requesters) {
                    // A dependency is withdrawn from a requester only if no other selected
                    // candidate still satisfies it.
                    solutionExist = anotherSolutionExists(requester,dependency);
                    if (!solutionExist) {
                        /* Remove solution */
                        try {
                            parser = solver.getParser(requester);
                            parser.removeSolution(Long.toString(dependency));
                            // If the parser still reports resolved, the requester's status is left
                            // unchanged.
                            if (!parser.isResolved()) {
                                cmp = componentMap.get(requester);
                                DependencyStatus result = parser.getDependencyStatus(solver,peripherals);
                                // Same rule as in getDependencyStatus: OK_WITH_EXTERNAL with no
                                // external candidate in componentMap becomes KO. Here only that
                                // one status gets this check.
                                if (result == DependencyStatus.OK_WITH_EXTERNAL) {
                                    Map<Long,List<String>> externalMatching = parser.getExternalMatching();
                                    boolean bExternalMatching = false;
                                    Set<Long> externalMatchingKeys = externalMatching.keySet();
                                    for (Long l : externalMatchingKeys) {
                                        for (String solution : externalMatching.get(l)) {
                                            Long externalId = Long.parseLong(solution);
                                            if (componentMap.containsKey(externalId)) {
                                                bExternalMatching = true;
                                                break;
                                            }
                                        }
                                    }                                    
                                    if (!bExternalMatching) {
                                        externalMatching.clear();
                                        result=DependencyStatus.KO;                    
                                    }                                    
                                }
                                // Only statuses that actually changed go into the result, whereas
                                // addSolution always includes the component itself.
                                if (result != cmp.getDependencyStatus()) {
                                    cmp.setDependencyStatus(result);
                                    data.put(cmp.getId(), result);
                                }
                            }
                        } catch (EngineException e) {
                            /* The requester can be a "filter" component. These components are dynamically created but not stored.
                             * Thus skip exception.
                             */
                        }
                    }
                }
            }
        }
        return data;
    }
    
    private boolean anotherSolutionExists(final Long requester, final Long dependency) {
        // Checks the requester's external candidates first, then its internal ones. Because
        // callers unselect the component before removeSolution runs, the component being removed
        // does not count.
        final DependencyParser parser = solver.getParser(requester);
        boolean found = findSelectedMatchingComponent(parser.getExternalMatching(), dependency);
        if (!found) {
            found = findSelectedMatchingComponent(parser.getInternalMatching(), dependency);
        }
        return found;
    }

    
    private boolean findSelectedMatchingComponent(final Map<Long,List<String>> matchingCmp,final Long dependency) {
        // Returns false when the dependency has no candidate list or no candidate is both
        // registered and selected; candidate ids that are not registered are ignored.
        if (matchingCmp.containsKey(dependency)) {
            for (String solution : matchingCmp.get(dependency)) {
                final Long externalId = Long.parseLong(solution);
                if (componentMap.containsKey(externalId)) {
                    if (componentMap.get(externalId).isSelected()) {
                        return true;
                    }
                }
            }
        }
      return false;
    }
        
    private Map<Long, ComponentState> getState(final ThirdPartyPackComponent component, final boolean select) {
        // Selecting disables the components this one denies, and unselecting enables them again
        // (ENABLED).
        ComponentState state = ComponentState.ENABLED;
        List<ThirdPartyPackComponent> matchingCmp = new ArrayList<>();
        final Map<Long,ComponentState> newStates = new HashMap<>();
        DependencyParser parser = null;
        // The result is seeded with the component's own current state, so observers always receive
        // at least that entry.
        newStates.put(component.getId(), component.getState());
        linkedMap.clear();
        if (select) {
            state = ComponentState.DISABLED;
        }

        /* If condition, check if deny list is not empty. If yes, proceed and disable "internal" matching components  */
        if (!component.getCondition().isEmpty())                {
            parser = getParser(component);
            List<String> denyCmp = parser.getDenyComponent();
            if (!denyCmp.isEmpty()) {
                for (String deny : denyCmp) {
                    matchingCmp.clear();
                    // Each deny entry is a dependency id; the solver returns its FilterComponent,
                    // whose internal matching string lists the ids of the components to enable or
                    // disable.
                    FilterComponent f = solver.getDependency(Long.parseLong(deny));
                    if (f!=null) {
                        String internal = f.getInternalMatchingCmp();
                        if (!internal.isEmpty()) {
                            /* Disable internal matching components */
                            matchingCmp = parseMatchingCmp(internal);
                            for (ThirdPartyPackComponent cmp : matchingCmp) {
                                cmp.setState(state);
                                newStates.put(cmp.getId(), state);
                            }
                        }
                    }
                }
            }
        }
        return newStates;
    }
    
    private List<ThirdPartyPackComponent> parseMatchingCmp(final String matching) {
        List<ThirdPartyPackComponent> matchingCmp = new ArrayList<>();
        // An empty string yields an empty list without splitting.
        if (matching.isEmpty()) {
            return matchingCmp;
        }
        // Example: an input holding ids 12 and 15 joined by MATCHING_CMP_SEPARATOR gives
        // components 12 and 15, if registered. Ids missing from componentMap are dropped, and a
        // non-numeric part makes Long.parseLong throw NumberFormatException.
        String[] v = StringUtils.split(matching, MvcConstants.MATCHING_CMP_SEPARATOR);
        for (int i=0;i<v.length;i++) {
            String id = v[i];
            Long l = Long.parseLong(id);
            if (componentMap.get(l)!=null) {
                matchingCmp.add(componentMap.get(l));
            }
        }
        return matchingCmp;
    }

    DependencyParser getParser(final ThirdPartyPackComponent cmp) {
        // One parser per component id, shared through the solver, so status checks, addSolution
        // and removeSolution all act on the same parse state.
        DependencyParser parser = solver.getParser(cmp.getId());
        if (parser == null) {
            parser = new DependencyParser(cmp.getDependencies());
            solver.setParser(parser, cmp.getId());
        }
        /* Parse dependency disjunction, conjunction and conditions */
        if (!parser.isParsed())        {
            parser.parse();
        }
        return parser;
    }
    
    @Override
    public List<ComponentTree> getComponents() {
        final List<ComponentTree> newList = new ArrayList<>();
        for (final ThirdPartyPack pack : allPacks.values()) {
            final ComponentTree tree = pack.getTree();
            // Each pack's tree is refreshed against this model before it is returned; the result
            // holds one tree per registered pack.
            tree.updateDependencies(this);
            newList.add(tree);
        }
        return newList;
    }

    @Override
    public void changeComponentState(final Long id, final boolean selected) {
        final ThirdPartyPackComponent component = componentMap.get(id);
        // Unknown ids are ignored silently: nothing is recorded and nothing is notified.
        if (component!=null) {
            LOGGER.debug(component.toString());
            // Appended on every call, so a component changed twice appears twice; cancelSelection
            // depends on this to undo the changes in order.
            modifiedComponents.add(component); /* Keep list of modified components. Used when canceling */
            // Selection must change before addSolution or removeSolution runs, because both check
            // isSelected and anotherSolutionExists must not see this component as still selected.
            component.select(selected);
            ThirdPartyPack pack = (ThirdPartyPack)component.getPack();
            modifiedPacks.add(pack);
            Map<Long, DependencyStatus> dependencyStatusMap;
            if (selected) {
                dependencyStatusMap = addSolution(component);
                // Selecting any component marks its pack as selected.
                pack.setSelected(true);
            }
            else {
                dependencyStatusMap = removeSolution(component);
                // On unselect the pack works out its own selected flag again; if no longer
                // selected, it is also set to false in the preferences.
                pack.updateSelected();
                if (!pack.isSelected()) {
                    preferences.updatePack(pack.getFullName(), false);
                }
            }
            final Map<Long,ComponentState> selectionStatusMap = getState(component,selected);
            // Observers receive the enable/disable states and the dependency statuses together in
            // one call.
            notify(selectionStatusMap,dependencyStatusMap);
        }
    }
    
    public void changeComponentState(final ThirdPartyPackComponent component, final boolean selected) {
        changeComponentState(component.getId(), selected);
    }

    @Override
    public void commitSelection() {
        // Clearing the list makes the changes made so far permanent: a later cancel no longer
        // undoes them.
        bOnOk = true;
        modifiedComponents.clear();
    }
    
    @Override
    public void cancelSelection() {
        bOnOk = false;
        // A snapshot is needed because changeComponentState appends to modifiedComponents during
        // the loop; iterating the live ArrayList would throw ConcurrentModificationException.
        final List<ThirdPartyPackComponent> modifiedComponentsLatch = new ArrayList<>(modifiedComponents);
        for (ThirdPartyPackComponent component : modifiedComponentsLatch) {
            final boolean wasSelected = component.isSelected();
            // Each recorded change is flipped back in order. Example: unselected, then selected,
            // then unselected gives two entries; the first flip selects, the second unselects, so
            // the component ends unselected as it started.
            changeComponentState(component, !wasSelected);
            if (component.isSelected()) {
                removeSolution(component);
                ThirdPartyPack pack = (ThirdPartyPack)component.getPack();
                if (pack.getSelectedComponents().isEmpty()) {
                    pack.setSelected(false);
                    preferences.updatePack(pack.getFullName(), false);
                }
            }
            else {
                addSolution(component);
            }
        }
        // The flips just made were recorded again by changeComponentState, so the list is cleared
        // after the loop.
        modifiedComponents.clear();
        // A migration accepted since the last commit is undone together with the selection.
        if (migrationAccepted) {
            revertMigration();
            migrationAccepted = false;
        }
    }

    @Override
    public ComponentDependencyTree getDependencyTree(final Long id, boolean withSolutions) {
        ComponentDependencyTree tree = null;
        final ThirdPartyPackComponent component = componentMap.get(id);
        if (component!=null) {
            // The tree is built only for registered ids; an unknown id is logged and null is
            // returned.
            tree = ComponentDependencyTree.create(component,this);
            if (withSolutions) {
                tree.findSolutions();
            }
        }
        else {
            LOGGER.warn("ID not found in model: " + id);
        }
        return tree;
    }

    @Override
    public void downloadPack(final Long id) {
        final ThirdPartyPackComponent component = componentMap.get(id);
        if (component!=null) {
            final PdscSoftwarePack pack = component.getPack();
            // Builds the vendor.name.version name of the component's pack, the same form the other
            // methods split on dots.
            final String packName = pack.getVendor() + "." + 
                                    pack.getName() + "." +
                                    pack.getVersion();
            final List<String> listOfPack = new ArrayList<>();
            listOfPack.add(packName);
            // Downloads only the component's own pack; when the callback runs, it tells every
            // observer that the model was updated.
            final DownloadThirdPartyThread dwlThread = new DownloadThirdPartyThread(listOfPack, new Runnable() {
                @Override
                public void run() {
                    for (Observer obs : observerList) {
                        obs.modelUpdated();
                    }
                }
            });
            dwlThreadList.add(dwlThread);
            dwlThread.start();
        }
    }

    @Override
    public void updatePackPreference(final String packFullName, final boolean inPreferences) {
        // Pack names that are not registered are ignored; otherwise both the preference store and
        // the pack's flag change before a refresh notifies observers.
        if (allPacks.containsKey(packFullName)) {
            preferences.updatePack(packFullName, inPreferences);
            allPacks.get(packFullName).isInPreferences(inPreferences);
            refresh(-1);
        }
    }

    @Override
    public void disablePackVersion(final String packFullName) {
        if (allPacks.containsKey(packFullName)) {
            final ThirdPartyPack pack = allPacks.get(packFullName);
            // Only a selected pack is changed. Its components are unselected directly, without
            // removeSolution, state updates, observer notification or an entry in
            // modifiedComponents, so cancelSelection does not restore them.
            if (pack.isSelected()) {
                pack.setSelected(false);
                modifiedPacks.add(pack);
                for (ThirdPartyPackComponent component : pack.getSelectedComponents()) {
                    LOGGER.debug("disable "+ component.toStringLite());
                    component.select(false);
                }
            }
        }
    }

    @Override
    public List<String> startMigration(final String originPackFullName, final String targetPackFullName) {
        boolean result = false;
        final List<String> errorList = new ArrayList<>();
        try {
            // The backup event is fired only when no migration is already ongoing, so chained
            // migrations keep the backup taken before the first one; revertMigration fires the
            // matching delete event.
            if (!Migration.ongoing()) {
                MxSystem.getMxSystem().firePropertyChange("EventGuiCreateIocBackup", "don't care", "don't care");
            }
            Migration.create(originPackFullName, targetPackFullName);
            Migration.setResultListener(this);
            final ThirdPartyPack targetPack = allPacks.get(targetPackFullName);
            // Cleared for each new migration; only acceptMigration sets it, and cancelSelection
            // reads it.
            migrationAccepted = false;
            // A target pack that provides a compatibility file drives the migration with it;
            // otherwise Migration.start runs without arguments.
            if (targetPack.hasCompatibilityFile()) {
                result = Migration.start(targetPack.getCompatibilityFile());
            }
            else {
                result = Migration.start();
            }
            if (!result) {
                // An empty returned list means the migration started successfully; otherwise the
                // list holds Migration's status messages or the exception message.
                errorList.addAll(Migration.getStatus());
            }
        } catch (Migration.MigrationNotPossible | Migration.NoMigrationOngoing e) {
            errorList.add(e.getMessage());
        }
        return errorList;
    }

    public void acceptMigration() {
        try {
            Migration.accept();
            // Set only when accept succeeds, so cancelSelection reverts only migrations that were
            // actually accepted.
            migrationAccepted = true;
        } catch (Migration.NoMigrationOngoing e) {
            LOGGER.warn(e.getMessage());
        }
    }
    
    public void rejectMigration() {
        try {
            // The accepted flag is not touched, so rejecting a migration does not undo one
            // accepted earlier.
            Migration.reject();
        } catch (Migration.NoMigrationOngoing e) {
            LOGGER.warn(e.getMessage());
        }
    }

    @Override
    public void ipAddedByMigration(final String name, final ThirdPartySw ip) {
        // The IP name is used as the full pack name, and the pack's components are selected from
        // the IP's parameter values.
        selectPackComponents(name, ip);
    }

    @Override
    public void ipRemovedByMigration(final String name, final ThirdPartySw ip) {
        disablePackVersion(name);
    }

    @Override
    public void setMigrationInfo(final Map<String, List<MigrationVersion>> info) {
        // A copy of the given map is kept so that packs registered later get their migration list
        // in registerPack; packs already registered receive it right away.
        migrationInfo.clear();
        migrationInfo.putAll(info);
        if (!allPacks.isEmpty()) {
            for (Map.Entry<String, List<MigrationVersion>> entry: info.entrySet()) {
                final String packName = entry.getKey();
                if (allPacks.containsKey(packName)) {
                    allPacks.get(packName).setMigrationList(entry.getValue());
                }
            }
        }
    }

    private void revertMigration() {
        final Mcu mcu = MxSystem.getMxMcu();
        // Deletes the backup taken when the migration started, then undoes each third-party IP's
        // pending migration step.
        MxSystem.getMxSystem().firePropertyChange("EventGuiDeleteIocBackup", "don't care", "don't care");
        final List<String> ips = mcu.getAllThirdPartyIp();
        for (String s : ips) {
            final ThirdPartySw sw = (ThirdPartySw)mcu.getIP(s);
            Middleware.MigrationState state = sw.getMigrationState();
            // IPs added by the migration have their pack unselected and are removed from the MCU;
            // IPs it would remove are selected again from their parameters.
            if (state == Middleware.MigrationState.TO_BE_ADDED) {
                disablePackVersion(s);
                mcu.removeThirdParty(s);
            }
            else if (state == Middleware.MigrationState.TO_BE_REMOVED) {
                selectPackComponents(s, sw);
            }
            // Every third-party IP ends with migration state NONE, whatever its state was before.
            sw.setMigrationState(Middleware.MigrationState.NONE);
        }
    }

    private void selectPackComponents(String s, final ThirdPartySw sw) {
        ThirdPartyPackComponent component;
        final List<ThirdPartyPackComponent> componentList = new ArrayList<>();
        try {
            ThirdPartyPack pack = getPacks(s);
            modifiedPacks.add(pack);
            component = null;
            // The pack is marked selected and modified even when the IP has no parameters and no
            // component ends up selected.
            pack.setSelected(true);
            List<RefParameter> listOfRefParam = sw.getAllRefParameters();
            if (listOfRefParam!=null && !listOfRefParam.isEmpty()) {
                for (RefParameter refParam : listOfRefParam) {
                    component = null;
                    final String paramName = refParam.getName();
                    // Parameters whose names contain "CONDITION" are skipped; a parameter with no
                    // value is skipped too.
                    if (paramName.contains("CONDITION")) {
                        /* Discard conditions from isc file -> rebuilt automatically by engine */
                        continue;
                    }
                    final String value = sw.getParameterValue(paramName,null);
                    if (value == null) {
                        continue;
                    }
                    // "true" selects the component named by the parameter; "false", "disable" and
                    // "DISABLE" select nothing; any other value is used with the name to find a
                    // component variant.
                    switch (value) {
                    case "true":
                        component = pack.getComponent(paramName);
                        break;      
                    case "false":
                    case "disable":
                    case "DISABLE":
                        break;      
                    default:
                        component = pack.getComponent(paramName, value);
                        break;
                    }
                    // Each component is listed only once, even if several parameters point to it.
                    if (component != null && !componentList.contains(component)) {
                        componentList.add(component);
                    }
                }
                // Selected through selectCmp, so these selections are not recorded in
                // modifiedComponents and observers are not notified.
                selectCmp(componentList);    
            }
        } catch (PackNotFoundException e) {
            LOGGER.error("Pack not found: " + e.getMessage());
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage());
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            LOGGER.debug(writer);
        }
    }

    private void notify(final Map<Long, ComponentState> selectionStatusMap, final Map<Long, DependencyStatus> dependencyStatusMap) {
        for (Observer observer:observerList) {
            observer.statusChanged(selectionStatusMap, dependencyStatusMap);
        }
    }

    private void registerPack(final ThirdPartyPack pack) {
        String packFullName = pack.getFullName();
        // Keyed by full name, so registering the same name again replaces the earlier pack; the
        // leaf ids overwrite any entries with the same id in componentMap.
        allPacks.put(packFullName,pack);
        componentMap.putAll(pack.getLeaves());
        // The pack's preference flag is set from whether the stored preferences already hold its
        // full name.
        pack.isInPreferences(preferences.hasPack(pack.getFullName()));
        // Migration info stored earlier by setMigrationInfo is attached here, so it does not
        // matter which of the two runs first.
        if (migrationInfo.containsKey(packFullName)) {
            pack.setMigrationList(migrationInfo.get(packFullName));
        }
    }
}
