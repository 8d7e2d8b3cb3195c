package com.lf.commons.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for a window close action
 */
class VfsDialogCloseListener extends WindowAdapter {
	final VfsFileChooserDialog dialog;
	
	/**
	 * Constructor from passed data
	 * @param dialog the dialog this is listening to
	 */
	VfsDialogCloseListener(VfsFileChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	/**
	 * Implements window listener
	 */
	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
	}
}
