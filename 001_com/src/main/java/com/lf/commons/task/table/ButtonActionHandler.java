/*
 * Runnable that handles one button press from the task panel by comparing the event's action
 * command with each panel button's command, then refreshes the button states. Stopping is handed
 * to a TaskInterruptor on a new thread, while the other commands call the panel directly.
 */
package com.lf.commons.task.table;

import com.lf.commons.net.ProgressTask;
import com.lf.commons.net.TaskManager;

import java.awt.event.ActionEvent;

/**
 * Handle action on button panel
 */
class ButtonActionHandler implements Runnable {

	final TaskPanel panel;
	final ActionEvent e;

	ButtonActionHandler(TaskPanel panel, ActionEvent e) {
		this.panel = panel;
		this.e = e;
	}

	// Task body
	@Override
	public void run() {
		
		// Manager
		TaskManager manager = panel.view.context.getManager();
		
		// A command that matches no button changes nothing but still reaches updateButtons at the
		// end.
		String cmd = e.getActionCommand();
		if (cmd.equals(panel.buttonStop_I18N.getActionCommand())) {
			TaskInterruptor task = new TaskInterruptor(this, manager);
			// Launch in new thread
			Thread t = new Thread(task, "[commons] Task Stopper");
			// The thread is only started here, so updateButtons below may run while the selected
			// tasks are still being interrupted.
			t.start();

		// Delete
		} else if (cmd.equals(panel.buttonDelete_I18N.getActionCommand())) {
			panel.deleteTasks();

		// Delete finished
		} else if (cmd.equals(panel.buttonDeleteFinished_I18N.getActionCommand())) {
			panel.deleteFinishedTasks();

		// Restart
		} else if (cmd.equals(panel.buttonRestart_I18N.getActionCommand())) {
			panel.restartTasks();

			// Reset auto background / auto close
		} else if (cmd.equals(panel.buttonReset_I18N.getActionCommand())) {
			// Only clears both auto flags on each selected task; no task is restarted.
			for (ProgressTask task : panel.getSelectedTasks()) {
				task.setAutoBackground(false);
				task.setAutoClose(false);
			}

			// Toggle sort order
		} else if (cmd.equals(panel.toggleButtonSortAsc_I18N.getActionCommand())) {
			panel.toggleSortOrder();
		}

		// Enable/Disable buttons
		panel.updateButtons();
	}

}
