package com.lf.commons.vfs.session;

import javax.swing.table.DefaultTableModel;

/**
 * The first (empty) model of the file table, before a folder is listed: read-only cells
 * of the tab's column classes.
 */
class TableDataModel extends DefaultTableModel
{
	final VfsSessionTab owner;

	TableDataModel(VfsSessionTab p, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		owner = p;
	}

	@Override
	public Class getColumnClass(int col)
	{
		return owner.columnClasses[col];
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
