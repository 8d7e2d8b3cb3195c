package com.lf.commons.dialog.diagnostics;

import com.lf.commons.file.AbstractDataItem;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.Hashtable;

/**
 * Status tab listing the runtime profile of the program: memory use of the
 * heap and of each memory pool, the garbage collectors' counts and times,
 * the processors and the up time.
 */
public class ProfilesPanel extends NameValuePanel {

	@Override
	protected Object[][] loadRows() {
		return rows();
	}

	static Object[][] rows() {
		Hashtable values = new Hashtable();
		Runtime rt = Runtime.getRuntime();
		values.put("heap used", String.valueOf(rt.totalMemory() - rt.freeMemory()));
		values.put("heap total", String.valueOf(rt.totalMemory()));
		values.put("heap max", String.valueOf(rt.maxMemory()));
		values.put("processors", String.valueOf(rt.availableProcessors()));
		values.put("uptime ms", String.valueOf(ManagementFactory.getRuntimeMXBean().getUptime()));
		for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
			values.put("pool " + pool.getName(), String.valueOf(pool.getUsage().getUsed()));
		}
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			values.put("gc " + gc.getName(), gc.getCollectionCount() + " runs, " + gc.getCollectionTime() + " ms");
		}
		return toRows(values);
	}

	public static AbstractDataItem buildSnapshot() {
		return snapshot(ProfilesPanel.class, rows());
	}
}
