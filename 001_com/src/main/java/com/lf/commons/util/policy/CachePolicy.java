package com.lf.commons.util.policy;

/**
 * How long a cache entry may stay unused before the cache may drop it
 * (kept with each {@link com.lf.commons.util.CacheEntry}).
 */
public class CachePolicy {

	/** Minutes an entry may stay unused. */
	protected final int maxIdleMinutes;

	/**
	 * @param maxIdleMinutes minutes an entry may stay unused before it may be dropped
	 */
	public CachePolicy(int maxIdleMinutes) {
		if (maxIdleMinutes < 0)
			throw new IllegalArgumentException("Negative idle time");
		this.maxIdleMinutes = maxIdleMinutes;
	}

	@Override
	public String toString() {
		return "idle " + maxIdleMinutes + " min";
	}
}
