package com.lf.commons.config;

import com.lf.commons.serial.Settings;

/**
 * A part whose state is kept in the settings. A {@link ConfigEvent} calls
 * {@link #beforeAction(ConfigEvent, String)} and {@link #restoreState(String, Settings)}
 * when it registers the part, {@link #saveState(String, Settings)} when it stores the
 * state, and {@link #afterAction(ConfigEvent, String)} when it lets the part go.
 */
public interface ConfigListener {

	/**
	 * Restores the state from the settings.
	 *
	 * @param prefix the prefix of the keys of this part
	 * @param settings the settings
	 */
	public void restoreState(String prefix, Settings settings);

	/**
	 * Saves the state to the settings.
	 *
	 * @param prefix the prefix of the keys of this part
	 * @param settings the settings
	 */
	public void saveState(String prefix, Settings settings);

	/**
	 * Called when the part is registered, before its state is restored.
	 *
	 * @param event the configuration the part is registered with
	 * @param name the name the part is registered under
	 */
	public void beforeAction(ConfigEvent event, String name);

	/**
	 * Called when the part is unregistered, after its state has been saved.
	 *
	 * @param event the configuration the part was registered with
	 * @param name the name the part was registered under
	 */
	public void afterAction(ConfigEvent event, String name);
}
