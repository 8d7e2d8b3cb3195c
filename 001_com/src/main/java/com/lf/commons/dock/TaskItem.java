package com.lf.commons.dock;

import java.awt.Component;

/**
 * A component docked at an edge of a {@link DockHost}, with the size it asks
 * for there: its preferred width (west and east edges) and height (north and
 * south edges), which the dock updates as the user drags the splitter bars.
 */
public class TaskItem {

	private final Component component;

	private int preferredWidth;

	private int preferredHeight;

	/**
	 * Creates the item of a component; it asks for the component's preferred size.
	 * @param component the component to dock
	 */
	public TaskItem(Component component) {
		if (component == null) {
			throw new NullPointerException();
		}
		this.component = component;
		this.preferredWidth = component.getPreferredSize().width;
		this.preferredHeight = component.getPreferredSize().height;
	}

	/**
	 * Returns the docked component.
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * Returns the width the item asks for at a west or east edge.
	 */
	public int getPreferredWidth() {
		return preferredWidth;
	}

	/**
	 * Sets the width the item asks for at a west or east edge.
	 */
	public void setPreferredWidth(int width) {
		preferredWidth = width;
	}

	/**
	 * Returns the height the item asks for at a north or south edge.
	 */
	public int getPreferredHeight() {
		return preferredHeight;
	}

	/**
	 * Sets the height the item asks for at a north or south edge.
	 */
	public void setPreferredHeight(int height) {
		preferredHeight = height;
	}

}
