package com.lf.commons.crypto;

import java.io.IOException;
import java.io.InputStream;

import com.lf.commons.util.ArrayUtils;

/**
 * Reads key material from a stream as text.
 */
public class KeyReader {

	/** No instances. */
	private KeyReader() {
	}

	/**
	 * Reads up to <code>length</code> bytes and returns them as upper case hex digits.
	 * @param in the stream (not closed)
	 * @param length the number of bytes to read
	 * @return the bytes read as hex text
	 * @throws IOException if the stream can't be read or holds no bytes
	 */
	public static String read(InputStream in, int length) throws IOException {
		byte[] bytes = in.readNBytes(length);
		if (bytes.length == 0) {
			throw new IOException("No key data");
		}
		return ArrayUtils.toHex(bytes, true);
	}
}
