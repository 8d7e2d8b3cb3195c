/*
 * Holds one thread reference; synchronized access keeps reads and clearing consistent across
 * threads.
 */
package com.lf.commons.ui;

class ThreadHolder {
	private Thread thread;

	ThreadHolder(Thread thread) {
		this.thread = thread;
	}

	synchronized Thread getThread() {
		return thread;
	}

	/**
	 * Afterwards getThread returns null.
	 */
	synchronized void clearThread() {
		thread = null;
	}
}
