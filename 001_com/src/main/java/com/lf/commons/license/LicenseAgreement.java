package com.lf.commons.license;

import com.lf.commons.i18n.I18nText;

/**
 * The text of a licence agreement in one language.
 */
public class LicenseAgreement {

	/** Id of the agreement (empty for the application's default). */
	private final String id;

	/** Language of the text. */
	private final I18nText locale;

	/** The agreement text. */
	private final String text;

	/**
	 * @param id id of the agreement, empty for the application's default
	 * @param locale language of the text
	 * @param text the text
	 */
	public LicenseAgreement(String id, I18nText locale, String text) {
		this.id = id;
		this.locale = locale;
		this.text = text;
	}

	/** @return the id, empty for the application's default */
	public String getId() {
		return id;
	}

	/** @return the language of the text */
	public I18nText getLocale() {
		return locale;
	}

	/** @return the text */
	public String getText() {
		return text;
	}
}
