package com.lf.digester.gui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Brings the labels of the status bar's popup items (time and memory
 * display) up to date as the popup opens.
 */
class StatusBarPopupListener
implements PopupMenuListener
{
	final MainFrame panel;

	StatusBarPopupListener
	(
			MainFrame panel
	)
	{
		this.panel = panel;
	}

	@Override
	public void popupMenuWillBecomeVisible
	(
			PopupMenuEvent e
	)
	{
		panel.updatePopupLabels();
	}

	@Override
	public void popupMenuWillBecomeInvisible
	(
			PopupMenuEvent e
	)
	{
	}

	@Override
	public void popupMenuCanceled
	(
			PopupMenuEvent e
	)
	{
	}
}
