package com.lf.commons.core;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.SettingsProvider;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.messages.MessageSource;
import com.lf.commons.vfs.FileResolver;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.cache.LRUFilesCache;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;

/**
 * The environment the commons library runs in, shared with its host
 * application: the texts and registry of {@link Messages} (this is its
 * singleton), the coded messages of the commons bundle, the logger, the help
 * topics and main window the application sets, and the file system manager
 * that resolves file names and URLs.
 */
public class Environment extends Messages implements MessageSource, FileResolver {

	/** Logger set by the application, null for the library's own. */
	private Logger appLogger;

	/** Help topics of the application. */
	private HelpTopics helpTopics;

	/** Main window of the application. */
	private JFrame mainFrame;

	/** Shortcut menu items of the main window, offered in dialogs. */
	private JMenuItem[] shortcutMenuItems;

	/** Whether VFS views synchronize with their folders, and how deep. */
	private boolean syncEnabled;
	private int syncLevel;

	/** File system manager, created on first use. */
	private FileSystemManager fileSystemManager;

	/** Settings of the application, attached at its start. */
	private AppWindow appSettings;

	/** Whether names of remote file systems (not <code>file:</code>) may be resolved. */
	private boolean enabled = true;

	/** Files kept per file system in the manager's cache; 0 for the VFS default cache. */
	private int vfsLimit = 0;

	/** Whether the manager in use was made here (and is closed here), not the VFS default one. */
	private boolean ownManager = false;

	/** New environment; use {@link #getInstance()}. */
	protected Environment() {
		super();
	}

	/** @return the singleton instance, created on first use */
	public static Environment getInstance() {
		return (Environment) Messages.getInstance();
	}

	/** @return the application's logger if it set one, else the library's */
	public Logger getLogger() {
		return (appLogger != null) ? appLogger : super.getLogger();
	}

	/** @param logger the application's logger, which the library logs to from now on */
	public void setLogger(Logger logger) {
		this.appLogger = logger;
	}

	/** @return the help topics, null if the application set none */
	public HelpTopics getHelpTopics() {
		return helpTopics;
	}

	/** @param helpTopics the application's help topics */
	public void setHelpTopics(HelpTopics helpTopics) {
		this.helpTopics = helpTopics;
	}

	/**
	 * The help of an id: the application's help URL if its topics have one,
	 * else the help id the commons bundle holds.
	 * @param key the help id key, e.g. <tt>COMMONS_HELP_ID_REGEX</tt>
	 * @return the help URL or id
	 */
	public static String getHelpId(String key) {
		HelpTopics topics = getInstance().helpTopics;
		String url = (topics != null) ? topics.getHelpUrl(key) : null;
		return (url != null) ? url : Messages.getHelpId(key);
	}

	/** Same as {@link #getHelpId}. */
	public static String getProperty(String key) {
		return getHelpId(key);
	}

	/**
	 * Shows the help of a help id or URL: a <tt>javahelp://</tt> topic in the
	 * application's help window, anything else as {@link Messages#showHelp}.
	 * @param helpId the help URL or id
	 */
	public static void showHelp(String helpId) {
		HelpTopics topics = getInstance().helpTopics;
		if (topics != null && helpId != null && helpId.startsWith(HelpTopics.SCHEME)) {
			topics.showHelpWindow(helpId);
		} else {
			Messages.showHelp(helpId);
		}
	}

	/** Same as {@link Messages#log(String, Level)}. */
	public static void logMessage(String code, Level level) {
		log(code, level);
	}

	/** Same as {@link Messages#format}. */
	public static String getMessage(Class clazz, String key, String[] params, String[] values) {
		return format(clazz, key, params, values);
	}

	/** @param mainFrame the main window of the application */
	public void setMainFrame(JFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/** @return the shortcut menu items of the main window, or null */
	public JMenuItem[] getShortcutMenuItems() {
		return shortcutMenuItems;
	}

	/** @param items the shortcut menu items of the main window */
	public void setShortcutMenuItems(JMenuItem[] items) {
		this.shortcutMenuItems = items;
	}

	/** @param settings the settings of the application, which keep the environment's state */
	public void attachSettings(AppWindow settings) {
		this.appSettings = settings;
	}

	/**
	 * @param name the name of a setting
	 * @return the setting of that name the application's settings give, if they
	 *         are a {@link SettingsProvider}; else null
	 */
	Object getAppSetting(String name) {
		return (appSettings instanceof SettingsProvider) ? ((SettingsProvider) appSettings).getSetting(name, null) : null;
	}

	/** @param enabled whether names of remote file systems may be resolved */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** @return the environment as the resolver of file names and URLs */
	public static Environment getResolver() {
		return getInstance();
	}

	/** Same as {@link #setEnabled(boolean)}. */
	public void setVfsEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	/**
	 * Sets how many files of each file system the file system manager keeps
	 * in its cache; a new size makes the manager anew on its next use.
	 * @param limit the number of files; 0 or less for the VFS default cache
	 */
	public synchronized void setVfsLimit(int limit) {
		if (limit != vfsLimit) {
			vfsLimit = limit;
			dropFileSystemManager();
		}
	}

	/**
	 * Brings the file system settings back to their defaults: remote file
	 * systems enabled, no synchronization, the VFS default cache, and a
	 * file system manager made anew on its next use.
	 */
	public synchronized void reset() {
		enabled = true;
		syncEnabled = false;
		syncLevel = 0;
		vfsLimit = 0;
		dropFileSystemManager();
	}

	/** Closes a file system manager made here and forgets the manager in use. */
	private synchronized void dropFileSystemManager() {
		if (fileSystemManager instanceof StandardFileSystemManager && ownManager) {
			((StandardFileSystemManager) fileSystemManager).close();
		}
		ownManager = false;
		fileSystemManager = null;
	}

	/** @return whether VFS views synchronize with their folders */
	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	/** @param syncEnabled whether VFS views synchronize with their folders */
	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	/** @return the folder depth VFS views synchronize */
	public int getSyncLevel() {
		return syncLevel;
	}

	/** @param syncLevel the folder depth VFS views synchronize */
	public void setSyncLevel(int syncLevel) {
		this.syncLevel = syncLevel;
	}

	/**
	 * @return the connection profiles ({@link com.lf.commons.vfs.VfsConnection}s) of the network
	 *         file system manager, for the choosers to list
	 */
	public java.util.Vector getProviders() {
		java.util.Vector connections = com.lf.commons.vfs.VfsUtils.getManager().getConnections();
		return (connections != null) ? connections : new java.util.Vector();
	}

	/** @return the file system manager, the VFS default one */
	public static synchronized FileSystemManager getFileSystemManager() {
		Environment env = getInstance();
		if (env.fileSystemManager == null) {
			try {
				env.ownManager = env.vfsLimit > 0;
				env.fileSystemManager = env.ownManager ? env.createManager() : VFS.getManager();
			} catch (FileSystemException e) {
				throw new IllegalStateException("No file system manager: " + e.getMessage(), e);
			}
		}
		return env.fileSystemManager;
	}

	/** @return a file system manager whose cache keeps {@link #vfsLimit} files per file system */
	private FileSystemManager createManager() throws FileSystemException {
		StandardFileSystemManager manager = new StandardFileSystemManager();
		manager.setFilesCache(new LRUFilesCache(vfsLimit));
		manager.init();
		return manager;
	}

	/**
	 * @param name a file name or URL
	 * @return the file
	 * @throws FileSystemException if the name cannot be resolved
	 */
	public FileObject resolveFile(String name) throws FileSystemException {
		return checkEnabled(getFileSystemManager().resolveFile(name));
	}

	/**
	 * @param name a file name or URL
	 * @param options the options of its file system
	 * @return the file
	 * @throws FileSystemException if the name cannot be resolved
	 */
	public FileObject resolveFile(String name, FileSystemOptions options) throws FileSystemException {
		return checkEnabled(getFileSystemManager().resolveFile(name, options));
	}

	/** @return the file, if local or remote file systems are enabled */
	private FileObject checkEnabled(FileObject file) throws FileSystemException {
		if (!enabled && !"file".equals(file.getName().getScheme())) {
			throw new FileSystemException("Remote file systems are disabled: " + file.getName().getFriendlyURI());
		}
		return file;
	}

	/** @return the coded messages of the commons bundle */
	public MessageSource getSettings() {
		return this;
	}

	/** @return the current locale */
	public I18nText getLanguage() {
		return getLocale();
	}

	/** Same as {@link #getMessage(String, I18nText, boolean)}. */
	public String getString(String code, I18nText locale, boolean withCode) {
		return getMessage(code, locale, withCode);
	}

	public String getMessage(String code, I18nText locale, boolean withCode) {
		String text = null;
		try {
			text = ResourceBundle.getBundle(BUNDLE_NAME, I18nText.toLocale((locale != null) ? locale : getLocale()),
				Messages.class.getClassLoader()).getString(code);
		} catch (MissingResourceException e) {
			text = code;
		}
		return withCode ? code + ": " + text : text;
	}

	public String getMessage(String code, I18nText locale, boolean withCode, String param, String value) {
		return getMessage(code, locale, withCode, new String[] { param }, new String[] { value });
	}

	public String getMessage(String code, I18nText locale, boolean withCode, String[] params, String[] values) {
		return fill(getMessage(code, locale, withCode), params, values);
	}
}
