/*
 * Reads the TP_ADVANCED_MODE switch once, when the class initializes, and returns that cached
 * result from isAdvancedModeEnabled.
 */
package com.st.microxplorer.plugins.thirdparty.util;

import org.apache.log4j.Logger;

public final class SharedServices {

  private static final Logger LOGGER = Logger.getLogger(SharedServices.class);
  /**
   * Computed once, so later changes to the variable or property are not seen.
   */
  private static final boolean ADVANCED_MODE_ENABLED = getAdvancedModeEnabled();

  private SharedServices() {
    // NOP
  }

  public static boolean isAdvancedModeEnabled() {
    return ADVANCED_MODE_ENABLED;
  }

  /**
   * The environment variable wins over the system property. Only "on", ignoring case, enables the
   * mode; a missing or any other value disables it.
   */
  private static boolean getAdvancedModeEnabled() {
    String expertMode = System.getenv("TP_ADVANCED_MODE");
    if (expertMode == null) {
      expertMode = System.getProperty("TP_ADVANCED_MODE");
      LOGGER.debug("TP_ADVANCED_MODE " + expertMode);
      if (expertMode == null) {
        LOGGER.debug("TP_ADVANCED_MODE is null");
        return false;
      } else {
        return expertMode.equalsIgnoreCase("on");
      }

    } else {
      return expertMode.equalsIgnoreCase("on");
    }
  }


}
