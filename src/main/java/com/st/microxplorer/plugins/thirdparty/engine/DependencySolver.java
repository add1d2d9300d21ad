package com.st.microxplorer.plugins.thirdparty.engine;

import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.plugins.thirdparty.xml.Components;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds the offered components and the dependencies of all the software packs,
 * finds which offered components solve each dependency, and keeps one
 * dependency parser per component. Shared by the engine and the GUI model.
 */
public final class DependencySolver {

  private static final Logger LOGGER = Logger.getLogger(DependencySolver.class);

  private static final DependencySolver INSTANCE = new DependencySolver();

  private final Map<Long, FilterComponent> offers = new HashMap<>();
  private final HashMap<Long, FilterComponent> dependencies = new HashMap<>();
  private final Map<Long, DependencyParser> parsers = new HashMap<>();

  private DependencySolver() {
  }

  public static DependencySolver getInstance() {
    return INSTANCE;
  }

  public synchronized void clear() {
    offers.clear();
    dependencies.clear();
    parsers.clear();
  }

  public synchronized void initComponent(Map<Long, FilterComponent> offer) {
    offers.putAll(offer);
  }

  public synchronized void initDependency(Map<Long, FilterComponent> dependency) {
    dependencies.putAll(dependency);
  }

  /**
   * Register the offered components and the dependencies of a software pack.
   *
   * @param swPack the software pack
   */
  public synchronized void addComponents(ThirdPartySwPack swPack) {
    for (Components components : swPack.getComponentList()) {
      for (FilterComponent offer : components.getOfferComponents()) {
        offer.setName(swPack.getPackName());
        offers.put(offer.getId(), offer);
      }
      for (FilterComponent dependency : components.getDependencyComponents()) {
        dependency.setName(swPack.getPackName());
        dependencies.put(dependency.getId(), dependency);
      }
    }
  }

  /**
   * Find, for each dependency of the software pack, the offered components
   * matching it: in the same pack (internal) or in another one (external).
   *
   * @param swPack the software pack
   * @return true if the pack has dependencies, whose matching components must
   *         be saved
   */
  public synchronized boolean computeMatchingComponent(ThirdPartySwPack swPack) {
    boolean hasDependency = false;
    for (Components components : swPack.getComponentList()) {
      for (FilterComponent dependency : components.getDependencyComponents()) {
        hasDependency = true;
        dependency.clearMatchingCmp();
        for (FilterComponent offer : offers.values()) {
          if (dependency.isMatching(offer)) {
            dependency.addMatchingCmp(offer.getId());
            if (swPack.getPackName().equals(offer.getName())) {
              dependency.addInternalMatchingCmp(offer.getId());
            } else {
              dependency.addExternalMatchingCmp(offer.getId());
            }
          }
        }
        LOGGER.debug("Dependency " + dependency.getId() + " internal: " + dependency.getInternalMatchingCmp()
            + " external: " + dependency.getExternalMatchingCmp());
      }
    }
    return hasDependency;
  }

  public synchronized HashMap<Long, FilterComponent> getDependency() {
    return dependencies;
  }

  public synchronized FilterComponent getDependency(Long id) {
    return dependencies.get(id);
  }

  public synchronized FilterComponent getOffer(Long id) {
    return offers.get(id);
  }

  /**
   * @param componentId an offered component
   * @return the dependency parser of the component, built from its
   *         dependencies when none is kept yet; null if the component is unknown
   */
  public synchronized DependencyParser getParser(Long componentId) {
    DependencyParser parser = parsers.get(componentId);
    if (parser == null && offers.containsKey(componentId)) {
      parser = new DependencyParser(offers.get(componentId).getCmpDependencies());
      parser.parse();
      parsers.put(componentId, parser);
    }
    return parser;
  }

  public synchronized void setParser(DependencyParser parser, Long componentId) {
    parsers.put(componentId, parser);
  }
}
