package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;

/**
 * Asks the registered file listeners (which may need I/O) whether the selection may be opened or edited
 * with the system applications, off the event dispatch thread, then disables the system open and edit
 * buttons on the event dispatch thread where a listener takes care of the selection.
 */
class DeferredUpdate implements Runnable
{
	final VfsSessionTab owner;
	boolean systemOpen = true;
	boolean systemEdit = true;

	DeferredUpdate(VfsSessionTab t)
	{
		owner = t;
	}

	public void run()
	{
		if (!SwingUtilities.isEventDispatchThread()) {
			systemOpen = owner.eventHandler.hasSystemOpenHandler();
			systemEdit = owner.eventHandler.hasSystemEditHandler();
			SwingUtilities.invokeLater(this);
		}
		else {
			if (!systemOpen)
				owner.buttonSystemOpen_I18N.setEnabled(false);
			if (!systemEdit)
				owner.buttonSystemEdit_I18N.setEnabled(false);
		}
	}
}
