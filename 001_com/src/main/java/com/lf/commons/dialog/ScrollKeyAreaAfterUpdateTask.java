/*
 * Scrolls the checking task dialog's key text area to its top-left corner; posted when the key is
 * found valid.
 */
package com.lf.commons.dialog;

import java.awt.Rectangle;

class ScrollKeyAreaAfterUpdateTask implements Runnable
	{
	final LicenseCheckTask outerTask;

	ScrollKeyAreaAfterUpdateTask(LicenseCheckTask task)
		{
		this.outerTask = task;
		}

	public void run()
		{
		outerTask.dialog.textAreaKey_I18N.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
	}
