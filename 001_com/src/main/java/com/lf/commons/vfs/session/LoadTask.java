/*
 * Runnable that connects the panel's session using the stored name, description and interactive
 * flag; the session field is read when the task runs, not when it is built.
 */
package com.lf.commons.vfs.session;

class LoadTask implements Runnable {
	final String name;
	final String description;
	final boolean interactive;
	final VfsSessionTab panel;
	
	LoadTask(VfsSessionTab panel, String name, String description, boolean interactive) {
		this.panel = panel;
		this.name = name;
		this.description = description;
		this.interactive = interactive;
	}
	
	public void run() {
		panel.connect(panel.session, name, description, interactive);
	}
}
