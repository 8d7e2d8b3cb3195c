/*
 * Adapts a CachesPanel to a read-only JTable model. Rows, cells and column classes are read from
 * the owner's arrays on every call, so a new owner.rows array shows up once a change event is
 * fired.
 */
package com.lf.commons.diagnostics;

import javax.swing.table.AbstractTableModel;

class ChooserTableModel extends AbstractTableModel {

  final String[] columnNames;

  final CachesPanel owner;

  ChooserTableModel(final CachesPanel owner, final String[] columnNames) {
    super();
    this.owner = owner;
    this.columnNames = columnNames;
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public Class getColumnClass(final int i) {
    // The index i must be within the owner's columnClasses array, which has to line up with
    // columnNames.
    return owner.columnClasses[i];
  }

  @Override
  public String getColumnName(final int col) {
    return columnNames[col];
  }

  @Override
  public int getRowCount() {
    return owner.rows.length;
  }

  @Override
  public Object getValueAt(final int row, final int col) {
    return owner.rows[row][col];
  }
}
