/*
 * Runnable that asks the file browser to collapse its tree nodes when run.
 */
package com.lf.commons.ui.editor;

class CollapseAllTask implements Runnable 
{
	final FileBrowserPanel fileBrowser;
	
	CollapseAllTask( FileBrowserPanel fileBrowser )
	{
		this.fileBrowser = fileBrowser;
	}
	
	@Override
	public void run()
	{
		fileBrowser.collapseAllNodes();
	}
}
