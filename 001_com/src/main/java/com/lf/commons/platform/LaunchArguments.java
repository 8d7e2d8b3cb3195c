package com.lf.commons.platform;

import java.util.Vector;

/**
 * Removes from a command line what a platform launcher adds on its own: the
 * process serial number macOS passes (<code>-psn_0_12345</code>) and empty
 * words left by launcher scripts.
 */
public class LaunchArguments {

	private LaunchArguments() {
	}

	/**
	 * @param args the command line as the program received it
	 * @return the command line the user gave
	 */
	public static String[] clean(String[] args) {
		if (args == null) {
			return new String[0];
		}
		Vector kept = new Vector(args.length);
		for (int i = 0; i < args.length; i++) {
			String word = args[i];
			if (word == null || word.trim().length() == 0 || word.startsWith("-psn_")) {
				continue;
			}
			kept.addElement(word);
		}
		return (String[]) kept.toArray(new String[kept.size()]);
	}

}
