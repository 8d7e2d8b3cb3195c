package com.lf.commons.util;

import java.util.Locale;

/**
 * Comparisons of names and texts entered by the user.
 */
public final class CompareUtils {

	private CompareUtils() {
	}

	/**
	 * Tells whether a text names a product: it begins with the product's
	 * name, case ignored (as "Digester 1.2" names "digester").
	 * @param name the name of the product
	 * @param text the text, e.g. a version header
	 * @return <code>true</code> if the text begins with the name
	 */
	public static boolean matches(String name, String text) {
		if (name == null || text == null) {
			return false;
		}
		return text.trim().toLowerCase(Locale.ROOT).startsWith(name.trim().toLowerCase(Locale.ROOT));
	}
}
