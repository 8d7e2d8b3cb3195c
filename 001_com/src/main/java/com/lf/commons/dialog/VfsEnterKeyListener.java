package com.lf.commons.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for a key press action
 */
class VfsEnterKeyListener extends KeyAdapter {
	final VfsFileChooserDialog dialog;

	/**
	 * Constructor from passed data
	 * @param dialog the dialog this is listening to
	 */
	VfsEnterKeyListener(VfsFileChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Implements key listener
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) dialog.buttonApprove_I18N.doClick();
	}
}
