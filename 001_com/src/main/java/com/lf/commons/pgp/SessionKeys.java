package com.lf.commons.pgp;

import java.util.Vector;

/**
 * The session keys of an encryption, by id, in the order they were added: the symmetric (AES)
 * copies of a file are encrypted with the first.
 */
public class SessionKeys {

	private final Vector ids = new Vector(0);

	private final Vector keys = new Vector(0);

	/**
	 * Adds a key, or replaces the key of that id.
	 * @param id the id of the key
	 * @param key the key (its characters are the key's bytes, ISO-8859-1)
	 */
	public synchronized void putKey(String id, String key) {
		int index = ids.indexOf(id);
		if (index >= 0) {
			keys.setElementAt(key, index);
		}
		else {
			ids.addElement(id);
			keys.addElement(key);
		}
	}

	/** @return the ids of the keys, in the order they were added */
	public synchronized String[] getKeyIds() {
		return (String[]) ids.toArray(new String[ids.size()]);
	}

	/**
	 * @param id the id of a key
	 * @return the key, or <code>null</code> if there is none of that id
	 */
	public synchronized String getKey(String id) {
		int index = ids.indexOf(id);
		return (index >= 0) ? (String) keys.elementAt(index) : null;
	}
}
