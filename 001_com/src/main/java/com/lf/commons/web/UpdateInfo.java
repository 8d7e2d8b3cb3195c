package com.lf.commons.web;

import java.util.Date;

/**
 * What an update check came to: the time of the check and, when the update
 * server could not be asked or answered with an error, the reason. A check the
 * server answered is an {@link com.lf.commons.web.update.UpdateResult}.
 */
public class UpdateInfo {

	private final Date date;

	private final String message;

	/**
	 * @param date when the check was made
	 * @param message why the check failed, or null
	 */
	public UpdateInfo(Date date, String message) {
		this.date = date;
		this.message = message;
	}

	/**
	 * @return when the check was made
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return why the check failed, or null
	 */
	public String getMessage() {
		return message;
	}
}
