/*
 * Runnable that asks the file browser to expand its tree nodes when run.
 */
package com.lf.commons.ui.editor;

class ExpandAllTask implements Runnable 
{
	final FileBrowserPanel fileBrowser;
	
	ExpandAllTask( final FileBrowserPanel fileBrowser )
	{
		this.fileBrowser = fileBrowser;
	}
	
	@Override
	public void run()
	{
		fileBrowser.expandAllNodes();
	}
}
