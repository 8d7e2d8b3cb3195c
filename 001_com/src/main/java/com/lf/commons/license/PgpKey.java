package com.lf.commons.license;

/**
 * A key of the licence check: answers, for an id, the secret or checksum that
 * belongs to it, and takes ids with their values.
 */
public interface PgpKey {

	/**
	 * @param id an id (key id, application id, licence version)
	 * @return the value that belongs to the id, or <code>null</code> if none does
	 */
	String resolve(String id);

	/**
	 * Registers a value for an id.
	 * @param id the id
	 * @param value its value
	 */
	void register(String id, String value);
}
