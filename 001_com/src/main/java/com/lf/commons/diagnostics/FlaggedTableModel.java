/*
 * Table model over fixed rows in which only some columns can be edited, decided per column by a
 * flag array.
 */
package com.lf.commons.diagnostics;

import javax.swing.table.DefaultTableModel;

class FlaggedTableModel extends DefaultTableModel {

  /**
   * Columns 0 and 1 are read-only and columns 2 to 6 are editable, so the model expects exactly
   * seven columns.
   */
  boolean[] editable = {false, false, true, true, true, true, true};

  final CachesPanel owner;

  FlaggedTableModel(
         final CachesPanel owner,
         final Object[][] rows,
         final Object[] columnNames) {
    super(rows, columnNames);
    this.owner = owner;
  }

  @Override
  public boolean isCellEditable(final int row, final int col) {
    return editable[col];
  }
}
