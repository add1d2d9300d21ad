/*
 * Maps UI roles for packs, dependencies, filters and the component tree to IconsList entries, and
 * maps DependencyStatus values to icons. It also defines scaled icon sizes. Callers pass one of
 * the size constants to getIcon on the chosen entry.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;

import javax.swing.Icon;

/** Provides easily accessible icons to implement graphical components quickly.
 *  The icon sizes are resized through STGuiConst.
 */
public final class Icons {

    /**
     * Base sizes 12, 15, 18 and 20 are scaled through STGuiConst.resizeInt once, at class
     * initialization. In size order the constants run SMALLER, SMALL, LARGE, LARGER, which is not
     * their declaration order.
     */
    public static final int ICON_SMALLER = STGuiConst.resizeInt(12.0);

    public static final int ICON_LARGE = STGuiConst.resizeInt(18.0);

    public static final int ICON_SMALL = STGuiConst.resizeInt(15.0);

    public static final int ICON_LARGER = STGuiConst.resizeInt(20.0);

    /**
     * Private constructor; the class is used only through its static members.
     */
    private Icons() {}


    /** Misc */
    public static final IconsList EMPTY_SPACE                 = IconsList.Empty;

    /** Pack */
    public static final IconsList PACK_UNKNOWN                = IconsList.ConfigIssue;
    /**
     * PACK_UNKNOWN and PACK_CONFIG_ISSUE resolve to the same ConfigIssue icon, as do
     * DEPENDENCY_WITHOUT_SOLUTION and DEPENDENCY_NOT_SOLVED, so these cases look identical on
     * screen.
     */
    public static final IconsList PACK_CONFIG_ISSUE           = IconsList.ConfigIssue;
    public static final IconsList PACK_TO_DOWNLOAD            = IconsList.Download;
    public static final IconsList PACK_WITH_LABEL_IN_COMBO    = IconsList.Butterfly;
    public static final IconsList PACK_WITH_LABEL_IN_PANEL    = IconsList.MadeForSTM32;
    public static final IconsList PACK_INCOMPATIBLE           = IconsList.PaneError;
    public static final IconsList PACK_FAVORITE               = IconsList.FavoriteMarked;
    public static final IconsList PACK_NOT_FAVORITE           = IconsList.FavoriteUnmarked;
    
    public static final IconsList COMPONENT_NOT_AVAILABLE     = IconsList.PeriphDisable;

    /** Dependency */
    public static final IconsList DEPENDENCY_WITHOUT_SOLUTION             = IconsList.ConfigIssue;
    public static final IconsList DEPENDENCY_WITH_OTHER_SOLUTION          = IconsList.PaneInfo;
    public static final IconsList DEPENDENCY_PROPOSED_SOLUTION            = IconsList.Solution;
    public static final IconsList DEPENDENCY_SOLVED_SOLUTION              = IconsList.SolutionOk;
    public static final IconsList DEPENDENCY_SOLVED                       = IconsList.ConfigOK;
    public static final IconsList DEPENDENCY_NOT_SOLVED                   = IconsList.ConfigIssue;
    public static final IconsList DEPENDENCY_SOLUTION_SELECTED            = IconsList.ConfigOK;
    public static final IconsList DEPENDENCY_SOLUTION_PROPOSED            = IconsList.Question;
    public static final IconsList DEPENDENCY_SOLUTION_NOT_USED            = IconsList.Empty;

    /** Filter */
    public static final IconsList FILTER_RESET                = IconsList.Reset;
    public static final IconsList FILTER_SEARCH               = IconsList.Search;
    public static final IconsList FILTER_SELECTED_COMPONENT   = IconsList.ModifiedListItem;
    public static final IconsList FILTER_DOWNLOADED_PACKS     = IconsList.Downloaded;
    public static final IconsList FILTER_COMPATIBLE_PACKS     = IconsList.STCube;

    /** Tree */
    public static final IconsList COMPONENT_TREE_EXPAND                   = IconsList.Expand;
    public static final IconsList COMPONENT_TREE_COLLAPSE                 = IconsList.Collapse;


    /**
     * Groups statuses by outcome. EMPTY and OK show ConfigOK, and the internal and
     * internal-or-external solutions share one icon while external has its own. The three failure
     * statuses show ConfigIssue, and any other value gets the Empty icon. A null status throws
     * NullPointerException from the enum switch.
     */
    public static Icon getStatusIcon(final DependencyStatus status, final int iconSize) {
        switch (status) {
        case EMPTY:
        case OK:
            return IconsList.ConfigOK.getIcon(iconSize);
        case OK_WITH_INTERNAL:
        case OK_WITH_INTERNAL_OR_EXTERNAL:
            return IconsList.ThirdPartiesInternalSolution.getIcon(iconSize);
        case OK_WITH_EXTERNAL:
            return IconsList.ThirdPartiesExternalSolution.getIcon(iconSize);
        case KO:
        case MCU_INCOMPATIBLE:
        case PERIPHERAL_INCOMPATIBLE:
            return IconsList.ConfigIssue.getIcon(iconSize);
        default:
            return IconsList.Empty.getIcon(iconSize);
        }
    }
}
