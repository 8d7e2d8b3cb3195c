/*
 * Runs the same path field validation as InsertUpdateTask, passing false, after text is removed.
 */
package com.lf.commons.vfs.session;

class RemoveUpdateTask implements Runnable
{
	final DocumentUpdateListener owner;
	
	RemoveUpdateTask(DocumentUpdateListener p)
	{
		owner = p;
	}
	
	public void run()
    {
		owner.owner.eventHandler.isPathFieldValid(false);
    }
}
