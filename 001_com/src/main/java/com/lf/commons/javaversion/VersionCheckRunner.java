/*
 * Sets up the applet's status label and shows whether the running Java version matches a pattern
 * given in the "version" applet parameter. The label is created and read back through
 * JavaVersionApplet's static accessors. The "gomsg" and "nogomsg" parameters, when present,
 * replace the default texts.
 */
package com.lf.commons.javaversion;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Java version check.
 * <p>
 * Checks a Java version against a regular expression and displays a string depending if the Java version is listed as 'good'.
 */
class VersionCheckRunner implements Runnable {
	private final JavaVersionApplet	applet;

	/**
	 * Constructor
	 */
	VersionCheckRunner(JavaVersionApplet applet) {
		this.applet = applet;
	}

	/**
	 * Runner
	 */
	public void run() {
		applet.getContentPane().setBackground(Color.white);

		applet.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		JavaVersionApplet.setStatusLabel(applet, new JLabel());
		JavaVersionApplet.getStatusLabel(applet).setForeground(Color.black);
		JavaVersionApplet.getStatusLabel(applet).setBackground(Color.white);
		JavaVersionApplet.getStatusLabel(applet).setOpaque(true);
		JavaVersionApplet.getStatusLabel(applet).setFont(JavaVersionApplet.getStatusLabel(applet).getFont().deriveFont(Font.PLAIN));
		JavaVersionApplet.getStatusLabel(applet).setVerticalAlignment(SwingConstants.TOP);
		applet.add(JavaVersionApplet.getStatusLabel(applet));

		String which_status = "Unknown";
		String good_message = "Good";
		String nogood_message = "Not suitable";
		try {
			// desired_version is used as a regular expression, not as a literal version string.
			String desired_version = applet.getParameter("version");
			String java_version = System.getProperty("java.version");
			String temp_good_message = applet.getParameter("gomsg");
			if (temp_good_message != null)
				good_message = temp_good_message;
			String temp_nogood_message = applet.getParameter("nogomsg");
			if (temp_nogood_message != null)
				nogood_message = temp_nogood_message;
			// The version counts as good only if the pattern's first match covers the whole
			// string: with "abc", pattern ab.* leaves "" and is good, while pattern ab leaves "c"
			// and is not suitable.
			String test = java_version.replaceFirst(desired_version, "");
			if (test.length() == 0)
				which_status = good_message;
			else
				which_status = nogood_message;
		} catch (Exception exception) {
		}
		// If anything above threw, such as a missing version parameter or an invalid regular
		// expression, the label shows "Unknown" even when custom messages were supplied.
		JavaVersionApplet.getStatusLabel(applet).setText(which_status);
	}
}
