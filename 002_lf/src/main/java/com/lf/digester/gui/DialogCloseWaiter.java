package com.lf.digester.gui;

import com.lf.commons.task.ProgressMonitor;
import com.lf.digester.verify.check.DigestChecker;

/**
 * If nothing has been verified by the check task, this waits for the task
 * dialog to be closed and then shows the URL check dialog.
 */
class DialogCloseWaiter implements Runnable {

	final TaskCompletionListener listener;
	
	/**
	 * @param listener
	 *            The listener holding the task whose dialog to wait for
	 */
	DialogCloseWaiter(TaskCompletionListener listener) {
		this.listener = listener;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if ( ( (DigestChecker) this.listener.task.getTask() )
				.countVerified() == 0 ) {
			try {
				// do some sleeping until the dialog is closing:
				ProgressMonitor d = listener.task;
				while ( d != null && !d.isClosed() && d.getEndTime() == null ) {
					Thread.sleep( 50 );// Wait for 50ms intervals
				}
				// And in addition, sleep one more second
				Thread.sleep( 1000 );
			} catch ( Exception ex ) {
				// not critical, at all.
			}
			DigesterGUI.showUrlCheckDialog();
		}
	}
}
