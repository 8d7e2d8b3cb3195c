package com.lf.commons.diagnostics;

import javax.swing.table.DefaultTableModel;

/**
 * Read only table model for {@link TasksPanel}'s table.
 */
@SuppressWarnings("serial")
class TasksReadOnlyModel extends DefaultTableModel {


	boolean[] editableColumns = new boolean[] { false, false, false, false, false };
	final TasksPanel owner;


	/**
	 * Creates a new model.
	 * @param owner Tab that created the model.
	 */
	TasksReadOnlyModel(TasksPanel owner, Object[][] rows, Object[] names) {
		super(rows, names);
		this.owner = owner;
	}


	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return editableColumns[columnIndex];
	}


}
