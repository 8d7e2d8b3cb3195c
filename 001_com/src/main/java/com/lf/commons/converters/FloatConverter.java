/*
 * Converts Float values to and from text with Float's own formatting, reporting failures as
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class FloatConverter implements Converter {
	@Override
	public String getTypeName() {
		return Float.class.getName();
	}

	@Override
	public Class getType() {
		return Float.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((Float) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// parseFloat rounds to float precision, so "0.1" becomes the nearest float and prints
			// back as "0.1".
			return Float.parseFloat(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
