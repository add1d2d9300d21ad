package com.st.microxplorer.plugins.thirdparty.gui.view.filters;

import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterCriterion;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyUI;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * Adds or removes the filter of a checkbox, then updates the UI
 */
class FilterCheckboxListener implements ItemListener {
  /**
   * true while an update of the UI is queued; the panels set many checkboxes in a row
   * (check / uncheck all, reset) and rebuild their checkboxes during the update
   */
  private static boolean updatePending = false;
  private final FilterController controller;
  private final FilterCriterion criterion;
  private final String value;
  private final ThirdPartyUI mainUi;

  /**
   * @param controller
   * @param criterion
   *          criterion of the checkbox
   * @param value
   *          value of the checkbox
   * @param mainUi
   */
  FilterCheckboxListener(FilterController controller, FilterCriterion criterion, String value, ThirdPartyUI mainUi) {
    this.controller = controller;
    this.criterion = criterion;
    this.value = value;
    this.mainUi = mainUi;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      controller.addFilter(criterion, value);
    } else {
      controller.removeFilter(criterion, value);
    }
    if (!updatePending) {
      updatePending = true;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          updatePending = false;
          mainUi.filterUpdate(false);
        }
      });
    }
  }
}
