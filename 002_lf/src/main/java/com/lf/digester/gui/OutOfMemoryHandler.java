/*
 * Reacts to a low-memory warning by cancelling any running tasks, stopping the status bar
 * progress, and asking the user through a choice dialog whether to free memory; choice 0 calls the
 * main window handler's freeMemory.
 */
package com.lf.digester.gui;

import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.net.TaskManager;
import com.lf.commons.ui.MemoryWarningListener;
import com.lf.digester.core.Messages;

class OutOfMemoryHandler
implements MemoryWarningListener
{
	private boolean running;
	final MainFrame panel;

	OutOfMemoryHandler
	(
			MainFrame panel
	)
	{
		this.panel = panel;
		this.running = false;
	}

	public int getPriority()
	{
		return(95);
	}

	public void handleOutOfMemory()
	{
		// Guards against re-entry: a second warning while the dialog is open returns at once.
		if (running) return;
		running = true;

		MainWindowHandler windowHandler =
			Messages.getInstance()
			.getMainWindowHandler();
		
		TaskManager taskRunner =
			panel.dockingArea.getTaskManager();

		// Cancels only when tasks are active, and stops the status bar progress along with them.
		if (taskRunner.hasActiveTasks())
		{
			taskRunner.cancel();
			panel.statusBar.getProgress().stop();
		}

		ChoiceDialog memoryDialog =
			ChoiceDialog.create(
				panel.dockingArea
			);

		memoryDialog.addButton(
				3
		)
		.setText(
			Messages.getText(
				MainFrame.class,
				"BUTTON_MEMORY"
			)
		);
		memoryDialog.addButton(
				11
		);
		memoryDialog.setDefaultButton(
				0
		);
		memoryDialog.setSize(
			430,
			210
		);
		memoryDialog.setMessage(
			Messages.getText(
					MainFrame.class,
					"OUTOFMEMORY_TASKS"
			)
		);
		memoryDialog.setHelpId(
			Messages.getHelpId(
				"COMMONS_HELP_ID_CHOICE_DIALOG_OUT_OF_MEMORY"
			)
		);

		String messageKey =
			"OutOfMemory"
		;

		// Registered under this key only while showDialog runs.
		Messages.registerDialog(
			messageKey,
			memoryDialog
		);

		int choice =
			memoryDialog.showDialog();

		Messages.unregisterDialog(
			messageKey
		);

		if (choice == 0)
		{
			windowHandler.freeMemory();
		}

		running = false;
	}
}
