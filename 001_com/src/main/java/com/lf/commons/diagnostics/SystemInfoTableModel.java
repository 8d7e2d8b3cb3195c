/*
 * Read-only table model that exposes SystemInfoPanel's rows array and column classes without
 * copying them. Every call reads panel.rows again, so replacing that array and firing a
 * data-changed event is enough to change what the table shows. Column count and names come from
 * the headers passed in, so there must be no more of them than the two entries in
 * panel.columnClasses.
 */
package com.lf.commons.diagnostics;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the initialization of the setings
 */
class SystemInfoTableModel extends AbstractTableModel {

    final SystemInfoPanel panel;
    final String[] columnNames;

    /**
     * Creates a table model.
     */
    SystemInfoTableModel(SystemInfoPanel panel, String[] columnNames) {
        this.panel = panel;
        this.columnNames = columnNames;
    }

    /**
     * getColumncount
     */
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * getColumnClass
     */
    @Override
    public Class getColumnClass(int column) {
        return panel.columnClasses[column];
    }

    /**
     * getColumnName
     */
    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * getRowCount
     */
    @Override
    public int getRowCount() {
        return panel.rows.length;
    }

    /**
     * getValueAt
     */
    @Override
    public Object getValueAt(int row, int column) {
        // Cells are indexed by row, then column: column 0 holds the key and column 1 the value.
        return panel.rows[row][column];
    }
}// end class
