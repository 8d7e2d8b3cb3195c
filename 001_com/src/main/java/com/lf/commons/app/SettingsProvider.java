package com.lf.commons.app;

/**
 * A program's settings as its parts reach them: settings by name, and the
 * parts whose state the settings keep.
 */
public interface SettingsProvider {

	/**
	 * @param type the value returned if the setting is unknown
	 * @return the setting of a name
	 */
	Object getSetting(String name, Object type);

	/** Adds a part under a name. */
	void putSetting(String name, Localizable setting);

	/** Adds a part under the name of its class. */
	void addSetting(Localizable setting);

	/** Stores the state of a part and removes it. */
	void removeSetting(String name);

	/** @return the settings as they are stored */
	AppWindow getBaseSettings();
}
