package com.lf.commons.util;

import java.util.Date;

import com.lf.commons.util.policy.CachePolicy;

/**
 * An object held by a {@link CacheBase}, with its use statistics.
 */
public class CacheEntry {

	/** The object that asked for the entry, or null. */
	public Object owner;
	/** The key of the entry in its cache. */
	public Object id;
	/** The type of the cached value (a class name). */
	public String type;
	/** When the entry may be dropped. */
	public CachePolicy policy;
	/** The cached value; null once released. */
	public Object value;
	/** The size of the value in bytes, 0 if unknown. */
	public long size;
	/** How often the value was handed out. */
	public int useCount;
	/** When the value was last handed out. */
	public Date lastAccessed;
	/** How often the value was released. */
	public int releases;

	public CacheEntry(Object owner, Object id, String type, CachePolicy policy, Object value, long size, int useCount) {
		this.owner = owner;
		this.id = id;
		this.type = type;
		this.policy = policy;
		this.value = value;
		this.size = size;
		this.useCount = useCount;
		this.lastAccessed = new Date();
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
