package com.lf.commons.util;

/**
 * Thread priorities of the program's work.
 */
public final class Priorities {

	private Priorities() {
	}

	/**
	 * @return the priority of background tasks: one below that of the calling thread (the event
	 *         dispatch thread, normally), so that the user interface stays responsive, and not
	 *         below {@link Thread#MIN_PRIORITY}
	 */
	public static int getTaskPriority() {
		return Math.max(Thread.MIN_PRIORITY, Thread.currentThread().getPriority() - 1);
	}
}
