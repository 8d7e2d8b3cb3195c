/*
 * Serves a Swing table from the owning ResultsPanel's columnNames, columnClasses and rows arrays,
 * reading them on every call rather than copying them.
 */
package com.lf.commons.filecopy;

import javax.swing.table.AbstractTableModel;

class ResultsTableModel extends AbstractTableModel
{
	final ResultsPanel owner;
	ResultsTableModel(ResultsPanel owner)
	{
		this.owner = owner;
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
		return owner.rows.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Each entry in rows is one table row, indexed by column, so its length must match
		// columnNames.
		return owner.rows[rowIndex][columnIndex];
	}
}
