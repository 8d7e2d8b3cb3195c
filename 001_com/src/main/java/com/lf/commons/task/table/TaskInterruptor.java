/*
 * Runnable, started on its own thread by the button handler, that goes through the panel's
 * selected tasks and asks the task manager to interrupt each one that is still running. After each
 * attempt it shows a notification through the view's context: a success message for 5000 ms or a
 * failure warning for 10000 ms.
 */
package com.lf.commons.task.table;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.IconType;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.net.TaskManager;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.IconCache;

import javax.swing.ImageIcon;

/**
 * Interrupts the selected running tasks
 */
class TaskInterruptor implements Runnable {

	final ButtonActionHandler parent;
	final TaskManager manager;

	TaskInterruptor(ButtonActionHandler parent, TaskManager manager) {
		this.parent = parent;
		this.manager = manager;
	}

	@Override
	public void run() {
		for (ProgressTask task : parent.panel.getSelectedTasks()) {

			// Running ?
			if (manager.isRunning(task)) {
				
				// Interrupt
				boolean b = manager.interruptTask(task, 6) != null;
				
				// OK
				if (b) {
					// Success
					String msg = Messages.getString(CaptureSource.class, "MESSAGE_INTERRUPTED");
					ImageIcon ico = (ImageIcon) IconCache.getInstance().request(IconType.OK.toString());
					parent.panel.view.context.getNotifier().show(msg, ico, 5000);

				} else {
					// Failed
					String msg = Messages.getString(CaptureSource.class, "MESSAGE_INTERRUPT_FAILED");
					ImageIcon ico = (ImageIcon) IconCache.getInstance().request(IconType.WARNING.toString());
					parent.panel.view.context.getNotifier().show(msg, ico, 10000);

				}
			}
		}
	}

}
