package com.lf.commons.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Identifier of a language or locale of the texts, written as the ISO 639-2
 * language code with an optional ISO 3166 country code, e.g. <tt>eng_US</tt>
 * or <tt>deu</tt>. Immutable; sorts by its code.
 */
public class I18nText implements Comparable {

	/** ISO 639-2 language code (three letters, lower case). */
	private final String language;

	/** ISO 3166 country code (upper case), empty if none. */
	private final String country;

	/**
	 * New locale identifier.
	 * @param language the language code (ISO 639-2, or ISO 639-1 which is converted)
	 * @param country the country code, null or empty if none
	 */
	public I18nText(String language, String country) {
		this.language = toIso3(language.trim().toLowerCase());
		this.country = (country == null) ? "" : country.trim().toUpperCase();
	}

	/**
	 * Parses a code such as <tt>eng_US</tt>, <tt>eng</tt>, <tt>en-US</tt>.
	 * @param code the locale code
	 * @return the identifier
	 * @throws IllegalArgumentException if the code is empty or has no valid language
	 */
	public static I18nText parse(String code) {
		if (code == null || code.trim().length() == 0) {
			throw new IllegalArgumentException("Empty locale code");
		}
		String[] parts = code.trim().split("[_\\-]", 3);
		return new I18nText(parts[0], parts.length > 1 ? parts[1] : null);
	}

	/** Returns the three-letter form of a language code. */
	private static String toIso3(String language) {
		if (language.length() == 3) {
			return language;
		}
		try {
			return new Locale(language).getISO3Language();
		} catch (MissingResourceException e) {
			throw new IllegalArgumentException("Unknown language " + language);
		}
	}

	/** @return the ISO 639-2 language code */
	public String getLanguage() {
		return language;
	}

	/** @return the country code, empty if none */
	public String getCountry() {
		return country;
	}

	/**
	 * Converts an identifier to a Java locale, using the two-letter language
	 * code where Java knows one.
	 * @param text the identifier
	 * @return the Java locale
	 */
	public static Locale toLocale(I18nText text) {
		String lang = text.language;
		String[] codes = Locale.getISOLanguages();
		for (int i = 0; i < codes.length; i++) {
			try {
				if (new Locale(codes[i]).getISO3Language().equals(lang)) {
					lang = codes[i];
					break;
				}
			} catch (MissingResourceException e) {
			}
		}
		return new Locale(lang, text.country);
	}

	/**
	 * Name of a language or locale in the language of another.
	 * @param text the identifier to name
	 * @param in the language of the name
	 * @return the display name, e.g. "English (United States)"
	 */
	public static String localize(I18nText text, I18nText in) {
		return toLocale(text).getDisplayName(toLocale(in));
	}

	/**
	 * The locales of the same language that a language-only identifier
	 * covers, the identifier itself included.
	 * @param text the identifier
	 * @return the covered identifiers
	 */
	public static Vector getCoveredLocales(I18nText text) {
		Vector result = new Vector();
		result.addElement(text);
		if (text.country.length() > 0) {
			return result;
		}
		Locale[] all = Locale.getAvailableLocales();
		for (int i = 0; i < all.length; i++) {
			try {
				if (all[i].getCountry().length() == 2 && all[i].getVariant().length() == 0
						&& all[i].getISO3Language().equals(text.language)) {
					I18nText covered = new I18nText(text.language, all[i].getCountry());
					if (!result.contains(covered)) {
						result.addElement(covered);
					}
				}
			} catch (MissingResourceException e) {
			}
		}
		return result;
	}

	/**
	 * Names of the language and the country of an identifier, each in the
	 * language of the identifier itself.
	 * @param text the identifier
	 * @return the language name and, if the identifier has a country, the country name
	 */
	public static String[] getLabels(I18nText text) {
		Locale locale = toLocale(text);
		if (text.country.length() == 0) {
			return new String[] { locale.getDisplayLanguage(locale) };
		}
		return new String[] { locale.getDisplayLanguage(locale), locale.getDisplayCountry(locale) };
	}

	/** @return the code, e.g. <tt>eng_US</tt> */
	@Override
	public String toString() {
		return country.length() == 0 ? language : language + '_' + country;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof I18nText) && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public int compareTo(Object obj) {
		return toString().compareTo(String.valueOf(obj));
	}
}
