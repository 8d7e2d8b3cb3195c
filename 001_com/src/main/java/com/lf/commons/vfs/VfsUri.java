package com.lf.commons.vfs;

import java.net.URISyntaxException;

import org.apache.commons.vfs2.FileType;

/**
 * The address of a file on a network file system together with the type of
 * the entry it names, as far as it was learnt (from a resolved file or from
 * the settings): sources and targets are kept this way without holding a
 * connection open.
 */
public class VfsUri extends ConnectionUri {

	/** The type learnt, or <code>null</code> to guess it from the address. */
	protected FileType type = null;

	/**
	 * @param uri the address, e.g. <code>sftp://user@host/home/user/</code>
	 * @throws URISyntaxException if the address can't be parsed
	 */
	public VfsUri(String uri) throws URISyntaxException {
		super(uri);
	}

	/** Sets the type of the addressed entry; <code>null</code> to guess it. */
	public void setType(FileType type) {
		this.type = type;
	}

	/** The type set, or else the one guessed from the address. */
	@Override
	public FileType getType() {
		return (type != null) ? type : super.getType();
	}
}
