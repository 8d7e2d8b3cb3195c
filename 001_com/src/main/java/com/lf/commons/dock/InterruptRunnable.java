/*
 * Runnable that tries to stop one task, found by its id in the dock's task manager, and reports
 * the outcome through the dock's event handler. A task matched by the filter is removed with a
 * warning; a closeable task is interrupted through its panel and moved to the dock if dockable;
 * any other task is removed without a message.
 */
package com.lf.commons.dock;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.IconType;
import com.lf.commons.task.table.TaskPanel;
import com.lf.commons.ui.IconCache;

import javax.swing.ImageIcon;

class InterruptRunnable implements Runnable {
	
	final IconType dialog;
	final String taskId;
	final TaskPanel interruptHandler;
	final CaptureSource dock;
	
	InterruptRunnable( CaptureSource dock, IconType dialog, String taskId,
			TaskPanel interruptHandler )
	{
		this.dock = dock;
		this.dialog = dialog;
		this.taskId = taskId;
		this.interruptHandler = interruptHandler;
	}
	
	@Override
	public void run( ) {
		int filter = dialog.isCancelable( ) ? 7 : 6;
		String msg;
		ImageIcon img;
		// a task found with this filter is simply removed
		if ( dock.taskManager.find( taskId, filter ) != null ) {
			dock.taskManager.remove( taskId );
			msg = Messages.get( CaptureSource.class, "MESSAGE_INTERRUPTED" );
			img = ( ImageIcon ) IconCache.getInstance( ).request(
				IconType.WARNING.toString( ) );
			// The display time passed here, 5 * 1000, is half the one used for the failure
			// message.
			dock.getEventHandler( ).showMessage(
					msg, img, 5 * 1000 );
			return;
		}
		if ( dock.taskManager.get( taskId ).isCloseable( ) ) {
			try {
				// A null handler, or an exception from interrupt or dockTask, falls through to the
				// failure message instead of returning.
				if ( interruptHandler != null ) {
					interruptHandler.interrupt( );
					// move it to the dock if it can be docked
					if ( CaptureSource.isDockable( interruptHandler ) ) {
						dock.dockTask( interruptHandler );
					}
					return;
				}
			} catch ( Exception ex ) {
				// nothing we can do.
			}
			msg = Messages.get( CaptureSource.class,
					"MESSAGE_INTERRUPT_FAILED" );
			img = ( ImageIcon ) IconCache.getInstance( ).request(
					IconType.ERROR.toString( ) );
			dock.getEventHandler( ).showMessage(
					msg, img, 10 * 1000 );
			return;
		}
		// just remove it
		dock.taskManager.remove( taskId );
	}
}
