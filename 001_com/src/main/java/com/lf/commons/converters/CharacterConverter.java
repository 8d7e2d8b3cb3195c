/*
 * Converts a Character to a one-character string and back, reporting failures as
 * IllegalArgumentException.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;

public class CharacterConverter implements Converter {
	@Override
	public String getTypeName() {
		return Character.class.getName();
	}

	@Override
	public Class getType() {
		return Character.class;
	}

	@Override
	public String format(Object value) {
		try {
			return ((Character) value).toString();
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			// Only the first character is read, so "ab" gives 'a', while an empty string throws
			// and becomes IllegalArgumentException.
			return Character.valueOf(value.charAt(0));
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
