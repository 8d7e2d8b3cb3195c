/*
 * Converts java.sql.Time to and from hh:mm:ss text via toString and valueOf.
 */
package com.lf.commons.converters;

import java.sql.Time;

import com.lf.commons.serial.Converter;

public class SqlTimeConverter implements Converter {
	@Override
	public String getTypeName() {
		return Time.class.getName();
	}

	@Override
	public Class getType() {
		return Time.class;
	}

	@Override
	public String format(Object value) {
		try {
			// The text has whole seconds only, so milliseconds in the value are lost on a round
			// trip.
			return ((Time) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			return Time.valueOf(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
