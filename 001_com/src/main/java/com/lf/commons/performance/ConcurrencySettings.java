package com.lf.commons.performance;

import java.util.logging.Logger;

/**
 * How many threads the program's background work may use: the performance
 * level of the options (a share of the processors, in percent) turned into a
 * number of threads, at least one.
 */
public class ConcurrencySettings {

	private static final Logger LOGGER = Logger.getLogger(ConcurrencySettings.class.getName());

	private static final ConcurrencySettings INSTANCE = new ConcurrencySettings();

	private volatile int threadCount = Runtime.getRuntime().availableProcessors();

	/**
	 * @return the settings of the program
	 */
	public static ConcurrencySettings getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets the number of threads.
	 * @param level the performance level: percent of the processors if
	 *        <code>relative</code>, else the number of threads
	 * @param relative true if the level is a share of the processors
	 */
	public void configure(int level, boolean relative) {
		int processors = Runtime.getRuntime().availableProcessors();
		int count = relative ? (processors * level + 99) / 100 : level;
		threadCount = Math.max(1, count);
		LOGGER.fine("[commons] Background threads: " + threadCount + " (level " + level + ")");
	}

	/**
	 * @return the number of threads background work may use, at least one
	 */
	public int getThreadCount() {
		return threadCount;
	}
}
