/*
 * Renders the selection column of the pack table. A component with variants shows the combo box
 * held by its node, and a component without variant shows its node's check box. Both are shown
 * only when the component's pack is downloaded; otherwise the cell is a not-available icon whose
 * tooltip asks to install the pack.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.cellrenderers;

import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.Icons;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithVariantsNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithoutVariantNode;
import com.st.microxplorer.plugins.thirdparty.model.ComponentState;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Selection column cell renderer.
 * 
 *
 */
public class SelectionRenderer extends DefaultTableCellRenderer{
	/**
	 * Size of icons used in that table.
	 */
	private final static int ICON_SIZE=Icons.ICON_SMALL;

	@Override
	public Component getTableCellRendererComponent (final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// The combo box and the check box belong to the node and are reused across repaints, not
		// created here.
		if (value instanceof ComponentWithVariantsNode){
			final ComponentWithVariantsNode node = (ComponentWithVariantsNode )value;
			final ComponentItem component = (ComponentItem)node.getUserObject();
			if (component.packIsDownloaded()){
				return node.getComboBoxForRenderer(); 
			}else{
				return getUnavailableMessage();
			}
		}else if (value instanceof ComponentWithoutVariantNode){
			final ComponentWithoutVariantNode node = (ComponentWithoutVariantNode) value;
			final ComponentItem component = (ComponentItem)node.getUserObject();
			if (component.packIsDownloaded()){
				// Because the node's check box is shared, it is centered and its enabled flag is
				// reset each time: it is enabled only when the component state is ENABLED.
				final JCheckBox checkbox = node.getCheckBox();
				checkbox.setHorizontalAlignment(JCheckBox.CENTER);
				checkbox.setEnabled(component.getState()==ComponentState.ENABLED);
				return checkbox;
			}else{
				return getUnavailableMessage();
			}	
		}
		// Any other value returns this renderer as is, with no text set.
		return this;
	}

	/**
	 * A new icon label is created per call, so it carries no state from other cells.
	 */
	private Component getUnavailableMessage() {
		final JLabel message= new JLabel(Icons.COMPONENT_NOT_AVAILABLE.getIcon(ICON_SIZE));
		message.setToolTipText("The pack has to be installed to select that component");
		return message;
	}

}
