/*
 * Builds the dependency tree of one component. create asks the model's parser for the ids of the
 * accept and require conditions, looks each id up in the solver's dependency map, and wraps every
 * hit in a ComponentDependency stored in one of two maps keyed by id. findSolutions then walks
 * both maps and lets each dependency collect its matching components from the model.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.plugins.thirdparty.engine.DependencyParser;
import com.st.microxplorer.plugins.thirdparty.engine.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ComponentDependencyTree {
  
  private static final Logger LOGGER = LogManager.getLogger(ComponentDependencyTree.class);

  private final ThirdPartyPackComponent component;
  private final ThirdPartyModel model;
  private Map<Long, ComponentDependency> acceptedComponentsMap = new HashMap<Long, ComponentDependency>();
  /**
   * Required and accepted dependencies are kept apart; only required driver dependencies get their
   * peripheral status recomputed.
   */
  private Map<Long, ComponentDependency> requiredComponentsMap = new HashMap<Long, ComponentDependency>();

  private ComponentDependencyTree(ThirdPartyPackComponent component, ThirdPartyModel model) {
    this.component = component;
    this.model = model;
  }

  public ThirdPartyPackComponent getComponent() {
    return this.component;
  }
  
  public List<ComponentDependency> getAcceptList() {
    return new ArrayList<ComponentDependency>(this.acceptedComponentsMap.values());
  }

  public List<ComponentDependency> getRequireList() {
    return new ArrayList<ComponentDependency>(this.requiredComponentsMap.values());
  }
  
  public int size() {
    // An id that is both accepted and required counts twice, once in each map.
    return this.acceptedComponentsMap.size() + this.requiredComponentsMap.size();
  }
  
  public boolean isEmpty() {
    return size() == 0;
  }
  
  public void findSolutions() {
    // Required dependencies are resolved before accepted ones, and each dependency is resolved
    // against the same model.
    for (ComponentDependency dep : getRequireList())
      dep.findSolutions(this.model);
    for (ComponentDependency dep : getAcceptList())
      dep.findSolutions(this.model);
  }

  public static ComponentDependencyTree create(ThirdPartyPackComponent component, ThirdPartyModel model) {
    ComponentDependencyTree tree = null;
    // A null component yields null rather than an empty tree, so callers must check the result.
    if (component != null) {
      tree = new ComponentDependencyTree(component, model);
      DependencyParser parser = model.getParser(component);
      Map<Long, FilterComponent> dependencyMap = model.getSolver().getDependency();
      for (String id : parser.getSelectableConditionIds(EngineConstants.ACCEPT_TOKEN_CTE))
        fillDependencyMap(tree.acceptedComponentsMap, id, dependencyMap, component, false);
      for (String id : parser.getSelectableConditionIds(EngineConstants.REQUIRE_TOKEN_CTE))
        fillDependencyMap(tree.requiredComponentsMap, id, dependencyMap, component, true);
    }
    return tree;
  }

  private static void fillDependencyMap(Map<Long, ComponentDependency> map, String id,
      Map<Long, FilterComponent> dependencyMap, ThirdPartyPackComponent parent, boolean updatePeripheralStatus) {
    Long lId  = Long.parseLong(id);
    // The first entry wins, so a condition id that repeats is processed only once per map.
    if (!map.containsKey(lId)) {
      FilterComponent dependency = dependencyMap.get(lId);
      if (dependency == null) {
        // An id missing from the solver map is logged and skipped, not thrown. A non-numeric id
        // still throws NumberFormatException in parseLong.
        LOGGER.error("Cannot find dependency: " + id);
      } else if (!dependency.isDevice() && !dependency.isIDE()) {
        ComponentDependency dep = new ComponentDependency(dependency, (ThirdPartyPack)parent.getPack());
        if (updatePeripheralStatus && dependency.isDriver())
         dep.setPeripheralStatus(dependency);
        map.put(lId, dep);
      } else {
        // Device and IDE components are never added as dependencies; they only produce a warning.
        LOGGER.warn("Do not consider in dependencies device or IDE component: " + id);
      }
    }
  }
  

}
