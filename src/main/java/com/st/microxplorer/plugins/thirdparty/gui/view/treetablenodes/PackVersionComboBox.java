package com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes;

import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.PackVersionEntry;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTable;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Combo box of the versions of a pack, each one shown as a {@link PackVersionEntry}.
 */
public class PackVersionComboBox extends JComboBox<PackItem> {
	private static final Logger LOGGER = LogManager.getLogger(PackVersionComboBox.class);

	private static class PackVersionRenderer implements ListCellRenderer<PackItem> {
		@Override
		public Component getListCellRendererComponent(JList<? extends PackItem> list, PackItem value, int index,
				boolean isSelected, boolean cellHasFocus) {
			JPanel entry = new PackVersionEntry(value);
			entry.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			return entry;
		}
	}

	/**
	 * Build the combo box of the version cell editor: choosing a version loads it in the pack node.
	 * 
	 * @param packNode
	 *            node of the pack
	 * @param table
	 *            tree table holding the node
	 * @param selectedPack
	 *            version selected first
	 */
	public PackVersionComboBox(final PackNode packNode, final ComponentTreeTable table, PackItem selectedPack) {
		this(packNode, selectedPack);
		setFocusable(false);
		addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				PackItem previousPack = packNode.getSelectedPack();
				PackItem newPack = (PackItem) e.getItem();
				if (e.getStateChange() == ItemEvent.SELECTED && newPack != previousPack) {
					LOGGER.debug("Change version of " + newPack.getPackGlobalName() + " to " + newPack.getPackVersion());
					packNode.selectPackVersion(newPack);
					table.getTableModel().changePackVersion(previousPack, newPack);
					table.updateNode(packNode);
				}
			}
		});
	}

	/**
	 * Build the combo box of the version cell renderer.
	 * 
	 * @param packNode
	 *            node of the pack
	 * @param selectedPack
	 *            version shown
	 */
	public PackVersionComboBox(PackNode packNode, PackItem selectedPack) {
		super(packNode.getVersions().toArray(new PackItem[0]));
		setSelectedItem(selectedPack);
		setRenderer(new PackVersionRenderer());
	}
}
