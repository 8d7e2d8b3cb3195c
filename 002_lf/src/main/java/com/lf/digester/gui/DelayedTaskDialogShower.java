package com.lf.digester.gui;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.task.ProgressMonitor;

import javax.swing.Icon;

/**
 * Helper which shows the task dialog in a time delayed manner.
 */
final class DelayedTaskDialogShower implements Runnable {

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

	/**
	 * @param dialogHost
	 *            The dialog host
	 * @param task
	 *            The task which supplies the dialogs content
	 * @param icon
	 *            The check icon
	 */
	DelayedTaskDialogShower( CaptureSource dialogHost, ProgressMonitor task,
			Icon icon ) {
		this.dialogHost = dialogHost;
		this.task = task;
		this.icon = icon;
	}

	/**
	 * Sleep a while, then show the task dialog
	 */
	public void run() {
		try {
			Thread.sleep( 500 );
		} catch ( Exception e ) {}

		this.dialogHost.addTask(
				this.task, this.icon, "CheckTaskDialog", null );
	}
}
