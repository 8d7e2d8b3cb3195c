package com.lf.commons.javaversion;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Java version checker applet.
 * <p>
 * Gives information about a required Java version.
 * <p>
 * The following parameters can be given in the applet tag:
 * <ul>
 * <li>version - The 'version' parameter should contain a regular expression
 * that matches the whole Java version string. For example,
 * '^1\.6\.(.*)_04$' will check for version 1.6 update 4.
 * <li>gomsg - A text to display when a suitable Java version is installed on
 * the client. This parameter is optional. The default value is "Good", which
 * will display "Good" if a suitable Java version is installed.
 * <li>nogomsg - A text to display when a suitable Java version is not installed
 * on the client. This parameter is optional. The default value is
 * "Not suitable", which means that if a suitable Java version is not installed
 * on the client, the applet will display "Not suitable" as the Java version.
 * </ul>
 */
public class JavaVersionApplet extends JApplet {
	private JLabel						statusLabel;

	/**
	 * Constructor
	 */
	public JavaVersionApplet() {
	}

	/**
	 * Initialize the applet
	 */
	public void init() {
		try {
			SwingUtilities.invokeAndWait(new VersionCheckRunner(this));
		} catch (Exception e) {
		}
	}

	/**
	 * Start the applet
	 */
	public void start() {
	}

	/**
	 * Stop the applet
	 */
	public void stop() {
	}

	/**
	 * Deallocate the applet
	 */
	public void destroy() {
	}

	/**
	 * Get the applet info string
	 */
	public String getAppletInfo() {
		return "Checks the Java version on the client and prints the status for a desired version.";
	}

	/**
	 * Get the parameter metadata for this applet
	 */
	public String[][] getParameterInfo() {
		return new String[][] { { "version", "regex", "Regular expression to check Java version (required)" }, { "gomsg", "string", "Terms for output like \"Good\" (optional)" },
				{ "nogomsg", "string", "Terms for output like \"Please install Java 1.6\" (optional)" } };
	}

	/**
	 * Set status label
	 */
	static JLabel setStatusLabel(JavaVersionApplet applet, JLabel statusLabel) {
		applet.statusLabel = statusLabel;
		return applet.statusLabel;
	}

	/**
	 * Get status label
	 */
	static JLabel getStatusLabel(JavaVersionApplet applet) {
		return applet.statusLabel;
	}
}
