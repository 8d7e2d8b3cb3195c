/*
 * Table model built from row and column-name arrays, with cell editing allowed only for the
 * columns flagged in a per-column table.
 */
package com.lf.commons.session;

import javax.swing.table.DefaultTableModel;

/*
 * <code>EditableTableModel</code>
 * Is a TableModel needed with ActionTablePanel.
 */

class EditableTableModel extends DefaultTableModel {
    final ActionTablePanel owner;
    /**
     * One flag per column index. Only columns 1 and 2 accept edits.
     */
    boolean[] editable = {false, true, true, false, false, false, false};

    EditableTableModel( ActionTablePanel owner, Object[][] rows, Object[] names) {
        super(rows, names);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return editable[col];
    }
}
