package com.lf.commons.tasks;

import com.lf.commons.net.ProgressTask;

import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs tasks without a window, e.g. on the command line: the first call of
 * {@link #process(ProgressTask)} starts the task's work in a thread of its own,
 * each further call tells whether it still runs.
 */
public class TaskRunner {

	private static final Logger LOGGER = Logger.getLogger(TaskRunner.class.getName());

	/** the thread of each task started */
	private final Hashtable threads = new Hashtable(0);

	/**
	 * Starts the task if it has not been started yet.
	 *
	 * @param task the task
	 * @return <code>true</code> while the task runs
	 */
	public synchronized boolean process(final ProgressTask task) {
		if (task == null) {
			return false;
		}
		Thread thread = (Thread) threads.get(task);
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						task.getTask().run();
					} catch (RuntimeException e) {
						LOGGER.log(Level.SEVERE, "Task " + task.getTitle() + " failed", e);
						task.setStatusMessage(ProgressTask.STATUS_ERROR, String.valueOf(e));
					} finally {
						task.setEndTime(new Date());
					}
				}
			}, String.valueOf(task.getTitle()));
			threads.put(task, thread);
			task.setStartTime(new Date());
			thread.start();
			return true;
		}
		return thread.isAlive();
	}
}
