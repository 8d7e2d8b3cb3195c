package com.lf.commons.pgp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes passphrases from a file of random data (see {@link RandomFileWriter}):
 * each byte of the file gives one character of the passphrase, so the same
 * file always gives the same passphrase.
 */
public class PassphraseGenerator {

	/** The 64 characters a passphrase is made of; a byte picks one by its lower six bits. */
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	private PassphraseGenerator() {
	}

	/**
	 * Takes a passphrase from the start of a random file.
	 *
	 * @param   randomFile			Path of the file of random data
	 * @param   length				Number of characters of the passphrase
	 *
	 * @return  The passphrase
	 *
	 * @exception IOException		when the file can't be read or holds fewer bytes than the length
	 */
	public static String generate(String randomFile, int length) throws IOException {
		if ((randomFile == null) || (randomFile.trim().length() == 0)) {
			throw new IOException("No random file given");
		}
		if (length < 1) {
			throw new IOException("Length " + length + " is not valid");
		}
		byte[] data;
		try (InputStream is = new FileInputStream(new File(randomFile))) {
			data = is.readNBytes(length);
		}
		if (data.length < length) {
			throw new IOException("Random file " + randomFile + " holds only " + data.length + " bytes, " + length + " needed");
		}
		StringBuilder sb = new StringBuilder(length);
		for (byte b : data) {
			sb.append(ALPHABET.charAt(b & 0x3f));
		}
		return sb.toString();
	}
}
