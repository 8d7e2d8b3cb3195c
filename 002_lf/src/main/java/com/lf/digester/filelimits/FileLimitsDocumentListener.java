package com.lf.digester.filelimits;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the input of the file limits page again whenever one of its text fields changes,
 * so an invalid value is marked while it is typed.
 */
class FileLimitsDocumentListener implements DocumentListener
{
	final FileLimitsPanel panel;

	FileLimitsDocumentListener(FileLimitsPanel panel)
	{
		this.panel = panel;
	}

	public void insertUpdate(DocumentEvent e)
	{
		panel.validateInput();
	}

	public void removeUpdate(DocumentEvent e)
	{
		panel.validateInput();
	}

	public void changedUpdate(DocumentEvent e)
	{
		panel.validateInput();
	}
}
