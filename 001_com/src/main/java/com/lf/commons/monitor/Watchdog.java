package com.lf.commons.monitor;

import com.lf.commons.watchdog.WatchdogListener;

import java.util.Date;
import java.util.Vector;

/**
 * Keeps the times a watched thread (e.g. the event thread) hung, with its
 * stack, so that a support request can report them.
 */
public class Watchdog implements WatchdogListener {

	/** The most timeouts kept; older ones are dropped. */
	public static final int MAX_EVENTS = 20;

	/** The timeouts seen: each a Date and a StackTraceElement[]. */
	private final Vector events = new Vector(0);

	@Override
	public synchronized void onTimeout(Date detectTime, StackTraceElement[] ste) {
		events.addElement(new Object[] { detectTime, ste });
		if (events.size() > MAX_EVENTS) {
			events.removeElementAt(0);
		}
	}

	/** @return how many timeouts are kept */
	public synchronized int getCount() {
		return events.size();
	}

	/** @return the timeouts kept, each with its date and stack, as text */
	public synchronized String getReport() {
		StringBuilder report = new StringBuilder();
		for (int i = 0; i < events.size(); i++) {
			Object[] event = (Object[]) events.elementAt(i);
			report.append("Hang detected ").append(event[0]).append('\n');
			StackTraceElement[] stack = (StackTraceElement[]) event[1];
			for (int j = 0; stack != null && j < stack.length; j++) {
				report.append("\tat ").append(stack[j]).append('\n');
			}
		}
		return report.toString();
	}
}
