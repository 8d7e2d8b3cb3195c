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
	 * @return the next id: 1 the first time, then counting up
	 */
	public static int nextId() {
		return lastId.incrementAndGet();
	}
}
