package com.lf.commons.util;

import java.lang.management.ManagementFactory;
import java.util.UUID;

/**
 * An id of this run of the virtual machine, unique across runs and hosts: the
 * process id and host name the runtime reports, the start time and a random part.
 * Log files carry it in their first line so a run can find its own log.
 */
public class InstanceId {

	/** The id text. */
	private final String id;

	/** New id for the running virtual machine. */
	public InstanceId() {
		String runtime = ManagementFactory.getRuntimeMXBean().getName();
		long started = ManagementFactory.getRuntimeMXBean().getStartTime();
		String random = UUID.randomUUID().toString().substring(0, 8);
		id = runtime.replaceAll("[^A-Za-z0-9@._-]", "_") + '-' + Long.toString(started, 36) + '-' + random;
	}

	@Override
	public String toString() {
		return id;
	}
}
