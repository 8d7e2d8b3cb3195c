package com.lf.commons.threads;

import com.lf.commons.task.Task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs timed work of the application on one background timer thread.
 */
public class Scheduler {

	/** Name of the timer thread. */
	private final String name;

	/** The timer, once started. */
	private Timer timer;

	/**
	 * New scheduler, not yet started.
	 * @param name the name of the timer thread, or <code>null</code> for <tt>Scheduler</tt>
	 */
	public Scheduler(String name) {
		this.name = (name != null) ? name : "Scheduler";
	}

	/** Starts the timer thread; a running one is cancelled first. */
	public synchronized void start() {
		if (timer != null) {
			// A cancelled Timer drops the tasks scheduled on it; they do not move to the new one.
			timer.cancel();
		}
		// A daemon thread, so pending tasks do not keep the program from exiting.
		timer = new Timer(name, true);
	}

	/**
	 * Runs a task at its date (at once if the date has passed), and again
	 * after each period if it has one; the timer is started if it isn't yet.
	 * @param task the task
	 */
	public synchronized void schedule(final Task task) {
		if (timer == null) {
			start();
		}
		TimerTask timed = new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					// keep the timer thread alive for the other tasks
					Thread t = Thread.currentThread();
					// An exception leaving a TimerTask would end the Timer's thread and stop all
					// its tasks; here it is reported and the thread goes on.
					t.getUncaughtExceptionHandler().uncaughtException(t, e);
				}
			}
		};
		// A period of zero or less means one run; Timer rejects such a period. Repeats are
		// fixed-delay, so a late run shifts the following ones.
		if (task.getPeriodMillis() > 0) {
			timer.schedule(timed, task.getDate(), task.getPeriodMillis());
		} else {
			timer.schedule(timed, task.getDate());
		}
	}
}
