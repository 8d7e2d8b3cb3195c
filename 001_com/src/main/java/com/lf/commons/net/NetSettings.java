package com.lf.commons.net;

import java.util.Properties;

/**
 * The network settings the program's connections use: the proxies and time-outs of
 * Java's networking (its system properties), as they are when the object is made.
 * The diagnostics show them as text.
 */
public class NetSettings {

	/** The system properties that make up the network settings. */
	public static final String[] KEYS = {
		"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"ftp.proxyHost", "ftp.proxyPort", "socksProxyHost", "socksProxyPort", "http.nonProxyHosts", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		"java.net.useSystemProxies", "sun.net.client.defaultConnectTimeout", "sun.net.client.defaultReadTimeout" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	};

	private final Properties values = new Properties();

	/**
	 * Reads the current network settings.
	 */
	public NetSettings() {
		for (int i = 0; i < KEYS.length; i++) {
			String value = System.getProperty(KEYS[i]);
			if (value != null) {
				values.setProperty(KEYS[i], value);
			}
		}
	}

	/**
	 * @return the settings that are set, as "key=value" pairs, or "direct" if none is
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < KEYS.length; i++) {
			String value = values.getProperty(KEYS[i]);
			if (value != null) {
				if (text.length() > 0) text.append(", "); //$NON-NLS-1$
				text.append(KEYS[i]).append('=').append(value);
			}
		}
		return text.length() > 0 ? text.toString() : "direct"; //$NON-NLS-1$
	}
}
