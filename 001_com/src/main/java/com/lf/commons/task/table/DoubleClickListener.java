package com.lf.commons.task.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener to handle double click on a table row
 */
class DoubleClickListener extends MouseAdapter {

	final TaskPanel panel;

	DoubleClickListener(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getClickCount() == 2) {
			this.panel.restartTasks();
		}
	}

}
