/*
 * Clears the panel's tree and then starts the thread, so the thread always begins with an empty
 * tree. A Thread can start only once, so a second run throws IllegalThreadStateException.
 */
package com.lf.commons.vfs.session;

class StartThreadTask implements Runnable {
	final Thread thread;
	final VfsSessionTab panel;
	
	StartThreadTask(VfsSessionTab panel, Thread thread) {
		this.panel = panel;
		this.thread = thread;
	}
	
	public void run() {
		panel.clearTree();
		this.thread.start();
	}
}
