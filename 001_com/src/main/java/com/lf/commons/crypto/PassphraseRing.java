package com.lf.commons.crypto;

/**
 * <p>Title: PassphraseRing</p>
 * <p>Description: The passphrases of secret keys, by key id, that signing may use.</p>
 */
public interface PassphraseRing {

	/**
	 * @param keyId the id of a key (as {@link PgpSignatureReader#formatKeyId(long)} writes it)
	 * @return its passphrase, or <code>null</code> if the ring holds none
	 */
	String getPassphrase(String keyId);

	/** Keeps the passphrase of a key. */
	void addPassphrase(String keyId, String passphrase);

	/** Forgets the passphrase of a key. */
	void removePassphrase(String keyId);
}
