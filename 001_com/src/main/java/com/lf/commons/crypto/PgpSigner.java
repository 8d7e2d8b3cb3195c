package com.lf.commons.crypto;

import java.io.IOException;
import java.util.Iterator;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.PGPException;

/**
 * <p>Title: PgpSigner</p>
 * <p>Description: Makes a detached OpenPGP signature (binary document, SHA-256) of the data fed
 * in, with the secret key of a key ring's key pair; the passphrase comes from the key ring's
 * passphrase ring.</p>
 */
public class PgpSigner {

	/** the signature being made */
	private PGPSignatureGenerator generator = null;

	/** the finished signature, kept so that both of its forms can be had (null while data comes in) */
	private PGPSignature signature = null;

	/** the version header of the ASCII armour, null for the library's */
	private String version = null;

	/**
	 * Prepares signing.
	 * @param keyRing the key ring holding the key pair; its passphrase ring holds the passphrase
	 * @param user the key id or a part of the user id of the key pair
	 * @throws IllegalStateException if the key pair has no secret key or the passphrase is wrong
	 */
	public void init(PgpKeyRing keyRing, String user) {
		KeyPairInformation pair = keyRing.findKey(user);
		if (pair == null || !pair.hasPrivateKey()) {
			throw new IllegalStateException("No secret key for " + user);
		}
		PGPSecretKey secret = signingKey(pair.getRawPrivateKeyRing());
		String keyId = PgpSignatureReader.formatKeyId(pair.getKeyID());
		PassphraseRing ring = keyRing.getPassphraseRing();
		String passphrase = ring != null ? ring.getPassphrase(keyId) : null;
		try {
			PGPPrivateKey key = secret.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(
					new BcPGPDigestCalculatorProvider()).build(passphrase != null ? passphrase.toCharArray() : new char[0]));
			generator = new PGPSignatureGenerator(new BcPGPContentSignerBuilder(
					secret.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256));
			generator.init(PGPSignature.BINARY_DOCUMENT, key);
			signature = null;
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new IllegalStateException("Cannot use the secret key " + keyId + ": " + e.getMessage(), e);
		}
	}

	/* the master key if it may sign, else the first sub key that may */
	private static PGPSecretKey signingKey(PGPSecretKeyRing ring) {
		for (Iterator<PGPSecretKey> it = ring.getSecretKeys(); it.hasNext();) {
			PGPSecretKey key = it.next();
			if (key.isSigningKey() && !key.isPrivateKeyEmpty()) {
				return key;
			}
		}
		throw new IllegalStateException("No signing key in key pair " + PgpSignatureReader.formatKeyId(ring.getPublicKey().getKeyID()));
	}

	/** Feeds data into the signature. */
	public void update(byte[] data, int offset, int length) {
		signature = null;
		generator.update(data, offset, length);
	}

	/**
	 * Sets the version header of the signature's ASCII armour ({@link #sign(boolean)}).
	 * @param version the header's text, <code>null</code> or empty for the library's
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Finishes the signature; called again before more data comes in, it gives the same
	 * signature (in either form).
	 * @param text <code>true</code> for the ASCII armour (with the version header of
	 *            {@link #setVersion(String)}), else the binary packet
	 * @return the signature
	 */
	public byte[] sign(boolean text) throws PGPException, IOException {
		try {
			if (signature == null) {
				signature = generator.generate();
			}
			return text ? PgpSignatureReader.encode(signature, false, null, version) : signature.getEncoded();
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new PGPException("Cannot sign: " + e.getMessage(), e);
		}
	}
}
