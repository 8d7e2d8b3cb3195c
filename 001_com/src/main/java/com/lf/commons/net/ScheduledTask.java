package com.lf.commons.net;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.util.Date;

/**
 * A class that holds a task descriptor to schedule it in the scheduler
 * manager.<br>
 * 
 * 
 */
public class ScheduledTask {

	private Runnable task;
	private String name;
	private String description;
	private int interval;
	private Date lastRun = null;
	private int executionCount = 0;
	private int priority;
	private boolean deferred;
	private Date nextRun = null;

	/**
	 * Constructor created only in design-time for the purpose of GUI.<br>
	 * Please use ScheduledTask(Runnable,String,String,int,int,boolean)
	 * constructor instead this one.
	 */
	public ScheduledTask()
			throws InstantiationException {
		if (!Beans.isDesignTime())
			throw new InstantiationException(
					"Do not use this constructor!");
	}

	// ---------------------------------------------------------------------

	/**
	 * Creates a new task to be executed at a given period of time.
	 * @param task the task to schedule
	 * @param name a name of the task
	 * @param description a short description of the task
	 * @param interval the number of seconds, after which the task will be
	 * executed
	 * @param priority a number from 1 to 10 priority the thread must have
	 * @param deferred whether the start time shall be calculated at the
	 * beginning of first run instead of the moment of thread registration
	 */
	public ScheduledTask(Runnable task, String name, String description,
			int interval, int priority, boolean deferred) {
		// validate the input parameters
		if (task == null)
			throw new NullPointerException();
		this.task = task;
		if (executionCount < 0)
			throw new IllegalArgumentException(
					"Execution count must be >= 0");
		if (interval <= 0)
			throw new IllegalArgumentException(
					"Interval must be >= 1 second");
		setExecutionCount(executionCount);
		if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
			throw new IllegalArgumentException(
					"Thread priority is invalid");
		this.priority = priority;

		// supply the descriptive fields
		this.name = name;
		this.description = description;
		this.interval = interval;
		this.deferred = deferred;

		// set the start time of the next run
		if (!deferred)
			nextRun = new Date(new Date().getTime() + this.interval * 1000L);
	}

	// ---------------------------------------------------------------------

	/**
	 * Returns the name of the task (a string to distinquish it).
	 */
	@Override
	public String toString() {
		return getName() == null ? "" : getName();
	}

	// ---------------------------------------------------------------------

	/**
	 * Compares the fields of the objects like operator ==.
	 * @param other the object to compare to it
	 * @return true, if this object matches the given object
	 */
	public boolean matches(ScheduledTask other) {
		// compare the fields
		if (!ArrayUtils.areEqual(getTask(), other.getTask()))
			return false;
		if (!ArrayUtils.areEqual(getName(),
				other.getName()))
			return false;
		if (!ArrayUtils.areEqual(getLastRun(),
				other.getLastRun()))
			return false;
		if (!ArrayUtils.areEqual(getDescription(),
				other.getDescription()))
			return false;
		// compare the scalar fields
		return getExecutionCount() == other.getExecutionCount()
				&& getInterval() == other.getInterval()
				&& isDeferred() == other.isDeferred();
	}

	// =====================================================================

	public Runnable getTask() {
		return task;
	}

	/**
	 * Gets the name of the scheduled task.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the description of the scheduled task.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the interval (in seconds) between two sequencal runs of the
	 * scheduled task.
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * Gets the date of the last run (Date object).
	 */
	public Date getLastRun() {
		return lastRun;
	}

	/**
	 * Sets the date/time, when the task had been executed last time.
	 */
	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	/**
	 * Gets the number of executions, bound to the scheduled task.
	 */
	public int getExecutionCount() {
		return executionCount;
	}

	/**
	 * Sets the number of executions of the task.
	 */
	public void setExecutionCount(int value) {
		executionCount = value;
	}

	/**
	 * Gets the priority (from 1 to 10) of the thread that executes the task.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Whether the interval of first run shall be calculated at the execution
	 * time (at the moment the thread starts) or at the beginning (registration)
	 * time (at the moment the thread is registered to the service manager).
	 */
	public boolean isDeferred() {
		return deferred;
	}

	/**
	 * Gets the date of the next run (Date object) or null in case of deferred
	 * interval.
	 */
	public Date getNextRun() {
		return nextRun;
	}

	// ---------------------------------------------------------------------

}
