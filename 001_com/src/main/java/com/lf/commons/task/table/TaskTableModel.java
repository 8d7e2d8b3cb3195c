/*
 * Read-only table model that reads all of its data from the panel on each call: column names and
 * classes from its arrays, and cells from its two-dimensional rows array. Nothing is copied, so
 * the model always reflects the panel's current arrays.
 */
package com.lf.commons.task.table;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for tasks
 */
class TaskTableModel extends AbstractTableModel {

	final TaskPanel panel;

	TaskTableModel(TaskPanel panel) {
		this.panel = panel;
	}

	// overwritten methods:
	/** @see javax.swing.table.AbstractTableModel */
	@Override
	public int getColumnCount() {
		return panel.columnNames.length;
	}

	/** @see javax.swing.table.AbstractTableModel */
	@Override
	public String getColumnName(int col) {
		return panel.columnNames[col];
	}
	
	/** @see javax.swing.table.AbstractTableModel */
	@Override
	public Class getColumnClass(int col) {
		return panel.columnClasses[col];
	}

	/** @see javax.swing.table.AbstractTableModel */
	@Override
	public int getRowCount() {
		// The row count is the outer length of rows; each inner array is indexed by column, and
		// the renderers read the task from index 0.
		return panel.rows.length;
	}

	/** @see javax.swing.table.AbstractTableModel */
	@Override
	public Object getValueAt(int row, int col) {
		return panel.rows[row][col];
	}
}
