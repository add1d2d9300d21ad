package com.st.microxplorer.plugins.thirdparty.gui.controller;

/**
 * List of criterion usable to filter the model results
 *
 */
public enum FilterCriterion {

    /**
     * Only KEYWORD is built with looseMatching true. The flag is package-private, so only this
     * package reads it.
     */
    PACK_NAME(false), PACK_VENDOR(false), PACK_VERSION(false), VENDOR(false), BUNDLE(false), CLASS(false), GROUP(false), SUBGROUP(false), VARIANT(false), VERSION(false), PACK_STATUS(false), SELECTED(false), FAVORITE(false), COMPATIBLE(false), KEYWORD(true);
    /**
     * true if the criterion uses loose matching
     */
    final boolean looseMatching;

    /**
     * @param looseMatching true if the criterion uses loose matching
     */
    FilterCriterion(boolean looseMatching) {
        this.looseMatching = looseMatching;
    }
}
