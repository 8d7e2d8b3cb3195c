package com.lf.digester.core;

/**
 * Checks an on/off option of the settings: it is on when it is being added
 * (switched on) or when its stored key is on.
 */
public class OptionChecker {

	/**
	 * @param add whether the option is being added (switched on)
	 * @param key the stored state of the option's key
	 * @return whether the option is on
	 */
	public boolean check(boolean add, boolean key) {
		return add || key;
	}
}
