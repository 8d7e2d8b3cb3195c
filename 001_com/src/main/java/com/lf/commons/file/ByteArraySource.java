package com.lf.commons.file;

/**
 * Supplies content as a byte array.
 */
public interface ByteArraySource {
	byte[] getBytes();
}
