package com.lf.commons.diagnostics;

import javax.swing.table.TableModel;

/**
 * Installs a {@linkplain TasksTableModel cron task table model} on
 * {@link TasksPanel}'s table and disables column reordering.
 */
class TasksModelInstaller implements Runnable {


	final TableModel model;
	final TasksPanel owner;


	/**
	 * Creates a new instance.
	 * @param owner Owning tab.
	 * @param model Table model to install.
	 */
	TasksModelInstaller(TasksPanel owner, TableModel model) {
		this.owner = owner;
		this.model = model;
	}


	@Override
	public void run() {
		owner.tasksTable.setModel(model);
    	owner.tasksTable.getTableHeader().setReorderingAllowed(false);
	}


}
