package com.lf.commons.gui;

import com.lf.commons.attachment.Attachment;
import com.lf.commons.monitor.StatusRegister;
import com.lf.commons.monitor.Watchdog;

import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Collects the state of the running program for a support request: the
 * product, the system properties, the memory, the hangs of the event
 * thread, the status register, the command line and the data files.
 */
public final class StatusReport {

	private StatusReport() {
	}

	/**
	 * @param properties the system properties to report, or <code>null</code>
	 * @param watchdog the hangs of the event thread, or <code>null</code>
	 * @param register the status register, or <code>null</code>
	 * @param usage the command line usage of the program, or <code>null</code>
	 * @param files the data files of the program, or <code>null</code>
	 * @param productName the name of the product
	 * @param version the version of the product
	 * @param icon the product's icon, or <code>null</code> (its source is reported)
	 * @param splash the product's splash image, or <code>null</code> (its source is reported)
	 * @param licenseInfo what the licence allows, or <code>null</code>
	 * @return the attachments, one per part
	 */
	public static Attachment[] collect(Properties properties, Watchdog watchdog, StatusRegister register,
			String usage, String[] files, String productName, String version, ImageIcon icon, ImageIcon splash,
			String licenseInfo) {
		Vector parts = new Vector();
		StringBuilder product = new StringBuilder();
		product.append(productName).append(' ').append(version).append('\n');
		if (licenseInfo != null) {
			product.append(licenseInfo).append('\n');
		}
		if (icon != null) {
			product.append("icon: ").append(icon.getDescription()).append('\n');
		}
		if (splash != null) {
			product.append("splash: ").append(splash.getDescription()).append('\n');
		}
		Runtime rt = Runtime.getRuntime();
		product.append("memory: ").append(rt.totalMemory() - rt.freeMemory()).append(" of ")
			.append(rt.maxMemory()).append(" bytes used\n");
		product.append("processors: ").append(rt.availableProcessors()).append('\n');
		parts.addElement(new Attachment("Product", product.toString(), Attachment.KIND_PANEL));
		if (properties != null) {
			StringBuilder text = new StringBuilder();
			for (Object key : new TreeSet(properties.keySet())) {
				text.append(key).append('=').append(properties.get(key)).append('\n');
			}
			parts.addElement(new Attachment("Properties", text.toString(), Attachment.KIND_COMPONENT));
		}
		if (watchdog != null && watchdog.getCount() > 0) {
			parts.addElement(new Attachment("Watchdog", watchdog.getReport(), Attachment.KIND_TEXT));
		}
		if (register != null) {
			parts.addElement(new Attachment("Status", register.getReport(), Attachment.KIND_TEXT));
		}
		if (usage != null) {
			parts.addElement(new Attachment("Usage", usage, Attachment.KIND_TEXT));
		}
		if (files != null && files.length > 0) {
			parts.addElement(new Attachment("Files", String.join("\n", files), Attachment.KIND_TEXT));
		}
		return (Attachment[]) parts.toArray(new Attachment[0]);
	}
}
