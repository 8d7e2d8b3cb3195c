package com.lf.commons.io;

import com.lf.commons.core.RegistryContext;
import com.lf.commons.vfs.VfsUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * The program's context (see {@link RegistryContext}) with the PGP key servers
 * keys are looked up on, whether keys are downloaded and the cache of the keys
 * read. The addresses come from the setting
 * <code>com.lf.commons.keyservers</code> (blank separated URLs).
 */
public class KeyServers extends RegistryContext {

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

	/**
	 * @return whether keys are looked up and downloaded
	 */
	public synchronized boolean isEnabled() {
		return enabled;
	}

	/**
	 * The file to read a downloaded key from: with caching on, its copy in the
	 * cache folder (made when the key is first read), else the key file itself.
	 * @param keyFile the key file (its URL)
	 * @return the file to read the key from
	 */
	public synchronized FileObject cached(FileObject keyFile) throws IOException {
		if (!cachingEnabled || cacheDir == null) {
			return keyFile;
		}
		File copy = new File(cacheDir, Integer.toHexString(keyFile.getName().getURI().hashCode()) + "-" + keyFile.getName().getBaseName());
		if (!copy.exists()) {
			cacheDir.mkdirs();
			try (InputStream in = keyFile.getContent().getInputStream()) {
				Files.copy(in, copy.toPath());
			}
		}
		return VfsUtils.getManager().resolveFile(copy.toURI().toString());
	}

	public String toString() {
		return (enabled ? servers.toString() : "[]") + (cachingEnabled && cacheDir != null ? " cached in " + cacheDir : "");
	}
}
