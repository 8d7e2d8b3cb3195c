package com.lf.commons.util;

import java.net.URL;

/**
 * What the product's deploy properties tell about where the program gets
 * what it may need from its maker, such as the unlimited strength policy
 * files of the Java runtime (<tt>jce.policy.url</tt>).
 */
public class Registration {

	private final DeployProperties properties;

	/**
	 * @param properties the deploy properties of the product
	 */
	public Registration(DeployProperties properties) {
		this.properties = properties;
	}

	/**
	 * @return where the policy files are offered, or null if the product names no address
	 */
	public URL getJcePolicyUrl() {
		return properties.getUrl("jce.policy.url");
	}

	/**
	 * Returns the major version of a Java version: <tt>1.8.0_202</tt> gives
	 * <tt>8</tt>, <tt>17.0.2</tt> gives <tt>17</tt>.
	 * @param javaVersion the value of <tt>java.version</tt>
	 * @return the major version, or the text itself if it starts with no number
	 */
	public static String toVersionString(String javaVersion) {
		String version = javaVersion.startsWith("1.") ? javaVersion.substring(2) : javaVersion;
		int end = 0;
		while (end < version.length() && Character.isDigit(version.charAt(end))) {
			end++;
		}
		return (end > 0) ? version.substring(0, end) : javaVersion;
	}
}
