/*
 * When a JFrame gains focus, takes the first component of its content pane and activates the dock
 * item whose component is exactly that one, if any.
 */
package com.lf.commons.dock;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JFrame;

class DockWindowListener extends WindowAdapter {
	
	final CaptureSource dock;
	
	DockWindowListener( CaptureSource dock ) {
		this.dock = dock;
	}
	
	@Override
	public void windowGainedFocus( WindowEvent we ) {
		Container contentPane = ((JFrame)we.getWindow( )).getContentPane( );
		// The content pane must hold at least one component, because getComponent(0) throws
		// otherwise.
		Component toActivate = contentPane.getComponent( 0 );
		Iterator iter = dock.getItems( ).iterator( );
		while ( iter.hasNext( ) ) {
			TaskItem item = ( TaskItem ) iter.next( );
			if ( item.getComponent( ) == toActivate ) {
				dock.activate( item );
				return;
			}
		}
	}
}
