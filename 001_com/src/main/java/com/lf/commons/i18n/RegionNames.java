package com.lf.commons.i18n;

import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Names of the countries grouped by region, the region being the language
 * spoken there (from the locales of the Java runtime): "Spanish" holds ES,
 * MX, AR, ... Without grouping every country is its own region, named by
 * the country.
 */
public class RegionNames {

	/**
	 * Lists the regions.
	 * @param groupByRegion true to group the countries by language, false for one region per country
	 * @param locale the locale of the names
	 * @return the region names, sorted
	 */
	public Vector<String> listRegions(boolean groupByRegion, I18nText locale) {
		return new Vector<String>(regions(groupByRegion, locale).keySet());
	}

	/**
	 * Lists the country codes of a region.
	 * @param region a region name from {@link #listRegions(boolean, I18nText)}
	 * @param locale the locale of the names
	 * @return the ISO country codes, sorted
	 */
	public Vector<String> listCountries(String region, I18nText locale) {
		TreeSet<String> codes = regions(true, locale).get(region);
		if (codes == null) {
			codes = regions(false, locale).get(region);
		}
		return codes == null ? new Vector<String>() : new Vector<String>(codes);
	}

	private TreeMap<String, TreeSet<String>> regions(boolean groupByRegion, I18nText locale) {
		Locale display = I18nText.toLocale(locale);
		TreeMap<String, TreeSet<String>> regions = new TreeMap<String, TreeSet<String>>();
		for (Locale l : Locale.getAvailableLocales()) {
			String code = l.getCountry();
			if (code.length() != 2 || l.getLanguage().length() == 0) {
				continue;
			}
			String name = groupByRegion ? l.getDisplayLanguage(display) : l.getDisplayCountry(display);
			regions.computeIfAbsent(name, k -> new TreeSet<String>()).add(code);
		}
		return regions;
	}
}
