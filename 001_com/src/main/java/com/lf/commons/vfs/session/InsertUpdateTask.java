/*
 * Runs the session tab's path field validation, passing false, on the thread running it.
 */
package com.lf.commons.vfs.session;

class InsertUpdateTask implements Runnable
{
	final DocumentUpdateListener owner;
	
	InsertUpdateTask(DocumentUpdateListener p)
	{
		owner = p;
	}
	
	public void run()
    {
		owner.owner.eventHandler.isPathFieldValid(false);
    }
}
