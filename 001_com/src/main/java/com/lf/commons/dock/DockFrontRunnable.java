/*
 * Brings the dock's top-level window to the front; the window is cast to JFrame, so the dock must
 * sit in one.
 */
package com.lf.commons.dock;

import com.lf.commons.dialog.DialogUtils;

import javax.swing.JFrame;

class DockFrontRunnable implements Runnable {
	
	final CaptureSource dock;
	
	DockFrontRunnable( CaptureSource dock ) {
		this.dock = dock;
	}
	
	@Override
	public void run( ) {
		JFrame win = (JFrame)DialogUtils.getWindow( dock );
		win.toFront( );
	}
}
