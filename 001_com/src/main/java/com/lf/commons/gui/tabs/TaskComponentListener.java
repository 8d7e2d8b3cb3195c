package com.lf.commons.gui.tabs;

import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;

/**
 * Told of the life of a {@link TaskComponent} (a task's result shown as a tab): the window it
 * shows in, and whether its task is ready, done or failed.
 */
public interface TaskComponentListener {

	/**
	 * The component was put into another window.
	 * @param host the window
	 * @param statusText the status text of the change
	 * @param component the component
	 */
	public void sourceChanged(TaskHost host, String statusText, TaskComponent component);

	/**
	 * The component's content was cleared.
	 */
	public void cleared(TaskComponent component);

	/**
	 * The component was taken out of its window.
	 * @param host the window
	 * @param statusText the status text of the change
	 * @param component the component
	 */
	public void sourceRemoved(TaskHost host, String statusText, TaskComponent component);

	/**
	 * The component was detached from its task.
	 */
	public void detached(TaskComponent component);

	/**
	 * The component's task is ready to run.
	 */
	public void ready(TaskComponent component);

	/**
	 * The component's task ended well.
	 */
	public void done(TaskComponent component);

	/**
	 * The component's task failed.
	 */
	public void failed(TaskComponent component);

}
