package com.st.microxplorer.plugins.thirdparty.model;

/**
 * Dependency status of a component, ordered from best to worst.
 */
public enum DependencyStatus {
  UNKNOWN("Unknown status !!!"),                   // unknown state
  EMPTY("No dependency"),                                    // No dependency
  OK("Condition solved"),                          // dependency solved
  OK_WITH_INTERNAL("Condition can be solved selecting components inside the pack"), // dependency can be solved
  OK_WITH_EXTERNAL("Condition can be solved selecting components outside the pack"), // dependency can be solved
  OK_WITH_INTERNAL_OR_EXTERNAL("Condition can be solved selecting components inside or outsite the pack"), // dependency can be solved
  KO("Missing components"),                                       // dependencies not solved
  MCU_INCOMPATIBLE("Mcu incompatible"),            // Mcu incompatible
  PERIPHERAL_INCOMPATIBLE("Peripheral incompatible"); // Peripheral incompatible
  
  private String label;

  DependencyStatus(String label) {
    this.label = label;
  }
  
  public String getLabel() { return this.label;}
  
  /**
   * Relies on declaration order, where later constants are worse, so reordering the enum changes
   * results. For example, getWorst(OK, KO) gives KO, and equal statuses return status2. A null
   * argument throws NullPointerException.
   */
  public static DependencyStatus getWorst(DependencyStatus status1, DependencyStatus status2) {
    DependencyStatus worst;
    if (status1.ordinal() > status2.ordinal()) {
      worst = status1;
    } else {
      worst = status2;
    }
    return worst;
  }
}
