/*
 * Converts Integer values to and from decimal text, reporting cast or parse failures as
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class IntegerConverter implements Converter {
	@Override
	public String getTypeName() {
		return Integer.class.getName();
	}

	@Override
	public Class getType() {
		return Integer.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((Integer) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// "2147483648" exceeds the int range and, like "1.5", throws and becomes
			// IllegalArgumentException.
			return Integer.parseInt(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
