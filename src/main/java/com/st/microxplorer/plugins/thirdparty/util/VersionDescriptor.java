package com.st.microxplorer.plugins.thirdparty.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * A descriptor for a version string. The version is broken into parts</br>
 * <li>major: 0 if missing
 * <li>minor: 0 if missing
 * <li>patch: 0 if missing
 * <li>preRelease: empty if missing
 * <li>buildMetadata: empty if missing
 * 
 * </br>
 * It is defined like
 * {@code <major>.<minor>[.patch[-<preRelease>[-<buildMetadata>]]]}
 */

public class VersionDescriptor implements Comparable<VersionDescriptor> {

  private static final String VERSION_SEPARATOR = ".";
  /**
   * Matches the third part. For example, "3-rc.1-build.5" gives patch 3, preRelease "rc.1" and
   * buildMetadata "build.5". preRelease cannot contain '-', so the next hyphen starts
   * buildMetadata, and a single suffix is always preRelease.
   */
  private static final Pattern PATCH_PATTERN = Pattern.compile("(?<patch>\\d+)(?:-(?<preRelease>[A-Za-z0-9.]+))?(?:-(?<buildMetadata>[A-Za-z0-9.-]+))?");
  private static final Pattern PRERELEASE_DIGIT_TOKEN_PATTERN = Pattern.compile("\\d+");

  /**
   * original formal string representation
   */
  public final String description;
  
  /**
   * major value
   */
  public final Integer major;
  
  /**
   * minor value
   */
  public final Integer minor;
  
  /**
   * optional patch value
   */
  public final Integer patch;
  
  /**
   * true if a preRelease part is present
   */
  public final Boolean isPreRelease;
  /**
   * preRelease string value
   */
  public final String preRelease;
  public final List<Object> preReleaseTokens = new ArrayList<>(0);

  public final String buildMetadata;
  
  /**
   * Create the version descriptor from a string.
   * 
   * @param description
   *          version description as
   *          {@code <major>.<minor>[.patch[-<preRelease>[-<buildMetadata>]]]}
   */
  public VersionDescriptor(String description) {
    this.description = description;
    // Splits into at most three parts: "1.2.3-rc.1" gives ["1", "2", "3-rc.1"], keeping the suffix
    // dots in the third part. Adjacent dots count as one separator.
    String[] digits = StringUtils.split(description, VERSION_SEPARATOR, 3);

    // Major and minor must be decimal integers. "1.x" throws NumberFormatException from
    // extractMinorVersion.
    this.major = extractMajorVersion(digits);
    this.minor = extractMinorVersion(digits);
    Matcher m;
    if (digits.length == 3) {
      m = PATCH_PATTERN.matcher(digits[2]);
      if (m.matches()) {
        this.patch = Integer.valueOf(m.group("patch"));
        // Additional 'preRelease' and 'buildMetaData' values presence
        String foundPreRelease = m.group("preRelease");
        if (foundPreRelease == null) {
          this.preRelease = "";
          this.isPreRelease = false;
        } else {
          this.preRelease = foundPreRelease;
          this.isPreRelease = true;
          for (String t : StringUtils.split(preRelease, ".")) {
            this.preReleaseTokens.add(parsePreReleaseToken(t));
          }
        }
        String foundBuildMetadata = m.group("buildMetadata");
        if (foundBuildMetadata == null) {
          this.buildMetadata = "";
        } else {
          this.buildMetadata = foundBuildMetadata;
        }
      } else { // a String like 1.2.x is represented as 1.2.0
        // The same happens for "3+b": the whole suffix is dropped, and such versions compare equal
        // to x.y.0.
        this.patch = 0;
        this.preRelease = "";
        this.isPreRelease = false;
        this.buildMetadata = "";
      }
    } else {
      // One or two parts: "5" becomes 5.0.0 and "1.2" becomes 1.2.0.
      this.patch = 0;
      this.preRelease = "";
      this.isPreRelease = false;
      this.buildMetadata = "";
    }

  }

  @Override
  public int compareTo(VersionDescriptor other) {
    // buildMetadata is ignored here, so "1.0.0-rc-a" and "1.0.0-rc-b" compare equal.
    int result = this.major.compareTo(other.major);
    if (result == 0) {
      result = this.minor.compareTo(other.minor);
      if (result == 0) {
        result = this.patch.compareTo(other.patch);
        if (result == 0) {
          result = comparePreReleaseTo(other);
        }
      }
    }
    return result;
  }

  public boolean isLowerThan(VersionDescriptor other) {
    return this.compareTo(other) < 0;
  }

  public boolean isHigherThan(VersionDescriptor other) {
    return this.compareTo(other) > 0;
  }

  @Override
  public String toString() {
    return description;
  }

  
  /**
   * special compare of preRelease version part
   * @param o VersionDescriptor to compare 
   * @return negative, zero or positive as this preRelease part is lower, equal or higher
   */
  private int comparePreReleaseTo(VersionDescriptor o) {
    int result = 0;
    // A release ranks above its pre-releases: 1.0.0 > 1.0.0-rc.1.
    if (this.isPreRelease && !o.isPreRelease) {
      result = -1; // a version with a pre-release has lower priority
    } else if (!this.isPreRelease && o.isPreRelease) {
      result = 1; // a version with a pre-release has lower priority
    } else {
      int currentSize = this.preReleaseTokens.size();
      int otherSize = o.preReleaseTokens.size();
      // Tokens compare pairwise. When one list is a prefix of the other, the longer one wins:
      // "alpha" < "alpha.1".
      int loopLimit = Math.min(currentSize, otherSize);
      for (int i = 0; i < loopLimit && result == 0; i++) {
        result = comparePreReleaseTokens(this.preReleaseTokens.get(i), o.preReleaseTokens.get(i));
      }
      if (result == 0 && currentSize != otherSize) {
        result = Integer.compare(currentSize, otherSize);
      }
    }
    return result;

  }


  private static Integer extractMajorVersion(String digits[]) {
    if (digits.length > 0) {
      return Integer.valueOf(digits[0]);
    } else {
      return 0;
    }
  }

  private static Integer extractMinorVersion(String digits[]) {
    if (digits.length > 1) {
      return Integer.valueOf(digits[1]);
    } else {
      return 0;
    }
  }

  private static final Object parsePreReleaseToken(String token) {
    Object value;
    // Digit-only tokens become Integers, so "rc.2" < "rc.10". A digit token too long for int
    // throws NumberFormatException.
    if (PRERELEASE_DIGIT_TOKEN_PATTERN.matcher(token).matches()) {
      value = Integer.valueOf(token);
    } else {
      value = token;
    }
    return value;
  }

  private static int comparePreReleaseTokens(Object a, Object b) {
    // Numeric tokens rank below alphanumeric ones. Strings compare by UTF-16 code, so "RC" < "rc".
    if (a instanceof Integer && b instanceof Integer) {
      return ((Integer) a).compareTo((Integer) b);
    } else if (a instanceof Integer && b instanceof String) {
      return -1; // INFO. a digit has lower priority
    } else if (a instanceof String && b instanceof Integer) {
      return 1;  // INFO. a digit has lower priority
    } else {
      return ((String) a).compareTo((String) b);
    }
  }

}
