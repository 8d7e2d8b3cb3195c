package com.lf.commons.pgp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Writes files of random data, such as the seed files that passphrases are
 * taken from (see {@link PassphraseGenerator}).
 */
public class RandomFileWriter {

	/** Source of the random bytes. */
	private final SecureRandom random = new SecureRandom();

	/**
	 * Writes a file of random bytes, replacing an existing file.
	 *
	 * @param   path				Path of the file to write
	 * @param   length				Number of random bytes to write
	 *
	 * @exception IOException		when the path is missing, the length is negative or the file can't be written
	 */
	public void write(String path, int length) throws IOException {
		if ((path == null) || (path.trim().length() == 0)) {
			throw new IOException("No file given for the random data");
		}
		if (length < 0) {
			throw new IOException("Length " + length + " is not valid");
		}
		byte[] data = new byte[length];
		random.nextBytes(data);
		try (OutputStream os = new FileOutputStream(new File(path))) {
			os.write(data);
		}
	}
}
