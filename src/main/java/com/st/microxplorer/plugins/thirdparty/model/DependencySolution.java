/*
 * Pairs a matching component with whether it was found inside the pack (INTERNAL) or outside it
 * (EXTERNAL). It renders as an HTML label and sorts in the same order as its component.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.microxplorer.plugins.thirdparty.util.SharedServices;

public class DependencySolution implements Comparable<DependencySolution> {
  private final DependencySolutionType type;
  private final ThirdPartyPackComponent component;

  public DependencySolution(ThirdPartyPackComponent component, boolean internal) {
    this.component = component;
    this.type = internal ? DependencySolutionType.INTERNAL : DependencySolutionType.EXTERNAL;
  }

  public ThirdPartyPackComponent getComponent() {
    return this.component;
  }

  public DependencySolutionType getType() {
    return this.type;
  }
  @Override
  public String toString() {
    // For group "G", subgroup "S" and variant "V" this gives "<html>Component <b>G/S</b> / Variant
    // <b>V</b></html>". An empty or null subgroup or variant drops its part. Advanced mode adds "
    // (id)" before the closing tag.
    StringBuilder text = new StringBuilder("<html>");
    text.append("Component <b>" + this.component.getGroup());
    String subGroup = this.component.getSubGroup();
    if (subGroup != null && !subGroup.isEmpty())
      text.append("/" + subGroup);
    text.append("</b>");
    String variant = this.component.getVariant();
    if (variant != null && !variant.isEmpty())
      text.append(" / Variant <b>" + variant + "</b>");
    if (SharedServices.isAdvancedModeEnabled())
      text.append(" (").append(this.component.getId()).append(")");
    text.append("</html>");
    return text.toString();
  }

  @Override
  public int compareTo(DependencySolution o) {
    return this.component.compareTo(o.component);
  }
}
