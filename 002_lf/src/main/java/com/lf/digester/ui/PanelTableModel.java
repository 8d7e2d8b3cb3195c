/*
 * Read-only table model that holds no data of its own: every call reads the panel's columnNames,
 * columnClasses and data arrays afresh. If the panel replaces those arrays, the model reports the
 * new contents.
 */
package com.lf.digester.ui;

import javax.swing.table.AbstractTableModel;

class PanelTableModel extends AbstractTableModel
{

    @Override
    public int getColumnCount()
    { return panel.columnNames.length; }

    @Override
    public String getColumnName(int column)
    { return panel.columnNames[column]; }

    @Override
    public Class getColumnClass(int column)
    { return panel.columnClasses[column]; }

    @Override
    public int getRowCount()
    { return panel.data.length; }

    /**
     * Each row of data must have at least as many entries as columnNames, or this throws.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    { return panel.data[rowIndex][columnIndex]; }

    PanelTableModel(final DigestTablePanel ref)
    { this.panel = ref; }

    final DigestTablePanel panel;

}
