/*
 * Converts Byte values to and from decimal text, turning cast or parse failures into
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class ByteConverter implements Converter {
	@Override
	public String getTypeName() {
		return Byte.class.getName();
	}

	@Override
	public Class getType() {
		return Byte.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((Byte) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// Only -128 to 127 parse; "200" or "1.5" throws and becomes an
			// IllegalArgumentException.
			return Byte.parseByte(value);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
