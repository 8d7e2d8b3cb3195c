/*
 * Runnable that moves keyboard focus to the file browser's tree component when run.
 */
package com.lf.commons.ui.editor;

class FocusTreeTask implements Runnable 
{
	final FileBrowserPanel fileBrowser;
	
	FocusTreeTask( FileBrowserPanel fileBrowser )
	{
		this.fileBrowser = fileBrowser;
	}
	
	@Override
	public void run()
	{
		fileBrowser.tree.requestFocus();
	}
}
