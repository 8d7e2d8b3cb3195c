package com.lf.commons.pgp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.didisoft.pgp.PGPException;
import com.lf.commons.crypto.PassphraseRing;
import com.lf.commons.crypto.PgpKeyRing;

/**
 * A holder of the OpenPGP key store a program works with, and of the passphrases of its
 * secret keys: the key menu and key dialog ({@link com.lf.commons.dialog.PgpKeyMenu}) read
 * the keys from it, make new key pairs in it and hand back the keys the user kept.
 */
public interface KeyStoreProvider
{
	/**
	 * @return <code>true</code> if OpenPGP can be used: the library is there and the Java
	 *         runtime allows strong encryption
	 */
	static boolean isCryptoAvailable()
	{
		return PgpKeyRing.isAvailable() && PgpKeyRing.isPolicyInstalled();
	}

	/**
	 * Writes key rings of a key store.
	 *
	 * @param store the key store
	 * @param ids the key ids (hex, as {@link PgpTools#toHexKeyId(long)} writes them) of the key pairs
	 * @param compress compress the data (ZIP)
	 * @param secret also write the secret key rings of key pairs
	 * @param armor ASCII armour, else binary
	 * @return the key data
	 * @throws IOException if the data can't be written
	 * @throws PGPException if the store holds no key of an id
	 */
	static byte[] exportKeyRings(KeyStore store, String[] ids, boolean compress, boolean secret, boolean armor)
			throws IOException, PGPException
	{
		ByteArrayOutputStream rings = new ByteArrayOutputStream();
		for (String id : ids) {
			long keyId = PgpTools.parseHexKeyId(id);
			KeyPairInformation found = null;
			for (KeyPairInformation key : store.getKeys()) {
				if (key.getKeyID() == keyId || key.getRawPublicKeyRing().getPublicKey(keyId) != null) {
					found = key;
					break;
				}
			}
			if (found == null) {
				throw new PGPException("No key " + id);
			}
			found.getRawPublicKeyRing().encode(rings);
			if (secret && found.hasPrivateKey()) {
				found.getRawPrivateKeyRing().encode(rings);
			}
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		OutputStream out = armor ? new ArmoredOutputStream(result) : result;
		if (compress) {
			PGPCompressedDataGenerator zip = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
			OutputStream packed = zip.open(out);
			rings.writeTo(packed);
			packed.close();
		} else {
			rings.writeTo(out);
		}
		out.close();
		return result.toByteArray();
	}

	/** @return the key store the keys are held in */
	KeyStore getKeyStore();

	/**
	 * Takes the keys of another key store (e.g. the copy a key dialog worked on) as its own:
	 * keys missing there are dropped, the others are added or updated.
	 *
	 * @param keys the key store whose keys to keep
	 */
	void setKeyStore(KeyStore keys);

	/** @return the passphrases of secret keys, or <code>null</code> if none are kept */
	PassphraseRing getPassphraseRing();

	/** Sets the passphrases of secret keys. */
	void setPassphraseRing(PassphraseRing passphrases);

	/**
	 * Keeps the passphrase of a secret key.
	 *
	 * @param keyId the key id (hex)
	 * @param passphrase the passphrase
	 */
	void savePassphrase(String keyId, String passphrase);

	/**
	 * Writes keys.
	 *
	 * @param ids the key ids of the keys
	 * @param secret also write the secret keys of key pairs
	 * @param compress compress the data (ZIP)
	 * @param armor ASCII armour, else binary
	 * @return the key data
	 * @throws IOException if the data can't be written
	 * @throws PGPException if a key is missing
	 */
	byte[] exportKeys(String[] ids, boolean secret, boolean compress, boolean armor) throws IOException, PGPException;

	/**
	 * Makes a key pair in the key store.
	 *
	 * @see KeyStore#generateKeyPair(int, String, String, String, String[], String[], String[], long)
	 * @return the new key pair
	 * @throws PGPException if the key pair can't be made
	 */
	KeyPairInformation generateKeyPair(int keySize, String userId, String keyAlgorithm, String password,
			String[] compressionTypes, String[] hashingAlgorithmTypes, String[] symmetricAlgorithmTypes, long expirationDays)
			throws PGPException;
}
