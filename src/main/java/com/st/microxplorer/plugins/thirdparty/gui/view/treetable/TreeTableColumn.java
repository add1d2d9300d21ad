package com.st.microxplorer.plugins.thirdparty.gui.view.treetable;

import com.st.microxplorer.plugins.thirdparty.gui.view.cellrenderers.SelectionRenderer;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithVariantsNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.ComponentWithoutVariantNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.PackNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Columns of the component tree table, in model order: the first one is the tree column
 */
public enum TreeTableColumn {
  ITEM("Pack / Bundle / Component", String.class, false, 250, Integer.MAX_VALUE),
  VERSION("Version", Object.class, true, 120, 220),
  SELECTION("Selection", Object.class, true, 120, 220),
  COMPONENT_ID("Component id", String.class, false, 0, 0);

  private final String name;
  private final Class<?> type;
  private final boolean editable;
  private final int minWidth;
  private final int maxWidth;

  TreeTableColumn(String name, Class<?> type, boolean editable, int minWidth, int maxWidth) {
    this.name = name;
    this.type = type;
    this.editable = editable;
    this.minWidth = minWidth;
    this.maxWidth = maxWidth;
  }

  /**
   * @param modelIndex
   *          column index in the model
   * @return the column at that index
   */
  public static TreeTableColumn valueOf(int modelIndex) {
    return values()[modelIndex];
  }

  public String getName() {
    return name;
  }

  public Class<?> getType() {
    return type;
  }

  public boolean hasEditor() {
    return editable;
  }

  /**
   * @param treeTable
   *          table whose cells are edited
   * @return the editor of the cells of that column
   */
  public TableCellEditor getEditorInstance(ComponentTreeTable treeTable) {
    return new NodeEditor(treeTable);
  }

  public boolean hasRenderer() {
    return editable;
  }

  /**
   * @return the renderer of the cells of that column
   */
  public TableCellRenderer getRendererInstance() {
    if (this == SELECTION) {
      return new SelectionRenderer();
    }
    return new VersionRenderer();
  }

  public int getMinWidth() {
    return minWidth;
  }

  public int getMaxWidth() {
    return maxWidth;
  }

  /**
   * Version cell renderer: the versions of a pack
   */
  private static class VersionRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      if (value instanceof PackNode) {
        return ((PackNode) value).getComboBoxForRenderer();
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }

  /**
   * Editor of the cells whose value is their node: the version combo box of a pack, the variant combo box or
   * the checkbox of a component. The pack version combo box changes the version itself; a new variant or
   * checkbox state changes the selection of the components.
   */
  private static class NodeEditor extends AbstractCellEditor implements TableCellEditor {
    private final ComponentTreeTable treeTable;

    NodeEditor(ComponentTreeTable treeTable) {
      this.treeTable = treeTable;
    }

    @Override
    public Object getCellEditorValue() {
      return null;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, int row,
        int column) {
      final Component editor;
      if (value instanceof PackNode) {
        editor = ((PackNode) value).getComboBoxForEditor(treeTable);
      } else if (value instanceof ComponentWithVariantsNode) {
        editor = ((ComponentWithVariantsNode) value).getComboBoxForEditor(treeTable);
      } else {
        JCheckBox checkbox = ((ComponentWithoutVariantNode) value).getCheckBox();
        checkbox.setHorizontalAlignment(JCheckBox.CENTER);
        editor = checkbox;
      }
      final Object previousSelection = editor instanceof JComboBox ? ((JComboBox<?>) editor).getSelectedItem() : null;
      ActionListener listener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          fireEditingStopped();
          ComponentTreeTableModel model = treeTable.getTableModel();
          if (value instanceof ComponentWithoutVariantNode) {
            model.checkboxSetValueAt(((JCheckBox) editor).isSelected(), (ComponentWithoutVariantNode) value);
          } else if (value instanceof ComponentWithVariantsNode) {
            Object selection = ((JComboBox<?>) editor).getSelectedItem();
            if (selection != previousSelection) {
              model.comboSetValueAt(selection, previousSelection, (ComponentWithVariantsNode) value);
            }
          }
        }
      };
      if (editor instanceof JComboBox) {
        ((JComboBox<?>) editor).putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        ((JComboBox<?>) editor).addActionListener(listener);
      } else {
        ((AbstractButton) editor).addActionListener(listener);
      }
      return editor;
    }
  }
}
