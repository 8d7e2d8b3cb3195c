/*
 * Runnable called by the capture source's event handler that refreshes the panel through
 * resetTasks no more than once every 500 ms.
 */
package com.lf.commons.logview;

import java.util.Date;

/**
 * To limit refresh after capture events.
 */
class RefreshThrottle
	implements
		Runnable
{
	final LogFilePanel logPanel;

	RefreshThrottle(
		LogFilePanel logPanel)
	{
		this.logPanel = logPanel;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		Date now = new Date();
		// For example, with the last refresh at 1000 ms, a run at 1300 ms is dropped and not
		// retried, while a run at 1500 ms refreshes.
		if (now.getTime() - logPanel.lastRefresh
			.getTime() >= 500L)
		{
			logPanel.resetTasks();
			logPanel.lastRefresh = new Date();
		}
	}
};
