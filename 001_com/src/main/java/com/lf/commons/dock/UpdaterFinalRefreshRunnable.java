/*
 * Refreshes the updater's dialog one last time after the polling loop sees that the task has
 * stopped.
 */
package com.lf.commons.dock;

class UpdaterFinalRefreshRunnable implements Runnable {
	
	final UpdaterTask updater;
	
	UpdaterFinalRefreshRunnable( UpdaterTask updater ) {
		this.updater = updater;
	}
	
	@Override
	public void run( ) {
		updater.dialog.refresh( );
	}
}
