package com.lf.commons.filebrowser;

import javax.swing.table.AbstractTableModel;

/**
 * The table model of the file browser: shows the rows the browser last listed
 * ({@link FileBrowserPanel#rows}) under its column names; the browser tells it when they change.
 */
@SuppressWarnings("serial")
class FileTableModel2 extends AbstractTableModel {
	final FileBrowserPanel panel;

	FileTableModel2(FileBrowserPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public int getColumnCount() {
		return panel.columnNames.length;
	}

	@Override
	public String getColumnName(int i) {
		return panel.columnNames[i];
	}

	@Override
	public Class getColumnClass(int i) {
		return panel.columnClasses[i];
	}

	@Override
	public int getRowCount() {
		return panel.rows.length;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return panel.rows[row][col];
	}
}
