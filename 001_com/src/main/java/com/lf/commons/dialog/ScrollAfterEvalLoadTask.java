/*
 * Scrolls the handler dialog's key text area to its top-left corner; posted after evaluation key
 * data is loaded.
 */
package com.lf.commons.dialog;

import java.awt.Rectangle;

class ScrollAfterEvalLoadTask implements Runnable
	{
	final ActionHandler outerTask;

	ScrollAfterEvalLoadTask(ActionHandler task)
		{
		this.outerTask = task;
		}

	public void run()
		{
		outerTask.dialog.textAreaKey_I18N.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
	}
