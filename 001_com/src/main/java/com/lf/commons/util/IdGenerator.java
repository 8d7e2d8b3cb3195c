package com.lf.commons.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids, unique within the running program, for tasks and other runtime objects.
 */
public final class IdGenerator {

	private static final AtomicInteger lastId = new AtomicInteger(0);

	private IdGenerator() {
	}

	/**
	 * Ids are handed to ProgressTask where it takes a thread priority, so they run
	 * from {@link Thread#MIN_PRIORITY} to {@link Thread#MAX_PRIORITY} and start over.
	 * @return the next id: 1 the first time, then counting up to 10, then 1 again
	 */
	public static int nextId() {
		int range = Thread.MAX_PRIORITY - Thread.MIN_PRIORITY + 1;
		return Thread.MIN_PRIORITY + Math.floorMod(lastId.getAndIncrement(), range);
	}
}
