/*
 * Describes one component that another component accepts or requires, and gathers the components
 * that could satisfy it. The constructor wraps the filter component together with its pack and
 * parses two separator-joined id lists into the internal and external matching sets. findSolutions
 * must run before getSolutions: it looks each id up in the model and stores a DependencySolution
 * per usable match in a map keyed by id. getSolutions then reads that map back, internal ids
 * first, then external ones.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.plugins.thirdparty.engine.DependencyParser;
import com.st.microxplorer.plugins.thirdparty.gui.MvcConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentDependency implements Comparable<ComponentDependency> {
  
  /**
   * These two constants are the only values that setPeripheralStatus assigns; the constructor may
   * assign another value taken from the component.
   */
  public static final String MISSING_COMPONENTS = "missing components";
  public static final String CAN_BE_SOLVED_USING_HAL_DRIVER = "this condition can be solved by using STM32 HAL driver for the peripheral";
  private ThirdPartyPackComponent component;
  private long id;
  private DependencySolutionType solutionType = DependencySolutionType.NONE;
  private String peripheralStatus = "";
  private Set<Long> internalMatchings = new HashSet<Long>();
  private Set<Long> externalMatchings = new HashSet<Long>();
  /**
   * Filled only by findSolutions, so it stays empty until that method has run.
   */
  private Map<Long, DependencySolution> solutions = new HashMap<Long, DependencySolution>();

  public ComponentDependency(FilterComponent component, ThirdPartyPack pack) {
    this.component = new ThirdPartyPackComponent(component, pack);
    this.id = component.getId();
    // An id of 0 falls back to the wrapped component's UI id, so getId never reports 0 unless the
    // UI id is also 0.
    if (this.id == 0)
      this.id = this.component.getUiId();
    this.peripheralStatus = this.component.getPeripheralStatus();

    fillMatchingIds(this.internalMatchings, component.getInternalMatchingCmp());
    fillMatchingIds(this.externalMatchings, component.getExternalMatchingCmp());
  }

  public ThirdPartyPackComponent getComponent() {
    return this.component;
  }

  public String getPeripheralStatus() {
    return this.peripheralStatus;
  }
  
  /**
   * When the driver matches, the status becomes the HAL constant, followed by " : " and the driver
   * name if that name is not empty. For example, driver "X" gives the HAL text plus " : X". In
   * every other case the status becomes MISSING_COMPONENTS.
   */
  public void setPeripheralStatus(FilterComponent component) {
    if (DependencyParser.isDriverMatching(true, component)) {
      String driver = component.getDriverMatching();
      this.peripheralStatus = CAN_BE_SOLVED_USING_HAL_DRIVER;
      if (!driver.isEmpty())
        this.peripheralStatus += " : " + driver;
    } else {
      this.peripheralStatus = MISSING_COMPONENTS;
    }
  }

  public long getId() {
    return this.id;
  }

  public DependencySolutionType getSolutionType() {
    return this.solutionType;
  }
  
  /**
   * External matches run second, so an id present in both sets ends up with an EXTERNAL solution
   * in the map.
   */
  public void findSolutions(ThirdPartyModel model) {
    findSolutions(this.internalMatchings, true, model);
    findSolutions(this.externalMatchings, false, model);
  }
  
  public List<DependencySolution> getSolutions() {
    List<DependencySolution> newSolutions = getSolutions(this.internalMatchings);
    // An id found in both sets adds the same stored solution twice. The order inside each set
    // follows HashSet iteration, not any sort.
    newSolutions.addAll(getSolutions(this.externalMatchings));
    return newSolutions;
  }
  
  @Override
  public int compareTo(ComponentDependency o) {
    return this.component.compareTo(o.getComponent());
  }

  private List<DependencySolution> getSolutions(Set<Long> matchingIds) {
    List<DependencySolution> solutionList = new ArrayList<DependencySolution>();
    for (Long matchingId : matchingIds) {
      if (this.solutions.containsKey(matchingId))
        solutionList.add(this.solutions.get(matchingId));
    }
    return solutionList;
  }
  
  private void findSolutions(Set<Long> matchingIds, boolean internal, ThirdPartyModel model) {
    PdscSoftwarePack pack = this.component.getPack();
    for (Long matchingId : matchingIds) {
      ThirdPartyPackComponent matchingComponent = model.getComponent(matchingId);
      if (matchingComponent != null) {
        DependencyStatus status = matchingComponent.getDependencyStatus();
        // An UNKNOWN status is computed once through the model and cached on the matching
        // component, so later lookups skip that computation.
        if (status == DependencyStatus.UNKNOWN) {
          status = model.getDependencyStatus(matchingComponent);
          matchingComponent.setDependencyStatus(status);
        }
        // A match is dropped if it comes from another version of this component's pack, or if it
        // is MCU or peripheral incompatible.
        if (!matchingComponent.getPack().isAnOtherVersionOf(pack)
            && (status != DependencyStatus.MCU_INCOMPATIBLE && status != DependencyStatus.PERIPHERAL_INCOMPATIBLE))
          this.solutions.put(matchingId, new DependencySolution(matchingComponent, internal));
      }
    }
  }

  private static void fillMatchingIds(Set<Long> list, String idList) {
    if (idList != null && !idList.isEmpty()) {
      // Each token must parse as a long, otherwise Long.parseLong throws NumberFormatException. A
      // null or empty list adds nothing.
      for (String matchingId : idList.split(MvcConstants.MATCHING_CMP_SEPARATOR))
        list.add(Long.parseLong(matchingId));
    }
  }
}
