package com.lf.commons.docking;

import com.lf.commons.dock.CaptureSource;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A window that a desktop ({@link CaptureSource}) hosts: it shows the
 * window's component as a tab and tells the window when it is added,
 * removed, shown, hidden, activated or deactivated.
 * Every method has a default, so a panel becomes dockable by naming this
 * interface; it overrides the notifications it cares about.
 */
public interface Dockable {

	/**
	 * Returns the component the desktop shows for this window: the window
	 * itself if it is a component.
	 */
	public default Component getDockComponent() {
		return (this instanceof Component) ? (Component) this : null;
	}

	/**
	 * Returns the title of the window's tab: the name of its component, or
	 * the simple name of its class.
	 */
	public default String getTitle() {
		Component component = getDockComponent();
		String name = (component != null) ? component.getName() : null;
		return (name != null) ? name : getClass().getSimpleName();
	}

	/**
	 * Returns the icon of the window's tab, or <code>null</code> for none.
	 */
	public default Icon getIcon() {
		return null;
	}

	/**
	 * Called when a desktop takes up the window.
	 * @param parentWindow the desktop
	 * @param index the position of the window in the desktop
	 */
	public default void dockableAdded(CaptureSource parentWindow, int index) {
	}

	/**
	 * Called when a desktop lets go of the window.
	 * @param parentWindow the desktop
	 * @param index the position the window had in the desktop
	 */
	public default void dockableRemoved(CaptureSource parentWindow, int index) {
	}

	/**
	 * Called when the window's tab is shown.
	 */
	public default void dockableOpened(int index) {
	}

	/**
	 * Called when the window's tab is hidden.
	 */
	public default void dockableClosed(int index) {
	}

	/**
	 * Called when the window becomes the selected one of its desktop.
	 */
	public default void dockableActivated(int index) {
	}

	/**
	 * Called when another window of the desktop is selected.
	 */
	public default void dockableDeactivated(int index) {
	}

	/**
	 * Called when the desktop removes the window for good: the window lets
	 * go of what it holds.
	 */
	public default void disposeDockable() {
	}

	/**
	 * Returns the key of the window in the settings and in the stored window
	 * layout; by default the name of its class.
	 */
	public default String getPanelId() {
		return getClass().getName();
	}

}
