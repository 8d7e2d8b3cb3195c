/*
 * Two-column table model in which neither column can be edited. FontsPanel installs it with no
 * rows as a placeholder until its real model is set.
 */
package com.lf.commons.diagnostics;

import javax.swing.table.DefaultTableModel;

class TwoColumnTableModel extends DefaultTableModel {

  boolean[] editable = {false, false};

  final FontsPanel owner;

  TwoColumnTableModel(
         final FontsPanel owner,
         final Object[][] rows,
         final Object[] columnNames) {
    super(rows, columnNames);
    this.owner = owner;
  }

  @Override
  public boolean isCellEditable(final int row, final int col) {
    // The col index must be 0 or 1, the only entries in the editable array.
    return editable[col];
  }
}
