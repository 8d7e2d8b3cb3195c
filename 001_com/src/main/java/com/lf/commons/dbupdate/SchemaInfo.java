package com.lf.commons.dbupdate;

import com.lf.commons.database.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Holds the key/value properties of the current database schema.
 */
public final class SchemaInfo {

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static final String KEY_SCHEMA_VERSION = "db.lf.schema.version";
	public static final String KEY_SCHEMA_UPDATED = "db.lf.schema.updated";
	public static final String KEY_SCHEMA_USER    = "db.lf.schema.user";

	public static final String KEY_APP_NAME = "db.lf.app.name";
	public static final String KEY_APP_VERSION = "db.lf.app.version";
	public static final String KEY_APP_BUILD = "db.lf.app.build";

	private Properties props = null;

	/**
	 * Constructs a new <code>SchemaInfo</code> object
	 * initialized with empty properties.
	 */
	public SchemaInfo() {
		this(new Properties());
	}

	/**
	 * Constructs a new <code>SchemaInfo</code> object
	 * initialized with the specified properties.
	 * @param p	the properties to use
	 * @exception	NullPointerException is thrown if p is null
	 */
	public SchemaInfo(Properties p) {
                if (p == null)
                        throw new NullPointerException();
                props = p;
	}

	/**
	 * Loads the properties for the current schema from the given connection
	 * based on the given select statement which returns the columns
	 * SPKEY and SPVALUE.
	 * @param	connection	the sql connection to use
	 * @param	name	the select statement to run
	 * @return	true if the properties were loaded successfully, false otherwise
	 */
	public synchronized boolean loadProperties(Connection connection, String name) {
		props.clear();
		try {
			ResultSet rs = DbUtils.executeQuery2(connection, name);
			while (rs.next()) {
				String key = rs.getString("SPKEY");
				String val = rs.getString("SPVALUE");
				if (val == null) val = "";
				props.setProperty(key, val);
			}
			rs.close();
		}
		catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the properties object used with the loader.
	 * @return	properties object used with the loader
	 */
	public Properties getProperties() {
		return(props);
	}

	/**
	 * Replaces all rows selected by the given statement with the properties
	 * using the specified connection.
	 * @param	connection	the sql connection to use
	 * @param	name	the select statement for the target table (lower-cased before use)
	 * @throws	SQLException for any exceptions thrown
	 */
	public synchronized void saveProperties(Connection connection, String name)
						throws SQLException {
		ResultSet rs = DbUtils.executeQuery(connection, name.toLowerCase(), ResultSet.CONCUR_UPDATABLE);
		while (rs.next()) rs.deleteRow();

		final Enumeration enumeration = props.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String)enumeration.nextElement();
			rs.moveToInsertRow();
			rs.updateString("SPKEY", key);
			rs.updateString("SPVALUE", props.getProperty(key));
			rs.insertRow();
		}
		rs.close();
	}

	/**
	 * Database schema version.
	 * @return	the value for the {@link #KEY_SCHEMA_VERSION} property, or null
	 */
	public String getSchemaVersion() {
		return(props.getProperty(KEY_SCHEMA_VERSION));
	}

	/**
	 * Database schema last update timestamp.
	 * @return	the value for the {@link #KEY_SCHEMA_UPDATED} property, or null
	 */
	public Date getSchemaUpdated() {
		try {
			return(dateFormat.parse(props.getProperty(KEY_SCHEMA_UPDATED)));
		}
		catch (Exception e) {}
		return(null);
	}

	/**
	 * Database schema last update user identifier.
	 * @return	the value for the {@link #KEY_SCHEMA_USER} property, or null
	 */
	public String getSchemaUser() {
		return(props.getProperty(KEY_SCHEMA_USER));
	}

	/**
	 * The name of the application from the application side.
	 * @return	the value for the {@link #KEY_APP_NAME} property, or null
	 */
	public String getAppName() {
		return(props.getProperty(KEY_APP_NAME));
	}

	/**
	 * The current version of the application from the application side.
	 * @return	the value for the {@link #KEY_APP_VERSION} property, or null
	 */
	public String getAppVersion() {
		return(props.getProperty(KEY_APP_VERSION));
	}

	/**
	 * The current build of the application from the application side.
	 * @return	the value for the {@link #KEY_APP_BUILD} property, or null
	 */
	public String getAppBuild() {
		return(props.getProperty(KEY_APP_BUILD));
	}

}
