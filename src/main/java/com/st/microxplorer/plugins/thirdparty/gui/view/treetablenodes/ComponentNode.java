/*
 * Base tree-table node for one component, holding the item and its parent bundle node. The static
 * create factory picks the subclass by whether the component has variants, and each subclass
 * supplies its own dependency status. getValueAt gives the group text for ITEM, the node itself
 * for SELECTION and the id text for COMPONENT_ID.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes;

import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.VariantItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.TreeTableColumn;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

public abstract class ComponentNode extends AbstractMutableTreeTableNode {
	final ComponentItem component;
	final BundleNode bundle;

	protected ComponentNode(ComponentItem item, BundleNode bundle) {
		// The false flag marks the node as not allowing children.
		super(item, false);

		this.component = item;
		this.bundle = bundle;
	}

	@Override
	public Object getValueAt(int column) {
		TreeTableColumn col = TreeTableColumn.valueOf(column);
		switch (col) {
		case ITEM:
			return component.getGroupAndSubGroup();
		case SELECTION:
			// The node object itself, not text, is the cell value for this column.
			return this;
		case COMPONENT_ID:
			// With no variants this is the component's id. Otherwise it is the first selected
			// variant's id, or, when none is selected, all variant ids joined by commas, e.g.
			// unselected variants "a" and "b" give "a,b".
			if(component.getVariants().isEmpty()) {
				return component.getId().toString();
			} else {
				List<String> idList = new ArrayList<String>();
				for(VariantItem item : component.getVariants()) {
					if(item.isSelected()) {
						return item.getId().toString();
					} else {
						idList.add(item.getId().toString());
					}
				}
				return StringUtils.join(idList, ",");
			}
		default:
			return "";
		}
	}

	@Override
	public int getColumnCount() {
		return TreeTableColumn.values().length;
	}

	public BundleNode getBundle() {
		return bundle;
	}
	
	protected abstract Object getDependencyStatus();
	
	/**
	 * BundleNode calls this for each component: an empty variant list gives a checkbox node, any
	 * variants give a combo-box node.
	 */
	public static ComponentNode create(ComponentItem item, BundleNode bundle) {
		if(item.getVariants().isEmpty()) {
			return new ComponentWithoutVariantNode(item, bundle);
		} else {
			return new ComponentWithVariantsNode(item, bundle);
		}
	}
}
