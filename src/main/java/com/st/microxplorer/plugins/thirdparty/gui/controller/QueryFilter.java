package com.st.microxplorer.plugins.thirdparty.gui.controller;

import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPack;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;
import com.st.microxplorer.plugins.thirdparty.model.tree.ComponentTree;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Filters applied on the model components: a component matches when it matches
 * every criterion set, and a criterion when it matches one of its values
 *
 */
class QueryFilter {

    /**
     * values to match, per criterion
     */
    private final Map<FilterCriterion, Set<String>> filters = new EnumMap<>(FilterCriterion.class);

    /**
     * @return true if no filter is set
     */
    boolean isEmpty() {
        return filters.isEmpty();
    }

    /**
     * Add a value to match for a criterion
     * @param criterion criterion to be taken into account
     * @param value value of the criterion to match
     */
    void addFilter(FilterCriterion criterion, String value) {
        Set<String> values = filters.get(criterion);
        if (values == null) {
            values = new HashSet<>();
            filters.put(criterion, values);
        }
        values.add(value);
    }

    /**
     * Remove all values of a criterion
     * @param criterion criterion to clean
     */
    void removeFilters(FilterCriterion criterion) {
        filters.remove(criterion);
    }

    /**
     * Remove a value of a criterion
     * @param criterion criterion to clean
     * @param value value to remove
     */
    void removeFilter(FilterCriterion criterion, String value) {
        Set<String> values = filters.get(criterion);
        if (values != null) {
            values.remove(value);
            if (values.isEmpty()) {
                filters.remove(criterion);
            }
        }
    }

    /**
     * Remove all filters
     */
    void removeAllFilters() {
        filters.clear();
    }

    /**
     * @param criterion criterion to check
     * @param value value to check
     * @return true if the value is a filter of the criterion
     */
    boolean isSetAsFilter(FilterCriterion criterion, String value) {
        Set<String> values = filters.get(criterion);
        return values != null && values.contains(value);
    }

    /**
     * @param results component trees to filter
     * @return a tree of the components matching the filters
     */
    ItemTree process(List<ComponentTree> results) {
        return DefaultController.getItemTree(results, this);
    }

    /**
     * @param component component to check
     * @return true if the component matches all the filters
     */
    boolean componentMatchFilters(ThirdPartyPackComponent component) {
        for (Map.Entry<FilterCriterion, Set<String>> filter : filters.entrySet()) {
            if (!componentMatchOneOf(component, filter.getKey(), filter.getValue())) {
                return false;
            }
        }
        return true;
    }

    /*
     * true if the component matches one of the values of the criterion
     */
    private static boolean componentMatchOneOf(ThirdPartyPackComponent component, FilterCriterion criterion, Set<String> values) {
        for (String value : values) {
            if (criterion.looseMatching ? looseMatch(component, value) : value.equals(getInfo(component, criterion))) {
                return true;
            }
        }
        return false;
    }

    /*
     * true if the names, the description or the pack keywords of the component contain the value, whatever the case
     */
    private static boolean looseMatch(ThirdPartyPackComponent component, String value) {
        List<String> texts = new ArrayList<>(((ThirdPartyPack) component.getPack()).getKeywords());
        texts.add(component.getFullName());
        texts.add(component.getVendor());
        texts.add(component.getDescription());
        for (String text : texts) {
            if (StringUtils.containsIgnoreCase(text, value)) {
                return true;
            }
        }
        return false;
    }

    /*
     * the component information the criterion filters; for a flag criterion, its own name when the flag is set
     */
    private static String getInfo(ThirdPartyPackComponent component, FilterCriterion criterion) {
        switch (criterion) {
            case PACK_NAME:
                return component.getPackName();
            case PACK_VENDOR:
                return component.getPackVendor();
            case PACK_VERSION:
                return component.getPackVersion();
            case VENDOR:
                return component.getVendor();
            case BUNDLE:
                return component.getBundle();
            case CLASS:
                return component.getPdscClass();
            case GROUP:
                return component.getGroup();
            case SUBGROUP:
                return component.getSubGroup();
            case VARIANT:
                return component.getVariant();
            case VERSION:
                return component.getVersion();
            case PACK_STATUS:
                return component.getPack().getPackStatus().toString();
            case SELECTED:
                return component.isSelected() ? criterion.toString() : "";
            case FAVORITE:
                return component.packIsInPreferences() ? criterion.toString() : "";
            case COMPATIBLE:
                return component.packIsCompatible() ? criterion.toString() : "";
            default:
                return "";
        }
    }
}
