package com.lf.commons.threads;

import java.util.Date;

import com.lf.commons.watchdog.WatchdogListener;

/**
 * A watchdog of the event dispatch thread: the event queue tells it when an
 * event begins and ends ({@link #eventStarted}, {@link #eventFinished}); a
 * daemon thread checks each second and tells the listener once per event when
 * one has taken longer than the threshold.
 */
public class EdtMonitor implements Runnable {

	/** Told of timeouts. */
	private final WatchdogListener listener;

	/** Threshold in milliseconds. */
	private volatile long threshold;

	/** The event being dispatched: its start and thread; null when idle. */
	private Date eventStart;
	private Thread eventThread;

	/** Whether the current event was already reported. */
	private boolean reported;

	/** The watching thread. */
	private Thread watcher;

	/**
	 * New monitor, watching from now on.
	 * @param listener told of timeouts
	 * @param threshold the threshold in milliseconds
	 * @return the monitor
	 */
	public static Object create(WatchdogListener listener, long threshold) {
		EdtMonitor monitor = new EdtMonitor(listener, threshold);
		monitor.watcher = new Thread(monitor, "EDT monitor");
		monitor.watcher.setDaemon(true);
		monitor.watcher.start();
		return monitor;
	}

	/**
	 * @param listener told of timeouts
	 * @param threshold the threshold in milliseconds
	 */
	protected EdtMonitor(WatchdogListener listener, long threshold) {
		this.listener = listener;
		this.threshold = threshold;
	}

	/** @param threshold the new threshold in milliseconds */
	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

	/** An event begins on the current thread. */
	public synchronized void eventStarted() {
		eventStart = new Date();
		eventThread = Thread.currentThread();
		reported = false;
	}

	/** The current event is done. */
	public synchronized void eventFinished() {
		eventStart = null;
		eventThread = null;
	}

	/** Stops watching. */
	public void stop() {
		Thread w = watcher;
		watcher = null;
		if (w != null) {
			w.interrupt();
		}
	}

	/** Checks each second until stopped. */
	public void run() {
		while (watcher == Thread.currentThread()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			Date start;
			Thread thread;
			synchronized (this) {
				if (eventStart == null || reported
					|| System.currentTimeMillis() - eventStart.getTime() < threshold) {
					continue;
				}
				reported = true;
				start = eventStart;
				thread = eventThread;
			}
			listener.onTimeout(start, thread.getStackTrace());
		}
	}
}
