/*
 * Two-valued enabled or disabled state; fromBoolean maps true to ENABLED and false to DISABLED.
 */
package com.st.microxplorer.plugins.thirdparty.model;

public enum ComponentState {
  ENABLED, DISABLED;
  
  public static ComponentState fromBoolean(boolean enabled) {
    return (enabled) ? ENABLED : DISABLED;
  }
}
