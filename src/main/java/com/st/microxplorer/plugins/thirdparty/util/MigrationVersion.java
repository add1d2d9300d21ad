package com.st.microxplorer.plugins.thirdparty.util;

import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.util.List;

/**
 * Represents version of a Pack, providing access to version numbers and some useful information.
 * The "version" type is determined by the accuracy of the parameter used to build the object:
 * <ol>
 * <li>A String like "1.2.X" will be parsed to obtain only minor version</li>
 * <li>A VersionDescriptor will produce an exact comparison with other descriptors or versions</li>
 * </ol>
 */
public class MigrationVersion implements Comparable<MigrationVersion> {

  public static enum Status {
    NONE("No information for migration", ""), 
      BEST("Best CMSIS pack for migration", "best"), 
      NEAREST("Nearest CMSIS pack for migration", "nearest"), 
      COMPATIBILITY_BREAK("CMSIS pack break compatibility", "compatibility break");

    public final String tooltip;
    public final String shortText;

    Status(String tooltip, String shortText) {
      this.tooltip = tooltip;
      this.shortText = shortText;
    }
  }

  /**
   * Pack version parsed and splitted into all its parts.
   */
  public final VersionDescriptor version;
  /**
   * True if the major version of the pack differs from the major version of the migration origin.
   */
  public final boolean breaksCompatibility;
  /**
   * True if the pack has an associated compatibility file.
   */
  public final boolean hasCompatibilityFile;
  /**
   * True if there is an installed ThirdPartySwPack equal to this pack.
   */
  public final boolean isInstalled;
  /**
   * True if the represented CMSIS-PACK is compatible with current MicroXplorer version.
   */
  public final boolean isCompatibleWithMx;
  /**
   * Useful shortcut used by migration phase to retrieve/identify the CMSIS-PACK represented by this migration version.
   */
  public final String packFullName;

  /**
   * True if this version can be considered for migration, both by major/minor features and compatibility file  
   */
  public final boolean canBeUsedForMigration;
  /**
   * Describe the status of this migration version.<br>
   * The status can change in time and represents the information about the degree of usability of a 
   * a migration version that is related to list of migration for current version.
   */
  private Status status = Status.NONE;
  
  public MigrationVersion(ThirdPartySwPack pack, VersionDescriptor migrationOrigin) {
    this(pack.getVersionDescriptor(), migrationOrigin, pack.hasCompatibiltyFile(), pack.isPopulate(), pack.isCompatible(), pack.getPackName());
  }

  /**
   * Versions built from text have no pack behind them, so packFullName is "-".
   */
  public MigrationVersion(String text, VersionDescriptor migrationOrigin, boolean hasCompatibilityFile, boolean isInstalled, boolean isCompatibleWithMx) {
    this(new VersionDescriptor(text), migrationOrigin, hasCompatibilityFile, isInstalled, isCompatibleWithMx, "-");
  }

  private MigrationVersion(VersionDescriptor version, VersionDescriptor migrationOrigin, boolean hasCompatibilityFile
      , boolean isInstalled, boolean isCompatibleWithMx, String packFullName) {
    this.version = version;
    this.hasCompatibilityFile = hasCompatibilityFile;
    this.isInstalled = isInstalled;
    this.isCompatibleWithMx = isCompatibleWithMx;
    this.packFullName = packFullName;

    // Only the major number decides compatibility. Against origin 1.2.0, 1.9.0 keeps it and 2.0.0
    // breaks it.
    this.breaksCompatibility = !version.major.equals(migrationOrigin.major);

    // Example with origin 1.2.0: 2.0.0 is usable only with a compatibility file, 1.3.0 and 1.1.0
    // are usable, and 0.9.0 never is, file or not.
    if (version.isHigherThan(migrationOrigin)) {
      this.canBeUsedForMigration = !breaksCompatibility || hasCompatibilityFile;
    } else {
      // equal or lower versions can only be used with the same major version
      this.canBeUsedForMigration = !breaksCompatibility;
    }

  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status newStatus) {
    this.status = newStatus;
  }

  @Override
  public String toString() {
    return version.toString();
  }

  @Override
  public int compareTo(MigrationVersion other) {
    // Usable versions sort first, then each group sorts by descending version. [2.0.0 unusable,
    // 1.1.0, 1.3.0] sorts to [1.3.0, 1.1.0, 2.0.0]. Equal versions return 0 even when other fields
    // differ.
    if (this.canBeUsedForMigration && !other.canBeUsedForMigration) {
      return -1;
    } else if (!this.canBeUsedForMigration && other.canBeUsedForMigration) {
      return 1;
    } else {
      return 0 - this.version.compareTo(other.version);
    }

  }

  /**
   * Expects a list sorted by compareTo; an empty list throws IndexOutOfBoundsException at get(0).
   * Statuses are only set, never reset, so entries not touched here keep their earlier status.
   */
  public static void applyStatus(List<MigrationVersion> nextPackVersions) {

    // The first entry's status depends on breaksCompatibility alone, not on canBeUsedForMigration.
    final MigrationVersion first = nextPackVersions.get(0);
    if (!first.breaksCompatibility) {
      first.setStatus(MigrationVersion.Status.BEST);
    } else {
      first.setStatus(MigrationVersion.Status.COMPATIBILITY_BREAK);
    }
    final int versionCount = nextPackVersions.size();
    if (versionCount > 1) {
      MigrationVersion oldestCompatible = null;
      for (int i = 1; i < versionCount; i++) { // skip first element because its always better than others
        final MigrationVersion current = nextPackVersions.get(i);
        if (!current.canBeUsedForMigration) {
          current.setStatus(MigrationVersion.Status.COMPATIBILITY_BREAK);
        } else {
          // Usable entries come first in descending order, so the last usable one is the lowest
          // usable version. For [1.3, 1.2, 1.1, 2.0 unusable], 1.1 becomes NEAREST and 1.2 keeps
          // its status.
          oldestCompatible = current; // last element of this type found will be the wanted one
        }
      }
      if (oldestCompatible != null) {
        oldestCompatible.setStatus(MigrationVersion.Status.NEAREST);
      }
    }
  }
}
