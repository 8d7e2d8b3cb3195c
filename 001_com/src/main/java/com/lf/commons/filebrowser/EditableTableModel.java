/*
 * Table model over supplied row data whose editability depends on the column alone: column 0 is
 * read-only and columns 1 to 4 are editable.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel
{
	EditableTableModel(final FileBrowserPanel owner, final Object[][] rowData, final Object[] columnNames)
	{
		super(rowData, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(final int row, final int column)
	{
		// The row is ignored; a column index of 5 or more throws ArrayIndexOutOfBoundsException.
		return this.editable[column];
	}

	boolean[] editable =
		new boolean[] {
			false, true, true, true, true };
	final FileBrowserPanel owner;
}
