/*
 * Builds the left-hand filter column of the third-party view and turns user input into
 * FilterController criteria. A row of icon buttons sits above a task-pane container holding a
 * keyword search pane, then the vendor and class panels in map insertion order, all inside one
 * STScrollPane. Each toggle adds or removes its criterion and then calls
 * thirdPartyUi.filterUpdate(false). Typing in the search field goes through a debouncer whose task
 * replaces the KEYWORD filters and calls filterUpdate(true). The reset button clears the toggles,
 * the child panels, the search text and every controller filter, then makes one update.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterCriterion;
import com.st.microxplorer.plugins.thirdparty.gui.view.filters.AbstractPanel;
import com.st.microxplorer.plugins.thirdparty.gui.view.filters.FilterClassPanel;
import com.st.microxplorer.plugins.thirdparty.gui.view.filters.FilterVendorPanel;
import com.st.microxplorer.plugins.thirdparty.model.PackStatus;
import com.st.microxplorer.plugins.thirdparty.util.Debouncer;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/** Filter panel in third party UI (left), to filter on certain aspects.
 *  This filter panel contains also the keyword search filter on packs.
 */
public class FilterPanel extends JPanel {
    /**
     * Keyed by panel class so updateVendorsPanel and updateClassesPanel can fetch one specific
     * panel. LinkedHashMap keeps insertion order, which sets the order in which panels are added
     * to the task pane container and reset.
     */
    private Map<Class<? extends AbstractPanel>, AbstractPanel> filterPanels = new LinkedHashMap<>();
    private final FilterController controller;
    private final STScrollPane scrollPane;
    
    private final ThirdPartyUI thirdPartyUi;
    
    public FilterPanel(ThirdPartyUI thirdPartyUi_, FilterController controller_) {
        super();
        this.thirdPartyUi = thirdPartyUi_;
        this.controller = controller_;

        // Both panels get the same UI and controller as this panel, so their selections feed the
        // same filter set that reset() later clears with removeAllFilters.
        filterPanels.put(FilterVendorPanel.class, new FilterVendorPanel(thirdPartyUi_, controller_, "Pack Vendor"));
        filterPanels.put(FilterClassPanel.class, new FilterClassPanel(thirdPartyUi_, controller_, "Software Component Class"));

        Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder, "Filters");
        titledBorder.setTitleColor(STGraphicChart.Black.getColor());
        setBorder(titledBorder);
        setLayout(new BorderLayout());
        // Width is capped at 300 while height is unbounded, so the column can grow vertically with
        // its container but cannot widen past 300.
        setMaximumSize(new Dimension(300, Integer.MAX_VALUE));
        setPreferredSize(new Dimension(300, 800));

        // Container to slide the different panels (name search, vendor filter, class filter)
        final JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
        // searchField and keywordDebouncer are declared below the constructor, but as instance
        // field initializers they run before this body, so createSearchPanel can already use them
        // here.
        taskPaneContainer.add(createSearchPanel());
        for (final AbstractPanel ap : filterPanels.values()) {
            taskPaneContainer.add(ap);
        }

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(createButtonsPanel(), BorderLayout.NORTH);
        mainPanel.add(taskPaneContainer, BorderLayout.CENTER);
        scrollPane = new STScrollPane(mainPanel);

        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * The lookup by class cannot return null because the constructor registers FilterVendorPanel.
     */
    public void updateVendorsPanel() {
        filterPanels.get(FilterVendorPanel.class).updatePanel();
    }

    public void updateClassesPanel() {
        filterPanels.get(FilterClassPanel.class).updatePanel();
    }

    private final JTextField searchField = new JTextField();
    /**
     * Delay handed to the Debouncer that runs the keyword task after typing.
     */
    private static final int KEYWORD_DEBOUNCE_DELAY = 500;
    private Debouncer keywordDebouncer = new Debouncer(KEYWORD_DEBOUNCE_DELAY, new Debouncer.DebouncedTask() {
        @Override
        public void call() {
            String searchString =  searchField.getText();

            // Whitespace-only text is not empty, but StringUtils.split returns an empty array for
            // it, so it still ends with no KEYWORD filters.
            if (searchString.isEmpty()) {
                controller.removeFilters(FilterCriterion.KEYWORD);
            } 
            else {
                // Old keywords are removed first so each run replaces the previous set instead of
                // adding to it.
                controller.removeFilters(FilterCriterion.KEYWORD);
                // One keyword filter for each word in the search field
                for (String keyword : StringUtils.split(searchString)) {
                    // StringUtils.split breaks on runs of whitespace, so "usb  stack" yields "usb"
                    // and "stack" and two KEYWORD filters.
                    controller.addFilter(FilterCriterion.KEYWORD, keyword);
                }
            }            
            // Keyword changes pass true to filterUpdate, while the button handlers and reset pass
            // false.
            thirdPartyUi.filterUpdate(true);
        }
    });    
    
    private JXTaskPane createSearchPanel() {
        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Every key release, including arrows and modifier keys, is handed to the
                // debouncer instead of filtering directly; the task reads the field text only when
                // it runs.
                keywordDebouncer.executeAfterDelay();
            }
        });
        final JXTaskPane searchSelectionPanel = new JXTaskPane();
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        final JLabel label = new JLabel();
        label.setIcon(Icons.FILTER_SEARCH.getIcon(Icons.ICON_LARGER));
        // Rigid areas leave 10 px gaps around the icon and a 20 px gap after the field in the
        // horizontal BoxLayout.
        panel.add(Box.createRigidArea(new Dimension(10,0)));
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(10,0)));
        panel.add(searchField);
        panel.add(Box.createRigidArea(new Dimension(20,0)));
        searchSelectionPanel.add(panel);
        searchSelectionPanel.setTitle("Search");
        return searchSelectionPanel;
    }

    /** Reset all the filters in the panel and in controlled filters panels. */
    private void reset() {
        for (AbstractPanel panel : filterPanels.values()) {
            panel.reset();
        }
        // setText fires no key events, so the debouncer is not triggered; the KEYWORD filters are
        // cleared by removeAllFilters on the next line instead.
        searchField.setText("");
        controller.removeAllFilters();
    }

    /** Selection panel with selection tools on the top of the panel (above the search filter). */
    private JPanel createButtonsPanel() {
        final JPanel panel = new JPanel();
        panel.setMaximumSize(new Dimension(200, 50));
        panel.setBorder(new EmptyBorder(0, 0, 5, 0));
        // With a non-zero row count, GridLayout derives the column count from the number of
        // components, so all five buttons sit in one row.
        panel.setLayout(new GridLayout(1, 4));

        final JToggleButton favoriteButton = createFavoriteButton();
        favoriteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (favoriteButton.isSelected()) {
                    // FAVORITE is added without a value, unlike PACK_STATUS and KEYWORD, which
                    // carry one.
                    controller.addFilter(FilterCriterion.FAVORITE);
                } else {
                    controller.removeFilters(FilterCriterion.FAVORITE);
                }
                thirdPartyUi.filterUpdate(false);
            }
        });
        panel.add(favoriteButton, 0);

        final JToggleButton selectedButton = createSelectedButton();
        selectedButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (selectedButton.isSelected()) {
                    controller.addFilter(FilterCriterion.SELECTED);
                } else {
                    controller.removeFilters(FilterCriterion.SELECTED);
                }
                thirdPartyUi.filterUpdate(false);
            }
        });
        panel.add(selectedButton, 1);

        final JToggleButton installedButton = createInstalledButton();
        installedButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (installedButton.isSelected()) {
                    // Installed covers two statuses, so two PACK_STATUS filters are added;
                    // unselecting removes all PACK_STATUS filters at once.
                    controller.addFilter(FilterCriterion.PACK_STATUS, PackStatus.DOWNLOADED.toString());
                    controller.addFilter(FilterCriterion.PACK_STATUS, PackStatus.DOWNLOADED_WITH_IP_MODE.toString());
                } else {
                    controller.removeFilters(FilterCriterion.PACK_STATUS);
                }
                thirdPartyUi.filterUpdate(false);
            }
        });
        panel.add(installedButton, 2);

        final JToggleButton compatibleButton = createCompatibleButton();
        compatibleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (compatibleButton.isSelected()) {
                    controller.addFilter(FilterCriterion.COMPATIBLE);
                } else {
                    controller.removeFilters(FilterCriterion.COMPATIBLE);
                }
                thirdPartyUi.filterUpdate(false);
            }
        });
        panel.add(compatibleButton, 3);

        final JButton resetAllButton = createResetButton();
        resetAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // setSelected does not fire these buttons' action listeners, so no per-criterion
                // removals run; reset() removes all controller filters in one call.
                favoriteButton.setSelected(false);
                selectedButton.setSelected(false);
                installedButton.setSelected(false);
                compatibleButton.setSelected(false);

                reset();
                // One update after everything is cleared, rather than one per toggle.
                thirdPartyUi.filterUpdate(false);
            }
        });
        panel.add(resetAllButton, 4);
        return panel;
    }

    private JButton createResetButton() {
        final JButton button = new JButton();
        configureButton(button, Icons.FILTER_RESET.getIcon(Icons.ICON_LARGE), "Reset all filters");
        return button;
    }

    private JToggleButton createFavoriteButton() {
        final JToggleButton button = new JToggleButton();
        configureButton(button, Icons.PACK_FAVORITE.getIcon(Icons.ICON_LARGE), "See only favorite packs");
        return button;
    }

    private JToggleButton createSelectedButton() {
        final JToggleButton button = new JToggleButton();
        configureButton(button, Icons.FILTER_SELECTED_COMPONENT.getIcon(Icons.ICON_LARGE), "See only selected components");
        return button;
    }

    private JToggleButton createInstalledButton() {
        final JToggleButton button = new JToggleButton();
        configureButton(button, Icons.FILTER_DOWNLOADED_PACKS.getIcon(Icons.ICON_LARGE), "See only installed packs");
        return button;
    }

    private JToggleButton createCompatibleButton() {
        final JToggleButton button = new JToggleButton();
        configureButton(button, Icons.FILTER_COMPATIBLE_PACKS.getIcon(Icons.ICON_LARGE), "See only packs compatible with this version of STM32CubeMX");
        return button;
    }

    /**
     * Hides border, background and focus painting so only the icon is drawn, and makes the button
     * non-focusable. The same icon is set for the normal, rollover, selected and disabled states,
     * so a toggle's selection is not shown by an icon change.
     */
    private void configureButton(final AbstractButton button, final Icon icon, final String tooltipText) {
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setBorder(null);
        button.setPreferredSize(new Dimension(32, 32));

        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setFocusable(false);

        button.setIcon(icon);
        button.setRolloverIcon(icon);
        button.setSelectedIcon(icon);
        button.setDisabledIcon(icon);

        button.setToolTipText(tooltipText);
    }

}
