/*
 * Read-only table model over the view's urlDigestColumns, urlDigestColumnClasses and urlDigestRows
 * arrays. The arrays are read again on every call rather than copied, so the model shows whatever
 * the view holds at that moment.
 */
package com.lf.digester.ui;

import javax.swing.table.AbstractTableModel;

class PrimaryTableModel extends AbstractTableModel
{

    @Override
    public int getColumnCount()
    { return view.urlDigestColumns.length; }

    @Override
    public String getColumnName(int column)
    { return view.urlDigestColumns[column]; }

    @Override
    public Class getColumnClass(int column)
    { return view.urlDigestColumnClasses[column]; }

    @Override
    public int getRowCount()
    { return view.urlDigestRows.length; }

    /**
     * Each row of urlDigestRows must be at least as long as urlDigestColumns, or this throws.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    { return view.urlDigestRows[rowIndex][columnIndex]; }

    PrimaryTableModel(final DigestTablesPanel ref)
    { this.view = ref; }

    final DigestTablesPanel view;

}
