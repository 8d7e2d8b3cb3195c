package com.lf.commons.gui;

/**
 * The styles of file chooser the dialogs can show.
 */
public final class FileChooser {

	/** The Swing file chooser of the look and feel. */
	public static final int STYLE_DEFAULT = 0;

	/** The file dialog of the system. */
	public static final int STYLE_NATIVE = 1;

	private FileChooser() {
	}
}
