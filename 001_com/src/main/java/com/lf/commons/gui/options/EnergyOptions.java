package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Option page of energy saving: idle minutes before background work
 * pauses, and whether it does.
 */
public class EnergyOptions extends OptionGroup {

	private static final String IDLE_MINUTES = "IdleMinutes";
	private static final String SAVING = "Saving";


	/**
	 * Writes the defaults of the page.
	 */
	public static void setDefaults(String uid, Options options, int idleMinutes, boolean saving) {
		options.setInt(key(uid, IDLE_MINUTES), idleMinutes);
		options.put(key(uid, SAVING), Boolean.valueOf(saving));
	}
}
