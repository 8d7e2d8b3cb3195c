package com.lf.commons.config;

import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;
import com.lf.commons.util.ApplicationInfo;

import java.io.File;
import java.util.Hashtable;

/**
 * A configuration at work: it keeps {@link ConfigListener}s registered under a name
 * and their state in a {@link Settings} store under that name as prefix.
 */
public class ConfigEvent {

	protected Settings settings;
	protected Hashtable<ConfigListener, String> listeners = new Hashtable<>();

	/**
	 * @param settings the store the states are kept in
	 */
	public ConfigEvent(Settings settings) {
		this.settings = settings;
	}

	public Settings getSettings() {
		return settings;
	}

	/** The settings key naming the profile whose options are used. */
	private static final String PROFILE_KEY = "Profile";

	/** The profile used when the settings name none. */
	private static final String DEFAULT_PROFILE = "Default";

	/**
	 * @return the profile whose options the parts use (the setting
	 *         <code>Profile</code>, <code>Default</code> if it is not set); the
	 *         keys of a part's options start with it
	 */
	public String getProfile() {
		return (String) settings.get(PROFILE_KEY, String.class, DEFAULT_PROFILE);
	}

	/**
	 * The options of a program part: the settings whose key starts with the
	 * simple name of the part's class and a dot, under the rest of their key
	 * (<code>PrintOptions.Default.Scale</code> is <code>Default.Scale</code>).
	 *
	 * @param part the class of the part
	 * @return a copy of the part's options, empty if it has none
	 */
	public Options getOptions(Class part) {
		String prefix = part.getSimpleName() + '.';
		Options options = new Options();
		for (String key : settings.keyList()) {
			if (key.startsWith(prefix)) {
				options.put(key.substring(prefix.length()), settings.get(key));
			}
		}
		return options;
	}

	/**
	 * @return the facts about the program (name, copyright, ...) that it
	 *         registered under the name of {@link ApplicationInfo}'s class
	 *         (see {@link Messages#register(String, Object)}),
	 *         <code>null</code> if it registered none
	 */
	public ApplicationInfo getProductInfo() {
		return (ApplicationInfo) Messages.getObject(ApplicationInfo.class.getName(), null);
	}

	/** The file types the program knows, see {@link #setFileFilters}. */
	protected com.lf.commons.file.FileExtensionFilter[] fileFilters = new com.lf.commons.file.FileExtensionFilter[0];

	/**
	 * @return the file types the program knows (e.g. those of its file type
	 *         options), in the order they are matched; empty if none were set
	 */
	public com.lf.commons.file.FileExtensionFilter[] getFileFilters() {
		return fileFilters;
	}

	/**
	 * Sets the file types the program knows.
	 * @param filters the file types, <code>null</code> for none
	 */
	public void setFileFilters(com.lf.commons.file.FileExtensionFilter[] filters) {
		this.fileFilters = (filters != null) ? filters : new com.lf.commons.file.FileExtensionFilter[0];
	}

	/**
	 * @return the folder where listeners keep temporary copies of their content
	 *         (in the system's temp folder; callers create it when they write)
	 */
	public File getTempDir() {
		return new File(System.getProperty("java.io.tmpdir"), "commons-config");
	}

	/**
	 * Registers a listener and restores its state.
	 *
	 * @param name the name, also the prefix of the listener's keys
	 */
	public synchronized void register(String name, ConfigListener listener) {
		listeners.put(listener, name);
		listener.beforeAction(this, name);
		listener.restoreState(name, settings);
	}

	public synchronized boolean isRegistered(ConfigListener listener) {
		return listeners.containsKey(listener);
	}

	/**
	 * Saves the state of a registered listener and unregisters it.
	 */
	public synchronized void unregister(ConfigListener listener) {
		String name = listeners.remove(listener);
		if (name != null) {
			listener.saveState(name, settings);
			listener.afterAction(this, name);
		}
	}

	/**
	 * Saves the state of a registered listener now; it stays registered.
	 */
	public synchronized void refresh(ConfigListener listener) {
		String name = listeners.get(listener);
		if (name != null) {
			listener.saveState(name, settings);
		}
	}
}
