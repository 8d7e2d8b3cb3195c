/*
 * Stores a java.util.Date as its millisecond count since the epoch in decimal text, and rebuilds
 * the Date from that count.
 */
package com.lf.commons.converters;

import java.util.Date;

import com.lf.commons.serial.Converter;

public class DateConverter implements Converter {
	@Override
	public String getTypeName() {
		return Date.class.getName();
	}

	@Override
	public Class getType() {
		return Date.class;
	}

	@Override
	public String format(Object value) {
		try {
			return Long.valueOf(((Date) value).getTime()).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// "1000" gives a Date one second after the epoch; non-numeric text throws.
			return new Date(Long.parseLong(value));
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
