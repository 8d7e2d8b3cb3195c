/*
 * Copies the frame's minimize and restore onto every framed dock item whose window is a JFrame,
 * and records the matching window event on the item. The dock's syncMinimize and syncRestore flags
 * can switch off each direction separately. After a restore that touched at least one item, the
 * frame is raised later so that it ends up above the restored windows.
 */
package com.lf.commons.dock;

import com.lf.commons.dialog.DialogUtils;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class MinimizeSyncListener extends WindowAdapter {
	
	final JFrame frame;
	final CaptureSource dock;
	
	MinimizeSyncListener( CaptureSource dock, JFrame frame ) {
		this.dock = dock;
		this.frame = frame;
	}
	
	@Override
	public void windowIconified( WindowEvent we ) {
		if ( !dock.syncMinimize ) {
			return;
		}

		Iterator items = dock.getItems( ).iterator( );
		while ( items.hasNext( ) ) {
			TaskItem item = ( TaskItem ) items.next( );
			if ( item.isFramed( ) ) {
				Window win = DialogUtils.getWindow( item.getComponent( ) );
				// Items not hosted in a JFrame are skipped.
				if ( win != null && win instanceof JFrame ) {
					JFrame jfrm = ( JFrame ) win;
					jfrm.setState( frame.getState( ) );
					item.applyWindowState( WindowEvent.WINDOW_ICONIFIED );
				}
			}
		}
	}
	
	@Override
	public void windowDeiconified( WindowEvent we ) {
		if ( !dock.syncRestore ) {
			return;
		}

		int dirty = 0;
		Iterator items = dock.getItems( ).iterator( );
		while ( items.hasNext( ) ) {
			TaskItem item = ( TaskItem ) items.next( );
			if ( item.isFramed( ) ) {
				Window win = DialogUtils.getWindow( item.getComponent( ) );
				if ( win != null && win instanceof JFrame ) {
					JFrame jfrm = ( JFrame ) win;
					jfrm.setState( frame.getState( ) );
					item.applyWindowState( WindowEvent.WINDOW_DEICONIFIED );
					// Counts the restored windows; at zero there is nothing to raise the frame
					// above.
					++dirty;
				}
			}
		}
		if ( dirty >= 1 ) {
			// bring this to the front
			SwingUtilities.invokeLater(
					new FrameToFrontRunnable( this ) );
		}
	}
}
