package com.lf.commons.ui;

import javax.swing.SwingUtilities;

class DeferredRunner implements Runnable {
	final TaskHolder owner;
	final Thread thread; 

	DeferredRunner(TaskHolder owner, Thread thread) {
		this.owner = owner;
		this.thread = thread;
	}

	public void run() {
		try {
			// enter the AWT thread and wait for the task to complete
			SwingUtilities.invokeAndWait(new AliveCheckTask(this));
		} catch(Exception e) {
			// ignore
		}
	}
}
