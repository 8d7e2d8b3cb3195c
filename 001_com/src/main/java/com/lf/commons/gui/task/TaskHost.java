package com.lf.commons.gui.task;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;

/**
 * A docked window that shows the results of tasks (checks, generations, transfers) as tabs.
 * The tasks take it as <code>null</code> where they run without a window (command line).
 */
public interface TaskHost extends Dockable {

	/**
	 * Adds the results of a task as a new tab.
	 * @param component the results
	 */
	public void addComponent(TaskComponent component);

	/**
	 * @return the desktop the window is docked in, or <code>null</code> if it isn't docked
	 */
	public default CaptureSource getWindow() {
		return CaptureSource.getHost(this);
	}

}
