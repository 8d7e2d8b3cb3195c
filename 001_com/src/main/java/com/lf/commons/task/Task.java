package com.lf.commons.task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A piece of work that a {@link com.lf.commons.threads.Scheduler} runs at a
 * given date, once or again and again: the work runs in a thread of its own
 * and is given up after a timeout; a run that fails is tried again as often
 * as allowed.
 */
public class Task implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(Task.class.getName());

	/** The format of the dates of a task (see {@link #formatDate(Date)}). */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** The name of the task, which names its thread. */
	protected final String name;

	/** The work. */
	protected final Runnable work;

	/** When the task runs first. */
	protected final Date date;

	/** The seconds a run may take; 0 for no limit. */
	protected final int timeout;

	/** The days between two runs; 0 to run once. */
	protected final int period;

	/** How often a failed run is tried again. */
	protected final int retries;

	/**
	 * @param name the name of the task
	 * @param work the work
	 * @param date when the task runs first, as written by {@link #formatDate(Date)};
	 *        <code>null</code> or a date that cannot be read for now
	 * @param timeout the seconds a run may take; 0 for no limit
	 * @param period the days between two runs; 0 to run once
	 * @param retries how often a failed run is tried again
	 */
	public Task(String name, Runnable work, String date, int timeout, int period, int retries) {
		this.name = name;
		this.work = work;
		this.date = parseDate(date);
		this.timeout = Math.max(0, timeout);
		this.period = Math.max(0, period);
		this.retries = Math.max(0, retries);
	}

	/**
	 * Writes a date as tasks read it.
	 * @param date the date
	 * @return the date in the format {@link #DATE_FORMAT}
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Reads a date written by {@link #formatDate(Date)}.
	 * @param text the date, or <code>null</code>
	 * @return the date; now if the text holds none
	 */
	public static Date parseDate(String text) {
		if (text != null) {
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse(text);
			} catch (ParseException e) {
				LOGGER.log(Level.WARNING, "No task date: " + text, e);
			}
		}
		return new Date();
	}

	/**
	 * @return when the task runs first
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the milliseconds between two runs; 0 to run once
	 */
	public long getPeriodMillis() {
		return period * 24L * 60 * 60 * 1000;
	}

	/**
	 * @return the name of the task
	 */
	public String getName() {
		return name;
	}

	/**
	 * Runs the work in a thread of its own, waits for it at most the timeout
	 * and tries a failed run again as often as allowed.
	 */
	@Override
	public void run() {
		for (int attempt = 0; attempt <= retries; attempt++) {
			final Throwable[] failure = new Throwable[1];
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						work.run();
					} catch (RuntimeException e) {
						failure[0] = e;
					}
				}
			}, name);
			thread.setDaemon(true);
			thread.start();
			try {
				thread.join(timeout * 1000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			if (thread.isAlive()) {
				LOGGER.warning("Task " + name + " took longer than " + timeout + " s: given up");
				thread.interrupt();
			} else if (failure[0] == null) {
				return;
			} else {
				LOGGER.log(Level.WARNING, "Task " + name + " failed", failure[0]);
			}
		}
	}
}
