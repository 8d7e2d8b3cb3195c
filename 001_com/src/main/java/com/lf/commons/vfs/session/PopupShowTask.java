/*
 * Rebuilds the session tab's popup menu, then shows it at the mouse position relative to the
 * component that received the event.
 */
package com.lf.commons.vfs.session;

import java.awt.event.MouseEvent;

class PopupShowTask implements Runnable
{
	final PopupMouseListener owner;
	final MouseEvent e;
	
	PopupShowTask(PopupMouseListener p, MouseEvent e)
	{
		owner = p;
		this.e = e;
	}
	
	public void run()
	{
        owner.owner.eventHandler.buildPopupMenu();
        owner.owner.popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
}
