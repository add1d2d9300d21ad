package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node telling how a dependency can be solved out of the packs (e.g. with an STM32 HAL driver).
 * 
 */
public class OtherSolutionNode extends DefaultMutableTreeNode {

	/**
	 * Create a new node from the peripheral status of a dependency.
	 * 
	 * @param peripheralStatus
	 *            text telling how the dependency can be solved.
	 */
	public OtherSolutionNode(final String peripheralStatus) {
		super(peripheralStatus);
	}
}
