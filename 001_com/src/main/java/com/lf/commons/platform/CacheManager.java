package com.lf.commons.platform;

import com.lf.commons.core.Environment;
import com.lf.commons.ui.IconCache;

import java.util.logging.Logger;

import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;

/**
 * Lets go of what the program keeps to be faster: the loaded icons and the
 * files the virtual file systems hold, then asks for a garbage collection.
 */
public final class CacheManager {

	private static final Logger LOGGER = Logger.getLogger(CacheManager.class.getName());

	private CacheManager() {
	}

	/**
	 * Releases every cache.
	 */
	public static void releaseAll() {
		IconCache.getInstance().release();
		FileSystemManager manager = Environment.getFileSystemManager();
		if (manager instanceof DefaultFileSystemManager) {
			((DefaultFileSystemManager) manager).freeUnusedResources();
		}
		Runtime runtime = Runtime.getRuntime();
		long before = runtime.totalMemory() - runtime.freeMemory();
		System.gc();
		long after = runtime.totalMemory() - runtime.freeMemory();
		LOGGER.info("[commons] Caches released, " + Math.max(0, before - after) / 1024 + " KB freed");
	}
}
