package com.lf.commons.crypto.digest;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.util.Memoable;

/**
 * <p>Title: DigestEngine</p>
 * <p>Description: One running message digest of an algorithm of {@link DigestAlgorithms},
 * computed by BouncyCastle. It keeps the algorithm name it was created with, so that a
 * digest read from a file ("SHA256", "SHA-256") is matched under the same name.</p>
 */
public class DigestEngine implements DigestFunction {

	/** the algorithm name the engine was created with */
	private final String name;

	/** the digest that does the work */
	private final Digest digest;

	/**
	 * @param name the name of the algorithm
	 * @param digest the digest that computes it
	 */
	public DigestEngine(String name, Digest digest) {
		if (name == null || digest == null) throw new NullPointerException();
		this.name = name;
		this.digest = digest;
	}

	/** @return the name of the algorithm, as the engine was created with */
	public String getAlgorithmName() {
		return name;
	}

	/** @return the length of the digest value in bytes */
	public int getDigestSize() {
		return digest.getDigestSize();
	}

	/** Feeds bytes into the digest. */
	public void update(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	/**
	 * Writes the digest value to <code>out</code> and resets the engine.
	 * @return the number of bytes written
	 */
	public int doFinal(byte[] out, int offset) {
		return digest.doFinal(out, offset);
	}

	/** Starts over, dropping the data fed in so far. */
	public void reset() {
		digest.reset();
	}

	public String getName() {
		return getAlgorithmName();
	}

	public int getLength() {
		return getDigestSize();
	}

	public int finish(byte[] out, int offset) {
		return doFinal(out, offset);
	}

	/** @return an engine in the same state, to finish an intermediate digest while this one goes on */
	public DigestEngine copy() {
		return new DigestEngine(name, (Digest) ((Memoable) digest).copy());
	}

	@Override
	public String toString() {
		return name;
	}
}
