package com.lf.commons.resource;

/**
 * Anchor of the commons resources: <tt>ResourceLocator.class.getResource(name)</tt>
 * finds the files (message bundle, DTDs, images) of the package folder
 * <tt>com/lf/commons/resource</tt>.
 */
public final class ResourceLocator {

	/** Not instantiated. */
	private ResourceLocator() {
	}
}
