/*
 * On a permanent focus change, finds the first visible dock item whose component is the focused
 * component or matches it through ComponentUtils.containsComponent, and activates that item. It
 * then passes the focused component to the dock's onFocus.
 */
package com.lf.commons.dock;

import com.lf.commons.ui.ComponentUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;

class DockFocusListener extends FocusAdapter {
	
	final CaptureSource dock;
	
	DockFocusListener( CaptureSource dock ) {
		this.dock = dock;
	}
	
	@Override
	public void focusGained( FocusEvent fe ) {
		// Temporary focus transfers are ignored.
		if ( fe.isTemporary( ) ) {
			return;
		}
		Object source = fe.getSource( );
		// While the dock's suppressFocus flag is set, nothing is done.
		if ( !dock.suppressFocus && ( source instanceof Component ) ) {
			Component toFocus = ( Component ) source;
			// A component that is not valid stops handling here, so neither activation nor onFocus
			// happens.
			if ( !toFocus.isValid( ) ) {
				return;
			}
			Iterator items = dock.getVisibleItems( ).iterator( );
			while ( items.hasNext( ) ) {
				TaskItem item = ( TaskItem ) items.next( );
				Component c = item.getComponent( );
				if ( c instanceof Container ) {
					if ( ComponentUtils.containsComponent( toFocus, ( Container ) c ) ||
							toFocus == c ) {
						dock.activate( item );
						// Only the first matching item is activated.
						break;
					}
				} else if ( toFocus == c ) {
					dock.activate( item );
					break;
				}
			}
			dock.onFocus( toFocus );
		}
	}
}
