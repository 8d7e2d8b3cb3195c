package com.lf.commons.cache;

import java.util.Map;
import java.util.WeakHashMap;

import com.lf.commons.util.CacheBase;

/**
 * Lists the application's in-memory caches, for the diagnostics caches tab.
 * A cache registers itself when it is created; a cache nobody holds any more
 * drops out of the list.
 */
public class CacheRegistry {

	/** The registered caches, weakly held. */
	private static final Map caches = new WeakHashMap();

	private CacheRegistry() {}

	/**
	 * Lists a cache.
	 * @param cache the cache
	 */
	public static synchronized void register(CacheBase cache) {
		caches.put(cache, Boolean.TRUE);
	}

	/**
	 * @return the registered caches; never null
	 */
	public static synchronized CacheBase[] getCaches() {
		return (CacheBase[]) caches.keySet().toArray(new CacheBase[0]);
	}

	/**
	 * Releases what every registered cache may release.
	 */
	public static void releaseAll() {
		CacheBase[] list = getCaches();
		for (int i = 0; i < list.length; i++)
			list[i].releaseForced();
	}
}
