package com.lf.commons.monitor;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Named facts about the running program (the task started last, the file
 * opened last, ...) that parts of the program note as they work, so that a
 * support request can report them.
 */
public class StatusRegister {

	/** The values by name. */
	private final Hashtable values = new Hashtable();

	/** When each value was noted. */
	private final Hashtable dates = new Hashtable();

	/**
	 * Notes a value.
	 * @param name the name
	 * @param value the value; <code>null</code> removes it
	 */
	public synchronized void set(String name, Object value) {
		if (value == null) {
			values.remove(name);
			dates.remove(name);
		} else {
			values.put(name, value);
			dates.put(name, new Date());
		}
	}

	/** @return the value of a name, or <code>null</code> */
	public synchronized Object get(String name) {
		return values.get(name);
	}

	/** @return the values, sorted by name, one per line with the time they were noted */
	public synchronized String getReport() {
		Vector names = new Vector(values.keySet());
		java.util.Collections.sort(names);
		StringBuilder report = new StringBuilder();
		for (Enumeration e = names.elements(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			report.append(name).append(" = ").append(values.get(name)).append("  (").append(dates.get(name))
				.append(")\n");
		}
		return report.toString();
	}
}
