package com.lf.commons.crypto;

import java.util.Hashtable;

import com.didisoft.pgp.KeyPairInformation;

/**
 * <p>Title: CachedPassphraseRing</p>
 * <p>Description: Passphrases kept in memory for one run, for the keys of a key ring. Key ids
 * are matched by their last 8 hex digits, so a short and a long id of a key are one key.</p>
 */
public class CachedPassphraseRing implements PassphraseRing {

	/** the key ring the keys are in */
	private final PgpKeyRing keyRing;

	/** the id of the key selected for signing, or <code>null</code> */
	private final String selectedId;

	private final Hashtable<String, String> passphrases = new Hashtable<String, String>();

	/**
	 * @param keyRing the key ring the keys are in (may be <code>null</code>)
	 * @param selectedId the id of the key selected for signing (may be <code>null</code>)
	 */
	public CachedPassphraseRing(PgpKeyRing keyRing, String selectedId) {
		this.keyRing = keyRing;
		this.selectedId = selectedId;
	}

	/** @return the passphrase of the key, or that of the selected key if <code>keyId</code> is <code>null</code> */
	public String getPassphrase(String keyId) {
		String id = keyId != null ? keyId : selectedId;
		return id == null ? null : passphrases.get(key(id));
	}

	public void addPassphrase(String keyId, String passphrase) {
		if (keyId == null || passphrase == null) return;
		passphrases.put(key(keyId), passphrase);
	}

	public void removePassphrase(String keyId) {
		if (keyId == null) return;
		passphrases.remove(key(keyId));
	}

	/* the master key's id if the ring knows the key (a sub key's id finds its key pair), as 8 upper case digits */
	private String key(String keyId) {
		String id = keyId.trim().replaceFirst("^0[xX]", "").toUpperCase();
		if (keyRing != null) {
			KeyPairInformation pair = keyRing.findKey(id);
			if (pair != null) id = PgpSignatureReader.formatKeyId(pair.getKeyID());
		}
		return id.length() > 8 ? id.substring(id.length() - 8) : id;
	}
}
