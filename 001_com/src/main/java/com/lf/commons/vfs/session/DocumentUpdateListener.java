/*
 * Revalidates a VfsSessionTab's path field whenever text is inserted or removed, running the check
 * on a new thread each time instead of on the event dispatch thread.
 */
package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateListener implements DocumentListener
{
	final VfsSessionTab owner;
	
	DocumentUpdateListener(VfsSessionTab t)
	{
		owner = t;
	}
		
	public void changedUpdate(DocumentEvent e)
	{
	}

	public void insertUpdate(DocumentEvent e)
	{	
		// Events delivered off the event dispatch thread start no check.
		if (SwingUtilities.isEventDispatchThread() == true) {	
			 new Thread(new InsertUpdateTask(this), "[commons] VFS Session Document").start();
		}
	}

	public void removeUpdate(DocumentEvent e)
	{
		if (SwingUtilities.isEventDispatchThread() == true) {	
			 new Thread(new RemoveUpdateTask(this), "[commons] VFS Session Document").start();
		}
	}
}
