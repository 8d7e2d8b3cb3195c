package com.lf.commons.watchdog;

import java.util.Date;

/**
 * Told when a watched thread has been busy with one piece of work longer than
 * its watchdog's threshold.
 */
public interface WatchdogListener {

	/**
	 * @param detectTime when the work began
	 * @param ste the stack of the watched thread when the timeout was seen
	 */
	void onTimeout(Date detectTime, StackTraceElement[] ste);
}
