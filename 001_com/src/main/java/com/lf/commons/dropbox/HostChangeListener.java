/*
 * Keeps a DropboxPanel in step with edits to its server and authentication fields. Once the
 * panel's ready flag is set, each kind of document change calls refreshUri and then
 * setReadOnly(false), so settings, URI and enabled states follow every edit.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Server settings changed listener
 */
class HostChangeListener implements DocumentListener
{
	final DropboxPanel panel;

	HostChangeListener(DropboxPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		if (panel.ready)
		{
			panel.refreshUri();
			panel.setReadOnly(false);
		}
	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		if (panel.ready)
		{
			panel.refreshUri();
			panel.setReadOnly(false);
		}
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		if (panel.ready)
		{
			panel.refreshUri();
			panel.setReadOnly(false);
		}
	}
}
