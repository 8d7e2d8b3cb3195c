package com.lf.digester.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the file digests table.
 */
class FilesTableModel extends AbstractTableModel {
	// reference to outer class
	final DigestTablesPanel owner;

	FilesTableModel(DigestTablesPanel owner) {
		this.owner = owner;
	}

	/**
	 * 
	 * @return column count from the owner's definition
	 */
	public int getColumnCount() {
		return owner.fileDigestColumns.length;
	}

	/**
	 * 
	 * @param columnIndex
	 * @return column name from the owner's definition
	 */
	public String getColumnName(int columnIndex) {
		return owner.fileDigestColumns[columnIndex];
	}

	/**
	 * Returns the class of each table column of this model.
	 *
	 * @param columnIndex the table column index.
	 * @return the respective column class.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return owner.fileDigestColumnClasses[columnIndex];
	}

	/**
	 * The row count.
	 * @return the number of rows in the table model.
	 */
	public int getRowCount() {
		return owner.fileDigestRows.length;
	}

	/**
	 * Returns the value at the specified row and column.
	 * Row and column count start at 0.
	 * @param rowIndex the row index of the value.
	 * @param columnIndex the column index of the value.
	 * @return the table value.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return owner.fileDigestRows[rowIndex][columnIndex];
	}
}
