package com.lf.commons.tasks;

import com.lf.commons.net.ProgressTask;

import java.util.Vector;

/**
 * Keeps track of the background tasks a desktop runs: a task is listed from
 * the moment it is handed to the desktop until it has ended.
 */
public class TaskTracker {

	/**
	 * The tasks that run, shared with the desktop that starts and ends them.
	 */
	protected final Vector tasks;

	/**
	 * @param tasks the list of running tasks the desktop keeps up to date
	 */
	public TaskTracker(Vector tasks) {
		this.tasks = tasks;
	}

	/**
	 * Returns <code>true</code> while at least one task runs.
	 */
	public boolean hasActiveTasks() {
		return !tasks.isEmpty();
	}

	/**
	 * Returns <code>true</code> while the task has not ended.
	 * @param task the task
	 */
	public boolean isRunning(ProgressTask task) {
		return tasks.contains(task);
	}

}
