/*
 * Tree-table node for one bundle of a pack. It builds a child node for each of the bundle's
 * components when constructed. It shows a label only in the ITEM column and leaves every other
 * column empty.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes;

import com.st.microxplorer.plugins.thirdparty.gui.controller.BundleItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.TreeTableColumn;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

public class BundleNode extends AbstractMutableTreeTableNode {
	private final BundleItem bundle;
	private final PackNode pack;

	public BundleNode(BundleItem bundle, PackNode pack) {
		super(bundle);
		this.bundle = bundle;
		this.pack = pack;
		
		// Children are fixed at construction; the factory picks the variant or non-variant node
		// type for each component.
		for (ComponentItem component : bundle.getComponents()) {
			add(ComponentNode.create(component, this));
		}
	}

	@Override
	public Object getValueAt(int column) {
		TreeTableColumn col = TreeTableColumn.valueOf(column);
		switch (col) {
		case ITEM:
			String bundleName;
			// An empty bundle name falls back to a label built from the pdsc class, so a class "X"
			// shows as "No bundle (X)".
			if(bundle.getBundle().isEmpty()) {
				bundleName = "No bundle ("+bundle.getPdscClass()+")";
			} else {
				bundleName = bundle.getBundleFullName();
			}
			return bundleName;
		default:
			return "";
		}
	}

	@Override
	public int getColumnCount() {
		return TreeTableColumn.values().length;
	}
	
	public PackNode getPack() {
		return pack;
	}
}
