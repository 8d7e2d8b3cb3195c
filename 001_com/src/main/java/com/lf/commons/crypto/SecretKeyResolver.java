package com.lf.commons.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.lf.commons.util.ArrayUtils;

/**
 * Derives the secret of an id (a passphrase, a key) from an application secret:
 * the first <code>length</code> hex digits of SHA-256 over the secret, the owner
 * key id and the id.
 */
public class SecretKeyResolver extends KeyResolver {

	/** Id of the key this resolver belongs to. */
	private final String keyId;

	/** The application secret. */
	private final byte[] secret;

	/** Number of hex digits of a derived value. */
	private final int length;

	/**
	 * @param keyId id of the key this resolver belongs to
	 * @param secret the application secret
	 * @param length number of hex digits of a derived value (at most 64)
	 */
	public SecretKeyResolver(String keyId, byte[] secret, int length) {
		this.keyId = keyId;
		this.secret = (secret != null) ? secret.clone() : new byte[0];
		this.length = Math.min(64, Math.max(1, length));
	}

	/**
	 * The passphrase of the key this resolver belongs to, or one registered: other keys'
	 * passphrases are their owners' (given by the user).
	 */
	@Override
	public String getPassphrase(String id) {
		return (registered.containsKey(id) || keyId.equalsIgnoreCase(String.valueOf(id))) ? resolve(id) : null;
	}

	@Override
	protected String derive(String id) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(secret);
			digest.update(String.valueOf(keyId).getBytes(StandardCharsets.UTF_8));
			digest.update((byte) 0);
			digest.update(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
			return ArrayUtils.toHex(digest.digest(), true).substring(0, length);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
