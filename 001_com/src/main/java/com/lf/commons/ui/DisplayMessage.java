package com.lf.commons.ui;

import javax.swing.Icon;

/**
 * A message to show in a status bar for a given time, with an optional icon.
 *
 * @see com.lf.commons.i.messages.MessageLabel#setDisplayMessage(DisplayMessage)
 */
public class DisplayMessage {

	/** The message text. */
	private final String message;

	/** The icon, null if none. */
	private final Icon icon;

	/** Display time in milliseconds, negative to show until replaced. */
	private final int duration;

	/**
	 * New message.
	 * @param message the text
	 * @param icon the icon, or null
	 * @param duration display time in milliseconds, negative to keep it
	 */
	public DisplayMessage(String message, Icon icon, int duration) {
		this.message = message;
		this.icon = icon;
		this.duration = duration;
	}

	/**
	 * New message without icon.
	 * @param message the text
	 * @param duration display time in milliseconds, negative to keep it
	 * @return the message
	 */
	public static DisplayMessage create(String message, int duration) {
		return new DisplayMessage(message, null, duration);
	}

	/** @return the text */
	public String getMessage() {
		return message;
	}

	/** @return the icon, or null */
	public Icon getIcon() {
		return icon;
	}

	/** @return the display time in milliseconds, negative to keep it */
	public int getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return message;
	}
}
