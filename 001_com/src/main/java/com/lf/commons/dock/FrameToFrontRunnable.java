/*
 * Raises the MinimizeSyncListener's frame; it is queued on the event thread after framed items are
 * restored.
 */
package com.lf.commons.dock;

class FrameToFrontRunnable implements Runnable {
	
	final MinimizeSyncListener listener;
	
	FrameToFrontRunnable( MinimizeSyncListener listener ) {
		this.listener = listener;
	}
	
	@Override
	public void run( ) {
		listener.frame.toFront( );
	}
}
