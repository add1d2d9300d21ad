/*
 * Combo box for a component's variants in a tree-table cell, built in one of two ways. The editor
 * form holds a "Not selected" entry plus every variant, with a renderer that greys out variants
 * that are not enabled and highlights those the tree table marks. The renderer form holds only the
 * text of the selected variant. Selection through setSelectedItem or setSelectedIndex ignores
 * variants whose state is not ENABLED.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.VariantItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTable;
import com.st.microxplorer.plugins.thirdparty.model.ComponentState;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class VariantComboBox extends JComboBox<Object> {
	private static final String NOT_SELECTED = "Not selected";
	
	private class VariantComboBoxRenderer extends JLabel implements ListCellRenderer<Object>{
		/**
		 * The box's original renderer, kept so the standard look stays and only colours are
		 * changed.
		 */
		private transient ListCellRenderer defaultRenderer;
		private final ComponentTreeTable treeTable;
		
		public VariantComboBoxRenderer(ListCellRenderer defaultRenderer, ComponentTreeTable treeTable) {
			this.defaultRenderer = defaultRenderer;
			this.treeTable = treeTable;
		}

		@Override
		public Component getListCellRendererComponent(
				JList<? extends Object> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Component c = defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value instanceof VariantItem) {
				VariantItem variant = (VariantItem) value;
				// Variants that are not enabled get a light gray foreground; the highlight
				// background is applied separately, so a variant can get both.
				if(variant.getState()!=ComponentState.ENABLED) {
					c.setForeground(STGraphicChart.VeryLightGray.getColor());
				}
				if(treeTable.variantIsHighlighted(variant)) {
					c.setBackground(ComponentTreeTable.HIGHLIGHT_COLOR);
				}
			}
			
			return c;
		}
		
	}
	
	public VariantComboBox(ComponentItem component, ComponentTreeTable treeTable) {
		super();
		buildForEditor(component, treeTable);
	}
	
	public VariantComboBox(ComponentItem component) {
		super();
		buildForRenderer(component);
	}
	
	@Override
	public void setSelectedItem(Object o) {
		selectItemIfPossible(o);
	}
	
	@Override
	public void setSelectedIndex(int index) {
		// The index is turned into its model element so the same enabled check applies, e.g. index
		// 0 selects the "Not selected" entry.
		selectItemIfPossible(getModel().getElementAt(index));
	}


	@SuppressWarnings("unchecked")
	private void buildForEditor(ComponentItem component, ComponentTreeTable treeTable) {
		// getRenderer() still returns the default renderer at this point, and the new renderer
		// delegates to it.
		setRenderer(new VariantComboBoxRenderer(getRenderer(), treeTable));
		setFocusable(false);
		
		List<Object> variants = new ArrayList<Object>(component.getVariants());
		// The placeholder is inserted at index 0 so it can stand for the case where no variant is
		// selected.
		variants.add(0,NOT_SELECTED);
		Object[] variantList = new Object[variants.size()];
		ComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(variants.toArray(variantList));
		setModel(model);
		// The placeholder is selected first; the loop then moves to the first selected variant,
		// and if that variant is not enabled the guard rejects it and "Not selected" stays shown.
		setSelectedIndex(0);
		for(VariantItem variant : component.getVariants()) {
			if(variant.isSelected()) {
				setSelectedItem(variant);
				break;
			}
		}
	}

	private void buildForRenderer(ComponentItem component) {
		setFocusable(false);
		// A single item is added: the first selected variant's text, or the placeholder when none
		// is selected.
		String displayedText = NOT_SELECTED;
		for(VariantItem variant : component.getVariants()) {
			if(variant.isSelected()) {
				displayedText = variant.toString();
				break;
			}
		}
		addItem(displayedText);
	}
	
	private boolean selectItemIfPossible(Object item) {
		// Anything that is not a variant, such as the placeholder string, is selected without a
		// check.
		if(item instanceof VariantItem) {
			VariantItem variant = (VariantItem) item;
			if(variant.getState()==ComponentState.ENABLED) {
				super.setSelectedItem(variant);
				return true;
			} else {
				return false;
			}
		} else {
			super.setSelectedItem(item);
			return true;
		}
	}
}
