/*
 * Passes strings through unchanged in both directions.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class StringConverter implements Converter {
	@Override
	public String getTypeName() {
		return String.class.getName();
	}

	@Override
	public Class getType() {
		return String.class;
	}

	@Override
	public String format(Object value) {
		try {
			// A null value formats as null, while any non-String fails the cast and becomes
			// IllegalArgumentException.
			return (String) value;
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// Only a null input is rejected here.
			if (value != null) {
				return value;
			}
		} catch (Exception exception) {
		}
		throw new IllegalArgumentException();
	}
}
