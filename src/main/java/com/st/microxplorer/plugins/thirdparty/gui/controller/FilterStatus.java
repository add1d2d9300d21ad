package com.st.microxplorer.plugins.thirdparty.gui.controller;

/**
 * Access to the filter list status
 *
 */
public class FilterStatus {

    /**
     * True if the filter is active
     */
    public final boolean active;
    /**
     * True if the filter gives results
     */
    public final boolean inResults;

    /**
     * Build a FilterStatus
     * @param active true if the filter is active
     * @param inResults true if the filter gives results
     */
    public FilterStatus(boolean active, boolean inResults) {
        // Both flags are final, so a status describes the filters as they were when getFilterList
        // ran.
        this.active = active;
        this.inResults = inResults;
    }

}
