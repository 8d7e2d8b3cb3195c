package com.lf.commons.dock;

/**
 * DockHosts represent docking ports for TaskItems in the framework.
 * Locations: 1 = north, 2 = west, 3 = south, 4 = east.
 */
public interface DockHost {
	
	/**
	 * Removes all the window components from the dock.
	 */
	public void clear();
	
	/**
	 * Sets the width of the splitter bars around the docks.
	 */
	public void setBorderWidth(int width);
	
	/**
	 * Adds a TaskItem component to the dock at a known location.
	 */
	public void dockWindow(TaskItem window, int location);
	
	/**
	 * Removes a TaskItem from the dock at the requested location.
	 */
	public void undockWindow(int location);
	
	/**
	 * Removes a specific handler regardless of where it is located
	 * on the dock.
	 */
	public void removeWindow(TaskItem window);

}
