package com.lf.commons.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the time between two dates ("1d 3h 12m") and parses dates
 * written in a given pattern.
 */
public class DurationFormat {

	private static final long[] UNIT_MS = { 86400000L, 3600000L, 60000L, 1000L };
	private static final String[] UNIT_NAMES = { "d", "h", "m", "s" };

	private DurationFormat() {
	}

	/**
	 * Formats the duration between two dates in days, hours, minutes and
	 * seconds, from the largest unit that is not zero.
	 * @param from the start
	 * @param to the end
	 * @param maxUnits the most units shown, e.g. 2 for "3h 12m"
	 * @return the duration, or null if a date is missing
	 */
	public static String format(Date from, Date to, int maxUnits) {
		if (from == null || to == null) {
			return null;
		}
		long ms = Math.max(0, to.getTime() - from.getTime());
		StringBuffer text = new StringBuffer();
		int shown = 0;
		for (int i = 0; i < UNIT_MS.length && shown < maxUnits; i++) {
			long n = ms / UNIT_MS[i];
			ms %= UNIT_MS[i];
			if (n > 0 || shown > 0 || i == UNIT_MS.length - 1) {
				text.append(shown > 0 ? " " : "").append(n).append(UNIT_NAMES[i]);
				shown++;
			}
		}
		return text.toString();
	}

	/**
	 * Parses a date.
	 * @param text the date
	 * @param pattern its pattern (see SimpleDateFormat), null for the default one
	 * @param locale the locale of the pattern, as "de_DE", or null for the default one
	 * @return the date
	 * @throws ParseException if the text doesn't fit the pattern
	 */
	public static Date parse(String text, String pattern, String locale) throws ParseException {
		Locale loc = (locale == null || locale.length() == 0) ? Locale.getDefault()
			: Locale.forLanguageTag(locale.replace('_', '-'));
		SimpleDateFormat format = pattern == null ? new SimpleDateFormat() : new SimpleDateFormat(pattern, loc);
		return format.parse(text);
	}
}
