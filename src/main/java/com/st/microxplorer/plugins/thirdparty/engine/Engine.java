package com.st.microxplorer.plugins.thirdparty.engine;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.generators.Generator;
import com.st.ipmodeconfigmanager.engine.ConditionMgr;
import com.st.ipmodeconfigmanager.engine.TaxonomyMgr;
import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.ipmodeconfigmanager.xml.FilterDevice;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.thirdparty.ThirdPartyApiDb;
import com.st.microxplorer.plugins.thirdparty.util.EngineException;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.util.SwPackException;
import com.st.microxplorer.plugins.thirdparty.util.VersionDescriptor;
import com.st.microxplorer.plugins.thirdparty.xml.Components;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Class engine
 *
 */
public class Engine implements PluginViewConstants, PropertyChangeListener {


  /**
   * A single engine per process, reached through getInstance, owns the third-party database, the
   * pdsc parser and the condition and taxonomy managers. All of these are reused from one pack to
   * the next.
   */
  static final Logger log = Logger
      .getLogger(Engine.class.getName());

  /**
   * This shared zero-length array is returned by parsePackageFilename for every parse failure.
   * Callers detect failure by its length.
   */
  private static final String[] EMPTY_ARRAY = new String[] {};

  // Struct Package
  private PdscPackages pdscPackage = null;
  // database
  private ThirdPartyApiDb thirdPartyApiDb = null;
  // condition
  private ConditionMgr conditionMgr = null;

  /**
   * initLists is called again for each pack before it is processed, so state from the previous
   * pack is replaced.
   */
  private TaxonomyMgr taxonomyManager = null;

  // update
  private PluginView updater = null;
  // CubeMx Component Constant
  private Component cubeMxComp = null;
  // populate software pack list
  private List<String> swPackList = null;
  // mainStatus
  private int mainStatus = EngineConstants.ENGINE_STATE_NONE_CTE;

  /**
   * The "pack" extension is appended to Vendor.Name.Version names so that parsePackageFilename
   * splits them into three parts.
   */
  private static final String ENGIN_PACK = "pack";
  private static final String ENGINE_PDSC = "pdsc";
  private static final String ENGINE_XML = "xml";

  private static final String ENGINE_THIRDPARTY_DB_FILENAME = "thirdparties_db.xml";

  private static final String ENGINE_THIRDPARTY_VENDOR = "STMicroelectronics";
  private static final String ENGINE_CUBEMX_CLASS = "CubeMX";
  private static final String ENGINE_THIRDPARTY_GROUP = "thirdparty";
  private static final String ENGINE_THIRDPARTY_VERSION = "4.0";

  /**
   * The solver is set by the first updateDependency call. getDependency tolerates a null solver,
   * but getOffer needs it set.
   */
  private DependencySolver solver = null;
  private static Engine engine = null;
  private PropertyChangeSupport parentSignal;

  /**
   * Engine constructor
   */
  private Engine() {
    // create database
    thirdPartyApiDb = new ThirdPartyApiDb(ENGINE_THIRDPARTY_DB_FILENAME, null);
    // create pdscPackage
    pdscPackage = new PdscPackages();
    // create condition manager
    conditionMgr = new ConditionMgr();
    // create TaxonomyMgr
    taxonomyManager = new TaxonomyMgr();
    //signal from populate Thread
    parentSignal = new PropertyChangeSupport(this);
    // This reference component is used only through isMatching, to tell CubeMX components apart
    // from ordinary ones.
    cubeMxComp = new Component(ENGINE_CUBEMX_CLASS, ENGINE_THIRDPARTY_GROUP, ENGINE_THIRDPARTY_VERSION);
    cubeMxComp.setCVendor(ENGINE_THIRDPARTY_VENDOR);
  }
  /**
   *
   *
   * Get the engine.
   *
   */
  public static Engine getInstance() {
    // The first call builds the database object and the managers; later calls return the same
    // instance.
    if (engine == null) {
      engine = new Engine();
    }
    return engine;
  }

  /**
   * Check if CubeMX files exists in the local repository.
   * @return false if one or both file are missed
   */
  public boolean checkCubeMxFilesPresence(String swPack) {
    // Both files must exist and be regular files. The config file is checked only when the mode
    // file passes. An unknown or malformed pack name gives false instead of an exception.
    boolean result = false;
    try {
      ThirdPartySwPack sw = getSoftWarePack(swPack);
      String ipMode = sw.getIpMode();
      String ipConfig = sw.getIpConfig();

      File file = new File(ipMode);
      if (file.exists() && (!file.isDirectory())) {
        result = true;
      }
      if (result) {
        // check ipConfig
        result = false;
        file = new File(ipConfig);
        if (file.exists() && (!file.isDirectory())) {
          result = true;
        }
      }
    } catch (EngineException | SwPackException e) {
      log.error("setPopulateState : invalid pack name : " + swPack );
      result = false;
    }
    return result;
  }
  /**
   * Copy both IpMode and IpConfig files into the local repository
   * @return false if the file cannot be copied
   */
  public boolean copyCubeMxFiles(String swPack) {
    // The result starts as true, and each failed copy clears it. The config copy is still
    // attempted when the mode copy fails. Both copies overwrite existing targets.
    boolean result = true;
    try {
      ThirdPartySwPack sw = getSoftWarePack(swPack);
      String ipMode = sw.getIpMode();
      String ipConfig = sw.getIpConfig();

      String path = getAbsoluteThirdPartyRepositoryPath();
      StringBuilder sb = new StringBuilder();
      // The repository path is joined to the vendor with no separator, so it must already end with
      // one. The source is repo + "V/N/1.2.0/" + CubeMXFolder + swPack + Mode.
      sb.append(path).append(sw.getVendor())
          .append("/").append(sw.getName())
          .append("/").append(sw.getVersion())
          .append("/").append(EngineConstants.CubeMXFolder)
          .append(swPack).append(EngineConstants.Mode);
      String sourceFile = sb.toString();
      File source = new File(sourceFile);
      File dest = new File(ipMode);
      if (! copyFile(source, dest)) {
        log.error("cannot copy files for sw pack name : " + swPack );
        result = false;
      }
      // The builder is reused for the Config source, which has the same prefix.
      sb.setLength(0);
      sb.append(path).append(sw.getVendor())
      .append("/").append(sw.getName())
      .append("/").append(sw.getVersion())
      .append("/").append(EngineConstants.CubeMXFolder)
      .append(swPack).append(EngineConstants.Config);
      sourceFile = sb.toString();
      source = new File(sourceFile);
      dest = new File(ipConfig);
      if (! copyFile(source, dest)) {
        log.error("cannot copy files for sw pack name : " + swPack );
        result = false;
      }
    } catch (EngineException | SwPackException e) {
      log.error("setPopulateState : invalid pack name : " + swPack + "_Config.xml");
      result = false;
    }
    return result;
  }
  /**
   * Set the name of the current data base
   * @param dbPath
   */
  public void setDbPath(String dbPath) {
    thirdPartyApiDb.setDbPath(dbPath);
  }

  /**
   * Set the status
   * @param mainStatus
   */
  public void setMainStatus(int mainStatus) {
    this.mainStatus = mainStatus;
  }

  /**
   * Add a new listener.
   *
   * @param l
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    parentSignal.addPropertyChangeListener(l);
  }

  /**
   * Obtain the list of all software packs.
   *
   * @return list of Software packs.
   */
  public List<ThirdPartySwPack> getSoftWarePack() {
    List<ThirdPartySwPack> availableSwPackForMcu = new ArrayList<>();
    availableSwPackForMcu.addAll(thirdPartyApiDb.getAllSoftwarePack());

    return availableSwPackForMcu;
  }

  /**
   * Obtain for an MCU list of software packs of an MCU.
   *
   * @param mcu
   * @return list of Software packs.
   * @throws EngineException if mcu is null
   */
  public List<ThirdPartySwPack> getSoftWarePack(Mcu mcu) throws EngineException {
    // A null MCU throws instead of returning an empty list.
    List<ThirdPartySwPack> availableSwPackForMcu = new ArrayList<>();
    if (mcu != null) {
      availableSwPackForMcu.addAll(thirdPartyApiDb.getAllSoftwarePack(mcu));
    } else {
      throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);
    }

    return availableSwPackForMcu;
  }

  /**
   * Get list of available software pack for a given MCU. The Mcu must not be null.
   *
   * If option loaded is true then only populated software packs are taken into account else all software pack are
   * listed.
   *
   * The returned value is a list of strings which have the inheritance form such as &quot;Vendor.SwName.SwVersion&quot;
   *
   * @param mcu the mcu for which software packs are listed.
   * @param loaded boolean used to know whether the showed @see{ThirdPartySwPack} should be only the populated ones or
   * all discovered ones.
   * @return list of software packs in [Vendor].[SwName].[SwVersion] format.
   * @throws EngineException if mcu is null
   */
  public List<String> getSoftWarePack(Mcu mcu, boolean loaded) throws EngineException {
    List<String> listOfSoftWarePacks = new ArrayList<>();
    if (mcu != null) {
      // We have one.
      List<ThirdPartySwPack> availableSwListForMcu = thirdPartyApiDb.getAllSoftwarePack(mcu);
      for (ThirdPartySwPack tp : availableSwListForMcu) {
        if (loaded) {
          // We should have only loaded packs.
          if (!tp.isPopulate()) {
            // The pack given is not populated, ignore.
            continue;
          }
        }

        // Finally we have a valid pack to use.
        String fullQualifiedName = tp.getVendor() + "." + tp.getName() + "." + tp.getVersion();
        listOfSoftWarePacks.add(fullQualifiedName);
      }
    } else {
      // We should exit here - this is an invalid case.
      throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);
    }

    return listOfSoftWarePacks;
  }

  /**
   * Take the list of all software pack for all registered MCU in the third party database.
   * @return A list of software pack.
   */
  public List<String> getAllSoftwarePack() {
    List<String> allSwPack = new ArrayList<>();
    List<ThirdPartySwPack> allThirdParties = thirdPartyApiDb.getAllSoftwarePack();

    for (ThirdPartySwPack tp : allThirdParties) {
      // Packs labelled "deny" by processDenied are dropped here. Every caller that enumerates
      // packs through this method therefore skips them: updateDependency, setLabel, buildOfferDb
      // and buildDependencyDb.
      if ( tp.getLabel().contentEquals("deny")) {
        continue;
      }
      String fullQualifiedName = tp.getVendor() + "." + tp.getName() + "." + tp.getVersion();
      allSwPack.add(fullQualifiedName);
    }

    return allSwPack;
  }

  /**
   * Returns each version of the same vendor and name, available for this MCU, that is strictly
   * higher than the origin. The results come in database order. No "deny" filtering is applied
   * here.
   */
  public List<MigrationVersion> getNextPackVersions(Mcu mcu, ThirdPartySwPack originPack) {
    List<MigrationVersion> versions = new ArrayList<MigrationVersion>();
    Set<String> processedVersion = new HashSet<>();
    String vendor = originPack.getVendor();
    String name = originPack.getName();
    VersionDescriptor originaPackVersion = originPack.getVersionDescriptor();

    for (ThirdPartySwPack targetPack : thirdPartyApiDb.getAllSoftwarePack(mcu)) {
      if (targetPack.getVendor().contentEquals(vendor) && targetPack.getName().contentEquals(name)) {
        String targetPackVersion = targetPack.getVersion();

        // Each version string is judged once, so duplicate entries for the same version add at
        // most one result. Lower or equal versions are also marked as processed.
        if (!processedVersion.contains(targetPackVersion)) {
          if (originaPackVersion.isLowerThan(targetPack.getVersionDescriptor())) {
            versions.add(new MigrationVersion(targetPack, originaPackVersion));
          }

          processedVersion.add(targetPackVersion);
        }
      }
    }

    return versions;
  }

  /**
   * Retrieve the list the list of software pack to populate.
   *
   * @return the list of software pack to populate.
   */
  public List<String> getSwPackList() {
    // This is the list set by populateSwPack, returned as is. It is null until the first populate.
    return swPackList;
  }

  /**
   * Return the software pack matching a full qualified name of the form Vendor.Name.Version.
   *
   * @param swPackName
   * @return the software pack.
   * @throws SwPackException
   * @throws EngineException
   */
  public ThirdPartySwPack getSoftWarePack (String swPackName) throws SwPackException, EngineException {
    ThirdPartySwPack swPack = null;
    // Appending ".pack" makes parsePackageFilename split the name into three parts: "V.N.1.2.0"
    // becomes "V.N.1.2.0.pack", with basename "V.N.1.2.0". The split is limited to 3, which gives
    // ["V", "N", "1.2.0"], so the version keeps its own dots.
    String pdscName = swPackName + "." + ENGIN_PACK;

    String[] s = parsePackageFilename(pdscName);
    // Components of the name are vendor, name and version. 3 index are expected.
    if (s.length >= 3) {
      String vendor = s[0];
      String name = s[1];
      String version = s[2];
      swPack = getSoftWarePack(vendor, name, version);

      if (swPack == null) {
        throw new SwPackException(swPackName, EngineConstants.ENGINE_SOFTWAREPACK_MISSING_CTE);
      }
    } else {
      throw new EngineException(EngineConstants.ENGINE_INVALIDPACKNAME_CTE);
    }

    return swPack;
  }

  public ThirdPartySwPack getSoftWarePack (Mcu mcu, String swPackName) throws SwPackException, EngineException {
    ThirdPartySwPack swPack = null;
    String pdscName = swPackName + "." + ENGIN_PACK;

    String[] s = parsePackageFilename(pdscName);
    // Components of the name are vendor, name and version. 3 index are expected.
    if (s.length >= 3) {
      String vendor = s[0];
      String name = s[1];
      String version = s[2];
      swPack = getSoftWarePack(mcu, vendor, name, version);

      if (swPack == null) {
        throw new SwPackException(swPackName, EngineConstants.ENGINE_SOFTWAREPACK_MISSING_CTE);
      }
    } else {
      throw new EngineException(EngineConstants.ENGINE_INVALIDPACKNAME_CTE);
    }

    return swPack;
  }

  /**
   * Thread safe ^^.
   *
   * Update the dependency database of the third party components.
   */
  public synchronized boolean updateDependency() {
    // bRes holds the result for one pack and bUpdated the result for all of them. The method
    // returns false only if some updateSwPack call failed. Packs whose names cannot be resolved,
    // and packs for which the solver requests no update, do not make the result false.
    boolean bRes = true;
    boolean bUpdated = true;
    HashMap<Long, FilterComponent> offer = null;
    HashMap<Long, FilterComponent> dependency = null;
    List<String> softwarePackList = null;
    FilterComponent f;

    if (solver == null) {
      solver = DependencySolver.getInstance();
    }
    // The offer and dependency databases are rebuilt from the current database on every call.
    // Denied packs are left out.
    offer = buildOfferDb();
    dependency = buildDependencyDb();

    // clear matching component list.
    Set<Long> set = dependency.keySet();

    // Dependency entries are cleared of their matching components before the solver is reseeded,
    // so matches from an earlier run do not carry over into this one.
    for (Long l : set) {
      f = dependency.get(l);
      f.clearMatchingCmp();
    }

    solver.clear();
    solver.initComponent(offer);
    solver.initDependency(dependency);

    softwarePackList = getAllSoftwarePack();
    log.info("softwarePackList size : " + softwarePackList.size());
    // now compute each software pack, for all mcu but non populated pack
    ThirdPartySwPack swPack = null;

    for (String s : softwarePackList) {
      try {
        swPack = getSoftWarePack(s);
      } catch (Exception e) {
        log.error("Invalid sw pack name : " + s);
        swPack = null;
      }

      if (swPack != null) {
        bRes = solver.computeMatchingComponent(swPack);

        if (bRes) {
          log.info("compute dependency for SwPack " + swPack.getName() + " have been done, and update is requested");
          bRes = updateSwPack(swPack);
          bUpdated = bUpdated && bRes;
        } else {
          log.info("compute dependency for SwPack " + swPack.getName() +
              " have been done, no update is requested");
          bRes = true;
        }
      }
    }

    return bUpdated;
  }

  /**
   * Download (update trigger through updater) the CMSIS packs included in swPacks list.
   *
   * @param swPacks is the list of software pack to be installed.
   * @param callback is run at the end, whatever the result.
   */
  public void downloadSoftwarePack(List<String> swPacks, Runnable callback) {
    // The callback runs in every case. A missing updater, a null list or a failure inside the loop
    // is only logged.
    try {

      if (updater == null) {
        getUpdaterPlugin();
      }

      // Loop through all the names on the list and add it to the updater.
      for (String pack : swPacks) {
        // Communicate updater the new CMSIS package to install.
        updater.getSpecificTask(25, pack);
      }
    } catch (Exception e) {
      // Nothing to do, just log the error.
      log.error(e.getMessage());
    } finally {
      // Trigger callback to start populate.
      callback.run();
    }
  }

  /**
   * Populate software pack. The software pack come from the software pack list.
   *
   * @throws EngineException if a populate is already in progress
   */
  public void populateSwPack(List<String> swPackList) throws EngineException {
    // The list is copied so that later changes by the caller do not reach the populate thread. The
    // status is set to busy before the thread starts, so a second call fails until setMainStatus
    // restores ENGINE_STATE_NONE_CTE. Nothing else in this class resets it.
    PopulateThirdPartyThread populateThread = null;

    if (mainStatus == EngineConstants.ENGINE_STATE_NONE_CTE) {
      // We are ready to populate list of sw pack in swpack list.
      this.swPackList = new ArrayList<>();
      this.swPackList.addAll(swPackList);

      // Start populate thread
      populateThread = new PopulateThirdPartyThread(this);
      mainStatus = EngineConstants.ENGINE_STATE_BUSYPOPULATED_CTE;
      populateThread.start();
    } else {
      // We should exit here - this is an invalid case.
      throw new EngineException(4);
    }
  }

  /**
   * Set the label nad its associated version to the list of third party.
   * List of sw pack are the key set of the Map and value associated to the key correspond to the label version.
   *
   * @param swPackLabel sw pack that need to be labeled and associated labeld version. The key correspond to sw pack name defined by the
   * concatenation of vendor, name and version.
   * @return return the list of labeled third party.
   */
  public List<String> setLabel(Map<String, String> swPackLabel) {
    // Every non-denied pack is relabelled. Names present in the map get "true" and their label
    // version; all others get "false", so a pack missing from the map loses its label. Keys must
    // be exact Vendor.Name.Version strings.
    List<String> swPackUpdated = new ArrayList<>();
    boolean hasLabel = false;

    if (!thirdPartyApiDb.isOpen()) {
      // Open database.
      thirdPartyApiDb.open();
    }

    List<String> swPackNames = getAllSoftwarePack();
    Set<String> swPackNamesWithLabel = swPackLabel.keySet();

    // loop into swPackList
    for (String swPackName : swPackNames) {
      hasLabel = false;
      // loop into swPackList With label
      String label = "false";

      if (swPackNamesWithLabel.contains(swPackName)) {
        // true means find
        hasLabel = true;
        label = "true";
      }

      // get third party
      try {
        ThirdPartySwPack sw = getSoftWarePack(swPackName);
        sw.setLabel(label);

        if (hasLabel) {
          sw.setLabelVersion(swPackLabel.get(swPackName));
        }

        // The name is recorded before updateSwPack runs, and the result of updateSwPack does not
        // affect the returned list.
        swPackUpdated.add(swPackName);
        // update packs
        updateSwPack(sw);
      } catch (EngineException | SwPackException e) {
        log.error("Engine setLabel : invalid pack name : " + swPackName);
      }
    }

    // The database is closed here even if it was already open before this call.
    thirdPartyApiDb.close();
    return swPackUpdated;
  }

  /**
   * Remove the label of the given software packs (set label value to "false").
   *
   * @param swPackNames list of software pack. sw pack are defined by their full qualified name i.e. the concatenation
   * of vendor, name and version.
   * @return a list of updated/modified software pack.
   */
  public List<String> removeLabel(List<String> swPackNames) {
    List<String> swPackUpdated = new ArrayList<>();
    String label = "false";

    if (!thirdPartyApiDb.isOpen()) {
      // Open database.
      thirdPartyApiDb.open();
    }

    // loop into swPackList
    for (String swPackName : swPackNames) {
      // get third party
      try {
        ThirdPartySwPack sw = getSoftWarePack(swPackName);
        sw.setLabel(label);
        swPackUpdated.add(swPackName);
        // update pack
        updateSwPack(sw);
      } catch (EngineException | SwPackException e) {
        log.error("Engine removeLabel : invalid pack name : " + swPackName);
      }
    }

    thirdPartyApiDb.close();
    return swPackUpdated;
  }

  /**
   * Set label to denied third Parties.
   *
   * @param deniedTpList software pack. sw pack are defined by their full qualified name i.e. the concatenation
   * of vendor, name and version.
   * @return a list of updated/modified software pack.
   */
  public List<String> processDenied(List<String> deniedTpList) {
    // A "deny" label hides the pack from getAllSoftwarePack from then on. removeLabel can set it
    // back to "false", because lookup by name does not skip denied packs.
    List<String> swPackUpdated = new ArrayList<>();

    if (!thirdPartyApiDb.isOpen()) {
      // Open database.
      thirdPartyApiDb.open();
    }

    // loop into swPackList
    for (String swPackName : deniedTpList) {
      // get third party
      try {
        ThirdPartySwPack sw = getSoftWarePack(swPackName);

        if (sw != null) {
          sw.setLabel("deny");
        }

        swPackUpdated.add(swPackName);
        // update pack
        updateSwPack(sw);
      } catch (EngineException | SwPackException e) {
        log.error("Engine processDenied : invalid pack name : " + swPackName);
      }
    }

    thirdPartyApiDb.close();
    return swPackUpdated;
  }

  /**
  * Get the dependency database built during the last update dependency request.
  *
  * @return dependency database
  */
  public Map<Long, FilterComponent> getDependency() {
    // Returns a copy of the solver's dependency map, empty before the first updateDependency.
    Map<Long, FilterComponent> dependency = new HashMap<>();

    if (solver != null) {
      dependency.putAll(solver.getDependency());
    }

    return dependency;
  }

  /**
   * Get an offer of the offer database built during the last update dependency request.
   *
   * @return the offer with the given id
   */
  public FilterComponent getOffer(Long id) {
    // An unknown id gives an empty FilterComponent, never null. updateDependency must have run
    // first so that solver is set.
    FilterComponent filterComponent = new FilterComponent();
    if (solver.getOffer(id) != null) {
      filterComponent = solver.getOffer(id);
    }
    return filterComponent;
  }

  /**
   * This method has to be called when the third party view is no more use
   * It just close the third Party database
   */
  public synchronized boolean close() {
    return thirdPartyApiDb.close();
  }

  /**
   * Compute integrity check between installed third party and third party within third party database
   *
   * @param tpInstalledList list of installed third party of the form Vendor.Name.Version
   * @param tpKnownList list of known third party of the form Vendor.Name.Version
   *
   * @return A list of all failed integrity check. Each value of the lists is composed by
   *  the check status combined with the third party on which the check failed. Check status is given
   * in the first value. Third party on which the check failed is given
   * in the second value and have the form Vendor.Name.Version.
   */
  public List<Object> checkIntegrity(List<String> tpInstalledList, List<String> tpKnownList) {
    // Each failure is a two-element list of [status constant, Vendor.Name.Version]. If either
    // input list is null, an empty result is returned and the database is not opened. Denied packs
    // are included, because the database list is read unfiltered.
    List<Object> checkFailedList = new ArrayList<Object>();
    List<String> fullQualifiedNameList = new ArrayList<>();

    if (tpInstalledList == null || tpKnownList == null) {
      return checkFailedList;
    }


    if (!thirdPartyApiDb.isOpen()) {
      thirdPartyApiDb.open();
    }

    List<ThirdPartySwPack> allThirdParties = thirdPartyApiDb.getAllSoftwarePack();

    for (ThirdPartySwPack tp : allThirdParties)
    {
      // Get effect third name
      String fullQualifiedName = tp.getVendor() + "." + tp.getName() + "." + tp.getVersion();
      fullQualifiedNameList.add(fullQualifiedName);

      // Check that all third parties in the database are installed
      boolean tpInstalled = tpInstalledList.contains(fullQualifiedName);

      // Check that all third parties in the database are known
      boolean tpKnown = false;

      // An installed pack counts as known even when it is absent from tpKnownList.
      if (tpInstalled)
      {
        tpKnown = true;
      }
      else
      {
        tpKnown = tpKnownList.contains(fullQualifiedName);
      }

      // Fill check fail list according to result of checks
      if (!tpKnown)
      {
        List<Object> checkFail = new ArrayList<>();
        checkFail.add(EngineConstants.MXPACKAGE_UPDATER_NOT_KNOWN_CTE);
        checkFail.add(fullQualifiedName);
        checkFailedList.add(checkFail);
      }
      else if (tp.isPopulate())
      {
        // Control only installed third party if populated
        if (!tpInstalled)
        {
          List<Object> checkFail = new ArrayList<>();
          checkFail.add(EngineConstants.MXPACKAGE_UPDATER_NOT_INSTALLED_CTE);
          checkFail.add(fullQualifiedName);
          checkFailedList.add(checkFail);
        }
      }
      else
      {
        // Control only NON installed if NON populated
        if (tpInstalled)
        {
          List<Object> checkFail = new ArrayList<>();
          checkFail.add(EngineConstants.MXPACKAGE_NOT_POPULATED_CTE);
          checkFail.add(fullQualifiedName);
          checkFailedList.add(checkFail);
        }
      }
    }

    // Check that all installed third parties have a valid description
    for (String installedTp : tpInstalledList)
    {
      // Check that all installed third parties have a valid description inf database
      if (!fullQualifiedNameList.contains(installedTp))
      {
        // fail means no installed third party is not in database
        List<Object> checkFail = new ArrayList<>();
        // An installed name with no database entry at all is reported as not known, whatever its
        // label.
        checkFail.add(EngineConstants.MXPACKAGE_NOT_KNOWN_CTE);
        checkFail.add(installedTp);
        checkFailedList.add(checkFail);
      }
    }
    // Return failed list
    return checkFailedList;
  }

  /**
   * Add a list of third Party.
   *
   * Tread safe method
   *
   * @param repositoryPathNameList list of software pack that need to be added to the engine. Software pack are defined
   * by their complete path.
   *
   * @throws SwPackException
   * @throws EngineException
   */
  public synchronized void addSoftWarePack(List<String> repositoryPathNameList) throws SwPackException, EngineException {
    // Each path is added independently, so one failure does not stop the others. Only the code of
    // the last failure is rethrown after the loop. A null list is an EngineException, not a no-op.
    boolean bRes = true;
    int ex = 0;

    if (repositoryPathNameList != null) {
      // call each swPack
      for (String sRepPath : repositoryPathNameList) {
        // add the pack
        try {
          addSoftWarePack(sRepPath);
        } catch (SwPackException e) {
          bRes = false;
          ex = e.getException();

          switch (ex) {
          case EngineConstants.ENGINE_ERROR_CTE:
            log.error("Engine error " + e.getMessage() + " for : " + sRepPath);
            break;
          case EngineConstants.ENGINE_VERSION_NOT_SUPPORTED_CTE:
            log.error("CMSIS Pack version not supported (up to 1.4.0) " + e.getMessage() + " for : " + sRepPath);
            break;
          case EngineConstants.ENGINE_SOFTWAREPACK_EXIST_CTE:
            log.error("CMSIS Pack already exist " + e.getMessage() + " for : " + sRepPath);
            break;
          case EngineConstants.ENGINE_SOFTWAREPACK_CANNOTPOPULATED_CTE:
            log.error("CMSIS Pack cannot be populated " + e.getMessage() + " for : " + sRepPath);
            break;
          case EngineConstants.MXPACKAGES_CANNOTCREATECOMPONENT_CTE:
            log.error("Connot create CMSIS Pack component " + e.getMessage() + " for : " + sRepPath);
            break;
          case EngineConstants.MXPACKAGES_INVALID_IP_MODE_IP_CONFIG_CTE:
            log.error("Cannot add CMSIS Pack containing IPMode/IPConfig component  for : " + sRepPath);
            break;
          default:
            log.error("Unknown exception : " + e.getMessage() + " for : " + sRepPath);
            break;
          }
        }
      }

      if (!bRes) {
        throw new SwPackException(ex);
      }
    } else {
      // We should exit here - this is an invalid case.
      throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);
    }
  }
  /**
   * This function parse (if necessary) the Pdsc file and populate the database with the software pack data.
   *
   *  Thread Safe method
   *
   * @param pdscFilename
   * @return the populated pack of the form Vendor.Name.Version
   * @throws SwPackException
   */
  public synchronized String doPopulateSwPack(String pdscFilename) throws SwPackException {
    // parse Pdsc
    String packVendor = "";
    String packName = "";
    String packVersion = "";
    String pack = "";
    List<String> failedPopulateList = new ArrayList<String>();

    if (swPackList != null) {
      // create database
      if (!thirdPartyApiDb.isOpen()) {
        // Open database.
        thirdPartyApiDb.open();
      }

      // read pdsc file if necessary/possible.
      if (!pdscPackage.readFile(pdscFilename, 0)) {
        failedPopulateList.add(pdscFilename);
      } else {
        packVendor = pdscPackage.getPackVendor();
        packName = pdscPackage.getPackName();
        packVersion = pdscPackage.getLatestReleaseVersion();
        String license = pdscPackage.getPackLicense();

        // check if sw pack exist within database
        int swPackStatus = thirdPartyApiDb.isSwPackExist(packVendor, packName, packVersion);
        int currPackStatus;

        // Add the license to the list of defined licenses in database.
        if (!license.isEmpty()) {
          // populateSoftwarePack adds the license again after creating the pack entry.
          thirdPartyApiDb.addLicense(license);
        }

        // remove the CMSIS pack before adding it.
        switch (swPackStatus) {
        // Statuses 0 and 1 delete the existing entry and populate again, and here only
        // ENGINE_SUCCESS_CTE is accepted. A pack that brings its own IpMode/IpConfig files, and so
        // returns ENGINE_PACK_CONTAINS_IPMODE_CTE, fails on this path but passes under status 20.
        case 0:
        case 1:
          // Delete all objects related to this pack.
          if (!thirdPartyApiDb.removeSwPack(packVendor, packName, packVersion)) {
            failedPopulateList.add(pdscFilename);
            // This break leaves the switch. The removal failure is only recorded and is reported
            // by the generic exception after the switch.
            break;
          }

          // Proceed to populate.
          currPackStatus = populateSoftwarePack();

          if (currPackStatus != EngineConstants.ENGINE_SUCCESS_CTE) {
            failedPopulateList.add(pdscFilename);
            throw new SwPackException(pdscFilename, EngineConstants.ENGINE_SOFTWAREPACK_CANNOTPOPULATED_CTE);
          }

          break;
        case 2:
        case 3:
          failedPopulateList.add(pdscFilename);
          break;
        // Status 20 populates without removing anything first. A pack supplying its own
        // IpMode/IpConfig counts as a success, as in addSoftWarePack.
        case 20:
          currPackStatus = populateSoftwarePack();

          switch(currPackStatus) {
          case EngineConstants.ENGINE_SUCCESS_CTE:
          case EngineConstants.ENGINE_PACK_CONTAINS_IPMODE_CTE:
            break;
          default:
            failedPopulateList.add(pdscFilename);
            throw new SwPackException(pdscFilename, EngineConstants.ENGINE_SOFTWAREPACK_CANNOTPOPULATED_CTE);
          }

          break;
        default:
          failedPopulateList.add(pdscFilename);
          break;
        }
      }
    }

    // One generic exception covers every recorded failure: an unreadable pdsc, a failed removal,
    // statuses 2 and 3, and any status not listed.
    if (!failedPopulateList.isEmpty()) {
      // This exception cover populateSwPack and pdscPackage.read errors.
      // throw exception
      throw new SwPackException(EngineConstants.ENGINE_SOFTWAREPACK_CANNOTPOPULATED_CTE);
    }

    // here no exception can occurs
    // add name to list
    pack = packVendor + "." + packName + "." + packVersion;

    return pack;
  }

  /**
   * Remove the software pack from the database. Software pack is defined
   * by a three length string, i.e. vendor, softwarePack name and version.
   *
   * @param thirdPartyPack vendor, name and version of the third party pack.
   */
  public synchronized void removeSoftWarePackFromDb(List<String> thirdPartyPack) throws EngineException {
    // Exactly three parts are required: vendor, name and version. Statuses 20 and -1 are reported
    // as a missing pack; any other status goes on to removal.
    if (thirdPartyPack == null) {
      throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);
    } else {
      if (thirdPartyPack.size() != 3) {
        // check that third party pack is a three components string i.e. vendor.name.version
        throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);
      }
    }

    if (!thirdPartyApiDb.isOpen()) {
      thirdPartyApiDb.open();
    }

    // check if sw pack exist within database
    int retStatus = thirdPartyApiDb.isSwPackExist(thirdPartyPack.get(0), thirdPartyPack.get(1), thirdPartyPack.get(2));

    if (retStatus == 20 || retStatus == -1) {
      throw new EngineException(EngineConstants.ENGINE_SOFTWAREPACK_MISSING_CTE);
    } else {
      if (!thirdPartyApiDb.removeSwPackFromDb(thirdPartyPack.get(0),
          thirdPartyPack.get(1), thirdPartyPack.get(2))) {
        throw new EngineException(EngineConstants.ENGINE_CANNOTREMOVESWPACK_CTE);
      }
    }
  }

  /**
   * Remove the software pack from the database. Software pack is described
   * by an absolute path where third Party is located through the local database.
   *
   * Specific update plugin must be setted if not a SwPackException is thrown.
   *
   * @param thirdPartyPackName path of the third party.
   *
   * @throws SwPackException
   */
  public synchronized void removeSoftWarePackFromDb(String thirdPartyPackName) throws SwPackException {
    // An updater plugin must be reachable; without one the removal is refused before the path is
    // even parsed.
    if (updater == null) {
      try {
        getUpdaterPlugin();
      } catch (Exception e) {
        log.error(e.getMessage());
      }
    }

    if (updater == null) {
      // Send exception if updater is not found.
      throw new SwPackException(EngineConstants.INVALID_UPDATER_PLUGIN_CTE);
    }

    List<String> parsedPackName = parseThirdPartyPackPath(thirdPartyPackName);

    if (parsedPackName == null) {
      // ERROR
      throw new SwPackException(thirdPartyPackName, EngineConstants.ENGINE_INVALIDPACKNAME_CTE);
    }

    try {
      removeSoftWarePackFromDb(parsedPackName);
    } catch (EngineException e) {
      log.warn(e.getMessage());
      // Every EngineException is reported as ENGINE_ERROR_CTE, and its own code appears only in
      // the warning log.
      throw new SwPackException(thirdPartyPackName, EngineConstants.ENGINE_ERROR_CTE);
    }
  }

  /**
   * Remove the software pack from the database. Software pack is defined
   * by a three length string, i.e. vendor, softwarePack name and version.
   *
   * @param thirdPartyPack vendor, name and version of the third party pack.
   */
  public synchronized boolean removeSoftWarePack(List<String> thirdPartyPack) throws EngineException {
    // The method returns true or throws; it never returns false.
    boolean res = true;

    if (thirdPartyPack == null) {
      throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);
    }
    else {
      if (thirdPartyPack.size() != 3) {
        // check that third party pack is a three components string i.e. vendor.name.version
        throw new EngineException(EngineConstants.ENGINE_INVALIDPARAMETER_CTE);
      }
    }

    if (!thirdPartyApiDb.isOpen()) {
      thirdPartyApiDb.open();
    }

    // check if sw pack exist within database
    int retStatus = thirdPartyApiDb.isSwPackExist(thirdPartyPack.get(0), thirdPartyPack.get(1), thirdPartyPack.get(2));

    // The same status rule as removeSoftWarePackFromDb applies, but removal goes through
    // removeSwPack rather than removeSwPackFromDb.
    if (retStatus == 20 || retStatus == -1) {
      throw new EngineException(EngineConstants.ENGINE_SOFTWAREPACK_MISSING_CTE);
    }
    else
    {
      if (!thirdPartyApiDb.removeSwPack(thirdPartyPack.get(0), thirdPartyPack.get(1), thirdPartyPack.get(2))) {
        throw new EngineException(EngineConstants.ENGINE_CANNOTREMOVESWPACK_CTE);
      }
    }

    return res;
  }

  /**
   * Remove the software pack from the database. Software pack is described
   * by an absolute path where third Party is located through the local database.
   *
   * Specific update plugin must be setted.
   *
   * @param thirdPartyPackName path of the third party.
   * @throws SwPackException
   */
  public synchronized boolean removeSoftWarePack(String thirdPartyPackName) throws SwPackException {
    // Unlike removeSoftWarePackFromDb(String), a failed removal here returns false instead of
    // throwing. Only a missing updater or a malformed path throws.
    boolean res = true;

    if (updater == null) {
      try {
        getUpdaterPlugin();
      } catch (Exception e) {
        log.error(e.getMessage());
      }
    }

    if (updater == null) {
      // Send exception if updater is not found.
      throw new SwPackException(EngineConstants.INVALID_UPDATER_PLUGIN_CTE);
    }

    List<String> parsedPackName = parseThirdPartyPackPath(thirdPartyPackName);

    if (parsedPackName == null) {
      // ERROR
      throw new SwPackException(thirdPartyPackName, EngineConstants.ENGINE_INVALIDPACKNAME_CTE);
    }

    try {
      removeSoftWarePack(parsedPackName);
    } catch (EngineException e) {
      log.warn(e.getMessage());
      res = false;
    }

    return res;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();

    // Only the end-of-populate and end-of-integrity events are relayed; other properties are
    // ignored. The old value is a fixed "true", so listeners should read only the new value.
    if (propertyName.equals(EngineConstants.ENGINE_END_POPULATE_THREAD_CTE)) {
      // thread end
      String newPack = (String)evt.getNewValue();

      parentSignal.firePropertyChange(EngineConstants.ENGINE_END_POPULATE_THREAD_CTE, "true", newPack);
    }else if (propertyName.equals(EngineConstants.ENGINE_END_CHECK_INTEGRITY_THREAD_CTE)) {
      // thread end
      @SuppressWarnings("unchecked")
      List<Object> checkFailedList = (List<Object>)evt.getNewValue();

      parentSignal.firePropertyChange(EngineConstants.ENGINE_END_CHECK_INTEGRITY_THREAD_CTE, "true", checkFailedList);
    }
  }

  //-----------------------------------------------------------------------------------------
  // Public or transient Util functions
  //-----------------------------------------------------------------------------------------
  /**
   * Build installation path in local repository from absolute path
   * of the CMSIS pack installation
   *
   * @param repositoryPath installation repotitory for third parties
   * @param tpName name of the installation directory of the third party
   *
   * @return third party installation path in local repository
   */
  public static String buildTpInstallPath(String repositoryPath,
      String tpName) {
    // Only the last segment of tpName is used, and it must split into three parts. "/x/V.N.1.2.0"
    // under repository "/r" gives "/r/V/N/1.2.0/", including the trailing slash. Any other name
    // gives "".
    String installPath = "";
    File tmpFile = new File(tpName);
    String localFilename = tmpFile.getName();
    int lastDot = localFilename.lastIndexOf('.');

    if (lastDot != -1) {
      // split into vendor, name and version
      String[] parsedName = localFilename.split("\\.", 3);

      if (parsedName.length == 3) {
        // construct the installation path
        StringBuilder sb = new StringBuilder(repositoryPath);
        sb.append("/");   // root is /
        sb.append(parsedName[0]);
        sb.append("/");
        sb.append(parsedName[1]);
        sb.append("/");
        sb.append(parsedName[2]);
        sb.append("/");

        installPath = sb.toString();
      }
    }

    return installPath;
  }

  /**
   * Universal call for update of a given software pack
   *
   * @param swPack
   * @return true if the software pack has been updated
   */
  public boolean updateSwPack(ThirdPartySwPack swPack) {
    // A closed database is opened and left open. The method returns false without trying the
    // update if opening fails.
    boolean bRet = false;
    boolean open = true;

    if (!thirdPartyApiDb.isOpen()) {
      // open database
      open = thirdPartyApiDb.open();
    }

    if (open) {
      bRet = thirdPartyApiDb.updateSwPack(swPack);
    }

    return bRet;
  }

  //-----------------------------------------------------------------------------------------
  // Private and internal Util functions
  //-----------------------------------------------------------------------------------------
  /**
   * Parse a filename. For a pdsc file returns vendor and the rest of the basename,
   * for a pack file returns vendor, name and version.
   *
   * Empty array is returned in case of errors.
   *
   * @param filename
   * @return the parsed parts of the basename
   */
  private static String[] parsePackageFilename(String filename) {

    // Only the last path segment is parsed, and the extension is whatever follows its last dot.
    // "V.N.pdsc" gives ["V", "N"], and "V.N.x.pdsc" gives ["V", "N.x"]. "V.N.1.2.0.pack" gives
    // ["V", "N", "1.2.0"]. Any other extension, or too few dots, gives EMPTY_ARRAY.
    File tmpFile = new File(filename);
    String localFilename = tmpFile.getName();
    int lastDot = localFilename.lastIndexOf('.');

    if (lastDot == -1)
    {
      return EMPTY_ARRAY;
    }

    String basename = localFilename.substring(0, lastDot);
    String extension = localFilename.substring(lastDot + 1);

    //we accept files with pdsc or pack extension only
    if (extension.equals(ENGINE_PDSC))
    {
      // get vendor, basename
      String[] parsedBasename = basename.split("\\.", 2);

      if (parsedBasename.length == 2) {
        return parsedBasename;
      }

      return EMPTY_ARRAY;
    } else if (extension.equals(ENGIN_PACK)) {
      // get vendor, basename and version
      String[] parsedBasename = basename.split("\\.", 3);

      if (parsedBasename.length == 3) {
        return parsedBasename;
      }

      return EMPTY_ARRAY;
    } else {
      // this case must not occurs.
      return EMPTY_ARRAY;
    }
  }

  /**
   * Filter used to check if the current file has pdsc extension.
   */
  private FileFilter pdscFileFilter = new FileFilter() {
    @Override
    public boolean accept(File file) {
      // The suffix match is case-sensitive, and directories named "*.pdsc" are excluded.
      return (file.isFile()) && (file.getName().endsWith(".pdsc"));
    }
  };


  /**
   * Filter used to check if the current file has xml extension.
   */
   private FileFilter xmlFileFilter = new FileFilter() {
     @Override
     public boolean accept(File file) {
       return (file.isFile()) && (file.getName().endsWith(".xml"));
     }
   };

  /**
   * Return the name (absolute path) of the pdsc file within the repository
   * of the CMSIS Pack.
   * @param thirdPartyPath
   * @return the pdsc file name, empty if there is not exactly one pdsc file
   */
  private String getPdscFileName(String thirdPartyPath) {
    // listFiles returns null when the path is not a readable directory, which gives the same empty
    // result as finding zero or several .pdsc files.
    String pdscFileName = "";
    // list .pdsc files
    File[] pdscFileList = new File(thirdPartyPath).listFiles(pdscFileFilter);
    // check if matching occurs
    if (pdscFileList != null && pdscFileList.length == 1) {
      pdscFileName = pdscFileList[0].getAbsolutePath();
    }
    return pdscFileName;
  }

  /**
   * Return true when the CubeMX folder of the CMSIS Pack repository holds exactly
   * three xml files.
   * @param thirdPartyPath
   * @return
   */
  private boolean getCompatibilityFile(String thirdPartyPath) {
    // list .xml files of the CubeMX folder
    File[] cubeMxFileList = new File(thirdPartyPath + EngineConstants.CubeMXFolder).listFiles(xmlFileFilter);
    // check if matching occurs
    if (cubeMxFileList != null && cubeMxFileList.length == 3) {
      // Exactly three .xml files are required. A missing CubeMX folder, or one with two or four
      // xml files, counts as incompatible. The two path strings are joined as they are, so any
      // separator must come from one of them.
      return true;
    }
    return false;
  }

  /**
   * Populate a softwarePck. The CMSIS-Pack must have been already parsed using PdscPackage class
   * methods.
   *
   * @resturn populate status
   * @throws SwPackException
   */
  private int populateSoftwarePack() throws SwPackException {
    // parse Pdsc
    List<FilterDevice> acceptDeviceList = null;
    List<FilterDevice> requireDeviceList = null;

    List<FilterComponent> requiredFilterComponentList = null;
    List<FilterComponent> offeredFilterComponentList = null;
    boolean generateIPModeIpConfigFiles = true;
    String sRelativeRepoName = "";

    // Found list of conditions, components and info about software pack to add
    List<String> pdscKeyWordList = pdscPackage.getKeywordList();
    List<Api> pdscApiList = pdscPackage.getApiList();
    String schemaVersion = pdscPackage.getSchemaVersion();

    // The schema version is checked before any database call, so an unsupported pack leaves the
    // database unchanged.
    if (!checkVersion(schemaVersion)) {
      throw new SwPackException(EngineConstants.ENGINE_VERSION_NOT_SUPPORTED_CTE);
    }

    String packVendor = pdscPackage.getPackVendor();
    String packName = pdscPackage.getPackName();
    String packVersion = pdscPackage.getLatestReleaseVersion();
    String license = pdscPackage.getPackLicense();

    String packDescription = pdscPackage.getPackDescription();
    List<Generator> generators = pdscPackage.getGeneratorList();
    List<Condition> pdscConditionList = pdscPackage.getConditionList();
    List<Component> pdscComponentList = pdscPackage.getComponentList(true);
    List<Description> pdscTaxonomyDescriptionList = pdscPackage.getTaxonomyDescriptionList();

    // create software pack into database
    int retStatus = thirdPartyApiDb.createSwPack(packVendor, packName, packVersion);

    // If the pack entry cannot be created, the method returns before anything else is written.
    if (retStatus != EngineConstants.ENGINE_SUCCESS_CTE) {
      retStatus = EngineConstants.ENGINE_ERROR_CTE;
      return retStatus;
    }

    // description of the pack
    thirdPartyApiDb.addPackDescription(packDescription);
    // add filter list into database
    thirdPartyApiDb.addKeyWords(pdscKeyWordList);
    // add api into database
    thirdPartyApiDb.addApis(pdscApiList);

    // Add the license to the list of defined licenses in database.
    if (!license.isEmpty()) {
      thirdPartyApiDb.addLicense(license);
    }

    // init condition list
    conditionMgr.initLists(pdscConditionList);

    // init taxonomy
    taxonomyManager.initLists(pdscTaxonomyDescriptionList);

    // Create static IpMode/IpConfig file in the MxAddon path from third party path to save time at each
    // view populate and creation of MxPackages instance.
    String ipModesFileName = thirdPartyApiDb.getIpModeFullName();
    String ipConfigsFileName = thirdPartyApiDb.getIpConfigFullName();

    // create MxCommonPack associated to this software pack, and set path to ipConfigsFileName and ipModesFileName
    MxPackages clMxPackages = new MxPackages(packVendor, packName, packVersion, conditionMgr,
        taxonomyManager, sRelativeRepoName);
    // This managers and MxPackages setup is repeated in addSoftWarePack, with the relative
    // repository name in place of "".
    clMxPackages.setIpConfigsFileName(ipConfigsFileName);
    clMxPackages.setIpModesFileName(ipModesFileName);

    // add every non CubeMX component
    for (Component component : pdscComponentList) {
      // Any component matching the CubeMX reference component turns generation off. It is also
      // kept out of clMxPackages and, in the loop further down, out of the offered components.
      if (cubeMxComp.isMatching(component))
      {
        // the pack brings its own mode and config files
        generateIPModeIpConfigFiles = false;
      } else {
        if (!clMxPackages.addComponent(component)) {
          throw new SwPackException(EngineConstants.MXPACKAGES_CANNOTCREATECOMPONENT_CTE);
        }
      }
    }
    // now check if need to generate ipconfig and ipModes
    if (pdscKeyWordList.contains(EngineConstants.ENGINE_KEY_WORD_CUBE_MX_CTE)) {
      generateIPModeIpConfigFiles = false;
    }

    if (!generators.isEmpty()) {
      // find generator to retrieve
      for (Generator generator : generators) {
        if (generator.getId().contains(EngineConstants.ENGINE_KEY_WORD_CUBE_MX_CTE)) {
          generateIPModeIpConfigFiles = false;
          break;
        }
      }
    }

    if (generateIPModeIpConfigFiles) {
      //This computation MUST be done only in case of generation, in other cases it
      //is useless.
      clMxPackages.generateReferenceCondition();
      clMxPackages.generateIpConfigs();
      clMxPackages.generateIpModes();
    }

    // so here we have the component lists
    // populate component list
    for (Component component : pdscComponentList) {
      if (!cubeMxComp.isMatching(component)) {
        conditionMgr.addOfferedComponent(component);
        conditionMgr.addComponentReference(component);
      }
    }

    // now compute dependency and sort
    conditionMgr.genDependencies();
    conditionMgr.genDepencenciesModel();
    conditionMgr.computeDependencies();

    // Retrieve component list and device list
    requiredFilterComponentList = conditionMgr.getRequiredFilterComponentList();
    offeredFilterComponentList = conditionMgr.getOfferedFilterComponentList();
    acceptDeviceList = conditionMgr.getdAcceptedDeviceList();
    requireDeviceList = conditionMgr.getRequiredDeviceList();

    // push components
    thirdPartyApiDb.addComponents(offeredFilterComponentList, requiredFilterComponentList);

    // push accept devices
    thirdPartyApiDb.addSupportedDevices(acceptDeviceList, requireDeviceList, null);

    // When the pack supplies its own files, the status is ENGINE_PACK_CONTAINS_IPMODE_CTE rather
    // than ENGINE_SUCCESS_CTE, and the download-required flag is set. Callers must treat this
    // status as a success where they accept such packs.
    if (!generateIPModeIpConfigFiles) {
      // set download required flag
      thirdPartyApiDb.setDownloadRequired();

      // set status pack
      retStatus = EngineConstants.ENGINE_PACK_CONTAINS_IPMODE_CTE;
    }

    // Push changes
    if (!thirdPartyApiDb.push()) {
      retStatus = EngineConstants.ENGINE_ERROR_CTE;
    }

    return retStatus;
  }

  /**
   * This method take care to process command line given third party and fill the database
   * with their own data.
   *
   * @param repositoryPathName third party to add to the engine. Third party is defined
   * by its absolute path where third Party is located through the local database.
   */
  private synchronized void addSoftWarePack(String repositoryPathName) throws SwPackException {
    // parse Pdsc
    String packDescription = "";
    // A missing updater is only logged here. The relative repository name then stays empty, and
    // the pack is still processed.
    String license = "";
    boolean hasIpMode = false;
    boolean hasCubeMxFiles = false;
    int currPackStatus = EngineConstants.ENGINE_SUCCESS_CTE;
    String sRelativeRepoName = "";
    Component virtualCubeMxCmp = null;

    if (updater == null) {
      try {
        getUpdaterPlugin();
      } catch (Exception e) {
        log.error(e.getMessage());
      }
    }

    // get relative repository path used to set ipMode and ipConfig modes file for each sw Pack added
    sRelativeRepoName = getRelativeThirdPartyRepositoryPath();
    // get pdsc/pack file Name
    String pdscFilename = getPdscFileName(repositoryPathName);

    // An empty name means the folder held zero or several .pdsc files, or was not a readable
    // directory.
    if (pdscFilename.isEmpty())
    {
      throw new SwPackException(pdscFilename, EngineConstants.ENGINE_ERROR_CTE);
    }

    // get compatibility file existence
    boolean hasCompatibility = getCompatibilityFile(repositoryPathName);
    // parse package filename
    String[] parsedFilename = parsePackageFilename(pdscFilename);

    // Only emptiness of the parse result is checked; its parts are not used. Vendor, name and
    // version come from the pdsc content.
    if ((parsedFilename == null) || (parsedFilename.length == 0)) {
      throw new SwPackException(EngineConstants.ENGINE_ERROR_CTE);
    } else {
      // read pdsc file if necessary/possible.
      if (!pdscPackage.readFile(pdscFilename, 0)) {
        throw new SwPackException(pdscFilename, EngineConstants.ENGINE_ERROR_CTE);
      }

      // Checked if Schema version is lower or equal than 1.4.0
      String schemaVersion = pdscPackage.getSchemaVersion();
      if (!checkVersion(schemaVersion)) {
        throw new SwPackException(EngineConstants.ENGINE_VERSION_NOT_SUPPORTED_CTE);
      }
      String packVendor = pdscPackage.getPackVendor();
      String packName = pdscPackage.getPackName();
      String packVersion = pdscPackage.getLatestReleaseVersion();
      license = pdscPackage.getPackLicense();
      packDescription = pdscPackage.getPackDescription();
      List<Condition> pdscConditionList = pdscPackage.getConditionList();
      List<Component> pdscComponentList = pdscPackage.getComponentList(true);
      List<Description> pdscTaxonomyDescriptionList = pdscPackage.getTaxonomyDescriptionList();

      // create database
      if (!thirdPartyApiDb.isOpen()) {
        // Open database.
        thirdPartyApiDb.open();
      }

      // check if sw pack exist within database
      int swPackStatus = thirdPartyApiDb.isSwPackExist(packVendor, packName, packVersion);

      String swPackName = packVendor + "." + packName + "." + packVersion;
      switch (swPackStatus) {
        // Only status 0 leads to setPopulated(true) below; statuses 1 and 20 leave the pack
        // recorded as not populated.
        case 0:
          // We must proceed.
          hasIpMode = true;
          break;
        case 1:
          break;
        case 2:
          // Intended fall through
        case 3:
          throw new SwPackException(swPackName, EngineConstants.ENGINE_SOFTWAREPACK_EXIST_CTE);
        case 20:
          // description of the pack
          thirdPartyApiDb.addPackDescription(packDescription);
          // Search if we need to populate it.
          currPackStatus = populateSoftwarePack();

          switch (currPackStatus) {
          case EngineConstants.ENGINE_SUCCESS_CTE:
          case EngineConstants.ENGINE_PACK_CONTAINS_IPMODE_CTE:
            break;

          default:
            throw new SwPackException(pdscFilename, EngineConstants.ENGINE_SOFTWAREPACK_CANNOTPOPULATED_CTE);
          }

          break;
        default:
          throw new SwPackException(EngineConstants.ENGINE_ERROR_CTE);
      }

      // init condition list
      conditionMgr.initLists(pdscConditionList);
      // init taxonomy
      taxonomyManager.initLists(pdscTaxonomyDescriptionList);

      // Add the license to the list of defined licenses in database.
      if (!license.isEmpty()) {
        thirdPartyApiDb.addLicense(license);
      }

      // Create static IpMode/IpConfig file in the MxAddon path from third party path to save time at each
      // view populate and creation of MxPackages instance.
      String ipModesFileName = thirdPartyApiDb.getIpModeFullName();
      String ipConfigsFileName = thirdPartyApiDb.getIpConfigFullName();

      // create MxCommonPack associated to this software pack, and set path to ipConfigsFileName and ipModesFileName
      MxPackages clMxPackages = new MxPackages(packVendor, packName, packVersion, conditionMgr,
          taxonomyManager, sRelativeRepoName);
      clMxPackages.setIpConfigsFileName(ipConfigsFileName);
      clMxPackages.setIpModesFileName(ipModesFileName);

      // Check if Pack contains Cube Mx property file
      List<String> keyWords = pdscPackage.getKeywordList();
      // The keyword alone is enough to treat the pack as carrying CubeMX files. A virtual
      // component is built whose two files are named CubeMXFolder + "Vendor.Name.Version" + Mode
      // and + Config, the same names copyCubeMxFiles reads from.
      if ( keyWords.contains(EngineConstants.ENGINE_KEY_WORD_CUBE_MX_CTE)){
        hasCubeMxFiles = true;
        virtualCubeMxCmp = new Component(ENGINE_CUBEMX_CLASS, ENGINE_THIRDPARTY_GROUP, ENGINE_THIRDPARTY_VERSION);
        virtualCubeMxCmp.setCVendor(ENGINE_THIRDPARTY_VENDOR);

        // Add two files Modes.xml and Configs.xml
        LibraryFile ipMode = new LibraryFile(EngineConstants.CubeMXFolder + packVendor + "." + packName + "." +
            packVersion + EngineConstants.Mode, "other");
        ipMode.setFileAttr("config");
        // add file2
        LibraryFile ipConfig = new LibraryFile(EngineConstants.CubeMXFolder + packVendor + "." + packName + "." +
            packVersion + EngineConstants.Config, "other");
        ipConfig.setFileAttr("config");
        List<LibraryFile> listFiles = new ArrayList<>();
        listFiles.add(ipMode);
        listFiles.add(ipConfig);
        virtualCubeMxCmp.setFilesList(listFiles);
      }

      // add every non CubeMX component
      for (Component component : pdscComponentList) {
        // A real CubeMX component in the pack replaces the virtual one, because this loop runs
        // after the keyword check. Such components are never added to clMxPackages.
        if (cubeMxComp.isMatching(component))
        {
          hasCubeMxFiles = true;
          virtualCubeMxCmp = component;
        } else {
          boolean bStatus = clMxPackages.addComponent(component);

          if (!bStatus) {
            throw new SwPackException(EngineConstants.MXPACKAGES_CANNOTCREATECOMPONENT_CTE);
          }
        }
      }
      if (hasCubeMxFiles)
      {
        boolean bStatus = clMxPackages.getIpModeConfigNamesFromPdsc(repositoryPathName, virtualCubeMxCmp);

        // Schema errors are checked only when populateSoftwarePack ran under status 20 and
        // reported that the pack supplies its own files. Under statuses 0 and 1, currPackStatus
        // stays ENGINE_SUCCESS_CTE and no check is made. Both dialogs are shown before the single
        // exception is thrown.
        if (bStatus && (currPackStatus == EngineConstants.ENGINE_PACK_CONTAINS_IPMODE_CTE)) {
          boolean bError = false;

          if (!clMxPackages.getModeSchemaErrorList().isEmpty()) {
            log.error("Error into IpMode file for pack : " + pdscFilename);
            log.error("Error list : " + clMxPackages.getModeSchemaErrorList());
            // fill message error
            String message = "";
            String messageType = "IpMode Error";
            int messageId = JOptionPane.ERROR_MESSAGE;

            for (String s: clMxPackages.getModeSchemaErrorList()) {
              message +=  s + "\n";
            }

            message += "\n\nPlease update your IpMode, remove the CMSIS-Pack and reinstall it\n";
            // display message
            JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), message, messageType, messageId);
            bError = true;
          }

          if (!clMxPackages.getConfigSchemaErrorList().isEmpty()) {
            log.error("Error into IpConfig file for pack : " + pdscFilename);
            log.error("Error list : " + clMxPackages.getConfigSchemaErrorList());
            // fill message error
            String message = "";
            String messageType = "IpConfig Error";
            int messageId = JOptionPane.ERROR_MESSAGE;

            for (String s : clMxPackages.getConfigSchemaErrorList()) {
              message +=  s + "\n";
            }

            message += "\n\nPlease update your IpMode, remove the CMSIS-Pack and reinstall it\n";
            // display message
            JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), message, messageType, messageId);
            bError = true;
          }

          if (bError) {
            // This failed if IpModes or IpConfig files has errors that must be corrected.
            throw new SwPackException(EngineConstants.MXPACKAGES_INVALID_IP_MODE_IP_CONFIG_CTE);
          }
        }
        else {
          if (!bStatus && (currPackStatus == EngineConstants.ENGINE_PACK_CONTAINS_IPMODE_CTE)) {
            // in this case one or both files as errors
            hasIpMode = false;
          }
        }
      }

      // now get config and ip mode name
      clMxPackages.generateReferenceCondition();

      clMxPackages.generateIpConfigs();
      clMxPackages.generateIpModes();

      // Populated and compatibility flags are set before update persists the entry. The database
      // is then closed.
      thirdPartyApiDb.setPopulated(hasIpMode);
      thirdPartyApiDb.setCompatibility(hasCompatibility);

      // update values, IpMode/IpConfig are alerady set.
      thirdPartyApiDb.update();
      // close database
      thirdPartyApiDb.close();
    }
  }

  /**
   * Retrieve the software Pack with the three string describer given in parameter.
   *
   * @param vendor
   * @param name
   * @param version
   * @return the software pack or null if not found
   */
  private ThirdPartySwPack getSoftWarePack (String vendor, String name, String version) {
    // The database list is used unfiltered, so denied packs are still found by name. This lets
    // removeLabel reset a "deny" label to "false". The first exact match of all three parts wins.
    ThirdPartySwPack swPackFound = null;
    List<ThirdPartySwPack> allThirdParties = thirdPartyApiDb.getAllSoftwarePack();

    for (ThirdPartySwPack swPack : allThirdParties) {
      if ((swPack.getVendor().contentEquals(vendor)) &&
          (swPack.getName().contentEquals(name)) &&
          (swPack.getVersion().contentEquals(version))) {
        swPackFound = swPack;
        break;
      }
    }

    return swPackFound;
  }

  /**
   * Retrieve the software Pack with the three string describer given in parameter
   * for a given mcu.
   *
   * @param mcu
   * @param vendor
   * @param name
   * @param version
   * @return the software pack or null if not found
   */
  private ThirdPartySwPack getSoftWarePack (Mcu mcu, String vendor, String name, String version) {
    ThirdPartySwPack swPackFound = null;
    List<ThirdPartySwPack> allThirdParties = thirdPartyApiDb.getAllSoftwarePack(mcu);


    for (ThirdPartySwPack swPack : allThirdParties) {
      if ((swPack.getVendor().contentEquals(vendor)) &&
          (swPack.getName().contentEquals(name)) &&
          (swPack.getVersion().contentEquals(version))) {
        swPackFound = swPack;
        break;
      }
    }

    return swPackFound;
  }

  /*
   * Build offer database from third party database.
   * @return offer database.
   */
  private HashMap<Long, FilterComponent> buildOfferDb() {
    // Keys are component ids, so a later pack with the same id overwrites an earlier entry. Each
    // component's name is set to its pack's Vendor.Name.Version.
    HashMap<Long, FilterComponent> dB = new HashMap<>();
    List<String> packList = getAllSoftwarePack();
    ThirdPartySwPack swPack = null;
    List<Components> componentList;

    for (String s : packList) {
      // get each software pack
      try {
        swPack = getSoftWarePack(s);
        componentList = swPack.getComponentList();

        for (Components c : componentList) {
          dB.putAll(getOfferDb(c.getOfferComponents(),s));
        }
      } catch (EngineException | SwPackException e) {
        log.error("Engine buildOfferDb : invalid pack name : " + s);
      }
    }

    return dB;
  }

  /*
   * Build dependency database from third party database.
   *
   * @return dependency database.
   */

  private HashMap<Long, FilterComponent> buildDependencyDb() {
    HashMap<Long, FilterComponent> dB = new HashMap<>();
    List<String> packList = getAllSoftwarePack();
    ThirdPartySwPack swPack = null;
    List<Components> componentList;

    for (String s : packList) {
      // get each software pack
      try {
        swPack = getSoftWarePack(s);
        componentList = swPack.getComponentList();

        for (Components c : componentList) {
          dB.putAll(getDependencyDb(c.getDependencyComponents(),s));
        }
      } catch (EngineException | SwPackException e) {
        log.error("Engine buildDependencyDb : invalid pack name : " + s);
      }
    }

    return dB;
  }

  /**
   * setName changes the components taken from the pack in place; no copies are made.
   */
  private HashMap<Long, FilterComponent> getOfferDb (List<FilterComponent> offer, String name) {
    HashMap<Long, FilterComponent> dB = new HashMap<>();

    for (FilterComponent filterComponent : offer) {
      filterComponent.setName(name);
      dB.put(filterComponent.getId(),filterComponent);
    }

    return dB;
  }

  private HashMap<Long, FilterComponent> getDependencyDb (List<FilterComponent> dependency, String name) {
    HashMap<Long, FilterComponent> dB = new HashMap<>();

    for (FilterComponent f : dependency) {
      f.setName(name);
      dB.put(f.getId(),f);
    }

    return dB;
  }

  /*
   * Split the given pack path into vendor, name and version.
   * @param packPath
   * @return the three parts, or null if the path is not valid
   */
  private List<String> parseThirdPartyPackPath(String packPath) {
    // Example: ".../V.N.1.2.0" gives ["V", "N", "1.2.0"]; the version keeps its dots because the
    // split is limited to 3. Null is returned for an empty last segment or for fewer than three
    // parts.
    List<String> retList = null;
    File tmpFile = new File(packPath);
    String localFilename = tmpFile.getName();

    if (!localFilename.isEmpty()) {
      // split into vendor, name and version
      String[] parsedPath = localFilename.split("\\.", 3);

      if (parsedPath.length == 3) {
        retList = new ArrayList<>();
        for (int i = 0 ; i < parsedPath.length; i++) {
          retList.add(parsedPath[i]);
        }
      }
    }

    return retList;
  }

  /**
   * The result is the last segment of the updater's repository path: "/a/b/repo" gives "repo". It
   * is empty when no updater is found or the path is empty.
   */
  private String getRelativeThirdPartyRepositoryPath() {
    String repository = "";

    if (updater == null) {
      try {
        getUpdaterPlugin();
      } catch (Exception e) {
        log.error(e.getMessage());
      }
    }

    if (updater != null) {
      repository = (String) updater.getSpecificTask(23, null);

      if (!repository.isEmpty()) {
        // keep only the repository folder name
        File clFilename = new File(repository);
        repository = clFilename.getName();
      }
    }

    return repository;
  }

  /**
   * The updater's full repository path, or "" without an updater. copyCubeMxFiles appends the
   * vendor to it directly.
   */
  private String getAbsoluteThirdPartyRepositoryPath() {
    String repository = "";

    if (updater == null) {
      try {
        getUpdaterPlugin();
      } catch (Exception e) {
        log.error(e.getMessage());
      }
    }

    if (updater != null) {
      repository = (String) updater.getSpecificTask(23, null);
    }

    return repository;
  }

  /**
   * REPLACE_EXISTING overwrites the target. A missing target directory raises an IOException,
   * which gives false.
   */
  private boolean copyFile(File sourceFile, File targetFile) {
    boolean bCopyOk = true;

    // create Source Path
    Path clSourcePath = FileSystems.getDefault().
        getPath(sourceFile.getAbsolutePath());
    // create Target Path
    Path clTargetPath = FileSystems.getDefault().
        getPath(targetFile.getAbsolutePath());
    // copy File
    try {
      java.nio.file.Files.copy(clSourcePath, clTargetPath, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException clException) {
      log.error("Problem during Copy of File " + sourceFile.getName());
      bCopyOk = false;
    }

    return bCopyOk;
  }

  /**
   * A schema version equal to or older than the supported one passes; a newer one is refused.
   */
  private boolean checkVersion(String version) {

    boolean bRes = false;
    int res = new VersionDescriptor(version).compareTo(new VersionDescriptor(EngineConstants.PDSC_SCHEMA_VERSION_SUPPORTED_CTE));

    if (res <= 0) {
      bRes = true;
    }
    return bRes;
  }

  //-----------------------------------------------------------------------------------------
  // private Util functions
  //-----------------------------------------------------------------------------------------
  private void getUpdaterPlugin() throws Exception {
    // The updater is looked up by the plugin name "Updater" and cached once found. Callers catch
    // this exception, log it and then test updater themselves.
    if (MicroXplorer.getIMainFrame() != null) {
      if (MicroXplorer.getIMainFrame().getMainPanel() != null) {
        updater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
      }
    }

    if (updater == null) {
      throw new Exception("Cannot obtain update plugin MainFrame and MainPanel are null");
    }
  }
}
