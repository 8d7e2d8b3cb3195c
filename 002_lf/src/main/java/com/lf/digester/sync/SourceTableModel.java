package com.lf.digester.sync;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the source panel.
 */
class SourceTableModel extends AbstractTableModel {
  
  final SourcePanel panel;
  
  /**
   * Creates a new table model.
   * @param panel the parent panel.
   */
  SourceTableModel(SourcePanel panel) {
    super();
    this.panel = panel;
  }
  
  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    return panel.columnNames.length;
  }
  
  /**
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  public String getColumnName(int columnIndex) {
    return panel.columnNames[columnIndex];
  }
  
  /**
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class<?> getColumnClass(int columnIndex) {
    return panel.columnClasses[columnIndex];
  }
  
  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return panel.rows.length;
  }
  
  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    return panel.rows[rowIndex][columnIndex];
  }
}
