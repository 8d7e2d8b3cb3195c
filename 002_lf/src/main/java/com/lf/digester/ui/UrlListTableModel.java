package com.lf.digester.ui;

import javax.swing.table.DefaultTableModel;

/**
 * UrlListTableModel
 *
 */
class UrlListTableModel extends DefaultTableModel {
	// reference to outer class
	final DigestTablesPanel owner;

	UrlListTableModel(DigestTablesPanel owner, Object[][] data, Object[] headers) {
		super(data, headers);
		this.owner = owner;
	}

	// field
	boolean[] editable = {false, false, false, false, false};

	/**
	 * return a boolean to indicate editable status for the column
	 * @param rowIndex int
	 * @param columnIndex int
	 * @return boolean
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// No column is editable; the array covers five columns, so a sixth (index 5) throws
		// ArrayIndexOutOfBoundsException.
		return editable[columnIndex];
	}

}
