package com.lf.commons.util;

import java.util.Locale;

/**
 * Facts about the system the program runs on.
 */
public final class SystemInfo {

	private SystemInfo() {
	}

	/**
	 * @return true where the system's own file dialogs serve better than the
	 *         Swing file chooser (macOS), false elsewhere
	 */
	public static boolean prefersNativeDialogs() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
	}
}
