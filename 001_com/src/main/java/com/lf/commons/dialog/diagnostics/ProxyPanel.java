/*
 * Reports the proxy system properties and the proxies the default ProxySelector picks for a
 * localhost URI of each of http, https and ftp. The results are sorted name/value rows, shown in
 * the table or stored in a snapshot.
 */
package com.lf.commons.dialog.diagnostics;

import com.lf.commons.file.AbstractDataItem;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Hashtable;

/**
 * Status tab listing the proxy settings of the Java runtime and the proxies
 * it chooses for the web and file transfer schemes.
 */
public class ProxyPanel extends NameValuePanel {

	private static final String[] PROPERTIES = { "java.net.useSystemProxies", "http.proxyHost", "http.proxyPort",
		"http.nonProxyHosts", "https.proxyHost", "https.proxyPort", "ftp.proxyHost", "ftp.proxyPort",
		"ftp.nonProxyHosts", "socksProxyHost", "socksProxyPort" };

	private static final String[] SCHEMES = { "http", "https", "ftp" };

	@Override
	protected Object[][] loadRows() {
		return rows();
	}

	static Object[][] rows() {
		Hashtable values = new Hashtable();
		for (String name : PROPERTIES) {
			// An unset property gets an empty value, so every listed name always has a row.
			values.put(name, System.getProperty(name, ""));
		}
		ProxySelector selector = ProxySelector.getDefault();
		for (String scheme : SCHEMES) {
			StringBuffer text = new StringBuffer();
			// With no default selector, the scheme still gets a row, with an empty value.
			if (selector != null) {
				for (Proxy proxy : selector.select(URI.create(scheme + "://localhost/"))) {
					// The separator is skipped before the first proxy, so two proxies read "A, B".
					text.append(text.length() > 0 ? ", " : "").append(proxy);
				}
			}
			values.put("proxy for " + scheme, text.toString());
		}
		return toRows(values);
	}

	public static AbstractDataItem buildSnapshot() {
		return snapshot(ProxyPanel.class, rows());
	}
}
