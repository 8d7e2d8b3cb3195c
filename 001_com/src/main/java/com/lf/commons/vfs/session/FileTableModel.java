/*
 * Swing table model with no rows of its own: each call reads the panel's columnNames,
 * columnClasses and tableData arrays as they stand at that moment.
 */
package com.lf.commons.vfs.session;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
class FileTableModel extends AbstractTableModel {
	final VfsSessionTab panel;
	 
	FileTableModel(VfsSessionTab panel) {
		super();
		this.panel = panel;
	}
	
	public int getColumnCount() {
		return panel.columnNames.length;
	}
	
	public String getColumnName(int i) {
		return panel.columnNames[i];
	}
	
	public Class getColumnClass(int i) {
		return panel.columnClasses[i];
	}
	
	public int getRowCount() {
		return panel.tableData.length;
	}
	
	/**
	 * Indexes tableData by row, then column, so an index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object getValueAt(int row, int col) {
		return panel.tableData[row][col];
	}
}
