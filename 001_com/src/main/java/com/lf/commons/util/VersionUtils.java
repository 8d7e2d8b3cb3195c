package com.lf.commons.util;

/**
 * Helpers for version strings.
 */
public class VersionUtils {

	private VersionUtils() {
	}

	/**
	 * Returns the major version of a Java version string: "8" for "1.8.0_301",
	 * "17" for "17.0.2".
	 * @param version the version string, e.g. the system property java.version
	 * @return the major version digits, "0" if the string starts with none
	 */
	public static String getMajorVersion(String version) {
		String v = version.trim();
		if (v.startsWith("1.") && v.length() > 2 && Character.isDigit(v.charAt(2))) {
			v = v.substring(2);
		}
		int end = 0;
		while (end < v.length() && Character.isDigit(v.charAt(end))) {
			end++;
		}
		return end > 0 ? v.substring(0, end) : "0";
	}
}
