package com.lf.commons.pgp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the text a signer encrypts: the data read, followed (when enabled) by a block naming
 * the fingerprint of the signer's public key, so that the receiver can tell whose key signed it.
 * <pre>
 * ...data...
 * -----BEGIN KEY FINGERPRINT-----
 * (hex digest of the signer's exported public key)
 * -----END KEY FINGERPRINT-----
 * </pre>
 */
public class KeyBlockBuilder {

	/** The first line of the fingerprint block. */
	public static final String BEGIN = "-----BEGIN KEY FINGERPRINT-----";

	/** The last line of the fingerprint block. */
	public static final String END = "-----END KEY FINGERPRINT-----";

	private byte[] data = new byte[0];

	private String fingerprint = null;

	private boolean enabled = false;

	/**
	 * Reads the data the block is built on, to the end of the stream.
	 * @param in the data
	 * @throws IOException if reading fails
	 */
	public void readFrom(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int count;
		while ((count = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, count);
		}
		data = buffer.toByteArray();
	}

	/** @param fingerprint the hex fingerprint of the signer's key */
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/** @param enabled <code>true</code> to append the fingerprint block */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Writes the data read, then the fingerprint block if enabled and a fingerprint is set.
	 * @param out where to write
	 * @param encoding the encoding of the block's text
	 * @throws IOException if writing fails
	 */
	public void writeTo(OutputStream out, String encoding) throws IOException {
		out.write(data);
		if (!enabled || fingerprint == null) {
			return;
		}
		String nl = System.getProperty("line.separator", "\n");
		StringBuilder block = new StringBuilder();
		if (data.length > 0 && data[data.length - 1] != '\n') {
			block.append(nl);
		}
		block.append(BEGIN).append(nl).append(fingerprint).append(nl).append(END).append(nl);
		out.write(block.toString().getBytes(encoding));
	}
}
