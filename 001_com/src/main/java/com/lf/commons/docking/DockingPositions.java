package com.lf.commons.docking;

import com.lf.commons.config.Options;

/**
 * Reads where a docked window was placed when the window layout was last
 * stored (see {@link WindowConfigurator}).
 */
public class DockingPositions {

	/**
	 * The prefix under which {@link WindowConfigurator} stores the layout
	 * that {@link #getPosition(String, Options, int)} reads.
	 */
	public static final String PREFIX = "WindowConfigurator";

	private DockingPositions() {
	}

	/**
	 * Returns the stored place of a window: the area of its tab or the edge
	 * it was docked at (see {@link com.lf.commons.dock.CaptureSource#addWindow(Dockable, int)}).
	 *
	 * @param panelId the key of the window (see {@link Dockable#getPanelId()})
	 * @param options the options holding the stored layout
	 * @param defaultPosition the place when no layout is stored for the window
	 * @return the place: 1 north, 2 west, 3 south, 4 east, 0 the center
	 */
	public static int getPosition(String panelId, Options options, int defaultPosition) {
		int position = options.getInt(key(PREFIX, panelId), -1);
		return (position >= 0) ? position : defaultPosition;
	}

	/**
	 * Returns the key a window's place is stored under.
	 */
	static String key(String prefix, String panelId) {
		return prefix + ':' + panelId + ".position";
	}

}
