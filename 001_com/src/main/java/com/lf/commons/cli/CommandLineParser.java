package com.lf.commons.cli;

import com.lf.commons.util.OptionSpec;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Splits a command line into options and the plain arguments (files, URLs)
 * that belong to no option. An option is a word that starts with a dash;
 * the {@link OptionSpec}s tell how many values follow it. An option that no
 * spec names is a flag.
 */
public class CommandLineParser {

	private CommandLineParser() {
	}

	/**
	 * Returns the plain arguments: the words that are neither options nor
	 * values of an option.
	 *
	 * @param args the command line
	 * @param specs the known options
	 * @return the plain arguments in their order; the very objects of <code>args</code>
	 */
	public static String[] parse(String[] args, OptionSpec[] specs) {
		Vector plain = new Vector(0);
		if (args == null) {
			return new String[0];
		}
		int i = 0;
		while (i < args.length) {
			String word = args[i++];
			if (!isOption(word)) {
				plain.addElement(word);
				continue;
			}
			String arity = arityOf(word.substring(1), specs);
			if (!OptionSpec.MANY.equals(arity)) {
				for (int n = Integer.parseInt(arity); n > 0 && i < args.length && !isOption(args[i]); n--) {
					i++;
				}
			} else {
				while (i < args.length && !isOption(args[i])) {
					i++;
				}
			}
		}
		return (String[]) plain.toArray(new String[plain.size()]);
	}

	/**
	 * Puts each option of the command line into a table: the key is the option
	 * with its dash (<code>"-configdir"</code>), the value the array of the
	 * words that follow it (empty for a flag). An option given twice gathers
	 * the values of both.
	 *
	 * @param args the command line
	 * @param options the table to fill
	 * @param plain the plain arguments {@link #parse(String[], OptionSpec[])} returned
	 */
	public static void collectOptions(String[] args, Hashtable options, String[] plain) {
		if (args == null) {
			return;
		}
		String option = null;
		Vector values = null;
		for (int i = 0; i < args.length; i++) {
			String word = args[i];
			if (isOption(word)) {
				store(options, option, values);
				option = word;
				values = new Vector(0);
			} else if (option != null && !isPlain(word, plain)) {
				values.addElement(word);
			}
		}
		store(options, option, values);
	}

	/**
	 * Like {@link #collectOptions(String[], Hashtable, String[])}; in addition each
	 * occurrence of an option named in <code>multiKeys</code> is kept on its own: the
	 * table <code>multiOptions</code> maps the option to a {@link Vector} holding the
	 * values (a <code>String[]</code>) of each occurrence in turn.
	 *
	 * @param multiKeys the options that may be given several times (with dash)
	 */
	public static void collectOptions(String[] args, Hashtable options, String[] plain,
			Hashtable multiOptions, String[] multiKeys) {
		collectOptions(args, options, plain);
		if (args == null || multiKeys == null) {
			return;
		}
		Vector values = null;
		for (int i = 0; i < args.length; i++) {
			String word = args[i];
			if (isOption(word)) {
				values = null;
				for (int k = 0; k < multiKeys.length; k++) {
					if (multiKeys[k].equals(word)) {
						values = new Vector(0);
						Vector all = (Vector) multiOptions.get(word);
						if (all == null) {
							all = new Vector(0);
							multiOptions.put(word, all);
						}
						all.addElement(values);
					}
				}
			} else if (values != null && !isPlain(word, plain)) {
				values.addElement(word);
			}
		}
		for (Enumeration e = multiOptions.elements(); e.hasMoreElements();) {
			Vector all = (Vector) e.nextElement();
			for (int i = 0; i < all.size(); i++) {
				if (all.elementAt(i) instanceof Vector) {
					Vector v = (Vector) all.elementAt(i);
					all.setElementAt(v.toArray(new String[v.size()]), i);
				}
			}
		}
	}

	private static void store(Hashtable options, String option, Vector values) {
		if (option == null) {
			return;
		}
		String[] before = (String[]) options.get(option);
		if (before != null) {
			for (int i = before.length - 1; i >= 0; i--) {
				values.insertElementAt(before[i], 0);
			}
		}
		options.put(option, values.toArray(new String[values.size()]));
	}

	private static boolean isOption(String word) {
		return word != null && word.length() > 1 && word.charAt(0) == '-';
	}

	private static boolean isPlain(String word, String[] plain) {
		if (plain != null) {
			for (int i = 0; i < plain.length; i++) {
				if (plain[i] == word) {
					return true;
				}
			}
		}
		return false;
	}

	private static String arityOf(String name, OptionSpec[] specs) {
		if (specs != null) {
			for (int i = 0; i < specs.length; i++) {
				if (specs[i].getName().equalsIgnoreCase(name)) {
					return specs[i].getArity();
				}
			}
		}
		return OptionSpec.NONE;
	}

}
