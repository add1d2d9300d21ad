package com.st.microxplorer.plugins.thirdparty.preferences;

import com.st.microxplorer.mcu.ThirdPartySw;

import java.io.Serializable;
import java.util.List;

/**
 * Preferences of the user about the packs (favourite packs) and the IPs.
 */
public abstract class PackPreferences implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * @return the preferences saved in the preference folder, new ones, or
   *         disabled ones when the folders can't be had
   */
  public static PackPreferences getInstance() {
    return BinarySerializedPackPreferences.getImplementationInstance();
  }

  public abstract void savePacks();

  public abstract void dumpPacks();

  public abstract void updatePack(String name, boolean inPreferences);

  public abstract boolean hasPack(String name);

  public abstract boolean isDisabled();

  public abstract void saveIps(List<ThirdPartySw> ips);

  public abstract List<ThirdPartySw> loadIps();
}
