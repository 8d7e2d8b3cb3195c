/*
 * Refreshes the updater's dialog on the event thread; it is queued on each polling cycle while the
 * task runs.
 */
package com.lf.commons.dock;

class UpdaterRefreshRunnable implements Runnable {
	final UpdaterTask updater;
	
	UpdaterRefreshRunnable( UpdaterTask updater ) {
		this.updater = updater;
	}
	
	@Override
	public void run( ) {
		updater.dialog.refresh( );
	}
}
