package com.st.microxplorer.plugins.thirdparty.preferences;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.ThirdPartySw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * Implementation of PackPreferences which read elements in serialized java
 * objects.
 *
 */
class BinarySerializedPackPreferences extends PackPreferences {
  /**
   * Files written by savePacks hold this whole object. Changing this value makes older files fail
   * to deserialize, and getImplementationInstance then starts from an empty instance.
   */
  private static final long serialVersionUID = 6079370231457660676L;

  private static final Logger LOGGER = Logger.getLogger(BinarySerializedPackPreferences.class);
  
  private static final String SERIALIZED_PACKS_FILE_NAME = "SwPackPreferences.cpt";

  private final Map<String, Boolean> packs = new HashMap<>();

  /**
   * Set when the object is constructed. For an instance read back by loadPacks, this value comes
   * from the file rather than from a fresh call.
   */
  private final String preferenceFolderPath = MicroXplorer.getThirdPartyPreferencePath();

  /**
   * save the current packs preferences in the serialized file
   */
  @Override
  public void savePacks() {
    // Creates the folder if it is missing. If that fails, nothing is written and no error is
    // logged.
    if (checkPreferenceFolder()) {
      String path = Paths.get(preferenceFolderPath, SERIALIZED_PACKS_FILE_NAME).toAbsolutePath()
                .toString();

      // Rewrites the file completely. On an IOException the error is only logged, and the file may
      // already be truncated.
      try (FileOutputStream outputFile = new FileOutputStream(path);
            ObjectOutputStream oos = new ObjectOutputStream(outputFile)) {
        // Serializes the whole instance, so every field of this class must stay serializable.
        oos.writeObject(this);
        oos.flush();
      } catch (IOException e) {
        LOGGER.error("Cannot save pack preferences: " + e.getMessage());
      }
    } 
  }

  /**
   * print in log the current packs preferences
   */
  @Override
  public void dumpPacks() {
    for (Map.Entry<String, Boolean> pack : packs.entrySet()) {
      LOGGER.info("Sw Pack name : " + pack.getKey() + " preferred : " + pack.getValue());
    }
  }

  /** 
   * save pack preference
   * 
   * @param name
   *          : pack name
   * @param inPreferences
   *          : preferred status
   */
  @Override
  public void updatePack(String name, boolean inPreferences) {
    LOGGER.debug("Update pack preference: " + name + " -> " + inPreferences);
    packs.put(name, inPreferences);
  }

  /** 
   * check if a pack is in preferences and get his status
   * 
   * @param name
   *          : pack name
   * @return true if the pack is in preferences and set to preferred
   */
  @Override
  public boolean hasPack(String name) {
    // Querying an unknown name records it as not preferred, so the next savePacks stores it too.
    if (packs.containsKey(name)) {
      return packs.get(name).booleanValue();
    } else {
      packs.put(name, false);
      return false;
    }
  }

  /** 
   * an instance is disabled only if file system error, it will only support a
   * limited number of method
   * @return true if disabled instance
   */
  @Override
  public boolean isDisabled() {
    // This implementation is never disabled. DisabledPackPreferences stands in when the folders
    // are unavailable.
    return false;
  }

  @Override
  public void saveIps(List<ThirdPartySw> ips) {
    // IPs are not stored by this implementation
  }

  /**
   * IPs are not kept here: every call returns a new empty list.
   */
  @Override
  public List<ThirdPartySw> loadIps() {
    return new ArrayList<>();
  }


  /**
   * @return implementation instance, loaded from the serialized file if
   *         possible, otherwise a new one if the folders are available,
   *         otherwise a disabled one
   */
  public static PackPreferences getImplementationInstance() {
    // A readable file wins. The folders are checked, and created if needed, only when loading
    // fails, and only a failure there yields the disabled instance.
    PackPreferences preferences = loadPacks();
    if (preferences == null) {
      if (checkFolders()) {
        preferences = new BinarySerializedPackPreferences();
      } else {
        preferences = new DisabledPackPreferences();
      }
    }
    return preferences;
  }

  /**
   * load the serialized packs preferences file
   * @return BinarySerializedPackPreferences instance
   */
  private static BinarySerializedPackPreferences loadPacks() {
    // Stays null when the file is missing or any read error occurs, which tells
    // getImplementationInstance to build a new instance.
    BinarySerializedPackPreferences preferences = null;
    // analyzing data from file
    String preferencePath = MicroXplorer.getThirdPartyPreferencePath();
    File file = Paths.get(preferencePath, SERIALIZED_PACKS_FILE_NAME).toFile();
    if (file.exists()) {
      try (FileInputStream inputFile = new FileInputStream(file.getPath());
            ObjectInputStream ois = new ObjectInputStream(inputFile)) {
        preferences = (BinarySerializedPackPreferences) ois.readObject();
      } catch (FileNotFoundException e) {
        LOGGER.error("FileNotFoundException " + e.getStackTrace());
      } catch (IOException e) {
        LOGGER.error("IOException " + e.getStackTrace());
      } catch (ClassNotFoundException e) {
        LOGGER.error("ClassNotFoundException " + e.getStackTrace());
      }
    }
    return preferences;
  }

  /**
   * check folders
   * 
   * @return true if installation and preference folder exists, create it if not
   *         failed, false otherwise
   */
  private static boolean checkFolders() {
    // Short-circuit: when the installation folder cannot be made, the preference folder is not
    // tried.
    return (checkInstallationFolder() && checkPreferenceFolder());
  }

  /**
   * check if the preference folder exits, create it if not failed
   * 
   * @return true if the preference folder exists, false otherwise
   */
  private static boolean checkPreferenceFolder() {
    return checkFolder(MicroXplorer.getThirdPartyPreferencePath());
  }

  /**
   * check if the installation folder exits, create it if not failed
   * 
   * @return true if the installation folder exists, false otherwise
   */
  private static boolean checkInstallationFolder() {
    return checkFolder(MicroXplorer.getThirdPartyInstallationPath());
  }

  /**
   * generic check folder
   * 
   * @param path
   *          : folder full path
   * @return true if the path folder exists, false otherwise
   */
  private static boolean checkFolder(String path) {
    File folder = new File(path);
    if (!folder.exists()) {
      try {
        // mkdir creates one level only, so a missing parent makes this return false. Any existing
        // path counts as present, whether or not it is a directory.
        return folder.mkdir();
      } catch (SecurityException se) {
        LOGGER.error("Cannot create " + path + ": " + se.getMessage());
        return false;
      }
    }
    return true;
  }
}
