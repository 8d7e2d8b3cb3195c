package com.lf.commons.database;

import com.lf.commons.core.Messages;
import com.lf.commons.dbupdate.SchemaInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * The connection manager for plain JDBC connections: it creates the database handles of its
 * connections through {@link DbUtils#createConnector(ConfigItem, ConnectionManager2)}, connects them,
 * and answers the questions about tables, views, procedures, sequences and indexes through the
 * JDBC meta data of its first connected handle (the current database).
 */
public class ResourceFactory extends ConnectionManager2 {

	/**
	 * @return the first connected handle (by handle id), or null
	 */
	protected AbstractDatabase getCurrentHandle() {
		// Null means no handle is connected; currentConnection turns that into an exception.
		for (AbstractDatabase db : getHandles()) {
			if (db.isConnected()) return db;
		}
		return null;
	}

	private Connection currentConnection() {
		AbstractDatabase db = getCurrentHandle();
		if (db == null) throw new IllegalStateException("Not connected!");
		return db.getConnection();
	}

	private static boolean exists(ResultSet rs) throws SQLException {
		try {
			return rs.next();
		} finally {
			DbUtils.closeResultSet(rs);
		}
	}

	/**
	 * Stops at the first spelling that matches: as given, then upper case, then lower case,
	 * because databases store unquoted names in one case or the other. Each result set is closed
	 * by exists, found or not. The name must not be null.
	 */
	private boolean hasTableOfType(String name, String type) {
		try {
			// With no connected handle this throws IllegalStateException, which the SQLException
			// catch does not take; hasTable, hasView and hasSequence pass it on to the caller.
			DatabaseMetaData md = currentConnection().getMetaData();
			return exists(md.getTables(null, null, name, new String[] { type }))
				|| exists(md.getTables(null, null, name.toUpperCase(), new String[] { type }))
				|| exists(md.getTables(null, null, name.toLowerCase(), new String[] { type }));
		} catch (SQLException ex) {
			Messages.log(Level.WARNING, "Meta data not read: " + ex.getMessage());
			return false;
		}
	}

	/** @return true if a JDBC driver of the given class is registered */
	@Override
	public boolean isKnownDriver(String className) {
		return DbUtils.findDriver(className) != null;
	}

	@Override
	public String getDatabaseName(AbstractDatabase db) {
		return db.getDatabaseName();
	}

	/**
	 * @return true if the handle is alive, belongs to a connection of this manager, and
	 * (for a local check) its database type is active on this machine
	 */
	@Override
	public boolean testHandle(AbstractDatabase db, boolean isLocalACL) {
		if (!isHandleAlive(db)) return false;
		if (getHandleConnection(db) == null) return false;
		// A check that is not local skips the test for an active service.
		return !isLocalACL || isServiceActive(db.getClass().getName());
	}

	@Override
	public boolean isHandleAlive(AbstractDatabase db) {
		return db.isConnected();
	}

	/** @return true if the database type of the handle is one of this manager's services */
	@Override
	public boolean supportsHandle(AbstractDatabase db) {
		return hasService(db.getClass().getName());
	}

	@Override
	public Connection openJdbcConnection(AbstractDatabase connection, String schemaPath) {
		return connection.getConnectionManager().openConnection(schemaPath);
	}

	/**
	 * Tries to log in to the current database with other credentials.
	 * @return true if the login succeeds
	 */
	@Override
	public boolean checkCredentials(String user, String pwd) {
		// Logs in a second time to the URL of the current connection and closes that trial
		// connection in every case. With no connected handle, IllegalStateException goes to the
		// caller.
		Connection cx = null;
		try {
			String url = currentConnection().getMetaData().getURL();
			cx = DriverManager.getConnection(url, user, pwd);
			return true;
		} catch (SQLException ex) {
			return false;
		} finally {
			DbUtils.closeConnection(cx);
		}
	}

	/**
	 * Reads the schema properties of a database into a SchemaInfo, from the table the manager's
	 * setting <code>SCHEMA_TABLE</code> names.
	 * @return true if they were read
	 */
	@Override
	public boolean applyConfiguration(AbstractDatabase db, SchemaInfo schemaInfo) {
		// Returns false if the setting is missing or the handle is not connected.
		String table = (String) getSettings().get("SCHEMA_TABLE");
		if (table == null || !db.isConnected()) return false;
		// The qualified name goes in as a regex replacement, so a '$' or '\' in it is read as a
		// group reference.
		String sql = Messages.getString(com.lf.commons.dbupdate.DatabaseUpdater.class, "SCHEMAPROP").replaceAll("(%table%)", db.qualifyTable(table));
		return schemaInfo.loadProperties(db.getConnection(), sql);
	}

	@Override
	public boolean hasTable(String tableName) {
		return hasTableOfType(tableName, "TABLE");
	}

	@Override
	public boolean hasView(String viewName) {
		return hasTableOfType(viewName, "VIEW");
	}

	@Override
	public boolean hasProcedure(String name) {
		try {
			DatabaseMetaData md = currentConnection().getMetaData();
			return exists(md.getProcedures(null, null, name)) || exists(md.getProcedures(null, null, name.toUpperCase()))
				|| exists(md.getProcedures(null, null, name.toLowerCase()));
		} catch (SQLException ex) {
			return false;
		}
	}

	@Override
	public boolean hasSequence(String name) {
		return hasTableOfType(name, "SEQUENCE");
	}

	@Override
	public boolean hasIndex(String name) {
		// Reads every index of every table, one meta data call per table, and compares index names
		// without regard to case. The result set of each table is closed before the next is read
		// or a match is returned.
		ResultSet tables = null;
		try {
			DatabaseMetaData md = currentConnection().getMetaData();
			tables = md.getTables(null, null, "%", new String[] { "TABLE" });
			while (tables.next()) {
				ResultSet rs = md.getIndexInfo(tables.getString("TABLE_CAT"), tables.getString("TABLE_SCHEM"), tables.getString("TABLE_NAME"), false, true);
				try {
					while (rs.next()) {
						if (name.equalsIgnoreCase(rs.getString("INDEX_NAME"))) return true;
					}
				} finally {
					DbUtils.closeResultSet(rs);
				}
			}
			return false;
		} catch (SQLException ex) {
			return false;
		} finally {
			DbUtils.closeResultSet(tables);
		}
	}

	/** Grants reading and writing a table to a user. */
	@Override
	public boolean grantPrivilege(String schemaPath, String user, String tableName) {
		// A null schema path grants on the bare table name. Every failure, also having no
		// connected handle, gives false.
		String table = (schemaPath != null) ? schemaPath + '.' + tableName : tableName;
		try {
			return DbUtils.executeUpdate(currentConnection(), "GRANT SELECT, INSERT, UPDATE, DELETE ON " + table + " TO " + user);
		} catch (Exception ex) {
			Messages.log(Level.WARNING, "Grant failed: " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Opens a connection: creates its handle (or takes its connected one) and connects it.
	 * @param reset true to disconnect an open handle and connect anew
	 * @return the connected handle, or null if the connection failed
	 */
	@Override
	public AbstractDatabase connect(ConfigItem connItem, boolean reset) {
		// The configuration is registered first so that getAvailableHandle and acquireHandle can
		// find it by its id.
		String connId = connItem.getId(null);
		if (getConnection(connId) == null) addConnection(connId, connItem);
		AbstractDatabase db = getAvailableHandle(connId);
		// Without reset an existing handle is returned as it is; with reset the same handle is
		// disconnected and connected again.
		if (db != null && !reset) return db;
		if (db != null) db.disconnect();
		else db = acquireHandle(connItem, true);
		// On a failed connect this returns null, and the handle stays acquired.
		if (db.connectTo(db.getConnectionUrl()) != 0) return null;
		return db;
	}

	/** Disconnects and releases all handles of a connection. */
	@Override
	public void disconnect(ConfigItem item) {
		// Each handle is disconnected before it is released.
		for (AbstractDatabase db : getHandlesByName(item.getId(null))) {
			db.disconnect();
			releaseHandle(db);
		}
	}
}
