/*
 * Component node for components with variants. It hands out variant combo boxes for editing and
 * rendering and reports the dependency status of the selected variant.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes;

import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.VariantItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTable;

import javax.swing.JComboBox;

public class ComponentWithVariantsNode extends ComponentNode {

	public ComponentWithVariantsNode(ComponentItem component, BundleNode bundle) {
		super(component, bundle);
	}
	
	public JComboBox<Object> getComboBoxForEditor(ComponentTreeTable treeTable) {
		// The editor box gets the tree table so its renderer can highlight variants; the renderer
		// box only shows the selected variant's text.
		return new VariantComboBox(component, treeTable);
	}
	
	public JComboBox<Object> getComboBoxForRenderer() {
		return new VariantComboBox(component);
	}

	@Override
	protected Object getDependencyStatus() {
		// Uses the first selected variant, and returns null when no variant is selected.
		for(VariantItem item : component.getVariants()) {
			if(item.isSelected()) {
				return item.getDependencyStatus();
			}
		}
		return null;
	}

}
