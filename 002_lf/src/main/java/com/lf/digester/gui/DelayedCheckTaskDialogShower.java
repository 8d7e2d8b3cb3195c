package com.lf.digester.gui;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.task.ProgressMonitor;

import javax.swing.Icon;

/**
 * Helper which shows the task dialog in a time delayed manner.
 */
class DelayedCheckTaskDialogShower implements Runnable {

	/**
	 * The dialog host
	 */
	final CaptureSource dialogHost;

	/**
	 * The task which supplies the dialogs content
	 */
	final ProgressMonitor task;

	/**
	 * The check icon
	 */
	final Icon icon;

	final CheckTaskStarter starter;
	
	/**
	 * @param starter
	 *            The starter which created the task
	 * @param dialogHost
	 *            The dialog host
	 * @param task
	 *            The task which supplies the dialogs content
	 * @param icon
	 *            The check icon
	 */
	DelayedCheckTaskDialogShower( CheckTaskStarter starter, CaptureSource dialogHost, ProgressMonitor task,
			Icon icon ) {
		this.starter = starter;
		this.dialogHost = dialogHost;
		this.task = task;
		this.icon = icon;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Sleep a while before showing the dialog
		try {
			Thread.sleep( 500 );
		} catch ( Exception e ) {}

		this.dialogHost.addTask(
				this.task, this.icon, "CheckTaskDialog", null );
	}
}
