/*
 * Polls the task manager every 250 ms while the monitored task runs, queuing a dialog refresh on
 * each cycle and a last refresh when the task ends. Once the task is no longer running, it
 * releases the task manager and queues the dialog's close.
 */
package com.lf.commons.dock;

import com.lf.commons.dialog.IconType;
import com.lf.commons.net.ProgressTask;

import javax.swing.SwingUtilities;

class UpdaterTask implements Runnable {
	
	final ProgressTask monitor;
	final IconType dialog;
	final CaptureSource dock;
	
	UpdaterTask( CaptureSource dock, ProgressTask monitor, IconType dialog ) {
		this.dock = dock;
		this.monitor = monitor;
		this.dialog = dialog;
	}
	
	@Override
	public void run( ) {
		try {
			while ( dock.taskManager.isRunning( this.monitor ) ) {
				SwingUtilities.invokeLater
						( new UpdaterRefreshRunnable( this ) );
				// An interrupt here skips the final refresh but still reaches the close check
				// below.
				Thread.sleep( 250 );
			}
			SwingUtilities.invokeLater
						( new UpdaterFinalRefreshRunnable( this ) );
		} catch ( Exception ex ) {
			/* just close */
		}

		// close it, the task is done.
		if ( !dock.taskManager.isRunning( this.monitor ) ) {
			// we aren't running anymore
			dock.taskManager.release( );
			SwingUtilities.invokeLater
					( new UpdaterCloseRunnable( this ) );
		}
		System.out.println( "Task dialog updater terminated" );
	}
}
