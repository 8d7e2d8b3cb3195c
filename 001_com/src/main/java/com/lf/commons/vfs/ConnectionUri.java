package com.lf.commons.vfs;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.vfs2.FileType;

/**
 * <p>Title: ConnectionUri</p>
 * <p>Description: The address of a file on a connection (scheme, user info, host, port, path, ...),
 * parsed like a {@link java.net.URI}. Used for links, connection settings and file system entries.</p>
 */
public class ConnectionUri {

	/** the parsed address */
	protected final URI uri;

	/**
	 * Parses the given address.
	 * @param uri the address, e.g. <code>sftp://user@host:22/home/user/</code>
	 * @throws URISyntaxException if the address can't be parsed
	 */
	public ConnectionUri(String uri) throws URISyntaxException {
		this.uri = new URI(uri.trim().replace(" ", "%20"));
	}

	/**
	 * Builds an address of its parts; <code>null</code> (or -1 for the port) leaves a part out.
	 * @throws URISyntaxException if the parts don't make an address
	 */
	public ConnectionUri(String scheme, String userInfo, String host, int port, String path, String query, String fragment) throws URISyntaxException {
		this.uri = new URI(scheme, userInfo, host, port, path, query, fragment);
	}

	/** @return the scheme (protocol), e.g. <code>ftp</code> */
	public String getScheme() {
		return uri.getScheme();
	}

	/** @return the scheme (protocol), e.g. <code>ftp</code> */
	public String getProtocol() {
		return getScheme();
	}

	/** @return the user info (<code>user</code> or <code>user:password</code>) or <code>null</code> */
	public String getUserInfo() {
		return uri.getUserInfo();
	}

	/** @return the host name or <code>null</code> */
	public String getHost() {
		return uri.getHost();
	}

	/** @return the port or -1 if none is given */
	public int getPort() {
		return uri.getPort();
	}

	/** @return the decoded path or <code>null</code> */
	public String getPath() {
		return uri.getPath();
	}

	/** @return the query or <code>null</code> */
	public String getQuery() {
		return uri.getQuery();
	}

	/** @return the fragment or <code>null</code> */
	public String getFragment() {
		return uri.getFragment();
	}

	/** @return the whole address as text */
	public String getUriString() {
		return uri.toString();
	}

	/**
	 * Tells the type of the addressed entry as far as it is known without a connection:
	 * a local file is looked at, a remote path ending with a slash is a folder.
	 * @return the file type or <code>null</code> if unknown
	 */
	public FileType getType() {
		String path = getPath();
		if (path == null || path.isEmpty()) {
			return null;
		}
		if ("file".equalsIgnoreCase(getScheme())) {
			File file = new File(path);
			if (file.isDirectory()) {
				return FileType.FOLDER;
			}
			return file.isFile() ? FileType.FILE : FileType.IMAGINARY;
		}
		return path.endsWith("/") ? FileType.FOLDER : null;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ConnectionUri && uri.equals(((ConnectionUri) other).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
