/*
 * Read-only table model that takes its column names, column classes and rows straight from its
 * KeyPairPanel and holds no data of its own. The panel's refreshTable therefore only replaces
 * owner.rows and fires a change event.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.AbstractTableModel;

class KeyTableModel
    extends AbstractTableModel
{

    final KeyPairPanel owner;

    KeyTableModel(KeyPairPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public int getColumnCount()
    {
        return owner.columnNames.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return owner.columnNames[column];
    }

    @Override
    public Class getColumnClass(int columnIndex)
    {
        return owner.columnClasses[columnIndex];
    }

    @Override
    public int getRowCount()
    {
        return owner.rows.length;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        return owner.rows[row][column];
    }
}
