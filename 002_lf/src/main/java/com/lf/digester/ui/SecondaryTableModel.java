/*
 * Read-only table model over the view's fileListColumns, fileListColumnClasses and fileListRows
 * arrays. The arrays are read again on every call rather than copied, so the model shows whatever
 * the view holds at that moment.
 */
package com.lf.digester.ui;

import javax.swing.table.AbstractTableModel;

class SecondaryTableModel extends AbstractTableModel
{

    @Override
    public int getColumnCount()
    { return view.fileListColumns.length; }

    @Override
    public String getColumnName(int column)
    { return view.fileListColumns[column]; }

    @Override
    public Class getColumnClass(int column)
    { return view.fileListColumnClasses[column]; }

    @Override
    public int getRowCount()
    { return view.fileListRows.length; }

    /**
     * Each row of fileListRows must be at least as long as fileListColumns, or this throws.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    { return view.fileListRows[rowIndex][columnIndex]; }

    SecondaryTableModel(final DigestTablesPanel ref)
    { this.view = ref; }

    final DigestTablesPanel view;

}
