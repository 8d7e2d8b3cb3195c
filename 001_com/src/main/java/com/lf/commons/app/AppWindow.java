package com.lf.commons.app;

import com.lf.commons.config.Options;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.lf.commons.util.VectorMap;

/**
 * The settings of an application: its options, kept in a file in the
 * application's directory, and the parts (windows, panels, services) whose
 * state is kept in them. A part that is {@link Localizable} restores its
 * state when the options are loaded and stores it when they are saved.
 */
public class AppWindow {

	private static final Logger LOGGER = Logger.getLogger(AppWindow.class.getName());

	/**
	 * The directory of the application's files.
	 */
	protected File baseDir;

	/**
	 * The directory of the configuration.
	 */
	protected File configDir;

	/**
	 * The file of the options.
	 */
	protected File configFile;

	/**
	 * The options.
	 */
	protected Options config = new Options();

	/**
	 * The parts by name.
	 */
	protected final VectorMap settings = new VectorMap(0);

	/**
	 * True once the options are loaded.
	 */
	protected boolean loaded = false;

	/**
	 * Settings without a file (design time).
	 */
	public AppWindow() {
	}

	/**
	 * @param baseDir the directory of the application's files
	 * @param configName the name of the options file in that directory
	 */
	public AppWindow(File baseDir, String configName) {
		this.baseDir = baseDir;
		this.configDir = baseDir;
		this.configFile = new File(baseDir, configName);
		try {
			// the starts read the restored locale before load()
			if (configFile.exists()) config.load(configFile);
		} catch (IOException e) {
		}
	}

	/**
	 * Adds a part under a name; its state is restored at once if the
	 * options are loaded.
	 */
	public void storeSetting(String name, Object setting) {
		settings.put(name, setting);
		if (loaded && setting instanceof Localizable) {
			((Localizable) setting).loadSettings(name, config);
			((Localizable) setting).onLoad(this, name);
		}
	}

	/** Same as {@link #storeSetting(String, Object)}. */
	public void register(String name, Object setting) {
		storeSetting(name, setting);
	}

	/** Same as {@link #appendSetting(Localizable)}. */
	public void register(Localizable setting) {
		appendSetting(setting);
	}

	/**
	 * Adds a part under the name of its class.
	 */
	public void appendSetting(Localizable setting) {
		storeSetting(setting.getClass().getName(), setting);
	}

	/**
	 * Stores the state of a part and removes it.
	 */
	public void dropSetting(String name) {
		Object setting = settings.remove(name);
		if (setting instanceof Localizable) {
			((Localizable) setting).saveSettings(name, config);
		}
	}

	/** Same as {@link #dropSetting(String)}. */
	public void unregister(String name) {
		dropSetting(name);
	}

	/**
	 * Returns the part of a name, or <code>null</code>.
	 */
	public Object fetchSetting(String name) {
		return settings.get(name);
	}

	/**
	 * Returns true if a part (e.g. an option page) is kept under a name.
	 */
	public boolean hasOption(String name) {
		return settings.get(name) != null;
	}

	/** Same as {@link #fetchSetting(String)}. */
	public Object getOption(String name) {
		return fetchSetting(name);
	}

	/**
	 * Reads the options file and restores the state of the parts.
	 * @param defaults true to start from empty options, leaving the file aside;
	 * false keeps the options read at construction, with what the program changed in them since
	 */
	public void load(boolean defaults) {
		if (defaults) config = new Options();
		if (!defaults && configFile != null && configFile.exists() && config.isEmpty()) {
			try {
				config.load(configFile);
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Cannot read " + configFile, e);
			}
		}
		writeConfig();
		loaded = true;
		for (Enumeration names = settings.keys(); names.hasMoreElements(); ) {
			String name = (String) names.nextElement();
			Object setting = settings.get(name);
			if (setting instanceof Localizable) {
				((Localizable) setting).loadSettings(name, config);
			}
		}
	}

	/**
	 * Adds the defaults of the options to the options read, keeping the
	 * values read; the base settings have none, subclasses add theirs.
	 */
	protected void writeConfig() {
	}

	/**
	 * Ends the start: applies the file types and tells the parts that their
	 * state is restored.
	 */
	public void complete() {
		refreshFileTypes();
		for (Enumeration names = settings.keys(); names.hasMoreElements(); ) {
			String name = (String) names.nextElement();
			Object setting = settings.get(name);
			if (setting instanceof Localizable) {
				((Localizable) setting).onLoad(this, name);
			}
		}
	}

	/**
	 * Applies the file types of the options; the base settings have none,
	 * subclasses add theirs.
	 */
	protected void refreshFileTypes() {
	}

	/**
	 * Stores the state of the parts and writes the options file.
	 * @return true if the file was written
	 */
	public boolean storeConfig() {
		for (Enumeration names = settings.keys(); names.hasMoreElements(); ) {
			String name = (String) names.nextElement();
			Object setting = settings.get(name);
			if (setting instanceof Localizable) {
				((Localizable) setting).saveSettings(name, config);
				((Localizable) setting).onSave(this, name);
			}
		}
		if (configFile == null) {
			return false;
		}
		try {
			config.save(configFile);
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot write " + configFile, e);
			return false;
		}
	}

	/** @return the directory of the configuration file */
	public File getConfigDir() {
		return configDir;
	}

	/**
	 * Returns the directory for cached files, made if missing.
	 */
	public File getCacheDir() {
		File dir = new File(baseDir, "cache");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Returns the options.
	 */
	/**
	 * Returns the directory the settings are read from and written to.
	 *
	 * @return the configuration directory
	 */
	public File getCurrentDirectory() {
		return configDir;
	}

	public Options getOptions() {
		return config;
	}

	/** Same as {@link #getOptions()}. */
	public Options getConfig() {
		return config;
	}

	/** Same as {@link #getOptions()}. */
	public Options getPreferences() {
		return config;
	}

	/** Same as {@link #getOptions()}. */
	public Options getValues() {
		return config;
	}

	/** Same as {@link #getOptions()}. */
	public Options getConfiguration() {
		return config;
	}

	/**
	 * Lets go of the parts.
	 */
	@Override
	protected void finalize() {
		settings.clear();
	}

}
