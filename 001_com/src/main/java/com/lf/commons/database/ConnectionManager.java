package com.lf.commons.database;

import com.lf.commons.core.Messages;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Opens further JDBC connections of one database handle, each set to a schema of its own.
 */
public class ConnectionManager {
	protected final AbstractDatabase database;

	/**
	 * @param database the database handle whose connections are opened
	 */
	public ConnectionManager(AbstractDatabase database) {
		if (database == null) throw new NullPointerException();
		this.database = database;
	}

	/**
	 * Opens a new connection to the handle's database with the given schema as its current schema.
	 * @param schemaName the real name of the schema (null keeps the default schema)
	 * @return the new connection, or null if it could not be opened
	 */
	public Connection openConnection(String schemaName) {
		Connection cx = null;
		try {
			// Each call opens a new connection with the handle's URL. The caller owns it and must
			// close it.
			cx = database.connect(database.getConnectionUrl());
			// Under JDBC, a driver without schema support ignores setSchema without error.
			if (schemaName != null) cx.setSchema(schemaName);
			return cx;
		} catch (SQLException ex) {
			Messages.log(Level.WARNING, "Connection to schema " + schemaName + " failed: " + ex.getMessage());
			// A connection opened but failing on setSchema is closed here, so it does not leak.
			DbUtils.closeConnection(cx);
			return null;
		}
	}

	/**
	 * Tells whether a schema can be read through a connection: it exists and its tables can be listed.
	 * @param cx an open connection
	 * @param schemaName the real name of the schema
	 * @return true if the schema is accessible
	 */
	public boolean isSchemaAccessible(Connection cx, String schemaName) {
		if (cx == null) throw new NullPointerException();
		if (schemaName == null) throw new NullPointerException();
		if (!DbUtils.schemaExists(cx, schemaName)) return false;
		ResultSet rs = null;
		try {
			// The listing is not read. Only whether getTables throws decides, and the result set
			// is closed in finally.
			rs = cx.getMetaData().getTables(null, schemaName, null, new String[] { database.getTableType() });
			return true;
		} catch (SQLException ex) {
			return false;
		} finally {
			DbUtils.closeResultSet(rs);
		}
	}
}
