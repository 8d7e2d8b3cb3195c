/*
 * Scrolls the checking task dialog's key text area to its top-left corner; posted after the
 * license bytes are loaded.
 */
package com.lf.commons.dialog;

import java.awt.Rectangle;

class ScrollKeyAreaTask implements Runnable
	{
	final LicenseCheckTask outerTask;

	ScrollKeyAreaTask(LicenseCheckTask task)
		{
		this.outerTask = task;
		}

	public void run()
		{
		outerTask.dialog.textAreaKey_I18N.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
	}
