/*
 * Scrolls the dialog's key text area back to its top-left corner by asking it to show the 1x1
 * rectangle at the origin.
 */
package com.lf.commons.dialog;

import java.awt.Rectangle;

class KeyAreaScroller implements Runnable
	{
	final RegisterDialog dialog;

	KeyAreaScroller(RegisterDialog dialog)
		{
		this.dialog = dialog;
		}

	public void run()
		{
		dialog.textAreaKey_I18N.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
	}
