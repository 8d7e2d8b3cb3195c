package com.lf.commons.crypto.digest;

import java.util.Locale;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD128Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.RIPEMD256Digest;
import org.bouncycastle.crypto.digests.RIPEMD320Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.TigerDigest;
import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * <p>Title: DigestAlgorithms</p>
 * <p>Description: The message digest algorithms the program knows: MD2, MD4, MD5, SHA-1,
 * SHA-224, SHA-256, SHA-384, SHA-512, RIPEMD128/160/256/320, Tiger and Whirlpool (all computed
 * by BouncyCastle). Names are matched without regard to case, hyphens or underscores, so
 * "SHA-256", "sha256" and "SHA_256" (as BSD style digest files write them) are one algorithm.</p>
 */
public final class DigestAlgorithms {

	private DigestAlgorithms() {
	}

	/**
	 * @param name the name of an algorithm
	 * @return <code>true</code> if a digest of that algorithm can be created
	 */
	public static boolean isSupported(String name) {
		return newDigest(name) != null;
	}

	/**
	 * Creates a digest engine.
	 * @param name the name of the algorithm (kept as the engine's name)
	 * @return the engine, reset
	 * @throws IllegalArgumentException if the algorithm is not supported
	 */
	public static DigestEngine create(String name) {
		Digest digest = newDigest(name);
		if (digest == null) {
			throw new IllegalArgumentException("Unsupported digest algorithm: " + name);
		}
		return new DigestEngine(name, digest);
	}

	/**
	 * @param engine a running digest
	 * @return a copy in the same state
	 */
	public static DigestEngine copy(DigestEngine engine) {
		return engine.copy();
	}

	/**
	 * @param function a running digest (made by {@link #create(String)})
	 * @return a copy in the same state
	 */
	public static DigestFunction copy(DigestFunction function) {
		return ((DigestEngine) function).copy();
	}

	private static String key(String name) {
		return name == null ? "" : name.replaceAll("[-_ ]", "").toUpperCase(Locale.ROOT);
	}

	private static Digest newDigest(String name) {
		switch (key(name)) {
			case "MD2": return new MD2Digest();
			case "MD4": return new MD4Digest();
			case "MD5": return new MD5Digest();
			case "SHA": case "SHA1": return new SHA1Digest();
			case "SHA224": return new SHA224Digest();
			case "SHA256": return new SHA256Digest();
			case "SHA384": return new SHA384Digest();
			case "SHA512": return new SHA512Digest();
			case "RIPEMD128": case "RMD128": return new RIPEMD128Digest();
			case "RIPEMD160": case "RMD160": return new RIPEMD160Digest();
			case "RIPEMD256": case "RMD256": return new RIPEMD256Digest();
			case "RIPEMD320": case "RMD320": return new RIPEMD320Digest();
			case "TIGER": return new TigerDigest();
			case "WHIRLPOOL": return new WhirlpoolDigest();
			default: return null;
		}
	}
}
