package com.lf.commons.database;

import com.lf.commons.serial.Settings;

/**
 * A configured database connection: its id, its name and the connector class that serves it,
 * the connector's parameters (<code>PARAM_*</code> keys) and the expert options
 * (<code>VAR_EXPERT_*</code> keys), all kept in one {@link Settings} object.
 * The {@link ConnectionManager2} that holds the item tells whether its connector is known and enabled.
 */
public class ConfigItem {
	/** Key of the connection id in the settings */
	public static final String KEY_ID = "VAR_CONNECTION_ID";
	/** Key of the connection name in the settings */
	public static final String KEY_NAME = "VAR_CONNECTION_NAME";
	/** Key of the connector class name in the settings */
	public static final String KEY_CONNECTOR_TYPE = "VAR_CONNECTOR_TYPE";
	/** Key of the read-only flag in the settings */
	public static final String KEY_READONLY = "VAR_READONLY";
	/** Key of the flag that the connector type can't be changed */
	public static final String KEY_CONNECTOR_FIXED = "VAR_CONNECTOR_FIXED";
	/** Key of the enabled flag in the settings */
	public static final String KEY_ENABLED = "VAR_ENABLED";
	/** Key of the client identifier (the parameter the connection panels write) */
	public static final String KEY_CLIENT = "PARAM_DB_CLIENT";

	protected Settings settings;
	protected ConnectionManager2 manager;

	/**
	 * Creates a connection item.
	 * @param id the connection id, unique in its manager
	 * @param settings the settings that hold the connection's values
	 * @param manager the connection manager that knows the connectors (may be null)
	 */
	public ConfigItem(String id, Settings settings, ConnectionManager2 manager) {
		if (id == null) throw new NullPointerException();
		if (settings == null) throw new NullPointerException();
		this.settings = settings;
		this.manager = manager;
		settings.setString(KEY_ID, id);
	}

	private String getString(String key, String defaultValue) {
		return (String) settings.get(key, String.class, defaultValue);
	}

	/** @return the settings that hold all values of this connection */
	public Settings getSettings() {
		return settings;
	}

	/** @return the settings that hold the connector's parameters (the <code>PARAM_*</code> keys) */
	public Settings getParameters() {
		return settings;
	}

	/** @return the connection manager this item belongs to */
	public ConnectionManager2 getManager() {
		return manager;
	}

	/** Same as {@link #getManager()}. */
	public ConnectionManager2 getDatabaseManager() {
		return getManager();
	}

	public String getId(String defaultValue) {
		return getString(KEY_ID, defaultValue);
	}

	/** Same as {@link #getId(String)}: the key the item is stored under. */
	public String getKey(String defaultValue) {
		return getId(defaultValue);
	}

	public String getName(String defaultValue) {
		return getString(KEY_NAME, defaultValue);
	}

	public void setName(String name) {
		settings.setString(KEY_NAME, name);
	}

	/** @return the name shown to users: the connection name, else the default */
	public String getTitle(String defaultValue) {
		return getName(defaultValue);
	}

	/** Same as {@link #getTitle(String)}. */
	public String getDisplayName(String defaultValue) {
		return getTitle(defaultValue);
	}

	/** Same as {@link #getConnectorType(String)}: the key of the connector's service in the manager. */
	public String getServiceName(String defaultValue) {
		return getConnectorType(defaultValue);
	}

	/**
	 * @return the database the connection leads to, as <code>[host[:port]/]name</code>
	 * (the name, else the SID), or the default if neither is set
	 */
	public String getUrl(String defaultValue) {
		String name = getString("PARAM_DB_NAME", getString("PARAM_DB_SID", ""));
		if (name.isEmpty()) return defaultValue;
		String host = getString("PARAM_DB_HOST", "");
		String port = getString("PARAM_DB_PORT", "");
		if (host.isEmpty()) return name;
		return host + (port.isEmpty() ? "" : ":" + port) + "/" + name;
	}

	/** @return the class name of the connector (an {@link AbstractDatabase} subclass) */
	public String getConnectorType(String defaultValue) {
		return getString(KEY_CONNECTOR_TYPE, defaultValue);
	}

	public void setConnectorType(String className) {
		settings.setString(KEY_CONNECTOR_TYPE, className);
	}

	/** Same as {@link #getConnectorType(String)}. */
	public String getClassName(String defaultValue) {
		return getConnectorType(defaultValue);
	}

	/** Same as {@link #getConnectorType(String)}: connections are grouped by connector. */
	public String getType(String defaultValue) {
		return getConnectorType(defaultValue);
	}

	public String getClientId(String defaultValue) {
		return getString(KEY_CLIENT, defaultValue);
	}

	/** Same as {@link #getClientId(String)}. */
	public String getClientIdentifier(String defaultValue) {
		return getClientId(defaultValue);
	}

	public boolean isReadOnly(boolean defaultValue) {
		return settings.getBoolean(KEY_READONLY, defaultValue);
	}

	public void setReadOnly(boolean readOnly) {
		settings.setBoolean(KEY_READONLY, readOnly);
	}

	public boolean isEnabled(boolean defaultValue) {
		return settings.getBoolean(KEY_ENABLED, defaultValue);
	}

	/** @return true if the connector of this connection may not be changed by the user */
	public boolean isConnectorFixed() {
		return settings.getBoolean(KEY_CONNECTOR_FIXED, false);
	}

	public boolean isMaxWait(boolean defaultValue) {
		return settings.getBoolean("VAR_EXPERT_MAX_WAIT", defaultValue);
	}

	public int getMaxWaitSeconds(int defaultValue) {
		return settings.getInt("VAR_EXPERT_MAX_WAIT_SECONDS", defaultValue);
	}

	public boolean isAutoReconnect(boolean defaultValue) {
		return settings.getBoolean("VAR_EXPERT_AUTO_RECONNECT", defaultValue);
	}

	public boolean isKeepAlive(boolean defaultValue) {
		return settings.getBoolean("VAR_EXPERT_KEEP_ALIVE", defaultValue);
	}

	public int getKeepAliveSeconds(int defaultValue) {
		return settings.getInt("VAR_EXPERT_KEEP_ALIVE_SECONDS", defaultValue);
	}

	public boolean isKeepAlivePing(boolean defaultValue) {
		return settings.getBoolean("VAR_EXPERT_KEEP_ALIVE_PING", defaultValue);
	}

	public boolean isKeepAliveQuery(boolean defaultValue) {
		return settings.getBoolean("VAR_EXPERT_KEEP_ALIVE_QUERY", defaultValue);
	}

	public boolean isDisplayBefore(boolean defaultValue) {
		return settings.getBoolean("VAR_EXPERT_DISPLAY_BEFORE", defaultValue);
	}

	/**
	 * @return true if the manager knows the connector of this connection
	 * (one of the connector classes {@link DbUtils#createConnector} creates when no manager is set)
	 */
	public boolean isSupported() {
		String className = getConnectorType(null);
		if (className == null) return false;
		if (manager != null) return manager.hasService(className);
		try {
			return AbstractDatabase.class.isAssignableFrom(Class.forName(className));
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}

	/** @return true if the connector is supported and enabled in the manager */
	public boolean isAvailable() {
		if (!isSupported()) return false;
		if (manager == null) return true;
		DatabaseDescriptor descriptor = manager.getService(getConnectorType(null));
		return descriptor.isEnabled();
	}

	/** @return true if a connection check can be offered: the connector is supported */
	public boolean isCheckSupported() {
		return isSupported();
	}

	/** @return true if a connection check can be run now: the connector is available */
	public boolean isCheckAvailable() {
		return isAvailable();
	}

	@Override
	public String toString() {
		return getTitle("");
	}
}
