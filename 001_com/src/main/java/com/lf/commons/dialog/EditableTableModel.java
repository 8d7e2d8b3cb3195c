/*
 * Table model over a fixed data array whose cells are editable per column flag; both flags are
 * false, so columns 0 and 1 are read-only.
 */
package com.lf.commons.dialog;

import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel
	{
	boolean[] editableColumns =
		{
	   		false, false
		};
	final RegisterDialog dialog;

	EditableTableModel(RegisterDialog dialog, Object[][] data, Object columnNames[])
		{
		super(data, columnNames);
		this.dialog = dialog;
		}

	public boolean isCellEditable(int row, int column)
		{
		return editableColumns[column];
		}
	}
