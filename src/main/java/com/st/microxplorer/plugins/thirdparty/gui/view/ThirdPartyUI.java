package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.plugins.thirdparty.gui.controller.AbstractItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.BundleItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.VariantItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.cellrenderers.TreeCellRendererForDependencies;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.AbstractDependencyNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.DependencyRootNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.DependencySolutionNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTable;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTableListener;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTableModel;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithVariantsNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.PackNode;
import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;
import com.st.microxplorer.plugins.thirdparty.model.ComponentDependencyTree;
import com.st.microxplorer.plugins.thirdparty.model.ComponentState;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Content of the third party dialog: the filters (left), the pack tree table and the dependencies of the
 * component shown (centre), its details and warnings (right), OK and Cancel (bottom).
 * It observes the model, whose notifications are handled on the Swing thread.
 */
public class ThirdPartyUI extends JPanel implements Observer, ComponentTreeTableListener {
	/**
	 * Notifications from the model may arrive on any thread. Each handler below moves its work to
	 * the Swing thread.
	 */
	private static final Logger LOGGER = LogManager.getLogger(ThirdPartyUI.class);

	/**
	 * Version chosen by the user for each pack global name, kept across the rebuilds of the tree table
	 */
	private static final Map<String, String> SELECTED_PACK_VERSIONS = new HashMap<>();

	final FilterController controller;
	private final AbstractModel model;
	private final List<ComponentTreeTableListener> listeners = new ArrayList<>();
	private final FilterPanel filterPanel;
	private final ComponentTreeTable treeTable;
	private final DetailsWarningPanel details;
	private final JTree dependencyTree = new JTree(new DefaultTreeModel(null));
	private JDialog dialog;
	/**
	 * Item whose details and dependencies are shown, null if none
	 */
	private AbstractItem shownItem;

	public ThirdPartyUI(AbstractModel model) {
		super(new BorderLayout());
		this.model = model;
		controller = new FilterController(model);
		// This panel must be in the listener list before the tree table model is created, because
		// the same list is handed to every model built later.
		listeners.add(this);
		filterPanel = new FilterPanel(this, controller);
		treeTable = new ComponentTreeTable(ComponentTreeTableModel.create(controller, listeners));
		details = new DetailsWarningPanel(controller);

		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// the selection is notified again when rows are expanded
				AbstractItem item = getSelectedItem();
				// Events are skipped while the selection is still adjusting, and when the same
				// item object is already shown, so expanding rows does not rebuild the dependency
				// tree.
				if (!e.getValueIsAdjusting() && item != null && item != shownItem) {
					showDetailsAndDependencies(item);
				}
			}
		});

		dependencyTree.setCellRenderer(new TreeCellRendererForDependencies());
		// A row height of 0 or less lets the renderer size each row.
		dependencyTree.setRowHeight(0);
		// only the root and the solutions can be selected
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel() {
			@Override
			public void setSelectionPaths(TreePath[] paths) {
				// A request whose first path is not selectable is ignored, and the previous
				// selection stays. Null or empty paths still pass, so the selection can be
				// cleared.
				if (paths == null || paths.length == 0 || AbstractDependencyNode.isSelectablePath(paths[0])) {
					super.setSelectionPaths(paths);
				}
			}
		};
		// Single selection makes getLastSelectedPathComponent the only selected node.
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		dependencyTree.setSelectionModel(selectionModel);
		dependencyTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				Object node = dependencyTree.getLastSelectedPathComponent();
				if (node instanceof DependencySolutionNode) {
					treeTable.highlight(((DependencySolutionNode) node).getComponent().getId());
				} else if (node instanceof DependencyRootNode) {
					treeTable.highlight(((DependencyRootNode) node).getComponent().getId());
				} else {
					// Any other node, or a cleared selection, removes the highlight.
					treeTable.cancelHighlight();
				}
			}
		});

		JSplitPane centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new STScrollPane(treeTable),
				new STScrollPane(dependencyTree));
		// The tree table gets 70% of any extra height and the dependency tree 30%.
		centerPanel.setResizeWeight(0.7);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection is committed before the dialog hides. setDialog must have been
				// called before either button is used.
				controller.commitSelection();
				dialog.setVisible(false);
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// same as closing the dialog
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		add(filterPanel, BorderLayout.WEST);
		add(centerPanel, BorderLayout.CENTER);
		add(details, BorderLayout.EAST);
		add(buttonsPanel, BorderLayout.SOUTH);
	}

	/**
	 * @param packGlobalName
	 *            global name of a pack
	 * @return the version of that pack chosen by the user, null if none
	 */
	public static String getSelectedPackVersion(String packGlobalName) {
		return SELECTED_PACK_VERSIONS.get(packGlobalName);
	}

	/**
	 * @param packGlobalName
	 *            global name of a pack
	 * @param version
	 *            version of that pack chosen by the user
	 */
	public static void setSelectedPackVersion(String packGlobalName, String version) {
		SELECTED_PACK_VERSIONS.put(packGlobalName, version);
	}

	void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	void resetModelModificationList() {
		model.resetModificationList();
	}

	/**
	 * Update the tree table, the filters, the details and the dependencies.
	 * 
	 * @param queryModel
	 *            true to read the model again
	 * @param keepDetails
	 *            true to show again the item shown, false to clear the details and the dependencies
	 */
	void updateAllPanels(boolean queryModel, boolean keepDetails) {
		// The tree table is rebuilt even when the model is not read again. With keepDetails true
		// and nothing shown, the details are cleared.
		if (queryModel) {
			controller.queryModel();
		}
		filterUpdate(false);
		if (keepDetails && shownItem != null) {
			showDetailsAndDependencies(shownItem);
		} else {
			shownItem = null;
			details.reset();
			dependencyTree.setModel(new DefaultTreeModel(null));
		}
	}

	/**
	 * Rebuild the tree table with the filtered model, and update the filters.
	 * 
	 * @param expandAll
	 *            true to expand all the rows found (keyword search), false to expand again the rows that were
	 */
	public void filterUpdate(boolean expandAll) {
		// A new model is built on each call from the same controller and listener list, so the
		// expanded rows have to be restored or expanded again.
		treeTable.updateModel(ComponentTreeTableModel.create(controller, listeners));
		if (expandAll) {
			treeTable.expandAll();
		} else {
			treeTable.restoreExpandedNodes();
		}
		filterPanel.updateVendorsPanel();
		filterPanel.updateClassesPanel();
		filterPanel.revalidate();
		filterPanel.repaint();
	}

	@Override
	public void changeComponentState(Long id, boolean selected) {
		controller.changeComponentState(id, selected);
	}

	@Override
	public void downloadPack(Long packId) {
		controller.downloadPack(packId);
	}

	@Override
	public void showDetailsAndDependencies(AbstractItem item) {
		LOGGER.debug("Show details of " + item.getId());
		shownItem = item;
		DefaultMutableTreeNode root = null;
		DependencyStatus status = item.getDependencyStatus();
		if (item instanceof PackItem) {
			details.update((PackItem) item, status);
		} else if (item instanceof BundleItem) {
			details.update((BundleItem) item, status);
		} else {
			// Only components and variants have a dependency tree. A pack, a bundle or a null
			// dependency tree leaves the tree empty.
			if (item instanceof VariantItem) {
				details.update((VariantItem) item, status);
			} else {
				details.update((ComponentItem) item, status);
			}
			ComponentDependencyTree dependencies = controller.getDependencyTree(item.getId(), true);
			if (dependencies != null) {
				root = new DependencyRootNode(dependencies);
			}
		}
		dependencyTree.setModel(new DefaultTreeModel(root));
		// getRowCount grows as rows expand, so the loop reaches and expands the nested levels too,
		// opening the whole tree.
		for (int row = 0; row < dependencyTree.getRowCount(); row++) {
			dependencyTree.expandRow(row);
		}
	}

	@Override
	public void changePackVersion(PackItem selectedPack, PackItem previousPack) {
		// The previous version is disabled before the chosen one is shown.
		controller.disablePackVersion(previousPack.getPackFullName());
		showDetailsAndDependencies(selectedPack);
	}

	@Override
	public void modelUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateAllPanels(true, true);
			}
		});
	}

	@Override
	public void statusChanged(Map<Long, ComponentState> componentStates, Map<Long, DependencyStatus> dependencyStates) {
		// the items hold the model components, whose states are already updated
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				treeTable.repaint();
				// With no row selected, the item already shown is refreshed, so its details and
				// dependencies follow the new states.
				AbstractItem item = getSelectedItem();
				if (item == null) {
					item = shownItem;
				}
				if (item != null) {
					showDetailsAndDependencies(item);
				}
			}
		});
	}

	@Override
	public void modelReset() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The chosen versions are cleared before the rebuild, so the new tree table starts
				// without earlier choices.
				SELECTED_PACK_VERSIONS.clear();
				treeTable.reset();
				updateAllPanels(true, false);
			}
		});
	}

	/*
	 * Item of the selected row of the tree table, null if none: the version shown of a pack, the selected
	 * variant of a component (else its first one, shown as not selected)
	 */
	private AbstractItem getSelectedItem() {
		int row = treeTable.getSelectedRow();
		// JTable returns -1 when no row is selected.
		if (row < 0) {
			return null;
		}
		Object node = treeTable.getPathForRow(row).getLastPathComponent();
		if (node instanceof PackNode) {
			return ((PackNode) node).getSelectedPack();
		}
		Object item = ((TreeTableNode) node).getUserObject();
		// A component with variants shows its last selected variant, else its first. An empty
		// variant list would make get(0) throw.
		if (node instanceof ComponentWithVariantsNode) {
			List<VariantItem> variants = ((ComponentItem) item).getVariants();
			item = variants.get(0);
			for (VariantItem variant : variants) {
				if (variant.isSelected()) {
					item = variant;
				}
			}
		}
		return (AbstractItem) item;
	}
}
