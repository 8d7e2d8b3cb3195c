package com.lf.commons.runtime;

/**
 * Keeps the thread that dispatches the user interface's events while it works on
 * one, so a watchdog that finds it stuck can interrupt it.
 */
public class ComponentCollector {

	/** The thread at work, or null. */
	private static volatile Thread workerThread;

	/** No instances. */
	private ComponentCollector() {
	}

	/** @return the thread busy with an event, or <code>null</code> if none is */
	public static Thread getWorkerThread() {
		return workerThread;
	}

	/** @param thread the thread that begins an event, <code>null</code> when it is done */
	public static void setWorkerThread(Thread thread) {
		workerThread = thread;
	}
}
