/*
 * Swing table model built from a row array and column names, where whether a cell is editable
 * depends only on its column index.
 */
package com.lf.digester.ui;

import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel
{

    @Override
    public boolean isCellEditable(int row, int column)
    {return this.editableColumns[column];}

    EditableTableModel(final DigestTablePanel panel,
                       final Object[][] data,
                       final Object[] columnNames)
    { super(data, columnNames); this.panel = panel; }
    
    /**
     * isCellEditable indexes this array directly, so only columns 3 and 4 can be edited, and a
     * column index of 6 or more would throw.
     */
    boolean[] editableColumns = new boolean[] { false, false, false, true, true, false };
    final DigestTablePanel panel;
    
}
