/*
 * Read-only table model whose column names are fixed at construction, while row count, cell values
 * and column classes come from the dialog's resultData and columnClasses arrays as they stand at
 * each call.
 */
package com.lf.commons.dialog;

import javax.swing.table.AbstractTableModel;

class ResultTableModel extends AbstractTableModel
	{
	final String[] columnNames;
	final RegisterDialog dialog;

	ResultTableModel(RegisterDialog dialog, String[] columnNames)
		{
		this.dialog = dialog;
		this.columnNames = columnNames;
		}

	public int getColumnCount()
		{
		return columnNames.length;
		}

	public Class getColumnClass(int column)
		{
		return dialog.columnClasses[column];
		}

	public String getColumnName(int column)
		{
		return columnNames[column];
		}

	public int getRowCount()
		{
		return dialog.resultData.length;
		}

	public Object getValueAt(int row, int column)
		{
		return dialog.resultData[row][column];
		}
	}
