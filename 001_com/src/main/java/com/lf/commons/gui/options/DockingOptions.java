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
	private static final String RESTORE_LAYOUT = "RestoreLayout";


	/**
	 * Writes the defaults of the page.
	 * @param restoreLayout whether the window layout is restored at start
	 */
	public static void setDefaults(String uid, Options options, boolean docked, int dockedState, boolean split,
		boolean grid, boolean restoreLayout) {
		options.put(key(uid, DOCKED), Boolean.valueOf(docked));
		options.setInt(key(uid, DOCKED_STATE), dockedState);
		options.put(key(uid, SPLIT), Boolean.valueOf(split));
		options.put(key(uid, GRID), Boolean.valueOf(grid));
		options.put(key(uid, RESTORE_LAYOUT), Boolean.valueOf(restoreLayout));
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
}
