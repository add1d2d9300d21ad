/*
 * Download state of a pack. Each constant carries a label used for parsing and a numeric id, and
 * convert maps a label back to its constant.
 */
package com.st.microxplorer.plugins.thirdparty.model;

/**
 * Status of a pack.
 *
 */
public enum PackStatus {
  MUST_BE_DOWNLOADED("PackMustBeDownloaded", 0),
  NOT_DOWNLOADED("PackNotDownloaded", 1),
  DOWNLOADED("PackDownloaded", 2),
  DOWNLOADED_WITH_IP_MODE("PackDownloadedWithIpMode", 3),
  /**
   * Ids are not contiguous: after 0 to 3 they jump to 10 and 20.
   */
  DOES_NOT_EXIST("-", 10), 
  UNDEFINED("Undefined", 20);

  private String label;
  private int id;

  PackStatus(String label, int id) {
    this.label = label;
    this.id = id;
  }
  
  public String getLabel() { return this.label;}
  public int getId() { return this.id;}
  
  /**
   * Matching uses the label text, not the constant name: "PackDownloaded" gives DOWNLOADED, while
   * "DOWNLOADED" matches nothing. A null, empty or unmatched label gives NOT_DOWNLOADED.
   */
  public static PackStatus convert(String label) {
    if (label != null && !label.isEmpty()) {
      for (PackStatus status : PackStatus.values()) {
        if (status.getLabel().contentEquals(label))
          return status;
      }
    }
    return NOT_DOWNLOADED;
  }
}
