/*
 * Callbacks for task-view lifecycle events: attached to or detached from a parent under a context,
 * added, removed, activated, deactivated or changed.
 */
package com.lf.commons.logview;

public interface ViewListener
{
	public void viewAttached(ViewDescriptor parent, String context, TaskView view);

	public void viewAdded(TaskView view);

	public void viewDetached(ViewDescriptor parent, String context, TaskView view);

	public void viewRemoved(TaskView view);

	public void viewActivated(TaskView view);

	public void viewDeactivated(TaskView view);

	public void viewChanged(TaskView view);

}
