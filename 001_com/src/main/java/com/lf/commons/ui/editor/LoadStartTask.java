/*
 * Puts the file browser into a busy state when a load starts: disables its children, keeps the
 * active resource manager usable, shows a wait cursor, starts an indeterminate progress indicator
 * and shows a loading message naming the item's file. Any exception is printed and does not
 * propagate.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class LoadStartTask implements Runnable 
{
	final ProgressIndicator progressIndicator;
	final AbstractDataItem item;
	final FileBrowserPanel fileBrowser;
	
	LoadStartTask( 
			FileBrowserPanel fileBrowser, 
			ProgressIndicator progressIndicator, 
			AbstractDataItem item )
	{
		this.fileBrowser = fileBrowser;
		this.progressIndicator = progressIndicator;
		this.item = item;
	}
	
	@Override
	public void run()
	{
		try
		{
			ComponentUtils.setEnabledRecursive( fileBrowser, false );
			// After the recursive disable, the panel and the resource manager's subtree are
			// re-enabled, so only the other child components stay disabled.
			fileBrowser.setEnabled( true );
			ComponentUtils.setEnabledRecursive( fileBrowser.getActiveResourceManager(), true );
			fileBrowser.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			progressIndicator.start();
			progressIndicator.getProgressBar().setIndeterminate( true );
			// sets label text, not a resource's title
			final String message = Messages.format( 
					HexEditorPanel.class, "MSG_LOADING", 
					new String[]{"(%target%)"},
					new String[]{ FileUtils.getFileName( item.getPath() ) } );
			// The "(%target%)" placeholder in the message is replaced by the file name taken from
			// the item's path.
			fileBrowser.getActiveResourceManager().setMessage( message );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
}
