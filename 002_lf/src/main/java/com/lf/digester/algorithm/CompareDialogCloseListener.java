/*
 * Routes a window-close request through the dialog's action handling by firing an ActionEvent
 * whose source is the root pane, the source CompareActionTask treats as a close request.
 */
package com.lf.digester.algorithm;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

@SuppressWarnings("all")
class CompareDialogCloseListener extends WindowAdapter {
	CompareDialogCloseListener(DigestCompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}

	final DigestCompareDialog dialog;
}
