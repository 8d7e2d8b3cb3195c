package com.lf.commons.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the application's background work on a pool of worker threads made by
 * its thread factory.
 */
public class ThreadManager {

	/** Number of threads in the pool. */
	private final int size;

	/** Factory of the worker threads. */
	private ThreadFactory threadFactory = Executors.defaultThreadFactory();

	/** The pool, once started. */
	private ExecutorService pool;

	/**
	 * New manager, not yet started.
	 * @param size the number of worker threads, or <code>null</code> for one per processor
	 */
	public ThreadManager(Integer size) {
		this.size = (size != null) ? size.intValue() : Runtime.getRuntime().availableProcessors();
	}

	/** @param threadFactory the factory of the worker threads */
	public void setThreadFactory(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
	}

	/** Starts the pool; a running pool is shut down first and its queued work dropped. */
	public synchronized void start() {
		if (pool != null) {
			pool.shutdownNow();
		}
		pool = Executors.newFixedThreadPool(Math.max(1, size), threadFactory);
	}
}
