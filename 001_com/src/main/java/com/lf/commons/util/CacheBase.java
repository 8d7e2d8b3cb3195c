package com.lf.commons.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.lf.commons.cache.CacheRegistry;

/**
 * Base of an in-memory cache: holds {@link CacheEntry} objects by key. A subclass
 * creates entries in {@link #request(Object)} and tells whether an entry may go.
 */
public abstract class CacheBase {

	/** The cache entries by key. */
	protected Hashtable cacheObjectByID = new Hashtable();

	/**
	 * Creates the cache and lists it in the {@link CacheRegistry}.
	 */
	protected CacheBase() {
		CacheRegistry.register(this);
	}

	/**
	 * @param key the key
	 * @return the cached value for the key, created if needed; null if it can't be had
	 */
	public abstract Object request(Object key);

	/**
	 * @param cachedContentID the key of an entry
	 * @return true if the entry may be dropped now
	 */
	public abstract boolean canRelease(Object cachedContentID);

	/**
	 * Frees what an entry holds after it was dropped.
	 * @param cachedContentID the key of the dropped entry
	 */
	public abstract void cleanup(Object cachedContentID);

	/**
	 * Releases the value of every entry that may be dropped, used or not; the entry
	 * stays listed with its statistics.
	 */
	public synchronized void releaseForced() {
		for (Iterator it = cacheObjectByID.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry e = (Map.Entry) it.next();
			CacheEntry entry = (CacheEntry) e.getValue();
			if (entry.value != null && canRelease(e.getKey())) {
				entry.value = null;
				entry.releases++;
				cleanup(e.getKey());
			}
		}
	}

	/**
	 * Releases the value of one entry if it may be dropped; the entry stays listed.
	 * @param id the key of the entry
	 * @return true if the value was released
	 */
	public synchronized boolean release(Object id) {
		CacheEntry entry = (CacheEntry) cacheObjectByID.get(id);
		if (entry == null || entry.value == null || !canRelease(id))
			return false;
		entry.value = null;
		entry.releases++;
		cleanup(id);
		return true;
	}

	/**
	 * @param id the key of the entry
	 * @return true if the cache holds a value for the key (one not released)
	 */
	public synchronized boolean hasSharedInstance(Object id) {
		CacheEntry entry = (CacheEntry) cacheObjectByID.get(id);
		return entry != null && entry.value != null;
	}

	/**
	 * @return the entries of this cache, released ones included
	 */
	public synchronized CacheEntry[] getRegisteredObjects() {
		return (CacheEntry[]) cacheObjectByID.values().toArray(new CacheEntry[0]);
	}
}
