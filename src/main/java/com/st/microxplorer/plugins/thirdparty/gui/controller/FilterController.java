package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;
import com.st.microxplorer.plugins.thirdparty.model.ComponentDependencyTree;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;
import com.st.microxplorer.plugins.thirdparty.model.tree.ComponentTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Controller with filters
 *
 */
public class FilterController extends DefaultController {

    private static final Logger LOGGER = LogManager.getLogger(FilterController.class);

    /**
     * list of filters to apply
     */
    private final QueryFilter filter = new QueryFilter();
    /**
     * List of results
     */
    private final List<ComponentTree> results = new ArrayList<>();

    /**
     * Build a filter controller linked with a model
     * @param model model containing the data for the controller
     */
    public FilterController(AbstractModel model) {
        super(model);
    }

    /**
     * Compute statistics
     * @param component Component having to be put in the map
     * @param map map filled
     * @param criterion reference for the stats (vendor, group...)
     */
    private void addInfoToMap(ThirdPartyPackComponent component, Map<String, Integer> map, FilterCriterion criterion) {
        // Picks the field to count. Criteria without a case here, such as PACK_NAME, BUNDLE or
        // VERSION, yield "" and are never counted.
        String info;
        switch (criterion) {
            case PACK_VENDOR:
                info = component.getPackVendor();
                break;
            case VENDOR:
                info = component.getVendor();
                break;
            case CLASS:
                info = component.getPdscClass();
                break;
            case GROUP:
                info = component.getGroup();
                break;
            case SUBGROUP:
                info = component.getSubGroup();
                break;
            case VARIANT:
                info = component.getVariant();
                break;
            default:
                info = "";
                break;
        }
        // Empty values are skipped, so they never appear in the filter list.
        if (!info.isEmpty()) {
            Integer count;
            // Every value seen gets an entry, even with a count of 0. For example, if vendor "B"
            // has leaves but none match the filters, "B" maps to 0 and is listed with inResults
            // false.
            if (map.containsKey(info)) {
                count = map.get(info);
            } else {
                count = 0;
            }
            // With no filters set, every leaf counts without running the matcher.
            if (filter.isEmpty() || filter.componentMatchFilters(component)) {
                count++;
            }
            map.put(info, count);
        }
    }

    /**
     * Add a filter criterion (and more specially, the combination of a criterion with value)
     * @param criterion criterion to be taken into account
     * @param value value of the criterion to match
     */
    public void addFilter(FilterCriterion criterion, String value){
        // Empty values are logged and ignored, never stored as a filter.
        if(!value.isEmpty()){
            LOGGER.debug("Add filter " + criterion + " = " + value);
            filter.addFilter(criterion, value);
        }else{
            LOGGER.warn("Skip empty filter " + criterion);
        }
    }

    /**
     * Add a filter criterion using its own name as value
     * @param criterion criterion to be taken into account
     */
    public void addFilter(FilterCriterion criterion){
        // Uses the enum constant name as the value, for example SELECTED with value "SELECTED".
        addFilter(criterion, criterion.toString());
    }

    /**
     * Remove filters for a given criterion
     * @param criterion criterion to clean
     */
    public void removeFilters(FilterCriterion criterion) {
        LOGGER.debug("Remove filters " + criterion);
        filter.removeFilters(criterion);
    }

    /**
     * Remove the filter of a given criterion
     * @param criterion criterion to clean
     * @param value value for which the filter has to be removed
     */
    public void removeFilter(FilterCriterion criterion, String value) {
        LOGGER.debug("Remove filter " + criterion + " = " + value);
        filter.removeFilter(criterion, value);
    }

    /**
     * Remove all filters
     */
    public void removeAllFilters() {
        LOGGER.debug("Remove all filters");
        filter.removeAllFilters();
    }

    /**
     * Query the model
     */
    public void queryModel() {
        // results holds the trees returned at this call. getItemTree, getFilterList and
        // modelIsEmpty work on this until queryModel runs again; before the first call,
        // modelIsEmpty is true.
        results.clear();
        results.addAll(model.getComponents());
    }

    /**
     * @return true if model is empty
     */
    public boolean modelIsEmpty(){
        return results.isEmpty();
    }

    /**
     * @return a tree representing the filtered model data
     */
    @Override
    public ItemTree getItemTree() {
        // Filters are applied to the last queried results, not to the model directly.
        return filter.process(results);
    }

    
    public ComponentDependencyTree getDependencyTree(Long id, boolean withSolutions){ 
        return model.getDependencyTree(id, withSolutions);
    }
    
    /**
     * @param criterion field to browse
     * @return a map : field -> status
     */
    public Map<String, FilterStatus> getFilterList(FilterCriterion criterion) {
        //update component count for filters
        Map<String, Integer> countMap = new HashMap<>();
        // Counts all leaves of the last query, whether or not they match, so non-matching values
        // are still listed.
        for (ComponentTree tree : results) {
            for (ThirdPartyPackComponent comp : tree.getLeaves()) {
                addInfoToMap(comp, countMap, criterion);
            }
        }
        // update the filter status
        Map<String, FilterStatus> statusMap = new TreeMap<>();
        for (Map.Entry<String, Integer> counter : countMap.entrySet()) {
            // active means the value is currently set as a filter. inResults means at least one
            // leaf with that value matches the filters.
            statusMap.put(counter.getKey(),new FilterStatus(filter.isSetAsFilter(criterion, counter.getKey()),counter.getValue()>0));
        }
        return statusMap;
    }

    /**
     *Download the component's pack
     * @param selectedPackComponent pack component to download
     */
    public void downloadPack(final Long selectedPackComponent) {
        model.downloadPack(selectedPackComponent);
    }

    /**
     * Update the preference state of a given pack
     *
     * @param packFullName pack to handle
     * @param selected true if the pack has to be in the preferences
     */
    public void updatePackPreference(String packFullName, boolean selected){
        model.updatePackPreference(packFullName, selected);
    }
    
    public void refresh(){
        model.refresh(-1);
    }

    public void disablePackVersion(String fullName) {
        model.disablePackVersion(fullName);
    }
    
    public List<String> startMigration(String packFullName, String migrationVersion){
        return model.startMigration(packFullName, migrationVersion);
    }

}
