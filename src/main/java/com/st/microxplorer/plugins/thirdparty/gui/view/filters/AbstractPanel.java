package com.st.microxplorer.plugins.thirdparty.gui.view.filters;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterCriterion;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterStatus;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Abstract filter panel holding one checkbox per filter value of a given criterion
 */
public abstract class AbstractPanel extends JXTaskPane {
  private static final long serialVersionUID = -8261470999162640927L;
  private static final String UNCHECK_BUTTON_STRING = "Check/Uncheck All";
  private static final boolean DEFAULT_FILTER_VALUE = false;
  private JButton uncheckButton;
  /**
   * Keyed by filter label. It is rebuilt on every updateAll, so it holds only the labels present
   * in the latest status map from the controller.
   */
  private final Map<String, JCheckBox> checkboxMap = new HashMap<>();
  private final FilterController controller;
  private final ThirdPartyUI mainUi;
  private final FilterCriterion criterion;
  /**
   * Number of checkboxes that were active when the panel was last rebuilt from the controller. The
   * check-all button decides from this count, and reset and the button itself leave it unchanged.
   */
  private int activeFilterCount = 0;

  /**
   * Build an abstract panel filter for the UI
   * 
   * @param mainUi
   * @param controller
   * @param panelName
   * @param criterion
   */
  public AbstractPanel(ThirdPartyUI mainUi, FilterController controller, String panelName,
      FilterCriterion criterion) {
    this.controller = controller;
    this.mainUi = mainUi;
    this.criterion = criterion;
    setTitle(panelName);
    uncheckButton = createButton(UNCHECK_BUTTON_STRING);
    // Called once from the constructor, so the button carries exactly one mouse listener.
    createActionListeners();

  }

  /**
   * reset the checkbox page
   */
  public void reset() {
    // Unchecks and re-enables every checkbox. A change in selection fires that checkbox's item
    // listener, so the controller is told of each filter that turns off.
    for (JCheckBox checkbox : checkboxMap.values()) {
      checkbox.setSelected(DEFAULT_FILTER_VALUE);
      checkbox.setEnabled(true);
    }
  }

  /**
   * update the checkbox panel according to the controller
   */
  public void updatePanel() {
    Map<String, FilterStatus> statusMap = controller.getFilterList(criterion);
    // at the first call only
    if (checkboxMap.isEmpty()) {
      // The map is empty only before the first checkbox is added, so the button goes in first and
      // stays above the checkboxes.
      add(uncheckButton);
    }
    updateAll(statusMap);
  }

  // create a transparent, left-aligned button
  private JButton createButton(String name) {
    JButton button = new JButton(name);
    button.setContentAreaFilled(false);
    button.setBorderPainted(false);
    button.setOpaque(false);
    button.setRolloverEnabled(true);
    button.setForeground(STGraphicChart.BlackFG.getColor());
    button.setVisible(true);
    button.setHorizontalAlignment(SwingConstants.LEFT);
    return button;
  }

  /*
   * Action listeners for the uncheck button
   */
  private void createActionListeners() {
    // A mouse listener reacts only to clicks. Activating the button from the keyboard fires no
    // mouse event and toggles nothing.
    uncheckButton.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e) {
        // Uses the count from the last update. Example: 3 checkboxes with 3 active gives
        // unCheckAll. Every checkbox whose state flips notifies its own FilterCheckboxListener.
        if (isAllChecked())
          unCheckAll();
        else
          checkAll();
      }

      /**
       * uncheck all the checkbox and enabled them
       */
      private void unCheckAll() {
        for(JCheckBox cb: checkboxMap.values()) {
          cb.setSelected(false);
          cb.setEnabled(true);
        }
      }
      
      /**
       * check all the checkbox, and enabled them 
       */
      private void checkAll() {
        for(JCheckBox cb: checkboxMap.values()) {
          cb.setSelected(true);
          cb.setEnabled(true);
        }
      }
      
      /**
       * 
       * @return true if all the checkbox are checked    
       */
      private boolean isAllChecked() {
        // With no checkboxes, 0 == 0 gives true, and unCheckAll then loops over nothing.
        return activeFilterCount == checkboxMap.size();
      }

    });
  
  }

  /* Return the checkbox with the given label
   * if the checkbox exists, just return it, otherwise, add a listener for it
   */
  private JCheckBox getCheckBox(String label) {
    JCheckBox checkbox;
    // Reusing the existing checkbox keeps it at one item listener. Only a checkbox created here
    // gets a listener added.
    if (checkboxMap.containsKey(label)) {
      checkbox = checkboxMap.get(label);
    } else {
      checkbox = new JCheckBox(label);
      // add action listeners for the check boxes
      checkbox.addItemListener(new FilterCheckboxListener(controller, criterion, label, mainUi));
    }
    return checkbox;
  }

  /* upate a checkbox according to it's current status */
  private void updateCheckbox(JCheckBox checkbox, FilterStatus status) {
    // On a reused checkbox, a changed selection fires its item listener, so updating from the
    // controller also notifies the listener.
    checkbox.setSelected(status.active);
    activeFilterCount += status.active ? 1 : 0;
  }

  /* update all the check boxes from the controller */
  private void updateAll(Map<String, FilterStatus> statusMap) {
    // Reset before the loop because updateCheckbox adds to the count for each active status.
    activeFilterCount = 0;
    // remove all the previous check boxes
    for (JCheckBox checkbox : checkboxMap.values()) {
      // All old checkboxes are removed first, then re-added in the iteration order of statusMap.
      remove(checkbox);
    }
    // Labels missing from statusMap are left out of the new map. Their checkboxes are dropped, and
    // a label that comes back later gets a fresh checkbox.
    Map<String, JCheckBox> newCheckboxMap = new HashMap<>();
    for (Map.Entry<String, FilterStatus> pairs : statusMap.entrySet()) {
      String label = pairs.getKey();
      // we get the checkbox, or create it if it does not exist
      JCheckBox checkbox = getCheckBox(label);
      // update the status, and add it
      updateCheckbox(checkbox, pairs.getValue());
      add(checkbox);
      // save it in the map
      newCheckboxMap.put(label, checkbox);
    }
    // The swap happens after the loop because getCheckBox reads the old map while the loop runs.
    checkboxMap.clear();
    checkboxMap.putAll(newCheckboxMap);
  }

}
