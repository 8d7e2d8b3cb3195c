/*
 * Collects the host name and each network interface's state and addresses into name/value rows,
 * sorted by toRows. Both the table refresh and buildSnapshot read them through rows.
 */
package com.lf.commons.dialog.diagnostics;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.net.NetSettings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Status tab listing the network interfaces of this machine with their
 * addresses, and the host name.
 */
public class NetworkPanel extends NameValuePanel {

	@Override
	protected Object[][] loadRows() {
		return rows(null);
	}

	/**
	 * Each lookup has its own try, so a failing host lookup or interface listing becomes its
	 * exception text under "host" or "interfaces" and the other rows still appear.
	 */
	static Object[][] rows(NetSettings netSettings) {
		Hashtable values = new Hashtable();
		try {
			values.put("host", InetAddress.getLocalHost().getHostName());
		} catch (Exception e) {
			values.put("host", e.toString());
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				StringBuffer text = new StringBuffer(ni.isUp() ? "up" : "down");
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					text.append(", ").append(address.getHostAddress());
				}
				values.put(ni.getName(), text.toString());
			}
		} catch (Exception e) {
			values.put("interfaces", e.toString());
		}
		// Only buildSnapshot passes settings; the table's rows come with null and so never hold a
		// "settings" row.
		if (netSettings != null) {
			values.put("settings", String.valueOf(netSettings));
		}
		return toRows(values);
	}

	public static AbstractDataItem buildSnapshot(NetSettings netSettings) {
		return snapshot(NetworkPanel.class, rows(netSettings));
	}
}
