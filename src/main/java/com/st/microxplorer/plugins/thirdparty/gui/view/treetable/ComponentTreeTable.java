/*
 * Shows packs, bundles and components in a SwingX tree table and lets one component id be
 * highlighted: the highlighter predicate and variantIsHighlighted both read the single
 * highlightedRowId field, and every highlight change queues a UI refresh on the event thread. It
 * also records, as ids in two sets, which pack and bundle rows are expanded, filled by
 * treeExpanded and treeCollapsed. Because ids outlive nodes, a caller can swap models with
 * updateModel and then call restoreExpandedNodes to reopen the same rows. Property changes whose
 * source is a ComponentTreeTableModel are re-fired through the table's own PropertyChangeSupport.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view.treetable;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.thirdparty.gui.controller.BundleItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.VariantItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.cellrenderers.FirstColumnCellRenderer;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.BundleNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithVariantsNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithoutVariantNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.PackNode;
import com.st.microxplorer.plugins.thirdparty.util.SharedServices;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Display the component in a tree
 */
public class ComponentTreeTable extends JXTreeTable implements PropertyChangeListener, TreeExpansionListener {
  /**
   * Default logger
   */
  private static final Logger LOGGER = Logger.getLogger(ComponentTreeTable.class);

  private static final int ROW_HEIGHT = STGuiConst.resizeInt(25.0);
  /**
   * Sentinel for "nothing highlighted"; the predicate still compares against its text form "-1".
   */
  private static final Long NO_HIGHLIGHT = -1L;
  public static final Color HIGHLIGHT_COLOR = STGraphicChart.LightBlue70percent.getColor();
  private PropertyChangeSupport boundSupportToPanel = new PropertyChangeSupport(this);
  private ComponentTreeTableModel tableModel;
  private Long highlightedRowId = NO_HIGHLIGHT;
  /**
   * Pack and bundle item ids rather than nodes, so the sets stay meaningful after updateModel
   * installs freshly built nodes.
   */
  private Set<Long> expandedPacks = new HashSet<>();
  private Set<Long> expandedBundles = new HashSet<>();

  /**
   * Build a tree of component
   * 
   * @param tableModel
   *          model containing the component id
   */
  public ComponentTreeTable(ComponentTreeTableModel tableModel) {
    super(tableModel);
    this.tableModel = tableModel;
    setShowGrid(true, true);
    setRootVisible(false);
    setSelectionBackground(STGraphicChart.Yellow90percent.getColor());
    getTableHeader().setReorderingAllowed(false);

    // custom button in order to remove the checkbox button of the first column
    ColumnControlButton ctrl = new ColumnControlButton(this) {
      @Override
      protected ColumnControlButton.ColumnVisibilityAction createColumnVisibilityAction(TableColumn column) {
        // Columns are looked up by model index, so hiding or moving a column does not change which
        // enum constant is matched. Returning null gives the selection column no entry in the
        // column control menu, so it cannot be hidden.
        TreeTableColumn col = TreeTableColumn.valueOf(column.getModelIndex());
        if (TreeTableColumn.SELECTION.equals(col)) {
          return null;
        }
        return super.createColumnVisibilityAction(column);
      }
    };

    setColumnControl(ctrl);
    setColumnControlVisible(true);
    setHorizontalScrollEnabled(true);
    setFillsViewportHeight(false);
    // Keeps the columns set up by configureColumns, with their editors, renderers and widths, when
    // updateModel installs a new model; otherwise a model change could rebuild plain columns.
    setAutoCreateColumnsFromModel(false);
    setCellSelectionEnabled(true);
    setRowHeight(ROW_HEIGHT);

    configureColumns();

    // highlight every line whose component id contains the highlighted id
    HighlightPredicate dependencySelectionPredicate = new HighlightPredicate() {

      @Override
      public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
        // The match uses contains, not equals. For example, with highlighted id 12, a line whose
        // id cell reads "12, 34" is colored. A null cell is never highlighted.
        String lineId = (String) adapter.getValue(TreeTableColumn.COMPONENT_ID.ordinal());
        return ((lineId != null) && lineId.contains(highlightedRowId.toString()));
      }
    };

    Highlighter dependencyHighlighter = new AbstractHighlighter(dependencySelectionPredicate) {
      @Override
      protected Component doHighlight(Component component, ComponentAdapter adapter) {
        component.setBackground(HIGHLIGHT_COLOR);
        return component;
      }
    };
    addHighlighter(dependencyHighlighter);
    addTreeExpansionListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only model events are forwarded, keeping their name, old value and new value.
    if (evt.getSource() instanceof ComponentTreeTableModel) {
      boundSupportToPanel.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }

  public ComponentTreeTableModel getTableModel() {
    return tableModel;
  }

  /**
   * Update this tree table with the model
   * 
   * @param tableModel
   *          model containing the component id
   */
  public void updateModel(ComponentTreeTableModel tableModel) {
    this.tableModel = tableModel;
    // Expansion is not restored here; callers wanting the remembered rows reopened must call
    // restoreExpandedNodes afterwards. packAll then resizes columns to the new content.
    setTreeTableModel(this.tableModel);
    packAll();
  }

  /**
   * Highlight a component
   * 
   * @param id
   *          component id
   */
  public void highlight(Long id) {
    LOGGER.debug("highlight component " + id);
    highlightedRowId = id;
    // For a variant id, findNode returns the component-with-variants node that owns the variant,
    // so the path leads to that component row.
    ComponentNode componentNode = findNode(tableModel.getRoot(), id);
    if (componentNode != null) {
      TreePath path = new TreePath(tableModel.getPathToRoot(componentNode));
      expandPath(path);
      scrollPathToVisible(path);
      // updateUI is queued on the event thread so every row repaints with the new highlightedRowId
      // after the expand and scroll.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          updateUI();
        }
      });
    } else {
      // An id with no node in the current model clears any earlier highlight instead of leaving a
      // stale one.
      LOGGER.warn("No node for component " + id);
      cancelHighlight();
    }
  }

  /**
   * Cancel highlight
   */
  public void cancelHighlight() {
    highlightedRowId = NO_HIGHLIGHT;
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        updateUI();
      }
    });
  }

  /**
   * Collapse a pack node and forget the expanded state of the pack and its bundles
   * 
   * @param packNode
   *          pack node to collapse
   */
  public void updateNode(PackNode packNode) {
    // The ids are forgotten before collapsing. The collapse itself fires treeCollapsed, which
    // removes the pack id again without effect.
    removePackNodeFromExpandedList(packNode);
    collapsePath(new TreePath(tableModel.getPathToRoot(packNode)));

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        updateUI();
      }
    });
  }

  /**
   * Reset the highlight and the expansion memory lists
   */
  public void reset() {
    cancelHighlight();
    expandedPacks.clear();
    expandedBundles.clear();
  }

  @Override
  public void treeExpanded(TreeExpansionEvent event) {
    // The user object of a PackNode must be a PackItem, and that of a BundleNode a BundleItem, or
    // these casts throw.
    Object node = event.getPath().getLastPathComponent();
    if (node instanceof PackNode) {
      expandedPacks.add(((PackItem) ((PackNode) node).getUserObject()).getId());
    } else if (node instanceof BundleNode) {
      expandedBundles.add(((BundleItem) ((BundleNode) node).getUserObject()).getId());
    }
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent event) {
    Object node = event.getPath().getLastPathComponent();
    if (node instanceof PackNode) {
      expandedPacks.remove(((PackItem) ((PackNode) node).getUserObject()).getId());
    } else if (node instanceof BundleNode) {
      expandedBundles.remove(((BundleItem) ((BundleNode) node).getUserObject()).getId());
    }
  }

  /**
   * Expand again the pack and bundle rows remembered as expanded
   */
  public void restoreExpandedNodes() {
    // The loop re-reads getRowCount on each pass. Expanding a pack inserts its bundle rows below
    // it, so those rows are visited later in the same loop. A pack and its bundles are therefore
    // reopened in one call.
    if ((!expandedPacks.isEmpty()) || (!expandedBundles.isEmpty())) {
      for (int r = 0; r < getRowCount(); r++) {
        restoreNodeFromPath(getPathForRow(r));
      }
    }
  }

  public boolean variantIsHighlighted(VariantItem variant) {
    // This is an exact id match, unlike the substring match used by the row highlighter.
    return variant.getId().equals(highlightedRowId);
  }

  private void removePackNodeFromExpandedList(PackNode packNode) {
    PackItem packItem = (PackItem) packNode.getUserObject();
    Long packId = packItem.getId();
    // Bundle ids are cleared only when the pack itself was remembered as expanded. Every child of
    // a pack node is cast to BundleNode.
    if (expandedPacks.contains(packId)) {
      expandedPacks.remove(packId);
      for (int i = 0; i < packNode.getChildCount(); i++) {
        BundleNode bundleNode = (BundleNode) packNode.getChildAt(i);
        BundleItem bundleItem = (BundleItem) bundleNode.getUserObject();
        Long bundleId = bundleItem.getId();
        expandedBundles.remove(bundleId);
      }
    }
  }

  private void restoreNodeFromPath(TreePath path) {
    Object node = path.getLastPathComponent();
    if (node instanceof PackNode) {
      Long id = ((PackItem) ((PackNode) node).getUserObject()).getId();
      if (expandedPacks.contains(id)) {
        expandPath(path);
      }
    } else if (node instanceof BundleNode) {
      Long id = ((BundleItem) ((BundleNode) node).getUserObject()).getId();
      if (expandedBundles.contains(id)) {
        expandPath(path);
      }
    }
  }

  private void configureColumns() {
    TableColumnModel columnModel = getColumnModel();
    // Set hierarchical column and its custom renderer
    setTreeCellRenderer(new FirstColumnCellRenderer());

    // The enum ordinal is used as the column index, so the column model must list columns in enum
    // order. The editor receives this table.
    for (TreeTableColumn columnDef : TreeTableColumn.values()) {
      TableColumn column = columnModel.getColumn(columnDef.ordinal());

      // Set custom editors
      if (columnDef.hasEditor()) {
        column.setCellEditor(columnDef.getEditorInstance(this));
      }
      // Set custom renderers
      if (columnDef.hasRenderer()) {
        column.setCellRenderer(columnDef.getRendererInstance());
      }
      // Set width
      column.setMinWidth(columnDef.getMinWidth());
      column.setMaxWidth(columnDef.getMaxWidth());
    }

    // In advanced mode the id column bounds become 300 to 600 pixels, replacing whatever the enum
    // gave it.
    if (SharedServices.isAdvancedModeEnabled()) {
      getColumnModel().getColumn(TreeTableColumn.COMPONENT_ID.ordinal()).setMinWidth(300);
      getColumnModel().getColumn(TreeTableColumn.COMPONENT_ID.ordinal()).setMaxWidth(600);
    }
  }

  /**
   * Depth-first search that stops at the first child subtree returning a node. Children that are
   * not MutableTreeTableNode are skipped.
   */
  private static ComponentNode findNode(TreeTableNode node, Long id) {
    ComponentNode result = null;
    Enumeration<?> children = node.children();
    while ((result == null) && (children.hasMoreElements())) {
      Object child = children.nextElement();
      if (child instanceof MutableTreeTableNode) {
        // Overloads are chosen by static type. This call picks the dispatcher below, which routes
        // by the node's runtime class.
        result = findNode((MutableTreeTableNode) child, id);
      }
    }
    return result;
  }

  private static ComponentNode findNode(MutableTreeTableNode node, Long id) {
    ComponentNode result = null;
    if (node instanceof ComponentWithoutVariantNode) {
      result = findNode((ComponentWithoutVariantNode) node, id);
    } else if (node instanceof ComponentWithVariantsNode) {
      result = findNode((ComponentWithVariantsNode) node, id);
    } else {
      // Pack, bundle and other non-component nodes are cast back to TreeTableNode so the search
      // descends into their children.
      result = findNode((TreeTableNode) node, id);
    }
    return result;
  }

  private static ComponentNode findNode(ComponentWithoutVariantNode node, Long id) {
    ComponentNode result = null;
    ComponentItem item = (ComponentItem) node.getUserObject();
    // A component without variants matches only its own item id.
    if (item.getId().equals(id)) {
      result = node;
    }
    return result;
  }

  private static ComponentNode findNode(ComponentWithVariantsNode node, Long id) {
    ComponentNode result = null;
    ComponentItem componentWithVariants = (ComponentItem) node.getUserObject();
    // A component with variants is found through any of its variant ids; its own item id is not
    // compared.
    for (VariantItem variant : componentWithVariants.getVariants()) {
      if (variant.getId().equals(id)) {
        result = node;
        break;
      }
    }
    return result;
  }
}
