package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

/**
 * Status of a dependency node.
 * 
 */
public enum DependencyNodeStatus {
	/**
	 * No selected component solves the dependency yet.
	 */
	TO_BE_SOLVED,
	/**
	 * A selected component solves the dependency.
	 */
	ALREADY_SOLVED,
	/**
	 * Components are missing to solve the dependency.
	 */
	MISSING_COMPONENTS
}
