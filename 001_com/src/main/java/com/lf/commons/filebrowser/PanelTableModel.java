/*
 * Read-only table model that reads column names, classes and cells directly from the owner panel's
 * columnNames, columnClasses and rows arrays. Replacing owner.rows and firing a data change is
 * therefore enough to display new data. The row count is rows.length and the column count is
 * columnNames.length, so each row must have at least that many cells.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.AbstractTableModel;

class PanelTableModel extends AbstractTableModel
{
	PanelTableModel(final FileBrowserPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public int getColumnCount()
	{
		return this.owner.columnNames.length;
	}

	@Override
	public String getColumnName(final int columnIndex)
	{
		return this.owner.columnNames[columnIndex];
	}

	@Override
	public Class getColumnClass(final int columnIndex)
	{
		return this.owner.columnClasses[columnIndex];
	}

	@Override
	public int getRowCount()
	{
		return this.owner.rows.length;
	}

	@Override
	public Object getValueAt(final int row, final int col)
	{
		return this.owner.rows[row][col];
	}

	final FileBrowserPanel owner;
}
