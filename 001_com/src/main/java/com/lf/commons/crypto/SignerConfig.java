package com.lf.commons.crypto;

import com.didisoft.pgp.KeyPairInformation;

import java.util.Vector;

/**
 * What a signer chooses from: the key pairs of a key ring that hold a secret key, and the
 * passphrases kept for them.
 */
public class SignerConfig {

	private final PgpKeyRing keyRing;

	/**
	 * @param keyRing the key ring the signer's key is taken from
	 */
	public SignerConfig(PgpKeyRing keyRing) {
		this.keyRing = keyRing;
	}

	/** @return the key pairs of the ring that can sign (those with a secret key) */
	public KeyPairInformation[] getSigningKeys() {
		KeyPairInformation[] keys = keyRing.listKeys(null);
		Vector signing = new Vector(0);
		for (int i = 0; keys != null && i < keys.length; i++) {
			if (keys[i].hasPrivateKey()) {
				signing.addElement(keys[i]);
			}
		}
		return (KeyPairInformation[]) signing.toArray(new KeyPairInformation[signing.size()]);
	}

	/** @return the passphrases kept for the secret keys (the ring's; made for it if it has none) */
	public PassphraseRing getPassphraseRing() {
		if (keyRing.getPassphraseRing() == null) {
			keyRing.setPassphraseRing(new CachedPassphraseRing(keyRing, null));
		}
		return keyRing.getPassphraseRing();
	}
}
