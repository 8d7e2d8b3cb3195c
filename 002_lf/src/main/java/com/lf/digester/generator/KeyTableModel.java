/*
 * Read-only table model that reads the owner panel's column names, column classes and row arrays
 * on every call, so replacing those arrays changes what the table shows after a data-changed
 * event.
 */
package com.lf.digester.generator;

import javax.swing.table.AbstractTableModel;

class KeyTableModel extends AbstractTableModel {
    final PgpKeyPanel owner;

    KeyTableModel(PgpKeyPanel owner) {
	this.owner = owner;
    }

    public int getColumnCount() {
	return owner.columnNames.length;
    }

    public String getColumnName(int column) {
	return owner.columnNames[column];
    }

    public Class getColumnClass(int column) {
	return owner.columnClasses[column];
    }

    public int getRowCount() {
	return owner.tableRows.length;
    }

    public Object getValueAt(int row, int column) {
	return owner.tableRows[row][column];
    }
}
