/*
 * Converts I18nText values using their toString form and the static I18nText.parse, reporting
 * failures as IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.i18n.I18nText;
import com.lf.commons.serial.Converter;

public class I18nTextConverter implements Converter {
	@Override
	public String getTypeName() {
		return I18nText.class.getName();
	}

	@Override
	public Class getType() {
		return I18nText.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((I18nText) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// Round-tripping holds only as far as I18nText.parse accepts exactly what toString
			// produces.
			return I18nText.parse(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
