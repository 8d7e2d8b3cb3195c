/*
 * Encodes byte arrays as Base64 text with Commons Codec and decodes such text back into bytes.
 */
package com.lf.commons.converters;

import org.apache.commons.codec.binary.Base64;

import com.lf.commons.serial.Converter;

public class ByteArrayConverter implements Converter {
	@Override
	public String getTypeName() {
		return byte[].class.getName();
	}

	@Override
	public Class getType() {
		return byte[].class;
	}

	@Override
	public String format(Object value) {
		try {
			// Base64 output is plain ASCII, so decoding it as ISO-8859-1 maps each byte to one
			// character.
			return new String(Base64.encodeBase64((byte[]) value), "ISO-8859-1");
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object parse(String value) {
		try {
			return Base64.decodeBase64(value.getBytes());
		} catch (Exception exception) {
			throw new IllegalArgumentException();
		}
	}
}
