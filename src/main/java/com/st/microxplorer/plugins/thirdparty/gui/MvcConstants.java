/*
 * Shared integer codes and string keys that the model attaches to property change messages for the
 * GUI, plus a three-valued pack compatibility flag; the class only holds constants and cannot be
 * instantiated.
 */
package com.st.microxplorer.plugins.thirdparty.gui;

/**
 * Additional data to pass property change message from the model to the gui
 */
public final class MvcConstants {
    public static final int PACK_ADDED_CTE = 70;
    public static final int MODEL_HAS_BEEN_UPDATED_CTE = 72;
    public static final int IOC_HAS_BEEN_LOADED_CTE = 73;
    public static final int NEW_PROJECT_CTE = 76;
    public static final int PACK_REMOVED_CTE = 77;
    public static final int LABEL_ADDED_CTE = 78;
    public static final int LABEL_REMOVED_CTE = 79;
    public static final int NO_CMSIS_PACK_AVAILABLE_CTE = 120;

    public static final String PACK_MUST_BE_DOWNLOADED = "PackMustBeDownloaded";
    public static final String PACK_NOT_DOWNLOADED = "PackNotDownloaded";
    public static final String PACK_DOWNLOADED = "PackDownloaded";
    public static final String PACK_DOWNLOADED_WITH_IPMODE = "PackDownloadedWithIpMode";

    public static final String MATCHING_CMP_SEPARATOR=",";

    /**
     * The compatibility flag is tri-state: -1 means not yet known, set apart from the boolean-like
     * 1 and 0 below.
     */
    public static final int PACK_COMPATIBIITY_UNKNOWN=-1;
    public static final int PACK_IS_COMPATIBLE=1;
    public static final int PACK_IS_NOT_COMPATIBLE=0;

    /**
     * Throwing here stops instances even from reflective calls.
     */
    private MvcConstants() {
        // never used
        throw new AssertionError();
    }
}
