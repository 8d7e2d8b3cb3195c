/*
 * Converts BigDecimal values to and from their string form, turning any cast or parse failure into
 * an IllegalArgumentException.
 */
package com.lf.commons.converters;

import java.math.BigDecimal;

import com.lf.commons.serial.Converter;

public class BigDecimalConverter implements Converter {
	@Override
	public String getTypeName() {
		return BigDecimal.class.getName();
	}

	@Override
	public Class getType() {
		return BigDecimal.class;
	}

	@Override
	public String format(Object value) {
		try {
			// toString keeps the scale, so "1.50" round-trips unchanged and "1E+3" stays in
			// exponent form.
			return ((BigDecimal) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			return new BigDecimal(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
