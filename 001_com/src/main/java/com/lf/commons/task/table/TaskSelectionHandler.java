package com.lf.commons.task.table;

import com.lf.commons.net.ProgressTask;
import com.lf.commons.ui.renderer.LinkCell;
import com.lf.commons.ui.renderer.LinkListener;

/**
 * When user requests to see details on a task
 */
class TaskSelectionHandler implements LinkListener {

	final TaskPanel panel;

	TaskSelectionHandler(TaskPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.ui.renderer.LinkListener#onClick(com.lf.commons.ui.renderer.LinkCell)
	 */
	@Override
	public void onClick(LinkCell link) {

		// Display details
		ProgressTask task = (ProgressTask) link.getUserObject();
		if (task != null) { 
			panel.showTaskDetails(task);
		}
	}

}
