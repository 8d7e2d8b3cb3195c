package com.lf.commons.fonts;

/**
 * Holds the program's font scaler.
 */
public final class FontManager {

	private static final FontScaler SCALER = new FontScaler();

	private FontManager() {
	}

	/**
	 * @return the scaler of the look and feel's fonts
	 */
	public static FontScaler getScaler() {
		return SCALER;
	}
}
