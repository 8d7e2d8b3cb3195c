/*
 * Resizes the task dialog when a collapsible section opens or closes, always measuring from the
 * stored original height so repeated toggles do not add up.
 */
package com.lf.commons.dock;

import com.lf.commons.dialog.IconType;
import com.lf.commons.print.ui.LogPanel;
import com.lf.commons.filebrowser.Collapsible;
import com.lf.commons.filebrowser.CollapsibleListener;

import java.awt.Dimension;

class DialogSizeListener implements CollapsibleListener {
	
	final IconType task;
	final Dimension originalSize;
	final LogPanel callback;
	final CaptureSource dock;
	
	DialogSizeListener( CaptureSource dock, IconType task,
		Dimension originalSize, LogPanel callback )
	{
		this.dock = dock;
		this.task = task;
		this.originalSize = originalSize;
		this.callback = callback;
	}
	
	@Override
	public void onExpanded( Collapsible event ) {
		Dimension size = task.getSize( );
		// grow the dialog to make room for the expanded section
		task.setSize( size.width, originalSize.height + 145 );
		callback.refresh( );
	}
	
	@Override
	public void onCollapsed( Collapsible event ) {
		Dimension size = task.getSize( );
		// Going back to the original height undoes the fixed 145-pixel growth.
		task.setSize( size.width, originalSize.height );
	}
	
	@Override
	public void onSelected( Collapsible event ) {
		// A selection change leaves the dialog size as it is.
		return;
	}
}
