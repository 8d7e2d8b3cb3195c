/*
 * Converts Short values to and from decimal text, reporting cast or parse failures as
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class ShortConverter implements Converter {
	@Override
	public String getTypeName() {
		return Short.class.getName();
	}

	@Override
	public Class getType() {
		return Short.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((Short) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// Only -32768 to 32767 parse; "40000" throws and becomes IllegalArgumentException.
			return Short.parseShort(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
