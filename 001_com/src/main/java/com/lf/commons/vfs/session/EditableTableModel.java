/*
 * Table model for find results in which no cell can be edited.
 */
package com.lf.commons.vfs.session;

import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel
{
	/**
	 * One flag per column, all false; isCellEditable indexes it directly, so col must be below 5.
	 */
	boolean[] editableColumns =
	{ false, false, false, false, false, };


	final FindResultsPanel owner;
	
	EditableTableModel(FindResultsPanel p, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		owner = p;
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return editableColumns[col];
	}
}
