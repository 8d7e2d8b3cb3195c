/*
 * Makes the Enter key click the dialog's compare button, so pressing Enter runs the same
 * comparison as the button.
 */
package com.lf.digester.algorithm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

@SuppressWarnings("all")
class EnterKeyListener extends KeyAdapter {
	EnterKeyListener(DigestCompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.buttonCompare_I18N.doClick();
		}
	}

	final DigestCompareDialog dialog;
}
