/*
 * Returns the file browser to its idle state after a load: re-enables its components, stops the
 * progress indicator, clears the status message, restores the cursor and clears the current task.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class LoadFailTask implements Runnable
{
	final ProgressIndicator progressIndicator;
	final FileBrowserPanel fileBrowser;
	
	LoadFailTask( FileBrowserPanel fileBrowser, ProgressIndicator progressIndicator )
	{
		this.fileBrowser = fileBrowser;
		this.progressIndicator = progressIndicator;
	}
	
	@Override
	public void run()
	{
		ComponentUtils.setEnabledRecursive( fileBrowser, true );
		progressIndicator.getProgressBar().setIndeterminate( false );
		progressIndicator.stop();
		fileBrowser.getActiveResourceManager().setMessage( (String)null );
		fileBrowser.setCursor( Cursor.getDefaultCursor() );
		// The current task is cleared before updateButtons is called, so the button refresh runs
		// with no task set.
		fileBrowser.currentTask = null;
		fileBrowser.updateButtons();
	}
}
