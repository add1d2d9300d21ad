/*
 * Lists the packs found installed on disk under the updater's repository, builds a second list of
 * known packs from those plus the engine's packs, and hands both lists to the engine's integrity
 * check. The failed checks reach the engine, registered as listener in the constructor, through
 * one property change event fired at the end of run. When no check fails, the engine is closed
 * before that event is fired.
 */
package com.st.microxplorer.plugins.thirdparty.engine;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Compares the packs installed in the updater's repository and the packs known
 * by the updater with the third party database, then gives the engine the
 * list of failed checks.
 */
public class IntegrityCheckThread extends Thread {

  private static final Logger LOGGER = Logger.getLogger(IntegrityCheckThread.class);

  private final Engine engine;
  private final PropertyChangeSupport signal;

  public IntegrityCheckThread(Engine engine) {
    super("IntegrityCheckThread");
    this.engine = engine;
    signal = new PropertyChangeSupport(this);
    // The engine must be a listener before run fires its single event, or it never learns that the
    // check ended.
    signal.addPropertyChangeListener(engine);
  }

  @Override
  public void run() {
    List<Object> checkFailedList = new ArrayList<>();
    PluginView updater = null;
    // Without a main frame or a main panel the updater cannot be reached, so the check is skipped
    // and an empty list is sent, which also closes the engine.
    if (MicroXplorer.getIMainFrame() != null && MicroXplorer.getIMainFrame().getMainPanel() != null) {
      updater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
    }
    if (updater != null) {
      List<String> installed = getInstalledPacks((String) updater.getSpecificTask(23, null));
      // A copy, so that adding the engine's packs leaves the installed list unchanged.
      List<String> known = new ArrayList<>(installed);
      for (ThirdPartySwPack swPack : engine.getSoftWarePack()) {
        String packName = swPack.getPackName();
        // The contains test keeps known free of duplicates, and an engine pack is added only when
        // the updater's answer for its name is not 23.
        if (!known.contains(packName) && (Integer) updater.getSpecificTask(21, packName) != 23) {
          known.add(packName);
        }
      }
      checkFailedList = engine.checkIntegrity(installed, known);
    } else {
      LOGGER.error("Integrity check skipped: no updater");
    }
    if (checkFailedList.isEmpty()) {
      engine.close();
    }
    signal.firePropertyChange(EngineConstants.ENGINE_END_CHECK_INTEGRITY_THREAD_CTE, null, checkFailedList);
  }

  /**
   * @param repositoryPath the updater's repository
   * @return the packs Vendor.Name.Version whose folder
   *         repository/Vendor/Name/Version holds a pdsc file
   */
  private static List<String> getInstalledPacks(String repositoryPath) {
    List<String> installed = new ArrayList<>();
    for (File vendor : listFolders(new File(repositoryPath))) {
      for (File name : listFolders(vendor)) {
        for (File version : listFolders(name)) {
          // A version folder counts only if it holds at least one file ending in .pdsc; for
          // example repository/A/B/1.0/x.pdsc gives A.B.1.0.
          File[] pdsc = version.listFiles((dir, fileName) -> fileName.endsWith(".pdsc"));
          if (pdsc != null && pdsc.length > 0) {
            installed.add(vendor.getName() + "." + name.getName() + "." + version.getName());
          }
        }
      }
    }
    return installed;
  }

  private static File[] listFolders(File folder) {
    File[] folders = folder.listFiles(File::isDirectory);
    // listFiles gives null for a missing or unreadable folder; the empty array lets the loops go
    // on.
    return folders == null ? new File[0] : folders;
  }
}
