/*
 * Converts java.sql.Date to and from the yyyy-mm-dd text that its toString writes and valueOf
 * reads.
 */
package com.lf.commons.converters;

import java.sql.Date;

import com.lf.commons.serial.Converter;

public class SqlDateConverter implements Converter {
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
			return ((Date) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// Text in any other layout, such as with a time part, makes valueOf throw.
			return Date.valueOf(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
