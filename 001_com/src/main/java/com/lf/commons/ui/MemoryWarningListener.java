package com.lf.commons.ui;

/**
 * Told by a {@link MemoryMonitor} when the program runs short of memory, so that
 * it can stop jobs and warn the user before an <code>OutOfMemoryError</code>.
 */
public interface MemoryWarningListener {

	/**
	 * @return the level, in percent of the maximum heap, at which the listener
	 *         wants to be told (e.g. 95)
	 */
	public int getPriority();

	/**
	 * Called in the event thread once the used memory has reached the level of
	 * {@link #getPriority()}; called again only after the use fell below it.
	 */
	public void handleOutOfMemory();
}
