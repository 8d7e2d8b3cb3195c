package com.lf.commons.dialog;

/**
 * The network monitor window, which lists the traffic of the open network
 * sessions. The application registers its monitor under the key
 * <code>"NetMonitor"</code> (<code>Messages.getObject("NetMonitor", null)</code>);
 * the session window shows it from its connection menu.
 */
public interface NetMonitor {

	/**
	 * Shows or hides the monitor.
	 * @param visible <code>true</code> to show it
	 */
	void setVisible(boolean visible);
}
