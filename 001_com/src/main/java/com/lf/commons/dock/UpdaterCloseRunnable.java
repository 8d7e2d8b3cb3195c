/*
 * Closes the updater's dialog; it is queued on the event thread once the monitored task stops.
 */
package com.lf.commons.dock;

class UpdaterCloseRunnable implements Runnable {
	
	final UpdaterTask updater;
	
	UpdaterCloseRunnable( UpdaterTask updater ) {
		this.updater = updater;
	}
	
	@Override
	public void run( ) {
		updater.dialog.close( );
	}
}
