package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box of the versions a pack can be migrated to, with their migration status.
 * Nothing is selected first, so that choosing any version is notified.
 */
class PackMigrationVersionComboBox extends JComboBox<MigrationVersion> {

	PackMigrationVersionComboBox(List<MigrationVersion> versions) {
		super(versions.toArray(new MigrationVersion[0]));
		setSelectedIndex(-1);
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof MigrationVersion) {
					MigrationVersion.Status status = ((MigrationVersion) value).getStatus();
					if (!status.shortText.isEmpty()) {
						setText(value + " (" + status.shortText + ")");
					}
					setToolTipText(status.tooltip);
				}
				return this;
			}
		});
	}
}
