package com.lf.commons.file;

import java.io.InputStream;

/**
 * Supplies content as an input stream.
 */
public interface StreamSource {
	
	public InputStream openStream();

}
