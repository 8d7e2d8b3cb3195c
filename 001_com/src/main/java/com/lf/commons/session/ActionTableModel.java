/*
 * Read-only table model that reads the column names, column classes and row arrays straight from
 * the owning ActionTablePanel on every call. It therefore reflects whichever arrays the panel
 * holds at that moment.
 */
package com.lf.commons.session;

import javax.swing.table.AbstractTableModel;

/*
* <code>ActionTableModel</code>
* Is a non editable table model needed with ActionTablePanel.
*/

class ActionTableModel extends AbstractTableModel {
  final ActionTablePanel owner;

  ActionTableModel( ActionTablePanel owner ) { this.owner = owner; }

  @Override
  public int getColumnCount() {
    return owner.columnNames.length;
  }

  @Override
  public String getColumnName(int column) {
    return owner.columnNames[column];
  }

  @Override
  public Class getColumnClass( int columnIndex ) {
    return owner.columnClasses[columnIndex];
  }

  @Override
  public int getRowCount() {
    return owner.rows.length;
  }

  @Override
  public Object getValueAt( int rowIndex, int columnIndex ) {
    // Each row is an array indexed by column. The inherited isCellEditable returns false, so no
    // cell can be edited.
    return owner.rows[rowIndex][columnIndex];
  }
}
