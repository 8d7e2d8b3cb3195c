package com.lf.commons.crypto;

import java.util.Hashtable;

import com.lf.commons.license.PgpKey;

/**
 * Answers the value of an id: a value registered for it, else one the subclass
 * derives from the id.
 */
public abstract class KeyResolver implements PgpKey, PassphraseRing {

	/** Registered values by id. */
	protected final Hashtable registered = new Hashtable();

	public void register(String id, String value) {
		registered.put(id, value);
	}

	public String resolve(String id) {
		String value = (String) registered.get(id);
		return (value != null) ? value : derive(id);
	}

	/** Same as {@link #resolve}: the passphrase of a key. */
	public String getPassphrase(String keyId) {
		return resolve(keyId);
	}

	/** Same as {@link #register}. */
	public void addPassphrase(String keyId, String passphrase) {
		register(keyId, passphrase);
	}

	/** Forgets the value registered for an id. */
	public void removePassphrase(String keyId) {
		registered.remove(keyId);
	}

	/**
	 * @param id an id that has no registered value
	 * @return the value derived for it, or <code>null</code>
	 */
	protected abstract String derive(String id);
}
