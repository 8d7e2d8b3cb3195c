package com.lf.commons.vfs;

import com.lf.commons.core.Environment;

import java.beans.Beans;

/**
 * <p>Title: FileResolvers</p>
 * <p>Description: The file resolvers of the program.</p>
 */
public final class FileResolvers {

	public FileResolvers() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/** @return the shared resolver: the environment's file system manager */
	public static FileResolver getDefault() {
		return Environment.getInstance();
	}
}
