/*
 * Runnable wrapper that deletes the owning FindResultsPanel's selected entries when run.
 */
package com.lf.commons.vfs.session;

class DeleteTask implements Runnable
{
	final FindResultsPanel owner;

	DeleteTask(FindResultsPanel p)
	{
		owner = p;
	}

    public void run()
    {
    	owner.deleteSelected();
    }
}
