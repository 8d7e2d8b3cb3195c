package com.lf.commons.diagnostics;

import javax.swing.table.DefaultTableModel;

/**
 * inner table model implementation for editable tables
 */
class ParameterTableModel extends DefaultTableModel {

    boolean[] editable = new boolean[] { false, false };
    final SystemInfoPanel panel;

    /**
     * Creates a table model.
     */
    ParameterTableModel(SystemInfoPanel panel, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.panel = panel;
    }

    /**
     * Indicates editable cells of the table
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editable[columnIndex];
    }
}// end class
