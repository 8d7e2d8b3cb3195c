/*
 * Runnable wrapper that renames the owning FindResultsPanel's selected entries when run.
 */
package com.lf.commons.vfs.session;

class RenameTask implements Runnable
{
	final FindResultsPanel owner;

	RenameTask(FindResultsPanel p)
	{
		owner = p;
	}

    public void run()
    {
    	owner.renameSelected();
    }
}
