package com.lf.commons.threads;

import java.util.Timer;

/**
 * Runs timed work of the application on one background timer thread.
 */
public class Scheduler {

	/** Name of the timer thread. */
	private final String name;

	/** The timer, once started. */
	private Timer timer;

	/**
	 * New scheduler, not yet started.
	 * @param name the name of the timer thread, or <code>null</code> for <tt>Scheduler</tt>
	 */
	public Scheduler(String name) {
		this.name = (name != null) ? name : "Scheduler";
	}

	/** Starts the timer thread; a running one is cancelled first. */
	public synchronized void start() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(name, true);
	}
}
