package com.lf.commons.gui;

import com.lf.commons.dialog.DialogUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

/**
 * The window helpers under the names the application's dialogs call them:
 * each hands on to {@link DialogUtils}.
 */
public final class WindowUtil {

	private WindowUtil() {
	}

	/**
	 * @param clazz the dialog class
	 * @return the dialog's title as the message bundle gives it
	 */
	public static String getTitle(Class clazz) {
		return DialogUtils.getDialogTitle(clazz);
	}

	/**
	 * @param parent the parent window, or null for the screen
	 * @param width the width of the window to place
	 * @param height the height of the window to place
	 * @return the top left corner that centers the window on its parent
	 */
	public static Point getCenteredLocation(Window parent, int width, int height) {
		return DialogUtils.centerPoint(parent, width, height);
	}

	/** Same as {@link #getCenteredLocation(Window, int, int)}. */
	public static Point computeLocation(Window parent, int width, int height) {
		return DialogUtils.centerPoint(parent, width, height);
	}

	/**
	 * @param component a component, may be null
	 * @return the window that holds the component (or is it), or null
	 */
	public static Window getWindow(Component component) {
		return component != null ? DialogUtils.getWindow(component) : null;
	}

	/** Same as {@link #getWindow(Component)}. */
	public static Window getWindowFor(Component component) {
		return getWindow(component);
	}

	/** Same as {@link #getWindow(Component)}. */
	public static Window getParentWindow(Component component) {
		return getWindow(component);
	}

	/**
	 * @param component a component, may be null
	 * @return the outermost owner of the component's window, or null
	 */
	public static Window getRootWindow(Component component) {
		Window window = getWindow(component);
		while (window != null && window.getOwner() != null) {
			window = window.getOwner();
		}
		return window;
	}
}
