package com.lf.commons.tasks.engine;

import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;

/**
 * Is told by a task host of the life of its tasks: when a task is added and
 * when it has completed, and of each change of its state in between.
 */
public interface TaskListener {

	/**
	 * A task has been added to the host.
	 * @param host the host
	 * @param name the name of the task (the file or folder it works on)
	 * @param task the task
	 */
	void taskAdded(TaskHost host, String name, TaskComponent task);

	/**
	 * A task has started to run.
	 */
	void taskStarted(TaskComponent task);

	/**
	 * A suspended task runs again.
	 */
	void taskResumed(TaskComponent task);

	/**
	 * A task has been suspended.
	 */
	void taskSuspended(TaskComponent task);

	/**
	 * A task has completed.
	 * @param host the host
	 * @param name the name of the task (the file or folder it works on)
	 * @param task the task
	 */
	void taskCompleted(TaskHost host, String name, TaskComponent task);

	/**
	 * A task has been cancelled.
	 */
	void taskCancelled(TaskComponent task);

	/**
	 * A task has failed.
	 */
	void taskFailed(TaskComponent task);

}
