/*
 * Component node for components without variants, shown as a checkbox and reporting the
 * component's own dependency status.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes;

import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;

import javax.swing.JCheckBox;

public class ComponentWithoutVariantNode extends ComponentNode {
	public ComponentWithoutVariantNode(ComponentItem component, BundleNode bundle) {
		super(component, bundle);
	}
	

	public JCheckBox getCheckBox() {
		// A new checkbox on each call, reflecting the component's selection at that moment.
		JCheckBox checkbox = new JCheckBox();
		checkbox.setSelected(component.isSelected());
		return checkbox;
	}

	@Override
	protected Object getDependencyStatus() {
		return component.getDependencyStatus();
	}
}
