package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Option page of the docked windows: docked or floating, the state they
 * open in, split and grid layout.
 */
public class DockingOptions extends OptionGroup {

	/** Docked windows open in their last state. */
	public static final int DEFAULT = 0;

	/** The state docked windows open in by default. */
	public static final int DEFAULT_MODE = DEFAULT;

	private static final String DOCKED = "Docked";
	private static final String DOCKED_STATE = "DockedState";
	private static final String SPLIT = "Split";
	private static final String GRID = "Grid";
	private static final String MAXIMIZED = "Maximized";
	private static final String MAXIMIZE_SPLIT = "MaximizeSplit";


	/**
	 * Writes the defaults of the page.
	 * @param maximized whether a docked window can be maximized
	 */
	public static void setDefaults(String uid, Options options, boolean docked, int dockedState, boolean split,
		boolean grid, boolean maximized) {
		options.put(key(uid, DOCKED), Boolean.valueOf(docked));
		options.setInt(key(uid, DOCKED_STATE), dockedState);
		options.put(key(uid, SPLIT), Boolean.valueOf(split));
		options.put(key(uid, GRID), Boolean.valueOf(grid));
		options.put(key(uid, MAXIMIZED), Boolean.valueOf(maximized));
	}

	/** @return whether the windows are docked */
	public static boolean isDocked(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, DOCKED), defaultValue);
	}

	/** @return the state docked windows open in */
	public static int getDockedState(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, DOCKED_STATE), defaultValue);
	}

	/** @return whether docked windows can be split */
	public static boolean getSplitState(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, SPLIT), defaultValue);
	}

	/** @return whether docked windows can be laid out in a grid */
	public static boolean getGridState(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, GRID), defaultValue);
	}

	/** @return whether a docked window can be maximized */
	public static boolean isMaximized(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, MAXIMIZED), defaultValue);
	}

	/** @return whether a maximized window keeps the split of the others */
	public static boolean isMaximizeSplit(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, MAXIMIZE_SPLIT), defaultValue);
	}
}
