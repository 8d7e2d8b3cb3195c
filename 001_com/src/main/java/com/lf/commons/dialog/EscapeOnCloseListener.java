package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that forwards window closing to the dialog as an escape action.
 */
class EscapeOnCloseListener extends WindowAdapter
	{
	final RegisterDialog dialog;

	EscapeOnCloseListener(RegisterDialog dialog)
		{
		this.dialog = dialog;
		}

	@Override
	public void windowClosing(WindowEvent evt)
		{
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
		}
	}
