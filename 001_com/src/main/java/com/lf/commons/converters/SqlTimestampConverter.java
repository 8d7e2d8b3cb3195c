/*
 * Converts java.sql.Timestamp to and from the yyyy-mm-dd hh:mm:ss.fffffffff text used by its
 * toString and valueOf.
 */
package com.lf.commons.converters;

import java.sql.Timestamp;

import com.lf.commons.serial.Converter;

public class SqlTimestampConverter implements Converter {
	@Override
	public String getTypeName() {
		return Timestamp.class.getName();
	}

	@Override
	public Class getType() {
		return Timestamp.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((Timestamp) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// The fractional part carries up to nine digits, so nanoseconds survive a round trip;
			// a missing time part makes valueOf throw.
			return Timestamp.valueOf(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
