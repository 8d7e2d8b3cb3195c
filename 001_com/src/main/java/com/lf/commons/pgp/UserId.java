package com.lf.commons.pgp;

import com.lf.commons.i18n.I18nText;

/**
 * A user id that a licence or key names, with the language it is written in
 * (e.g. the licensee's name in German).
 */
public class UserId {

	/** The user id. */
	protected final String id;

	/** The language or locale of the user id. */
	protected final I18nText description;

	/**
	 * @param id the user id
	 * @param description its language or locale
	 */
	public UserId(String id, I18nText description) {
		this.id = id;
		this.description = description;
	}

	/** @return the language or locale of the user id */
	public I18nText getDescription() {
		return description;
	}

	/** @return the user id */
	@Override
	public String toString() {
		return id;
	}
}
