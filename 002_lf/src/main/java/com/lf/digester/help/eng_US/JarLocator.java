package com.lf.digester.help.eng_US;

/**
 * Marks the help of locale <tt>eng_US</tt>: its help set <tt>help.hs</tt> lies
 * beside this class. {@link com.lf.digester.core.Messages#isLocaleSupported}
 * takes a locale as supported if this class is on the class path.
 */
public final class JarLocator {

	private JarLocator() {
	}
}
