package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The localized texts of a class, put on its public no-argument constructor.
 * @see ComponentLocalizer#localizeClassAnnotations(Class, int)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface LocalizedStrings {
	/** @return the texts */
	LocalizedString[] value();
}
