package com.st.microxplorer.plugins.thirdparty.model;

/**
 * Where the component solving a dependency lives: in the same pack (INTERNAL)
 * or in another pack (EXTERNAL).
 */
public enum DependencySolutionType {
  NONE, INTERNAL, EXTERNAL
}
