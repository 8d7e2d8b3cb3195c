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
	 * Closes the selected tab of the window: the selected tab of the first tabbed pane in it.
	 */
	public default void closeTab() {
		java.awt.Component root = getDockComponent();
		java.util.LinkedList<java.awt.Component> queue = new java.util.LinkedList<java.awt.Component>();
		if (root != null) {
			queue.add(root);
		}
		while (!queue.isEmpty()) {
			java.awt.Component component = queue.removeFirst();
			if (component instanceof javax.swing.JTabbedPane) {
				javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) component;
				if (tabs.getSelectedIndex() >= 0) {
					tabs.removeTabAt(tabs.getSelectedIndex());
				}
				return;
			}
			if (component instanceof java.awt.Container) {
				queue.addAll(java.util.Arrays.asList(((java.awt.Container) component).getComponents()));
			}
		}
	}

	/**
	 * @return the desktop the window is docked in, or <code>null</code> if it isn't docked
	 */
	public default CaptureSource getWindow() {
		return CaptureSource.getHost(this);
	}

}
