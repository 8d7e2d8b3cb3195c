package com.lf.commons.task;

/**
 * Is told when the state of a {@link ProgressMonitor} changes.
 */
public interface TaskListener {

	/**
	 * The state (see {@link ProgressMonitor#getStatus()}) of the task has changed.
	 * @param task the task
	 */
	void stateChanged(ProgressMonitor task);
}
