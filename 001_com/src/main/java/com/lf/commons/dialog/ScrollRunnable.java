/*
 * Scrolls a ComposeDialog's scroll pane to its top-left corner by making a one-pixel rectangle at
 * the origin visible.
 */
package com.lf.commons.dialog;

import java.awt.Rectangle;

class ScrollRunnable implements Runnable {
	final ComposeDialog dialog;
	
	ScrollRunnable(final ComposeDialog k) {
		dialog = k;
	}
	
	@Override
	public void run() {
		Rectangle rectangle = new Rectangle(0, 0, 1, 1);
		dialog.scrollPane.scrollRectToVisible(rectangle);
	}
}
