package com.lf.commons.core;

import com.lf.commons.i18n.ComponentLocalizer;
import com.lf.commons.i18n.I18nText;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Texts and shared objects of the commons library. Singleton.
 * <p>Texts come from the bundle <tt>com/lf/commons/resource/messages*.properties</tt>:
 * a class text under <tt>SimpleClassName.KEY</tt>, a global text (help ids,
 * log codes <tt>COMMONS-nnnn</tt>) under its key. Placeholders are written
 * <tt>%name%</tt> and filled by {@link #format}. Component texts for
 * {@link #localize} are written <tt>SimpleClassName.field.text</tt> and
 * <tt>.tooltip</tt>.</p>
 * <p>The registry keeps named objects the library and its host application
 * share: open dialogs, running tasks, file filters, settings.</p>
 */
public class Messages {

	/** Name of the message bundle. */
	public static final String BUNDLE_NAME = "com.lf.commons.resource.messages";

	/** Bundle key listing the locales the bundle is translated to. */
	public static final String LOCALES_KEY = "COMMONS_LOCALES";

	/** Registry key of the help handler, an ActionListener that gets the help id as command. */
	public static final String HELP_HANDLER = "HelpHandler";

	/** Prefix of log messages. */
	public static final String LOG_PREFIX = "[commons] ";

	/** Singleton instance. */
	protected static Messages instance;

	/** Current locale. */
	private I18nText locale;

	/** Texts of the current locale. */
	private ResourceBundle bundle;

	/** Texts of the default (untranslated) bundle. */
	private final ResourceBundle defaultBundle;

	/** Logger of the library. */
	private final Logger logger = Logger.getLogger("com.lf.commons");

	/** Named objects. */
	private final Hashtable registry = new Hashtable();

	/** New instance with the texts of the default locale. */
	protected Messages() {
		defaultBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ROOT, Messages.class.getClassLoader(),
			ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		Locale def = Locale.getDefault();
		try {
			setLocale(new I18nText(def.getLanguage(), def.getCountry()));
		} catch (RuntimeException e) {
			setLocale(new I18nText("eng", "US"));
		}
	}

	/** @return the singleton instance, an {@link Environment}, created on first use */
	public static synchronized Messages getInstance() {
		if (instance == null) {
			instance = new Environment();
		}
		return instance;
	}

	/** @return the logger of the library */
	public Logger getLogger() {
		return logger;
	}

	/** @return the current locale */
	public I18nText getLocale() {
		return locale;
	}

	/**
	 * Sets the locale and loads its texts, falling back to the default texts
	 * where a translation lacks them.
	 * @param locale the new locale
	 */
	public synchronized void setLocale(I18nText locale) {
		this.locale = locale;
		this.bundle = ResourceBundle.getBundle(BUNDLE_NAME, I18nText.toLocale(locale),
			Messages.class.getClassLoader(),
			ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	/**
	 * Locales the texts are available in, as listed by the bundle.
	 * @param selectable true for all locales, false for the language-only ones
	 * @return the locales
	 */
	public Vector getAvailableLocales(boolean selectable) {
		Vector result = new Vector();
		StringTokenizer codes = new StringTokenizer(lookup(defaultBundle, LOCALES_KEY, ""), " ,");
		while (codes.hasMoreTokens()) {
			I18nText code = I18nText.parse(codes.nextToken());
			if (!selectable) {
				code = new I18nText(code.getLanguage(), null);
			}
			if (!result.contains(code)) {
				result.addElement(code);
			}
		}
		return result;
	}

	/** Returns a bundle entry, or the fallback if there is none. */
	private static String lookup(ResourceBundle texts, String key, String fallback) {
		try {
			return texts.getString(key);
		} catch (MissingResourceException e) {
			return fallback;
		}
	}

	/**
	 * Looks up a class text, trying the class, its superclasses and the
	 * classes it is nested in.
	 */
	private static String lookup(ResourceBundle texts, Class clazz, String key) {
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			String text = lookup(texts, c.getSimpleName() + '.' + key, null);
			if (text != null) {
				return text;
			}
		}
		return (clazz.getEnclosingClass() != null) ? lookup(texts, clazz.getEnclosingClass(), key) : null;
	}

	/**
	 * Global text, such as a help id or a log message.
	 * @param key the key
	 * @return the text, or the key if the bundle lacks it
	 */
	public static String getString(String key) {
		return lookup(getInstance().bundle, key, key);
	}

	/**
	 * Text of a class in the current locale.
	 * @param clazz the class the text belongs to
	 * @param key the key
	 * @return the text, or <tt>SimpleClassName.KEY</tt> if the bundle lacks it
	 */
	public static String getString(Class clazz, String key) {
		String text = lookup(getInstance().bundle, clazz, key);
		return (text != null) ? text : clazz.getSimpleName() + '.' + key;
	}

	/** Same as {@link #getString(Class, String)}. */
	public static String get(Class clazz, String key) {
		return getString(clazz, key);
	}

	/** Same as {@link #getString(Class, String)}. */
	public static String getMessage(Class clazz, String key) {
		return getString(clazz, key);
	}

	/** Same as {@link #getString(Class, String)}. */
	public static String getText(Class clazz, String key) {
		return getString(clazz, key);
	}

	/** SQL statement of a class, see {@link #getString(Class, String)}. */
	public static String getQuery(Class clazz, String key) {
		return getString(clazz, key);
	}

	/**
	 * Help id of a key: the URL the application's help topics map it to,
	 * else the id stored under the key, see {@link #getString(String)}.
	 */
	public static String getHelpId(String key) {
		Messages messages = getInstance();
		HelpTopics topics = (messages instanceof Environment) ? ((Environment) messages).getHelpTopics() : null;
		String url = (topics != null) ? topics.getHelpUrl(key) : null;
		return (url != null) ? url : getString(key);
	}

	/**
	 * Text of a class in the default locale, whatever the current one.
	 * @param clazz the class the text belongs to
	 * @param key the key
	 * @return the text, or <tt>SimpleClassName.KEY</tt> if the bundle lacks it
	 */
	public static String getDefaultString(Class clazz, String key) {
		String text = lookup(getInstance().defaultBundle, clazz, key);
		return (text != null) ? text : clazz.getSimpleName() + '.' + key;
	}

	/**
	 * Replaces placeholders in a text. A placeholder given as
	 * <tt>(%name%)</tt> also fills <tt>%name%</tt>.
	 * @param text the text
	 * @param params the placeholders
	 * @param values their values
	 * @return the filled text
	 */
	public static String fill(String text, String[] params, String[] values) {
		for (int i = 0; i < params.length; i++) {
			String value = String.valueOf(values[i]);
			text = text.replace(params[i], value);
			if (params[i].startsWith("(") && params[i].endsWith(")")) {
				text = text.replace(params[i].substring(1, params[i].length() - 1), value);
			}
		}
		return text;
	}

	/**
	 * Text of a class with its placeholders filled.
	 * @param clazz the class the text belongs to
	 * @param key the key
	 * @param params the placeholders, e.g. <tt>(%dir%)</tt>
	 * @param values their values
	 * @return the text
	 */
	public static String format(Class clazz, String key, String[] params, String[] values) {
		return fill(getString(clazz, key), params, values);
	}

	/** Same as {@link #format}. */
	public static String getFormatted(Class clazz, String key, String[] params, String[] values) {
		return format(clazz, key, params, values);
	}

	/** Same as {@link #format}. */
	public static String formatMessage(Class clazz, String key, String[] params, String[] values) {
		return format(clazz, key, params, values);
	}

	/**
	 * Logs a message.
	 * @param level the level
	 * @param text the message
	 */
	public static void log(Level level, String text) {
		getInstance().getLogger().log(level, LOG_PREFIX + text);
	}

	/**
	 * Logs a coded message such as <tt>COMMONS-0006</tt>.
	 * @param code the message code
	 * @param level the level
	 */
	public static void log(String code, Level level) {
		log(level, code + ' ' + getString(code));
	}

	/**
	 * Logs a coded message with one placeholder.
	 * @param code the message code
	 * @param level the level
	 * @param param the placeholder
	 * @param value its value
	 */
	public static void log(String code, Level level, String param, String value) {
		log(code, level, new String[] { param }, new String[] { value });
	}

	/**
	 * Logs a coded message with placeholders.
	 * @param code the message code
	 * @param level the level
	 * @param params the placeholders
	 * @param values their values
	 */
	public static void log(String code, Level level, String[] params, String[] values) {
		log(level, code + ' ' + fill(getString(code), params, values));
	}

	/**
	 * Sets the translated texts and tooltips of the I18N fields (names
	 * starting with I18N_ or ending with _I18N) that a class declares.
	 * Fields the bundle has no text for keep their own.
	 * @param target the object whose fields are set
	 * @param clazz the declaring class, the target's class or a supertype
	 */
	public static void localize(Object target, Class clazz) {
		ResourceBundle texts = getInstance().bundle;
		ComponentLocalizer localizer = new ComponentLocalizer();
		String prefix = clazz.getSimpleName() + '.';
		for (Enumeration keys = texts.getKeys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith(prefix)) {
				localizer.put(clazz.getName() + ':' + key.substring(prefix.length()), texts.getString(key));
			}
		}
		localizer.localizeObject(target, clazz, ComponentLocalizer.QUALIFIED_PREFIX);
	}

	/**
	 * Registers an object under a name, replacing an earlier one.
	 * @param name the name
	 * @param value the object, null to remove the name
	 * @return the object
	 */
	public static Object register(String name, Object value) {
		if (value == null) {
			unregister(name);
		} else {
			getInstance().registry.put(name, value);
		}
		return value;
	}

	/**
	 * Registers an open window under its component name (see
	 * {@link java.awt.Component#getName()}), replacing an earlier one.
	 * @param window the window
	 * @return the window
	 */
	public static Object register(java.awt.Component window) {
		return register(window.getName(), window);
	}

	/**
	 * Removes a registered object.
	 * @param name the name
	 * @return the object removed, or null
	 */
	public static Object unregister(String name) {
		return getInstance().registry.remove(name);
	}

	/**
	 * The object registered under a name, else the setting of that name the
	 * program's settings give (see {@link Environment#attachSettings}); if there
	 * is none, the default is registered (unless null) and returned.
	 * @param name the name
	 * @param defaultValue the default
	 * @return the registered object, the program's setting or the default
	 */
	public static synchronized Object getObject(String name, Object defaultValue) {
		Object value = getInstance().registry.get(name);
		if (value == null) {
			value = Environment.getInstance().getAppSetting(name);
		}
		if (value == null) {
			register(name, defaultValue);
			value = defaultValue;
		}
		return value;
	}

	/** Setting registered under a name, see {@link #getObject}. */
	public static Object getSetting(String name, Object defaultValue) {
		return getObject(name, defaultValue);
	}

	/** Same as {@link #getObject}. */
	public static Object getOrCreate(String name, Object defaultValue) {
		return getObject(name, defaultValue);
	}

	/** Registers an open dialog, see {@link #register}. */
	public static void registerDialog(String name, Object dialog) {
		register(name, dialog);
	}

	/** Removes a dialog, see {@link #unregister}. */
	public static void unregisterDialog(String name) {
		unregister(name);
	}

	/** Same as {@link #registerDialog}. */
	public static void bindDialog(String name, Object dialog) {
		register(name, dialog);
	}

	/** Same as {@link #unregisterDialog}. */
	public static void unbindDialog(String name) {
		unregister(name);
	}

	/** Same as {@link #register}. */
	public static void registerInstance(String name, Object value) {
		register(name, value);
	}

	/** Same as {@link #unregister}. */
	public static void unregisterInstance(String name) {
		unregister(name);
	}

	/** The name the program's settings ({@link com.lf.commons.config.ConfigEvent}) are registered under. */
	public static final String CONFIG_EVENT = "ConfigEvent";

	/**
	 * Restores the state of a listener (e.g. the last folder of a file dialog) from the
	 * program's settings registered under {@link #CONFIG_EVENT} (settings kept in memory for
	 * this run if the program registered none); the listener stays registered until
	 * {@link #save(com.lf.commons.config.ConfigListener)}.
	 * @param name the name the listener's state is kept under
	 * @param listener the listener
	 */
	public static void load(String name, com.lf.commons.config.ConfigListener listener) {
		getConfigEvent().register(name, listener);
	}

	/**
	 * Keeps the state of a listener loaded by {@link #load} in the program's settings and
	 * unregisters it.
	 * @param listener the listener
	 */
	public static void save(com.lf.commons.config.ConfigListener listener) {
		getConfigEvent().unregister(listener);
	}

	/**
	 * The program's settings registered under {@link #CONFIG_EVENT} (settings kept in memory
	 * for this run if the program registered none).
	 */
	public static com.lf.commons.config.ConfigEvent getConfigEvent() {
		return (com.lf.commons.config.ConfigEvent) getObject(CONFIG_EVENT,
				new com.lf.commons.config.ConfigEvent(new com.lf.commons.serial.Settings()));
	}

	/**
	 * The library's instance as the program's access point: its context is
	 * {@link #getContext()}.
	 * @return the instance, see {@link #getInstance()}
	 */
	public static Messages getApplication() {
		return getInstance();
	}

	/**
	 * The program's context as the library holds it: the settings registered
	 * under {@link #CONFIG_EVENT}, the objects registered by name and the file
	 * types of those settings.
	 * @return the context
	 */
	public static com.lf.commons.util.AppContext getContext() {
		return new RegistryContext();
	}

	/**
	 * Registers a question dialog that is about to be shown under the key of
	 * its question, so that the host (or a test) can find and answer the open
	 * dialog; {@link #removeAnswer(String)} lets go of it once answered.
	 * @param key the key of the question
	 * @param dialog the dialog
	 */
	public static void loadAnswer(String key, Object dialog) {
		register(key, dialog);
	}

	/**
	 * Lets go of a question dialog registered by {@link #loadAnswer(String, Object)}.
	 * @param key the key of the question
	 */
	public static void removeAnswer(String key) {
		unregister(key);
	}

	/** The name the listeners told about failed transfers are registered under. */
	public static final String ERROR_LISTENERS = "ErrorListeners";

	/**
	 * The listeners told about failed transfers (e.g. a save to a network
	 * file), registered under {@link #ERROR_LISTENERS}; an empty list if the
	 * program registered none.
	 */
	public Vector getListeners() {
		return (Vector) getObject(ERROR_LISTENERS, new Vector());
	}

	/**
	 * Returns the help support of the library (the instance), see
	 * {@link #enableHelpKey(javax.swing.JDialog)} and {@link #showHelp(String)}.
	 */
	public static Messages getHelp() {
		return getInstance();
	}

	/**
	 * Lets F1 in a dialog show the dialog's help: the help id its
	 * <code>helpId</code> field holds (as set by its <code>setHelpId</code>).
	 * @param dialog the dialog
	 */
	public void enableHelpKey(final javax.swing.JDialog dialog) {
		dialog.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Class c = dialog.getClass(); c != null; c = c.getSuperclass()) {
					try {
						java.lang.reflect.Field field = c.getDeclaredField("helpId");
						field.setAccessible(true);
						Object id = field.get(dialog);
						if (id != null) {
							showHelp(id.toString());
						}
						return;
					} catch (NoSuchFieldException ex) {
						// look in the super class
					} catch (Exception ex) {
						log(Level.WARNING, "No help id in " + dialog.getClass().getName() + ": " + ex);
						return;
					}
				}
			}
		}, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Shows the help for an id: passes it to the help handler that the host
	 * application registered under {@link #HELP_HANDLER}, or else opens it
	 * in the browser if it is a URL.
	 * @param helpId the help id
	 */
	public static void showHelp(String helpId) {
		Object handler = getInstance().registry.get(HELP_HANDLER);
		if (handler instanceof ActionListener) {
			((ActionListener) handler).actionPerformed(
				new ActionEvent(Messages.class, ActionEvent.ACTION_PERFORMED, helpId));
			return;
		}
		try {
			Desktop.getDesktop().browse(new URI(helpId));
		} catch (Exception e) {
			log(Level.WARNING, "No help viewer for " + helpId + ": " + e);
		}
	}
}
