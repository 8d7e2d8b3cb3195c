package com.lf.commons.filebrowser;

import javax.swing.table.DefaultTableModel;

/**
 * Key table model in which every column but the second is editable.
 */
class EditableKeyTableModel
    extends DefaultTableModel
{

    boolean[] editableColumns = {true, false, true, true};

    final KeyPairPanel owner;

    EditableKeyTableModel(KeyPairPanel owner, Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return editableColumns[column];
    }
}
