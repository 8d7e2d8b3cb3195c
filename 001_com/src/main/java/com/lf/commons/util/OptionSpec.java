package com.lf.commons.util;

/**
 * Describes a command line option: its name (without the leading dash) and
 * how many values follow it: <code>"0"</code> for a flag, <code>"1"</code>
 * for exactly one value (<code>"2"</code> for two, ...), <code>"+"</code> for
 * one or more values (up to the next option).
 */
public class OptionSpec {

	/** A flag without values. */
	public static final String NONE = "0";

	/** An option followed by one value. */
	public static final String ONE = "1";

	/** An option followed by one or more values. */
	public static final String MANY = "+";

	private final String name;

	private final String arity;

	/**
	 * @param name the name of the option, without the leading dash
	 * @param arity <code>"0"</code>, <code>"1"</code>, <code>"2"</code>... or <code>"+"</code>
	 */
	public OptionSpec(String name, String arity) {
		if (!MANY.equals(arity) && !arity.matches("[0-9]")) {
			throw new IllegalArgumentException("Unknown arity " + arity + " of option " + name);
		}
		this.name = name;
		this.arity = arity;
	}

	/** @return the name of the option, without the leading dash */
	public String getName() {
		return name;
	}

	/** @return <code>"0"</code>, <code>"1"</code> or <code>"+"</code> */
	public String getArity() {
		return arity;
	}

}
