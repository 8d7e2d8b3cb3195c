/*
 * Packs a String array into a new GZIPPED, UTF-8 Settings object with a COUNT entry and numbered
 * FIELD_ entries, then formats it with the Settings handler; parse reverses this.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;
import com.lf.commons.serial.Settings;
import com.lf.commons.serial.ValueHandlers;

public class StringArrayConverter implements Converter {
	@Override
	public String getTypeName() {
		return String[].class.getName();
	}

	@Override
	public Class getType() {
		return String[].class;
	}

	@Override
	public String format(Object value) {
		try {
			Settings settings = new Settings();
			settings.setCompression("GZIPPED");
			settings.setEncoding("UTF-8");
			String[] values = (String[]) value;
			// For {"a", "b"} this stores COUNT=2, FIELD_1=a and FIELD_2=b; an empty array stores
			// only COUNT=0 and parses back as an empty array.
			settings.set("COUNT", values.length);
			for (int i = 0; i < values.length; i++) {
				settings.set("FIELD_" + (i + 1), values[i]);
			}
			return ValueHandlers.getHandler(Settings.class).format(settings);
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			Settings settings = (Settings) ValueHandlers.getHandler(Settings.class).parse(value);
			// A negative COUNT makes the allocation throw, which becomes IllegalArgumentException.
			int count = settings.getInt("COUNT");
			String[] values = new String[count];
			// fields are numbered from 1
			for (int j = 1; j <= count; j++) {
				values[(j - 1)] = ((String) settings.get("FIELD_" + j, String.class));
			}
			return values;
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
