/*
 * Converts char arrays to a String holding the same characters and back, so the text is stored
 * without any escaping.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class CharArrayConverter implements Converter {
	@Override
	public String getTypeName() {
		return char[].class.getName();
	}

	@Override
	public Class getType() {
		return char[].class;
	}

	@Override
	public String format(Object value) {
		try {
			// A null array fails here and is reported as IllegalArgumentException.
			return new String((char[]) value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			return value.toCharArray();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
