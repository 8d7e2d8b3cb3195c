package com.lf.commons.session;

import com.lf.commons.logview.TaskView;

import java.util.Date;
import java.util.Enumeration;

/**
 * Runnable doing the periodic refresh depending on the system clock
 */
class PeriodicRefresh implements Runnable {

	final SessionPane pane;

	/**
	 * Construct the refresh Runnable
	 * @param parent the SessionPane using us
	 */
	PeriodicRefresh(SessionPane parent) {
		this.pane = parent;
	}

	/**
	 * Monitor peers and reconnect when necessary
	 */
	public void run() {
		Date now = new Date();
		if ((now.getTime()-this.pane.lastRefresh.getTime())>=1000) {
			String s;
			TaskView tv;
			for (Enumeration e=this.pane.tabs.keys(); e.hasMoreElements(); ) {
				s = (String)e.nextElement();
				tv = (TaskView)this.pane.tabs.get (s);
				((SessionTab)tv).refreshConnection();
			}
			this.pane.updateTabs();
			this.pane.lastRefresh = now;
		}
	}

}
