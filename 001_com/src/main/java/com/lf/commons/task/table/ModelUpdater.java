/*
 * Runnable that, when run, installs the table model it was built with on the task panel's table.
 */
package com.lf.commons.task.table;

import javax.swing.table.TableModel;

/**
 * Update model  
 */
class ModelUpdater implements Runnable {

	final TableModel model;
	final TaskPanel panel;

	ModelUpdater(TaskPanel panel, TableModel model) {
		this.panel = panel;
		this.model = model;
	}

	@Override
	public void run() {
		panel.table.setModel(model);
	}

}
