package com.lf.commons.printing;

/**
 * What the program's printing service (registered as <code>PrintingManager</code>) can do
 * beyond printing.
 */
public interface PrintSupport {

	/**
	 * @return <code>true</code> if a report can be saved as a file (PDF)
	 */
	boolean isSaveSupported();
}
