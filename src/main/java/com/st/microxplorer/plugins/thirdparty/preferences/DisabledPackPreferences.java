package com.st.microxplorer.plugins.thirdparty.preferences;

import com.st.microxplorer.mcu.ThirdPartySw;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences used when the preference folders can't be had: nothing is kept.
 */
class DisabledPackPreferences extends PackPreferences {
  private static final long serialVersionUID = 1L;

  @Override
  public void savePacks() {
    // nothing to save
  }

  @Override
  public void dumpPacks() {
    // nothing to dump
  }

  @Override
  public void updatePack(String name, boolean inPreferences) {
    // not kept
  }

  @Override
  public boolean hasPack(String name) {
    return false;
  }

  @Override
  public boolean isDisabled() {
    return true;
  }

  @Override
  public void saveIps(List<ThirdPartySw> ips) {
    // not kept
  }

  @Override
  public List<ThirdPartySw> loadIps() {
    return new ArrayList<>();
  }
}
