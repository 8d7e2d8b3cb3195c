package com.lf.digester.gui;

import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.task.TaskListener;

/**
 * Listens for state changes of the check task.
 */
class TaskCompletionListener implements TaskListener {

	/**
	 * The task this listener is notified of.
	 */
	final ProgressMonitor task;

	final CheckTaskStarter starter;
	
	/**
	 * Set the task to be notified of
	 * 
	 * @param starter
	 *            The starter which created the task
	 * @param task
	 *            The task this listener is supposed to get notified of
	 */
	TaskCompletionListener( CheckTaskStarter starter, ProgressMonitor task ) {
		this.starter = starter;
		this.task = task;
	}

	/**
	 * Starts a new {@link DialogCloseWaiter} in its own thread.
	 */
	public void stateChanged( ProgressMonitor task ) {
		if ( task.getStatus() <= ProgressMonitor.STATUS_RUNNING ) {
			return; // only a finished task has its verification count
		}
		Thread w;
		w = new Thread(
				new DialogCloseWaiter(this), "[digester] Digester GUI" );
		w.start();
	}
}
