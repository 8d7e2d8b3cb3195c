package com.lf.commons.util;

/**
 * Thread helpers.
 */
public final class ThreadUtils {

	private ThreadUtils() {
	}

	/**
	 * Waits for a thread to end, at most the given time; the waiting thread runs with the
	 * given priority meanwhile and gets its own priority back afterwards.
	 * @param millis the longest wait in milliseconds (0 waits for ever)
	 * @param thread the thread to wait for
	 * @param priority the priority of the waiting thread while it waits
	 * @return <code>true</code> if the thread has ended
	 */
	public static boolean waitFor(long millis, Thread thread, int priority) {
		Thread current = Thread.currentThread();
		int old = current.getPriority();
		try {
			current.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(priority, Thread.MAX_PRIORITY)));
			thread.join(millis);
		} catch (InterruptedException e) {
			current.interrupt();
		} finally {
			current.setPriority(old);
		}
		return !thread.isAlive();
	}
}
