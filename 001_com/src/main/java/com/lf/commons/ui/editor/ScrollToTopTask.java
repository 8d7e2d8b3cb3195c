/*
 * Scrolls an ElementDetailPanel's text area so its top-left corner is visible, and setElement
 * queues it with invokeLater.
 */
package com.lf.commons.ui.editor;

import java.awt.Rectangle;

class ScrollToTopTask implements Runnable {

	final ElementDetailPanel panel;

	ScrollToTopTask(ElementDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.textArea.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
}
