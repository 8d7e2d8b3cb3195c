package com.lf.commons.ui;

/**
 * Holds a task that runs once on the event thread, but only while a watched
 * thread still runs ({@link DeferredRunner}, {@link AliveCheckTask}): e.g. a
 * progress display that is only worth showing if its work hasn't ended yet.
 */
class TaskHolder {

	/** The task run on the event thread. */
	final Runnable task;

	/**
	 * @param task the task run on the event thread
	 */
	TaskHolder(Runnable task) {
		this.task = task;
	}

	/**
	 * Starts a thread that hands the task to the event thread and waits
	 * for it; the task runs if the watched thread is still alive and not
	 * interrupted by then.
	 * @param watched the watched thread
	 * @return the started thread
	 */
	Thread runWhileAlive(Thread watched) {
		Thread runner = new Thread(new DeferredRunner(this, watched), "[commons] Deferred Runner");
		runner.setDaemon(true);
		runner.start();
		return runner;
	}

}
