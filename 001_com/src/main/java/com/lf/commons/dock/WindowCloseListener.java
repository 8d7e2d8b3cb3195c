package com.lf.commons.dock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// tells the owner when the frame of a window is closing.
class WindowCloseListener extends WindowAdapter {
	final TaskItem window;
	final DockMenuController owner;
	
	WindowCloseListener( DockMenuController owner, TaskItem window ) {
		this.owner = owner;
		this.window = window;
	}
	
	@Override
	public void windowClosing( WindowEvent we ) {
		this.owner.collapseToFrame( this.window );
	}
}
