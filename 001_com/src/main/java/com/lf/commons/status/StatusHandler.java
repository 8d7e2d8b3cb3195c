package com.lf.commons.status;

import com.lf.commons.net.ScheduledTask;

import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The status handler runs the status tasks of the file-system browser (keep-alive pings or name look-ups
 * of the open connections) in the background, each under a key (the connection's id) and at the
 * interval its <code>ScheduledTask</code> says, until it is cancelled.
 */
public class StatusHandler
{
	private static final Logger LOGGER = Logger.getLogger(StatusHandler.class.getName());

	private final Hashtable<String, TimerTask> scheduled = new Hashtable<String, TimerTask>();
	private Timer timer = null;

	/**
	 * Schedules the given task under the key; a task scheduled under the same key before is cancelled.
	 * @param key the key, e.g. the id of a connection
	 * @param task the task to run every <code>task.getInterval()</code> seconds
	 */
	public synchronized void schedule(String key, ScheduledTask task)
	{
		cancel(key);
		if (this.timer == null)
		{
			this.timer = new Timer("[commons] Status Handler", true); //$NON-NLS-1$
		}
		long period = task.getInterval() * 1000L;
		long delay = task.getNextRun() == null ? 0 : Math.max(0, task.getNextRun().getTime() - System.currentTimeMillis());
		TimerTask runner = new TaskRunner(task);
		this.timer.schedule(runner, delay, period);
		this.scheduled.put(key, runner);
	}

	/**
	 * @param key the key
	 * @return <code>true</code> if a task runs under the key
	 */
	public synchronized boolean isScheduled(String key)
	{
		return this.scheduled.containsKey(key);
	}

	/**
	 * Stops the task scheduled under the key, if any.
	 * @param key the key
	 */
	public synchronized void cancel(String key)
	{
		TimerTask runner = this.scheduled.remove(key);
		if (runner != null)
		{
			runner.cancel();
		}
		if (this.scheduled.isEmpty() && this.timer != null)
		{
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * @return the keys the tasks run under, sorted
	 */
	public synchronized String[] getTaskNames()
	{
		String[] names = this.scheduled.keySet().toArray(new String[0]);
		java.util.Arrays.sort(names);
		return names;
	}

	/**
	 * @param key the key
	 * @return the task running under the key, or <code>null</code>
	 */
	public synchronized ScheduledTask getTask(String key)
	{
		TimerTask runner = this.scheduled.get(key);
		return (runner instanceof TaskRunner) ? ((TaskRunner) runner).task : null;
	}

	static class TaskRunner extends TimerTask
	{
		final ScheduledTask task;

		TaskRunner(ScheduledTask task)
		{
			this.task = task;
		}

		public void run()
		{
			this.task.setLastRun(new Date());
			this.task.setExecutionCount(this.task.getExecutionCount() + 1);
			try
			{
				this.task.getTask().run();
			}
			catch (RuntimeException e)
			{
				LOGGER.log(Level.WARNING, "Status task " + this.task.getName() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
