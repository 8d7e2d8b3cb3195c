package com.lf.commons.gui.options;

import com.lf.commons.config.Options;
import com.lf.commons.gui.FileChooser;

/**
 * Option page of the dialogs: file chooser style and the delay before a
 * task dialog shows.
 */
public class DialogsOptions extends OptionGroup {

	/** The file chooser of the look and feel. */
	public static final int DEFAULT_FILE_CHOOSER_STYLE = FileChooser.STYLE_DEFAULT;

	private static final String FILE_CHOOSER_STYLE = "FileChooserStyle";
	private static final String TASK_DIALOG_TIMEOUT = "TaskDialogTimeout";


	/**
	 * Writes the defaults of the page.
	 * @param timeout milliseconds before a task dialog shows
	 */
	public static void setDefaults(String uid, Options options, int fileChooserStyle, int timeout) {
		options.setInt(key(uid, FILE_CHOOSER_STYLE), fileChooserStyle);
		options.setInt(key(uid, TASK_DIALOG_TIMEOUT), timeout);
	}

	/** @return the file chooser style, one of the styles of {@link FileChooser} */
	public static int getFileChooserStyle(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, FILE_CHOOSER_STYLE), defaultValue);
	}

	/** @return milliseconds before a task dialog shows */
	public static int getTaskDialogTimeout(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, TASK_DIALOG_TIMEOUT), defaultValue);
	}
}
