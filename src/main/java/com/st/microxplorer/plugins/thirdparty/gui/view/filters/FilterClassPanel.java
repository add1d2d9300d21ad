package com.st.microxplorer.plugins.thirdparty.gui.view.filters;

import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterCriterion;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyUI;

/**
 * Filter panel holding one checkbox per software component class
 */
public class FilterClassPanel extends AbstractPanel {

  /**
   * Build the component class filter panel
   * 
   * @param mainUi
   * @param controller
   * @param panelName
   */
  public FilterClassPanel(ThirdPartyUI mainUi, FilterController controller, String panelName) {
    super(mainUi, controller, panelName, FilterCriterion.CLASS);
  }
}
