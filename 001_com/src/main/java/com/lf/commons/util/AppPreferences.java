package com.lf.commons.util;

import java.util.prefs.Preferences;

/**
 * The program's own preferences, kept apart from its options file: the
 * version it runs, the version it writes into PGP headers and the password
 * of the options file, which is kept in the user's preferences store.
 */
public class AppPreferences {

	private static final String CONFIG_PASSWORD = "configPassword";

	private final DeployProperties deployProperties;
	private final Preferences node;

	/**
	 * @param deployProperties the build facts of the program
	 */
	public AppPreferences(DeployProperties deployProperties) {
		this.deployProperties = deployProperties;
		this.node = Preferences.userRoot().node("com/lf/" + deployProperties.getBaseName());
	}

	/**
	 * @return the version of the program
	 */
	public String getVersion() {
		return deployProperties.getVersion();
	}

	/**
	 * @return the text written as version into PGP headers: product and version
	 */
	public String getDefaultHeaderVersion() {
		return deployProperties.getProductName() + " " + deployProperties.getVersion();
	}

	/**
	 * @return the password the options file is encrypted with, null if it is not
	 */
	public String getConfigPassword() {
		return node.get(CONFIG_PASSWORD, null);
	}

	/**
	 * @param version the version of the program
	 * @param headerVersion the header version of the options
	 * @return true if the header version is empty or names another version
	 */
	public static boolean isOutdated(String version, String headerVersion) {
		return headerVersion == null || headerVersion.length() == 0
			|| (version != null && !headerVersion.endsWith(" " + version));
	}
}
