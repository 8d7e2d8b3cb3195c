package com.lf.commons.dock;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JToggleButton;

/**
 * Finds the desktop ({@link CaptureSource}) of a component and switches the
 * toggle buttons of a dock.
 */
public class ButtonSelection {

	/**
	 * Returns the desktop a component lies in: an ancestor, the desktop that
	 * hosts an ancestor (also while its tab is hidden), or the desktop inside
	 * the component's window or one of the windows that own it.
	 * @param component a component
	 * @return the desktop, or <code>null</code>
	 */
	public static CaptureSource findSource(Component component) {
		for (Component c = component; c != null; ) {
			if (c instanceof CaptureSource) {
				return (CaptureSource) c;
			}
			CaptureSource host = CaptureSource.getHost(c);
			if (host != null) {
				return host;
			}
			if (c instanceof Window) {
				CaptureSource inside = findInside((Window) c);
				if (inside != null) {
					return inside;
				}
				c = ((Window) c).getOwner();
			} else {
				c = c.getParent();
			}
		}
		return null;
	}

	/**
	 * Returns the first desktop inside a container, or <code>null</code>.
	 */
	private static CaptureSource findInside(Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof CaptureSource) {
				return (CaptureSource) children[i];
			}
			if (children[i] instanceof Container) {
				CaptureSource found = findInside((Container) children[i]);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Switches a toggle button as a click does, telling its listeners.
	 */
	public static void toggle(JToggleButton button) {
		button.doClick(0);
	}

}
