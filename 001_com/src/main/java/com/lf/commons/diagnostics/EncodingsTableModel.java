package com.lf.commons.diagnostics;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for {@link EncodingsPanel}.
 */
class EncodingsTableModel extends AbstractTableModel {


	final String[] columnNames;
	final EncodingsPanel owner;


	/**
	 * Creates a new instance.
	 * @param owner Owning tab.
	 * @param columnNames Localized column names.
	 */
	EncodingsTableModel(EncodingsPanel owner, String[] columnNames) {
		this.owner = owner;
		this.columnNames = columnNames;
	}


	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Class getColumnClass(int column) {
		return owner.columnClasses[column];
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return owner.rows.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return owner.rows[rowIndex][columnIndex];
	}
}
