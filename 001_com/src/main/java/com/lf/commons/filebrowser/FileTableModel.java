package com.lf.commons.filebrowser;

import javax.swing.table.DefaultTableModel;

/**
 * Simple {@link DefaultTableModel} defining the editable state of columns used for file tables.
 *
 * @see #isCellEditable(int, int)
 * @see DefaultTableModel
 */
class FileTableModel
extends DefaultTableModel {

	final FileBrowserPanel2 panel;

	/**
	 * The configured column editor states.
	 *
	 * @see #isCellEditable(int, int)
	 */
	boolean[] editableColumns = new boolean[] { false, true, true, true, true };

	/**
	 * Init this model.
	 * @see DefaultTableModel
	 */
	FileTableModel(FileBrowserPanel2 panel, Object[][] data, Object[] columns) {
		super(data, columns);
		this.panel = panel;
	}

	/**
	 * Overwrites the parent's method with specific code.
	 * Returns the edtible state of a cell.<br>
	 * Currently, it determines if columns are editable by a pre-defined flag.
	 * @see #editableColumns
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return this.editableColumns[column];
	}

}
