package com.lf.commons.messages;

import com.lf.commons.i18n.I18nText;

/**
 * Coded messages of one domain in several locales, e.g. <tt>DIGEST-0002</tt>.
 * Placeholders are written <tt>%name%</tt>; a placeholder given as
 * <tt>(%name%)</tt> fills <tt>%name%</tt> as well.
 */
public interface MessageSource {

	/**
	 * @param code the message code
	 * @param locale the locale, the default one if null
	 * @param withCode whether the code leads the message (<tt>CODE: text</tt>), as in logs
	 * @return the message, or the code if the domain lacks it
	 */
	String getMessage(String code, I18nText locale, boolean withCode);

	/** Same as {@link #getMessage(String, I18nText, boolean)}, with one placeholder filled. */
	String getMessage(String code, I18nText locale, boolean withCode, String param, String value);

	/** Same as {@link #getMessage(String, I18nText, boolean)}, with placeholders filled. */
	String getMessage(String code, I18nText locale, boolean withCode, String[] params, String[] values);
}
