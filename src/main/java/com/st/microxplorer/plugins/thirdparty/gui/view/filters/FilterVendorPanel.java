package com.st.microxplorer.plugins.thirdparty.gui.view.filters;

import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterCriterion;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyUI;

/**
 * Filter panel holding one checkbox per pack vendor
 */
public class FilterVendorPanel extends AbstractPanel {

  /**
   * Build the pack vendor filter panel
   * 
   * @param mainUi
   * @param controller
   * @param panelName
   */
  public FilterVendorPanel(ThirdPartyUI mainUi, FilterController controller, String panelName) {
    super(mainUi, controller, panelName, FilterCriterion.PACK_VENDOR);
  }
}
