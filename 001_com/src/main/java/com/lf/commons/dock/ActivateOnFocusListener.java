/*
 * When its window gains focus, re-activates the dock's current active item, passing false as the
 * second argument.
 */
package com.lf.commons.dock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivateOnFocusListener extends WindowAdapter {
	
	final CaptureSource dock;
	
	ActivateOnFocusListener( CaptureSource dock ) {
		this.dock = dock;
	}
	
	@Override
	public void windowGainedFocus( WindowEvent e ) {
		dock.activate( dock.getActiveItem( ), false );
	}
}
