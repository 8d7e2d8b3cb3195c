package com.lf.commons.task.table;

/**
 * Task to force refresh 
 */
class TableRefresher implements Runnable {

	final TaskPanel panel;

	TableRefresher(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {

		// Refresh
		try {
			this.panel.view.context.getManager().reload();
		} catch (Exception e) {
			// ignore
		}

		// Update tasks
		this.panel.table.invalidate();
		this.panel.table.repaint();

		// Enable / Disable buttons
		this.panel.updateButtons();
	}

}
