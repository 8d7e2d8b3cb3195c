/*
 * Converts Boolean values to and from "true"/"false" text, reporting failures as
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class BooleanConverter implements Converter {
	@Override
	public String getTypeName() {
		return Boolean.class.getName();
	}

	@Override
	public Class getType() {
		return Boolean.class;
	}

	@Override
	public String format(Object value) {
		try {
			return String.valueOf((Boolean) value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// parseBoolean never throws: only "true" in any letter case gives true, so "yes" or an
			// empty string gives false.
			return Boolean.parseBoolean(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
