package com.lf.commons.crypto.digest;

/**
 * <p>Title: DigestFunction</p>
 * <p>Description: A message digest as the checking code sees it: data is fed in,
 * then the digest value is finished into a byte array.</p>
 */
public interface DigestFunction {

	/** @return the name of the algorithm, as the function was created with */
	String getName();

	/** @return the length of the digest value in bytes */
	int getLength();

	/** Feeds bytes into the digest. */
	void update(byte[] data, int offset, int length);

	/**
	 * Writes the digest value and resets the function.
	 * @return the number of bytes written
	 */
	int finish(byte[] out, int offset);

	/** Starts over, dropping the data fed in so far. */
	void reset();
}
