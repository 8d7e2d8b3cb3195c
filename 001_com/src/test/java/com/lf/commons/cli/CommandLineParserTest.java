/*
 * Cleans a raw command line with LaunchArguments.clean, then parses it against the GUI option
 * specs, where "1", "+" and "0" ask for one value, one or more values, or none. parse returns the
 * plain arguments, and collectOptions puts each option with its values into a table keyed by the
 * option name with its dash.
 */
package com.lf.commons.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.platform.LaunchArguments;
import com.lf.commons.util.OptionSpec;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * Parses command lines the way the Digester GUI start does.
 */
class CommandLineParserTest {

	private static final OptionSpec[] GUI_OPTIONS = {
		new OptionSpec("configdir", "1"),
		new OptionSpec("files", "+"),
		new OptionSpec("headless", "0"),
		new OptionSpec("locale", "1"),
		new OptionSpec("urls", "+"),
	};

	@Test
	void splitsOptionsValuesAndPlainArguments() {
		// The "-psn_" argument must be gone after cleaning, so it never reaches the table.
		String[] args = LaunchArguments.clean(new String[] {
			"-psn_0_4711", "-configdir", "conf", "-files", "a.txt", "b.txt",
			"-headless", "open.md5", "-help", ""
		});
		String[] plain = CommandLineParser.parse(args, GUI_OPTIONS);
		Hashtable options = new Hashtable();
		CommandLineParser.collectOptions(args, options, plain);

		// -files takes a.txt and b.txt and stops at the next option. -headless takes no value, so
		// open.md5 after it is a plain argument.
		assertArrayEquals(new String[] { "open.md5" }, plain);
		assertArrayEquals(new String[] { "conf" }, (String[]) options.get("-configdir"));
		assertArrayEquals(new String[] { "a.txt", "b.txt" }, (String[]) options.get("-files"));
		assertArrayEquals(new String[0], (String[]) options.get("-headless"));
		// -help is not among the specs, yet it is still recorded as a key.
		assertTrue(options.containsKey("-help"));
		assertFalse(options.containsKey("-psn_0_4711"));
	}

}
