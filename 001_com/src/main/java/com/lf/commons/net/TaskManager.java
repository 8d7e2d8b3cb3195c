package com.lf.commons.net;

import com.lf.commons.tasks.TaskTracker;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Runs the background tasks of a desktop, each in a thread of its own, and
 * keeps every task it started (running or ended) under its id until it is
 * removed: the task window lists them, stops, restarts and removes them.
 * A task counts as running from {@link #start(ProgressTask, String)} until
 * its work has returned or it was interrupted.
 */
public class TaskManager extends TaskTracker {

	private static final Logger LOGGER = Logger.getLogger(TaskManager.class.getName());

	/** every task kept, in the order they were started */
	private final Vector all = new Vector(0);

	/** the id of each task kept (ProgressTask -> String) */
	private final Hashtable ids = new Hashtable(0);

	/** the thread of each task started (ProgressTask -> Thread) */
	private final Hashtable threads = new Hashtable(0);

	/**
	 * A manager with a list of running tasks of its own.
	 */
	public TaskManager() {
		this(new Vector(0));
	}

	/**
	 * @param tasks the list of running tasks, shared with the desktop
	 */
	public TaskManager(Vector tasks) {
		super(tasks);
	}

	/**
	 * Starts a task in a thread of its own and keeps it under its id.
	 * A task kept under the same id before is replaced.
	 *
	 * @param task the task
	 * @param taskId the id of the task; <code>null</code> for its title
	 * @return the thread running the task
	 */
	public synchronized Thread start(ProgressTask task, String taskId) {
		return start(task, taskId, null);
	}

	/**
	 * Starts a task in a thread of its own and keeps it under its id.
	 * A task kept under the same id before is replaced.
	 *
	 * @param task the task
	 * @param taskId the id of the task; <code>null</code> for its title
	 * @param whenDone run in the event thread once the task has ended, or <code>null</code>
	 * @return the thread running the task
	 */
	public synchronized Thread start(final ProgressTask task, String taskId, final Runnable whenDone) {
		// Without an id or title the id is the text "null", so such tasks replace each other.
		String id = (taskId != null) ? taskId : String.valueOf(task.getTitle());
		ProgressTask old = get(id);
		// Restarting a task under its own id must not forget it.
		if (old != null && old != task) {
			forget(old);
		}
		// A restarted task keeps its place in the order started.
		if (!all.contains(task)) {
			all.addElement(task);
		}
		ids.put(task, id);
		// Cleared so that execute records a fresh end time for this run.
		task.setEndTime(null);
		task.resetProgress();
		task.setStartTime(new Date());
		task.setStatus(ProgressTask.STATUS_RUNNING);
		tasks.addElement(task);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				execute(task);
				if (whenDone != null) {
					SwingUtilities.invokeLater(whenDone);
				}
			}
		}, "[commons] " + id);
		thread.setDaemon(true);
		// Put before start: execute compares this entry with its own thread, and a thread ending
		// before the put would leave the task in the running list.
		threads.put(task, thread);
		thread.start();
		return thread;
	}

	/**
	 * Runs the work of a task and records how it ended.
	 */
	private void execute(ProgressTask task) {
		try {
			task.getTask().run();
			// An interrupted or restarted task keeps the status set since; only the thread still
			// registered may mark success.
			if (task.getStatus() == ProgressTask.STATUS_RUNNING && threads.get(task) == Thread.currentThread()) {
				task.setStatus(ProgressTask.STATUS_SUCCESS);
			}
		} catch (RuntimeException e) {
			LOGGER.log(Level.WARNING, "Task failed: " + task.getTitle(), e);
			if (threads.get(task) == Thread.currentThread()) {
				// A null message becomes the text "null".
				task.setStatusMessage(ProgressTask.STATUS_ERROR, String.valueOf(e.getMessage()));
			}
		} finally {
			// execute runs outside the monitor while start, interruptTask and forget change the
			// same maps.
			synchronized (this) {
				if (threads.get(task) == Thread.currentThread()) {
					// Keeps an end time already set, e.g. by interruptTask.
					if (task.getEndTime() == null) {
						task.setEndTime(new Date());
					}
					tasks.removeElement(task);
					threads.remove(task);
				}
			}
		}
	}

	/**
	 * Starts a kept task again.
	 *
	 * @param task the task
	 * @return <code>false</code> if the task still runs
	 */
	public synchronized boolean restart(ProgressTask task) {
		if (isRunning(task)) {
			return false;
		}
		// A task not kept has no id here, so start falls back to its title.
		start(task, (String) ids.get(task));
		return true;
	}

	/**
	 * Returns every task kept, running or ended, in the order started.
	 */
	public synchronized ProgressTask[] getTasks() {
		ProgressTask[] result = new ProgressTask[all.size()];
		all.copyInto(result);
		return result;
	}

	/**
	 * Returns the task kept under an id, or <code>null</code>.
	 * @param taskId the id
	 */
	public synchronized ProgressTask get(String taskId) {
		for (Enumeration e = ids.keys(); e.hasMoreElements();) {
			ProgressTask task = (ProgressTask) e.nextElement();
			// Ids are never null; a null taskId matches nothing.
			if (ids.get(task).equals(taskId)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Returns the task kept under an id if it is in a status, or <code>null</code>.
	 * @param taskId the id
	 * @param status the status the task must be in (ProgressTask.STATUS_*)
	 */
	public synchronized ProgressTask find(String taskId, int status) {
		ProgressTask task = get(taskId);
		return (task != null && task.getStatus() == status) ? task : null;
	}

	/**
	 * Forgets the task kept under an id; a running task is interrupted first.
	 * @param taskId the id
	 * @return the task, or <code>null</code> if none was kept under that id
	 */
	public synchronized ProgressTask remove(String taskId) {
		ProgressTask task = get(taskId);
		if (task != null) {
			if (isRunning(task)) {
				// Interrupted before forgotten, so the status and end time are set on the task
				// returned.
				interruptTask(task, ProgressTask.STATUS_CANCELLED);
			}
			forget(task);
		}
		return task;
	}

	/**
	 * Forgets a task that has ended.
	 * @param task the task
	 * @return <code>false</code> if the task still runs (it is kept)
	 */
	public synchronized boolean removeTask(ProgressTask task) {
		if (isRunning(task)) {
			return false;
		}
		forget(task);
		return true;
	}

	private void forget(ProgressTask task) {
		all.removeElement(task);
		ids.remove(task);
		threads.remove(task);
		tasks.removeElement(task);
	}

	/**
	 * Interrupts the thread of a running task and gives the task a status.
	 *
	 * @param task the task
	 * @param status its status from now on (e.g. ProgressTask.STATUS_CANCELLED)
	 * @return the interrupted thread, or <code>null</code> if the task didn't run
	 */
	public synchronized Thread interruptTask(ProgressTask task, int status) {
		Thread thread = (Thread) threads.get(task);
		if (thread == null || !thread.isAlive()) {
			return null;
		}
		thread.interrupt();
		task.setStatus(status);
		task.setEndTime(new Date());
		tasks.removeElement(task);
		// With the entry gone, the interrupted thread's execute leaves the status, end time and
		// lists alone, though its work may keep running.
		threads.remove(task);
		return thread;
	}

	/**
	 * Interrupts every running task; each gets the status
	 * {@link ProgressTask#STATUS_CANCELLED}.
	 */
	public synchronized void cancel() {
		// Iterates over a copy because interruptTask removes keys from threads.
		for (Enumeration e = new Vector(threads.keySet()).elements(); e.hasMoreElements();) {
			interruptTask((ProgressTask) e.nextElement(), ProgressTask.STATUS_CANCELLED);
		}
	}

	/**
	 * Brings the list of running tasks up to date: a task whose thread has
	 * ended no longer runs.
	 */
	public synchronized void reload() {
		for (Enumeration e = new Vector(threads.keySet()).elements(); e.hasMoreElements();) {
			ProgressTask task = (ProgressTask) e.nextElement();
			Thread thread = (Thread) threads.get(task);
			if (!thread.isAlive()) {
				threads.remove(task);
				tasks.removeElement(task);
				if (task.getEndTime() == null) {
					task.setEndTime(new Date());
				}
			}
		}
	}

	/**
	 * Forgets every task that has ended.
	 */
	public synchronized void release() {
		// Clears tasks whose thread has ended before isRunning is asked.
		reload();
		// A copy, since forget removes from all.
		ProgressTask[] kept = getTasks();
		for (int i = 0; i < kept.length; i++) {
			if (!isRunning(kept[i])) {
				forget(kept[i]);
			}
		}
	}

}
