package com.lf.commons.threads.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories for the application's worker threads.
 */
public class ThreadFactories {

	/** Number of pools created, for the thread names. */
	private static final AtomicInteger pools = new AtomicInteger(0);

	/** No instances. */
	private ThreadFactories() {
	}

	/**
	 * @return a factory of daemon threads of normal priority named
	 * <tt>worker-P-N</tt> (pool P, thread N)
	 */
	public static ThreadFactory create() {
		final int pool = pools.incrementAndGet();
		final AtomicInteger count = new AtomicInteger(0);
		return new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "worker-" + pool + '-' + count.incrementAndGet());
				thread.setDaemon(true);
				thread.setPriority(Thread.NORM_PRIORITY);
				return thread;
			}
		};
	}
}
