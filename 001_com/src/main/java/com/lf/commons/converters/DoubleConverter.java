/*
 * Converts Double values to and from text with Double's own formatting, reporting failures as
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class DoubleConverter implements Converter {
	@Override
	public String getTypeName() {
		return Double.class.getName();
	}

	@Override
	public Class getType() {
		return Double.class;
	}

	@Override
	public String format(Object value) {
		try {
			// Large values print as "1.0E10"; parseDouble reads that back, as well as "NaN" and
			// "Infinity".
			return ((Double) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
