/*
 * Serializes a Settings object as Base64 text: format saves it GZIPPED and UTF-8 encoded into
 * memory and encodes the bytes with the byte[] handler; parse decodes them and loads a new
 * Settings.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;
import com.lf.commons.serial.Settings;
import com.lf.commons.serial.ValueHandlers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class GzippedConfigConverter implements Converter {
	@Override
	public String getTypeName() {
		return Settings.class.getName();
	}

	@Override
	public Class getType() {
		return Settings.class;
	}

	@Override
	public String format(Object value) {
		try {
			Settings settings = (Settings) value;
			// The lock keeps other code synchronizing on this Settings from seeing the temporary
			// compression and encoding or changing them mid-save.
			synchronized (settings) {
				String oldCompression = settings.getCompression();
				String oldEncoding = settings.getEncoding();
				String result = null;
				try {
					settings.setCompression("GZIPPED");
					settings.setEncoding("UTF-8");
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					settings.save(outputStream);
					result = ValueHandlers.getHandler(byte[].class).format(outputStream.toByteArray());
					outputStream.close();
				} catch (Exception exception) {
				} finally {
					// restore the original compression and encoding
					if (oldCompression != null) {
						// Only non-null originals are written back, so a null original leaves the
						// temporary value in place.
						settings.setCompression(oldCompression);
					}
					if (oldEncoding != null) {
						try {
							settings.setEncoding(oldEncoding);
						} catch (Exception exception) {
						}
					}
				}
				// Any failure during save leaves result null and ends in the
				// IllegalArgumentException below.
				if (result != null) {
					return result;
				}
			}
		} catch (Exception exception) {
		}
		throw new IllegalArgumentException();
	}

	@Override
	@SuppressWarnings("resource")
	public Object parse(String value) {
		try {
			byte[] data = (byte[]) ValueHandlers.getHandler(byte[].class).parse(value);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			Settings settings = new Settings();
			settings.load(inputStream);
			inputStream.close();
			return settings;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new IllegalArgumentException();
		}
	}
}
