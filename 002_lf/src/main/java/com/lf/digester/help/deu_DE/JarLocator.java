package com.lf.digester.help.deu_DE;

/**
 * Marks the help of locale <tt>deu_DE</tt>: its help set <tt>help.hs</tt> lies
 * beside this class. {@link com.lf.digester.core.Messages#isLocaleSupported}
 * takes a locale as supported if this class is on the class path.
 */
public final class JarLocator {

	private JarLocator() {
	}
}
