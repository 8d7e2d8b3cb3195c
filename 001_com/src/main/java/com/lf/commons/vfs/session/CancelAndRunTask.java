package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;

class CancelAndRunTask implements Runnable {
	final Runnable task;
	final VfsSessionTab panel;
	
	CancelAndRunTask(VfsSessionTab panel, Runnable task) {
		this.panel = panel;
		this.task = task;
	}
	
	public void run() {
		try {
			panel.activeTask.cancel();
		} catch (Exception e) {
			//Do not care about this error
		}
		try {
			panel.activeChildTask.cancel();
		} catch (Exception f) {
			//Do not care about this error
		}
		SwingUtilities.invokeLater(task);
	}
}
