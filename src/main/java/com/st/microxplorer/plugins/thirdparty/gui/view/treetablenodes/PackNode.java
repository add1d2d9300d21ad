/*
 * Tree-table node for a pack that may exist in several versions, keyed by version string. Each
 * added version gets its own prebuilt bundle nodes, but only the selected version's bundles are
 * attached as children, and selecting a version swaps that child list. Versions are kept sorted by
 * PackItemComparator, and when nothing has been selected yet the first in that order is selected
 * lazily. A chosen version is recorded in ThirdPartyUI under the pack's global name, and a later
 * add of that version selects it again.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes;

import com.st.microxplorer.plugins.thirdparty.gui.controller.BundleItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItemComparator;
import com.st.microxplorer.plugins.thirdparty.gui.view.PackVersionEntry;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyUI;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTable;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.TreeTableColumn;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

public class PackNode extends AbstractMutableTreeTableNode {

	private static final Logger LOGGER = LogManager
			.getLogger(PackNode.class);
	private static final PackItemComparator PACK_ITEM_COMPARATOR = new PackItemComparator();
	private PackItem selectedPack;
	/**
	 * Version string to pack item; a second item with the same version replaces the first here,
	 * while both stay in orderedPackList.
	 */
	private final Map<String,PackItem> packVersions = new HashMap<String,PackItem>(); 
	/**
	 * Prebuilt bundle nodes per version, created with this node as their pack but attached only
	 * when their version is selected.
	 */
	private final Map<String,List<BundleNode>> packVersionBundles = new HashMap<String,List<BundleNode>>();
	private final List<PackItem> orderedPackList = new ArrayList<PackItem>();

	public PackNode(PackItem pack) {
		super(pack);
		addPackVersion(pack);
	}

	@Override
	public Object getValueAt(int column) {
		TreeTableColumn col = TreeTableColumn.valueOf(column);
		switch (col) {
		case ITEM:
			return getSelectedPack().getPackGlobalName();
		case VERSION:
			return this;
		default:
			return "";
		}
	}

	@Override
	public int getColumnCount() {
		return TreeTableColumn.values().length;
	}

	public void addPackVersion(PackItem pack) {
		String packVersion = pack.getPackVersion();
		packVersions.put(packVersion, pack);
		List<BundleNode> bundles = new ArrayList<BundleNode>();
		// The list is stored before it is filled, so the map sees the bundles added below.
		packVersionBundles.put(packVersion, bundles);
		for(BundleItem bundle : pack.getBundles()) {
			bundles.add(new BundleNode(bundle, this));
		}
		
		orderedPackList.add(pack);
		// Re-sorted on every add so index 0 is always the comparator's first version, which
		// getSelectedPack relies on.
		Collections.sort(orderedPackList, PACK_ITEM_COMPARATOR);
		LOGGER.trace(orderedPackList);
		
		String packGlobalName = pack.getPackGlobalName();
		// A version is selected if the item says so or if ThirdPartyUI remembered this version for
		// the global name; storing it again keeps that record in step.
		if(pack.packIsSelected() || packVersion.equals(ThirdPartyUI.getSelectedPackVersion(packGlobalName))) {
			selectPackVersion(pack);
			ThirdPartyUI.setSelectedPackVersion(packGlobalName, packVersion);
		}
	}


	public void selectPackVersion(PackItem packToLoad) {
		String packVersion = packToLoad.getPackVersion();
		// An unknown version leaves the selection and the children unchanged and only logs a
		// warning.
		if(packVersions.containsKey(packVersion)) {
			LOGGER.debug("Loading childs for pack "+packToLoad.getPackFullName());
			selectedPack = packToLoad;
			// The previous version's bundle nodes are dropped before this version's are attached.
			children.clear();
			for(BundleNode bundleNode : packVersionBundles.get(packVersion)) {
				super.add(bundleNode);
			}
		} else {
			LOGGER.warn("Unknown version for pack "+packToLoad.getPackGlobalName()+": "+packVersion);
		}
	}
	
	public JComboBox<PackItem> getComboBoxForEditor(ComponentTreeTable table) {
		return new PackVersionComboBox(this, table, getSelectedPack());
	}

	public Component getComboBoxForRenderer() {
		// With more than one version, a combo box that is disabled while the selected pack has
		// selected components; with one version, a plain entry panel with a 2-pixel empty border.
		if(packVersions.size()>1) {
			PackItem pack = getSelectedPack();
			PackVersionComboBox comboBox = new PackVersionComboBox(this, pack);
			comboBox.setEnabled(!pack.hasSelectedComponents());
			return comboBox;
		} else {
        	JPanel panel = new PackVersionEntry(getSelectedPack());
        	panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        	return panel;
		}
	}

	public PackItem getSelectedPack() {
		if(selectedPack==null) {
			// The constructor always adds the first pack, so this list is never empty here.
			selectPackVersion(orderedPackList.get(0));
		}
		return selectedPack;
	}

	public List<PackItem> getVersions() {
		// Returns the live sorted list rather than a copy.
		return orderedPackList;
	}
}
