/*
 * Read-only view of a software pack: its download status, identity strings, selection and
 * compatibility flags, preference membership and migration targets.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;

import java.util.List;

public interface PdscSoftwarePack {
  
  PackStatus getPackStatus();
  boolean isDownloaded();
  
  public String getName();
  String getVendor();
  String getVersion();
  
  String getGlobalName();
  

  String getFullName();
  String getRepository();

  public boolean hasSelectedComponents();
  public boolean isCompatible();
  public String getCompatibilityHtmlDescription();
  public boolean isInPreferences();
  
  /**
   * ComponentDependency uses this check to reject solutions that come from another version of the
   * owning component's pack.
   */
  public boolean isAnOtherVersionOf(PdscSoftwarePack otherPack);
  
  List<MigrationVersion> getMigrationList();
  boolean canBeMigrated();
}
