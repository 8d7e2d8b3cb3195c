package com.lf.commons.document.options;

/**
 * Where a docked window goes when the frame it floats in is closed (see
 * <code>com.lf.commons.dock.DockMenuController</code>): back into the dock and
 * shown, back into the dock with its button up, or hidden.
 */
public class DockState {

	/** The window stays hidden; the window menu can dock it again. */
	public static final int HIDDEN = 0;

	/** The window goes back into the dock, its button up (not shown). */
	public static final int DOCKED = 1;

	/** The window goes back into the dock and is shown there. */
	public static final int CENTER = 2;

	private DockState() {
	}

}
