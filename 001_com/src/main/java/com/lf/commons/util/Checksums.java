package com.lf.commons.util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers for checksum files and checks: the second-precise timestamps that XML digest
 * files store, calendar steps for update checks and durations of digest runs.
 */
public final class Checksums {
	// duration units: 1 milliseconds, 2 seconds, 3 minutes, 4 hours
	private static final int UNIT_MILLIS = 1;
	/**
	 * Indexed by unit number. Slot 0 is unused so units 1 to 4 index directly.
	 */
	private static final long[] UNIT_MILLIS_OF = { 0, 1, 1000, 60000, 3600000 };
	private static final String[] UNIT_NAMES = { "", "ms", "s", "min", "h" };

	private Checksums() {
	}

	/**
	 * Cuts a file time to the whole seconds an XML digest file stores.
	 * @param millis a time in milliseconds
	 * @return the time with the milliseconds dropped
	 */
	public static long toXmlTimestamp(long millis) {
		// floorMod rounds times before 1970 down too, e.g. -1500 gives -2000 where division would
		// give -1000.
		return millis - Math.floorMod(millis, 1000L);
	}

	/**
	 * @param date a date
	 * @return the start (midnight) of that day
	 */
	public static Date truncateToDay(Date date) {
		// Midnight is taken in the default time zone.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * @param date a date
	 * @param max the latest date allowed
	 * @return the earlier of the two
	 */
	public static Date limit(Date date, Date max) {
		return date.after(max) ? max : date;
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add clamps to the month's end, e.g. January 31 plus a month gives the last day
		// of February.
		c.add(field, amount);
		return c.getTime();
	}

	/** @return the same time a day after <code>date</code> */
	public static Date addDay(Date date) {
		return add(date, Calendar.DAY_OF_MONTH, 1);
	}

	/** @return the same time a week after <code>date</code> */
	public static Date addWeek(Date date) {
		return add(date, Calendar.WEEK_OF_YEAR, 1);
	}

	/** @return the same time a month after <code>date</code> */
	public static Date addMonth(Date date) {
		return add(date, Calendar.MONTH, 1);
	}

	/**
	 * Chooses the unit to show a duration in: the largest of the given units that the duration
	 * reaches at least once, else the smallest.
	 * @param millis the duration in milliseconds
	 * @param units candidate units (1 ms, 2 s, 3 min, 4 h)
	 * @return the chosen unit
	 */
	public static int bestUnit(long millis, int[] units) {
		// For example 90000 ms with units {1,2,3} reaches a minute and gives 3, shown as "1.5
		// min". 500 ms with {2,3} reaches neither and gives 2, shown as "0.5 s".
		int best = -1, smallest = -1;
		for (int u : units) {
			if (smallest < 0 || u < smallest) smallest = u;
			if (Math.abs(millis) >= UNIT_MILLIS_OF[u] && u > best) best = u;
		}
		return best >= 0 ? best : smallest;
	}

	/**
	 * Writes a duration in a unit, e.g. <code>12.5 s</code>.
	 * @param millis the duration in milliseconds
	 * @param unit the unit (1 ms, 2 s, 3 min, 4 h)
	 * @return the text
	 */
	public static String formatDuration(long millis, int unit) {
		double value = (double) millis / UNIT_MILLIS_OF[unit];
		// Milliseconds are shown whole; the other units get one decimal.
		return new DecimalFormat(unit == UNIT_MILLIS ? "0" : "0.0").format(value) + ' ' + UNIT_NAMES[unit];
	}
}
