/*
 * Scrolls the dialog's key scroll pane, rather than the text area, to its top-left 1x1 rectangle.
 */
package com.lf.commons.dialog;

import java.awt.Rectangle;

class ScrollPaneScroller implements Runnable
	{
	final RegisterDialog dialog;

	ScrollPaneScroller(RegisterDialog dialog)
		{
		this.dialog = dialog;
		}

	public void run()
		{
		dialog.keyScrollPane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
	}
