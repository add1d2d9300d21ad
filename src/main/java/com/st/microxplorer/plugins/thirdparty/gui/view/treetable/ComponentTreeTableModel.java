package com.st.microxplorer.plugins.thirdparty.gui.view.treetable;

import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ItemTree;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.VariantItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.ThirdPartyUI;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithVariantsNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithoutVariantNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.PackNode;
import com.st.microxplorer.plugins.thirdparty.model.ComponentState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * Tree table model whose leaves are component nodes and whose top level nodes are packs.
 */
public class ComponentTreeTableModel extends DefaultTreeTableModel {
  /**
   * Default logger
   */
  private static final Logger LOGGER = Logger.getLogger(ComponentTreeTableModel.class.getName());
  /**
   * Stays true for a model built without a controller.
   */
  private boolean isEmpty = true;
  /**
   * The list passed to the constructor is stored without copying, so later changes by the caller
   * alter who is notified.
   */
  private final List<ComponentTreeTableListener> listeners;

  // private constructor, use the create() function
  private ComponentTreeTableModel(DefaultMutableTreeTableNode itemTree, List<ComponentTreeTableListener> listeners) {
    // The root may be null when create receives a null controller.
    super(itemTree);
    this.listeners = listeners;
  }

  @Override
  public int getColumnCount() {
    // Column count comes from TreeTableColumn and must match the columns ComponentTreeTable
    // configures by ordinal.
    return TreeTableColumn.values().length;
  }

  @Override
  public String getColumnName(int columnIndex) {
    return TreeTableColumn.valueOf(columnIndex).getName();
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return TreeTableColumn.valueOf(columnIndex).getType();
  }

  public boolean isEmpty() {
    return isEmpty;
  }

  /*
   * Only the version cell of a pack and the selection cell of a component can be edited
   */
  @Override
  public boolean isCellEditable(Object node, int columnIndex) {
    boolean isEditable = false;
    TreeTableColumn column = TreeTableColumn.valueOf(columnIndex);
    // Pack is editable if version can be changed, a component if its pack is downloaded
    // and it has variants or is enabled
    if (node instanceof PackNode && column == TreeTableColumn.VERSION) {
      PackNode packNode = (PackNode) node;
      PackItem packItem = packNode.getSelectedPack();
      // A pack with selected components cannot change its version
      isEditable = !packItem.hasSelectedComponents() && packNode.getVersions().size() > 1;
      LOGGER.debug(packItem.getPackFullName() + "=" + isEditable);
    } else if (node instanceof ComponentNode) {
      ComponentNode componentNode = (ComponentNode) node;
      ComponentItem component = (ComponentItem) componentNode.getUserObject();
      // Components are editable only in the selection column, and only once their pack is
      // downloaded.
      if (column == TreeTableColumn.SELECTION && component.packIsDownloaded()) {
        LOGGER.debug(component.getState());
        List<VariantItem> variants = component.getVariants();
        if (variants.isEmpty()) {
          // A checkbox row is editable only when ENABLED. A variant combo stays editable whatever
          // the state.
          isEditable = component.getState() == ComponentState.ENABLED;
        } else {
          isEditable = true;
        }
        LOGGER.debug(component.toString() + "=" + isEditable);
      }
    }
    return isEditable;
  }

  @Override
  public boolean isLeaf(Object node) {
    // Only component nodes are leaves, so pack and bundle rows are treated as branches even with
    // no children.
    return node instanceof ComponentNode;
  }

  @Override
  public Object getValueAt(Object node, int columnIndex) {
    if (node instanceof AbstractMutableTreeTableNode) {
      return ((AbstractMutableTreeTableNode) node).getValueAt(columnIndex);
    }
    // Nodes of other types show an empty cell.
    return "";
  }

  /**
   * Store the new selected version of a pack and notify the listeners
   * 
   * @param oldVersion
   *          Selected previously
   * @param newVersion
   *          New selected version
   */
  public void changePackVersion(PackItem oldVersion, PackItem newVersion) {
    String globalPackName = newVersion.getPackGlobalName();
    // Stored before notifying, so listeners that call getSelectedPackVersion already see the new
    // version.
    ThirdPartyUI.setSelectedPackVersion(globalPackName, newVersion.getPackVersion());

    for (ComponentTreeTableListener listener : listeners) {
      // Argument order is swapped here: listeners receive the new pack first.
      listener.changePackVersion(newVersion, oldVersion);
    }
  }

  /**
   * Get the currently selected version
   * 
   * @param node
   *          Pack node that contains all versions
   * @return Package version selected in the editor
   */
  public String getSelectedPackVersion(PackNode node) {
    PackItem selectedPack = node.getSelectedPack();
    String globalPackName = selectedPack.getPackGlobalName();
    String uiSelectedVersion = ThirdPartyUI.getSelectedPackVersion(globalPackName);
    String selectedVersion;
    // The version chosen in the UI wins. Null means nothing has been chosen yet for this global
    // name.
    if (uiSelectedVersion != null) {
      selectedVersion = uiSelectedVersion;
    } else {
      selectedVersion = selectedPack.getPackVersion();
    }
    return selectedVersion;
  }

  /**
   * Change the state of a component without variant when its checkbox is
   * changed
   * 
   * @param selected
   *          If the component is selected
   * @param node
   *          Node related to the modified row
   */
  public void checkboxSetValueAt(boolean selected, ComponentWithoutVariantNode node) {
    ComponentItem component = (ComponentItem) node.getUserObject();
    changeComponentState(component.getId(), selected);
  }

  /**
   * Unselect the previous variant and select the new one when a variant combo
   * box is changed
   * 
   * @param newSelection
   *          Newly selected variant
   * @param previousSelection
   *          Previously selected variant
   * @param node
   *          Node related to the modified row
   */
  public void comboSetValueAt(Object newSelection, Object previousSelection, ComponentWithVariantsNode node) {
    LOGGER.debug("NEW SELECTION: " + newSelection + " -- " + "NODE: " + node);

    // The previous variant is deselected before the new one is selected, so listeners never see
    // two variants of one component selected at once. Values that are not VariantItem are skipped.
    if (previousSelection instanceof VariantItem) {
      VariantItem item = (VariantItem) previousSelection;
      changeComponentState(item.getId(), false);
    } else {
      LOGGER.debug("Nothing to unselect");
    }

    if (newSelection instanceof VariantItem) {
      VariantItem item = (VariantItem) newSelection;
      changeComponentState(item.getId(), true);
    } else {
      LOGGER.debug("Nothing to select");
    }
  }

  private void changeComponentState(Long id, boolean selected) {
    for (ComponentTreeTableListener listener : listeners) {
      listener.changeComponentState(id, selected);
    }
  }
  
  /**
   * create a ComponentTreeTableModel from a {@link FilterController}
   * @param controller that contains the selected components. Could be null
   * @param listeners
   * @return the new model
   */
  public static ComponentTreeTableModel create(FilterController controller,
                                               List<ComponentTreeTableListener> listeners) {
    // A null controller gives a model with a null root and isEmpty left true.
    if (controller == null) {
      return new ComponentTreeTableModel(null, listeners);
    } else {
      ItemTree tree = controller.getItemTree();
      ComponentTreeTableModel model = new ComponentTreeTableModel(createTree(tree), listeners);
      model.isEmpty = tree.isEmpty();
      LOGGER.debug("Model contains " + tree.getPackCount() + " packs and "
                   + tree.getBundleCount() + " bundles");
      return model;
    }
  }

  /* 
   * Create default tree model from itemTree, one node per global pack name
   * 
   * @param itemTree
   *          Item tree that contains the model
   */
  private static DefaultMutableTreeTableNode createTree(ItemTree tree) {
    DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode();
    Map<String, PackNode> nodes = new HashMap<>();
    // A null tree gives a root with no children.
    if (tree != null) {
      for (PackItem item : tree.getPacks()) {
        String packGlobalName = item.getPackGlobalName();
        // The first PackItem for a global name creates the node, and later items with that name
        // are added to it as versions. Example: versions 1.0 and 2.0 of one pack give one PackNode
        // with two versions.
        if (!nodes.containsKey(packGlobalName)) {
          PackNode packNode = new PackNode(item);
          nodes.put(packGlobalName, packNode);
          root.add(packNode);
        } else {
          nodes.get(packGlobalName).addPackVersion(item);
        }
      }
    }
    return root;
  }
}
