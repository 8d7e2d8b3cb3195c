/*
 * Converts Color values to and from the decimal string of their packed ARGB integer, so alpha
 * survives the round trip; any failure in either direction becomes an IllegalArgumentException.
 */
package com.lf.commons.converters;

import java.awt.Color;

import com.lf.commons.serial.Converter;

public class ColorConverter implements Converter {
	@Override
	public String getTypeName() {
		return Color.class.getName();
	}

	@Override
	public Class getType() {
		return Color.class;
	}

	@Override
	public String format(Object value) {
		try {
			// getRGB puts alpha in the top byte, so opaque red formats as -65536.
			return Integer.toString(((Color) value).getRGB());
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// Passing true reads the top byte as alpha; without it, every parsed color would be
			// opaque.
			return new Color(Integer.parseInt(value), true);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
