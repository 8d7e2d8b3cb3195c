package com.lf.commons.dialog;

import java.awt.Dimension;
import java.net.URL;

/**
 * A window that shows the progress of a running task (for example the
 * task dialog of a dock). It names the icons of the message types a task
 * reports: use <code>IconType.WARNING.toString()</code> as the key of the
 * icon cache.
 */
public interface IconType {

	/**
	 * Icon of an informative message.
	 */
	public static final URL INFO = IconType.class.getResource("/com/lf/commons/resource/information_16.png");

	/**
	 * Icon of a task that ended well.
	 */
	public static final URL OK = IconType.class.getResource("/com/lf/commons/resource/check2_16.png");

	/**
	 * Icon of a warning.
	 */
	public static final URL WARNING = IconType.class.getResource("/com/lf/commons/resource/warning_16.png");

	/**
	 * Icon of an error.
	 */
	public static final URL ERROR = IconType.class.getResource("/com/lf/commons/resource/delete2_16.png");

	/**
	 * Returns true if the task shown may be cancelled by the user.
	 */
	public boolean isCancelable();

	/**
	 * Updates the window from the current state of its task.
	 */
	public void refresh();

	/**
	 * Hides and releases the window.
	 */
	public void close();

	/**
	 * Returns true while the window is on screen.
	 */
	public boolean isShowing();

	/**
	 * Returns the size of the window.
	 */
	public Dimension getSize();

	/**
	 * Resizes the window.
	 */
	public void setSize(int width, int height);

}
