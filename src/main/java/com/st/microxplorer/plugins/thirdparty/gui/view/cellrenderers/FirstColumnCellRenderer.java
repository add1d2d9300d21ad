/*
 * Builds the first-column cell of the pack tree table. Each call creates a fresh horizontal panel
 * holding a label with the node's item text and a status icon. For a selected pack that can be
 * migrated, the panel also gets a second migration icon. Pack, bundle and component nodes each
 * read their dependency status from the item the node holds.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.cellrenderers;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.plugins.thirdparty.gui.controller.BundleItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.Icons;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.TreeTableColumn;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.BundleNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.PackNode;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/**
 * Pack, bundle and component cell renderer.
 * 
 *
 */
public class FirstColumnCellRenderer implements TreeCellRenderer {
	/**
	 * Size of icons displayed in that tree.
	 */
	private final static int ICON_SIZE=Icons.ICON_SMALL;
	
	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		// A new panel and label are made on every call, so no state carries over between rows;
		// colors always come from the tree, whatever the selected flag.
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.LINE_AXIS));
		panel.setAlignmentY(Component.CENTER_ALIGNMENT);
		panel.setBackground(tree.getBackground());
		
		final JLabel result = new JLabel();
		panel.add(result);
		result.setForeground(tree.getForeground());
		String tooltipText="Click to have more details";
		// Values that are not tree-table nodes get an empty panel with no text, icon or tooltip.
		if (value instanceof AbstractMutableTreeTableNode){
			// The text is the node's value in the ITEM column, cast to String.
			result.setText((String)((AbstractMutableTreeTableNode)value).getValueAt(TreeTableColumn.ITEM.ordinal()));
			if (value instanceof PackNode){
				final PackNode node = (PackNode) value;
				final PackItem item = node.getSelectedPack();
				// Only a downloaded pack, with or without IP mode, shows its dependency status
				// icon; any other pack status gets the empty-space icon of the same size.
				switch (item.getPackStatus()){
					case DOWNLOADED:
					case DOWNLOADED_WITH_IP_MODE:
						final DependencyStatus depStatus = item.getDependencyStatus();
						result.setIcon(Icons.getStatusIcon(depStatus, ICON_SIZE));
						break;
					default:
						result.setIcon(Icons.EMPTY_SPACE.getIcon(ICON_SIZE));
						break;
				}
				// The migration icon is added only when the pack is both selected and migratable,
				// after a 5-pixel gap; its tooltip goes on the panel, while the text label keeps
				// its own tooltip.
				if (item.packIsSelected()  && item.canBeMigrated()){
					panel.add(Box.createHorizontalStrut(5));
					final JLabel migration=new JLabel(IconsList.PackMigration.getIcon(ICON_SIZE));
					panel.setToolTipText("<html><body>This pack can be migrated to a newer version.<br/>"
							+ "Please open the detail panel to access to the migration process.</body></html>");
					panel.add(migration);
				}
			}else if (value instanceof BundleNode ){
				final BundleNode node = (BundleNode) value;
				final BundleItem bundle = (BundleItem)node.getUserObject();
				result.setIcon(Icons.getStatusIcon(bundle.getDependencyStatus(), ICON_SIZE));					
			}else if (value instanceof ComponentNode){
				// ComponentNode : an instance of ComponentItem stores in a ComponentNode
				final ComponentNode node = (ComponentNode )value;
				final ComponentItem component = (ComponentItem) node.getUserObject();
				result.setIcon(Icons.getStatusIcon(component.getDependencyStatus(), ICON_SIZE));			
			}
			// Every node type gets the same generic tooltip on the label, wrapped in html.
			final String tooltip= "<html>"+tooltipText+"</html>";
			result.setToolTipText(tooltip);	
		}	
		return panel;
	}

}
