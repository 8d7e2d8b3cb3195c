package com.lf.commons.codec;

import java.util.Base64;

/**
 * <p>Title: Codecs</p>
 * <p>Description: Text forms of values, as XML files store them: a codec encodes a value
 * of its type to text and converts the text back. Byte arrays are written in Base64.</p>
 */
public final class Codecs {

	/** Encodes values of one type to text and converts text back. */
	public interface Codec {

		/** @return the text form of the value */
		String encode(Object value);

		/**
		 * @return the value of the text
		 * @throws IllegalArgumentException if the text is no text form of the type
		 */
		Object convert(String text);
	}

	/** Base64 for byte arrays (white space in the text is skipped). */
	private static final Codec BYTES = new Codec() {
		public String encode(Object value) {
			return Base64.getEncoder().encodeToString((byte[]) value);
		}

		public Object convert(String text) {
			return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
		}
	};

	private Codecs() {
	}

	/**
	 * @param type the type of the values
	 * @return the codec of the type
	 * @throws IllegalArgumentException if there is no codec for the type
	 */
	public static Codec forType(Class<?> type) {
		if (type == byte[].class) {
			return BYTES;
		}
		throw new IllegalArgumentException("No codec for " + type.getName());
	}
}
