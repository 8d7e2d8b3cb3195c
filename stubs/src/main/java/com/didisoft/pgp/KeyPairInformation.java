// Stand-in for com.didisoft.pgp.KeyPairInformation of the DidiSoft OpenPGP Library for Java, a
// commercial library that no package registry serves: one key ring of a KeyStore (its public
// keys and, when held, the secret keys) with the information the callers list.
package com.didisoft.pgp;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * A key pair of a {@link KeyStore}: the master key, its sub keys and user ids.
 */
public class KeyPairInformation {

	private final PGPPublicKeyRing publicRing;
	private final PGPSecretKeyRing secretRing;

	KeyPairInformation(PGPPublicKeyRing publicRing, PGPSecretKeyRing secretRing) {
		this.publicRing = publicRing;
		this.secretRing = secretRing;
	}

	private PGPPublicKey master() {
		return publicRing.getPublicKey();
	}

	/**
	 * @return the id of the master key
	 */
	public long getKeyID() {
		return master().getKeyID();
	}

	/**
	 * @return the user ids of the master key, the primary one first
	 */
	public String[] getUserIDs() {
		List<String> ids = new ArrayList<>();
		for (Iterator<String> it = master().getUserIDs(); it.hasNext();) {
			ids.add(it.next());
		}
		return ids.toArray(new String[0]);
	}

	/**
	 * @return the algorithm of the master key: RSA, DSA, ELGAMAL, ECDSA, EDDSA or ECDH
	 */
	public String getAlgorithm() {
		int algorithm = master().getAlgorithm();
		switch (algorithm) {
		case PublicKeyAlgorithmTags.RSA_GENERAL:
		case PublicKeyAlgorithmTags.RSA_SIGN:
		case PublicKeyAlgorithmTags.RSA_ENCRYPT:
			return "RSA";
		case PublicKeyAlgorithmTags.DSA:
			return "DSA";
		case PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT:
		case PublicKeyAlgorithmTags.ELGAMAL_GENERAL:
			return "ELGAMAL";
		case PublicKeyAlgorithmTags.ECDSA:
			return "ECDSA";
		case PublicKeyAlgorithmTags.EDDSA_LEGACY:
		case PublicKeyAlgorithmTags.Ed25519:
		case PublicKeyAlgorithmTags.Ed448:
			return "EDDSA";
		case PublicKeyAlgorithmTags.ECDH:
		case PublicKeyAlgorithmTags.X25519:
		case PublicKeyAlgorithmTags.X448:
			return "ECDH";
		default:
			return "ALGORITHM " + algorithm;
		}
	}

	/**
	 * @return when the master key was made
	 */
	public Date getCreationTime() {
		return master().getCreationTime();
	}

	/**
	 * @return true if the ring has an unrevoked key that can encrypt
	 */
	public boolean isEncryptionKey() {
		for (Iterator<PGPPublicKey> it = publicRing.getPublicKeys(); it.hasNext();) {
			PGPPublicKey key = it.next();
			if (key.isEncryptionKey() && !key.hasRevocation()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the secret keys are held too
	 */
	public boolean hasPrivateKey() {
		return secretRing != null;
	}

	/**
	 * @return the public key ring
	 */
	public PGPPublicKeyRing getRawPublicKeyRing() {
		return publicRing;
	}

	/**
	 * @return the secret key ring, or null if only the public keys are held
	 */
	public PGPSecretKeyRing getRawPrivateKeyRing() {
		return secretRing;
	}
}
