/*
 * Scrolls a BaseDialog's scroll pane back to its top-left corner by asking for an empty rectangle
 * at the origin to be visible.
 */
package com.lf.commons.dialog;

import java.awt.Rectangle;

class ScrollResetRunnable implements Runnable {
	final BaseDialog dialog;
	
	ScrollResetRunnable(final BaseDialog bs1) {
		dialog = bs1;
	}
	
	@Override
	public void run() {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		dialog.scrollPane.scrollRectToVisible(rectangle);
	}
}
