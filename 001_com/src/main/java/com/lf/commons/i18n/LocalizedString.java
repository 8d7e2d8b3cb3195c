package com.lf.commons.i18n;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One localized text of a class: the field it belongs to and its message.
 * @see LocalizedStrings
 * @see ComponentLocalizer#localizeClassAnnotations(Class, int)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface LocalizedString {
	/** @return the name of the field the text belongs to */
	String key();

	/** @return the text */
	String value();
}
