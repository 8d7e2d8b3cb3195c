package com.lf.commons.vfs.session;

import javax.swing.table.AbstractTableModel;

/**
 * The model of the find results table: the rows of the panel, in the order <code>syncTable()</code>
 * put them (sorted by name when the sort button is on, else in the order found).
 */
class TableSorter extends AbstractTableModel
{
	final FindResultsPanel owner;

	TableSorter(FindResultsPanel p)
	{
		owner = p;
	}

	public int getColumnCount()
	{
		return owner.columnNames.length;
	}

	public String getColumnName(int columnIndex)
	{
		return owner.columnNames[columnIndex];
	}

	public Class getColumnClass(int columnIndex)
	{
		return owner.columnClasses[columnIndex];
	}

	public int getRowCount()
	{
		return owner.rowData == null ? 0 : owner.rowData.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return owner.rowData[rowIndex][columnIndex];
	}
}
