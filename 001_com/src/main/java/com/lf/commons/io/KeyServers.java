package com.lf.commons.io;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The PGP key servers keys are looked up on, their use and the cache of
 * the keys read from them. The addresses come from the setting
 * <code>com.lf.commons.keyservers</code> (blank separated URLs).
 */
public class KeyServers {

	/** The setting that holds the key server addresses. */
	public static final String SETTING = "com.lf.commons.keyservers";

	private static KeyServers instance = null;

	private final Vector servers = new Vector();
	private boolean enabled = true;
	private boolean cachingEnabled = true;
	private File cacheDir;

	private KeyServers(String addresses) {
		for (StringTokenizer tokens = new StringTokenizer(addresses); tokens.hasMoreTokens();) {
			servers.add(tokens.nextToken());
		}
	}

	/**
	 * @return the key servers of the program
	 */
	public static synchronized KeyServers getInstance() {
		if (instance == null) {
			instance = new KeyServers(System.getProperty(SETTING, "hkp://127.0.0.1:11371"));
		}
		return instance;
	}

	/** Same as {@link #getInstance()}. */
	public static KeyServers defaults() {
		return getInstance();
	}

	/** Same as {@link #getInstance()}. */
	public static KeyServers getDefault() {
		return getInstance();
	}

	/** Same as {@link #getInstance()}. */
	public static KeyServers getDefaults() {
		return getInstance();
	}

	/** Same as {@link #getInstance()}. */
	public static KeyServers getServers() {
		return getInstance();
	}

	/**
	 * Sets whether keys are looked up on the key servers.
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sets the folder keys read from the servers are kept in.
	 */
	public synchronized void setCacheDir(File cacheDir) {
		this.cacheDir = new File(cacheDir, "keys");
	}

	/**
	 * Sets whether keys read from the servers are kept.
	 */
	public synchronized void setCachingEnabled(boolean cachingEnabled) {
		this.cachingEnabled = cachingEnabled;
	}

	public String toString() {
		return (enabled ? servers.toString() : "[]") + (cachingEnabled && cacheDir != null ? " cached in " + cacheDir : "");
	}
}
