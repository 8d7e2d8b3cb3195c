/*
 * Converts Long values to and from decimal text, reporting cast or parse failures as
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class LongConverter implements Converter {
	@Override
	public String getTypeName() {
		return Long.class.getName();
	}

	@Override
	public Class getType() {
		return Long.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((Long) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// parseLong accepts a leading sign, so "-5" parses, but "5L" or a value beyond the
			// long range throws.
			return Long.parseLong(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
