package com.lf.commons.ui;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A job run on a thread of its own, with optional steps on the event thread before and
 * after it. Subclasses override {@link #doInBackground()} and {@link #done()}; or
 * {@link #create(int, Runnable, int, Runnable, Runnable)} builds a task from three
 * runnables.
 */
public class BackgroundTask {

	/** Priority of the worker thread. */
	protected final int priority;

	private Runnable startStep = null;
	private int startDelay = 0;
	private Runnable workStep = null;
	private Runnable endStep = null;

	private Thread thread = null;
	private Timer startTimer = null;
	private volatile boolean cancelled = false;
	private boolean finished = false;
	private boolean started = false;

	/**
	 * @param priority priority of the worker thread (1 lowest, 10 highest)
	 */
	public BackgroundTask(int priority) {
		// Thread.setPriority rejects values out of range: 0 becomes 1, 15 becomes 10.
		this.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
	}

	/**
	 * Builds a task of three steps.
	 * @param priority priority of the worker thread
	 * @param start run on the event thread when the task starts, or after the delay if the
	 *        work is still going on then; may be null
	 * @param delay milliseconds to wait before the start step, 0 to run it first
	 * @param work run on the worker thread
	 * @param end run on the event thread when the work is over; may be null
	 * @return the task, not yet started
	 */
	public static BackgroundTask create(int priority, Runnable start, int delay, Runnable work, Runnable end) {
		BackgroundTask task = new BackgroundTask(priority);
		task.startStep = start;
		task.startDelay = delay;
		task.workStep = work;
		task.endStep = end;
		return task;
	}

	/** Same as {@link #create(int, Runnable, int, Runnable, Runnable)} without delay. */
	public static BackgroundTask create(int priority, Runnable start, Runnable work, Runnable end) {
		return create(priority, start, 0, work, end);
	}

	/**
	 * The work, run on the worker thread. Runs the work step by default.
	 * @return a result (not used by the task)
	 */
	public Object doInBackground() {
		if (workStep != null)
			workStep.run();
		return null;
	}

	/**
	 * Run on the event thread when the work is over, also after a cancel. Runs the end
	 * step by default.
	 */
	public void done() {
		if (endStep != null)
			endStep.run();
	}

	/**
	 * Starts the task; a task runs once.
	 */
	public synchronized void execute() {
		// A second call does nothing, also after the task is over.
		if (thread != null)
			return;
		thread = new Thread(new Worker(), Messages.LOG_PREFIX + getClass().getSimpleName());
		thread.setPriority(priority);
		thread.setDaemon(true);
		thread.start();
	}

	/** Same as {@link #execute()}. */
	public void start() {
		execute();
	}

	/**
	 * Asks the task to stop: the worker thread is interrupted; {@link #done()} still runs.
	 */
	public void cancel() {
		cancelled = true;
		// Before execute there is no thread; only the flag is set, and the work is skipped when it
		// starts.
		Thread worker = thread;
		if (worker != null)
			worker.interrupt();
	}

	/**
	 * Waits until the task is over, {@link #done()} included; on the event thread it waits
	 * for the work only.
	 */
	public void waitFor() {
		Thread worker;
		synchronized (this) {
			worker = thread;
		}
		if (worker == null)
			return;
		try {
			// finish() is posted to the event thread, so waiting for 'finished' here would never
			// end; only the worker is joined.
			if (SwingUtilities.isEventDispatchThread()) {
				// Without a delay the worker waits for the start step, which is posted to the
				// event thread; running it here keeps the join from deadlocking.
				if (startDelay <= 0)
					runStartStep();
				worker.join();
				return;
			}
			synchronized (this) {
				while (!finished)
					wait();
			}
		} catch (InterruptedException e) {
			// Keeps the interrupt for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the start step, unless the task is already over. */
	synchronized void runStartStep() {
		// The start step runs at most once, whether from the event queue, the timer or waitFor.
		if (started)
			return;
		started = true;
		// Wakes the worker waiting for the start step.
		notifyAll();
		// Skipped if the work is already over when the delay ends.
		if (!finished && startStep != null)
			startStep.run();
	}

	/** Runs {@link #done()} and wakes the waiting threads. */
	void finish() {
		// Keeps a pending delayed start step from running after done().
		if (startTimer != null)
			startTimer.stop();
		try {
			done();
		} finally {
			synchronized (this) {
				// Set even if done() throws, so that waitFor returns.
				finished = true;
				notifyAll();
			}
		}
	}

	/** The worker thread's job. */
	class Worker implements Runnable, ActionListener {

		public void run() {
			try {
				// Without a delay the start step runs on the event thread first and the work waits
				// for it.
				if (startStep != null && startDelay <= 0) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							runStartStep();
						}
					});
					synchronized (BackgroundTask.this) {
						while (!started)
							BackgroundTask.this.wait();
					}
				} else if (startStep != null) {
					// With a delay the work begins at once; the start step shows only if the work
					// is still running when the delay ends.
					startTimer = new Timer(startDelay, this);
					startTimer.setRepeats(false);
					startTimer.start();
				}
				// A cancel before this point skips the work, yet finish() still runs.
				if (!cancelled)
					doInBackground();
			} catch (Exception e) {
				// Failures are logged, not rethrown, and done() still runs.
				Messages.log(Level.WARNING, "Background task failed: " + e);
			} finally {
				// done() and the waking of waitFor run on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finish();
					}
				});
			}
		}

		/** The start step after the delay. */
		public void actionPerformed(ActionEvent e) {
			runStartStep();
		}
	}
}
