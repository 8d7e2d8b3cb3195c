/*
 * Forwards every edit of the panel's address field to the panel's applyUri, but only once the
 * panel's ready flag is set and while that field has focus, so text changed when it is unfocused
 * is ignored.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Address bar changed listener
 */
class UriChangeListener implements DocumentListener
{
	final DropboxPanel panel;

	UriChangeListener(DropboxPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// Attribute changes to the document are gated the same way as inserts and removals.
		if (panel.ready && panel.textFieldURI_I18N.hasFocus())
		{
			panel.applyUri();
		}
	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		if (panel.ready && panel.textFieldURI_I18N.hasFocus())
		{
			panel.applyUri();
		}
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		if (panel.ready && panel.textFieldURI_I18N.hasFocus())
		{
			panel.applyUri();
		}
	}
}
