package com.lf.commons.database.remote;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.DbUtils;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * A database on a MySQL or MariaDB server, reached through the MariaDB JDBC driver.
 * In MySQL a schema is a database: the driver is told to list databases as schemas.
 * The sequence operations use MariaDB's sequences (MariaDB 10.3 and later).
 *
 * @see AbstractDatabase
 */
public class RemoteConnector extends AbstractDatabase {

	/** Short name for this database type. */
	public static final String SHORT_NAME = "MySQL";

	/** Name for this database type. */
	public static final String NAME = "MySQL / MariaDB";

	/** Driver class name for this database type. */
	public static final String DRIVER_CLASS = "org.mariadb.jdbc.Driver";

	/** Driver name for this database type. */
	public static final String DRIVER_NAME = "MariaDB Connector/J";

	/** The logo shown beside connections of this type. */
	public static final URL LOGO = RemoteConnector.class.getResource("/com/lf/commons/resource/mysql_logo_16.png");

	/**
	 * Creates a new RemoteConnector; this constructor should only be used during design time.
	 * @throws InstantiationException if used at runtime
	 */
	public RemoteConnector() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a new RemoteConnector wrapping a live database connection.
	 * @param params connection parameters (PARAM_DB_HOST, PARAM_DB_PORT, PARAM_DB_NAME, PARAM_DB_USER, PARAM_DB_USER_PWD)
	 * @param conMgr the connection manager
	 */
	public RemoteConnector(Properties params, ConnectionManager2 conMgr) {
		super(params, conMgr);
		// PARAM_DB_PORT is optional; the four keys tested here must be present, even with empty
		// values.
		if (!params.containsKey("PARAM_DB_HOST") || !params.containsKey("PARAM_DB_NAME") || !params.containsKey("PARAM_DB_USER") || !params.containsKey("PARAM_DB_USER_PWD"))
			throw new IllegalArgumentException("Database host, name, and default user must be specified!");
		label = SHORT_NAME;
		version = NAME;
		driverClassName = DRIVER_CLASS;
		driverName = DRIVER_NAME;
	}

	/**
	 * Masks the password in the given connection URL.
	 */
	@Override
	public String quoteName(String con) {
		// E.g. "...?password=abc" becomes "...?password=***", one star per character. A URL
		// without a password is returned unchanged.
		Properties p = DbUtils.parseUrlProperties(con);
		StringBuffer sb = new StringBuffer(con);
		String password = p.getProperty("password");
		if (password == null || password.length() < 1) return sb.toString();
		StringUtils.replace(sb, "password=" + password, "password=" + "*".repeat(password.length()));
		return sb.toString();
	}

	/** MySQL has no database objects to browse to. */
	@Override
	public TreeNode[] createNodes(String[] tables) {
		return new TreeNode[0];
	}

	/**
	 * @return the connection URL built from the connection parameters
	 */
	public String buildUrl() {
		StringBuilder buf = new StringBuilder("jdbc:mariadb://");
		buf.append(params.getProperty("PARAM_DB_HOST"));
		String port = params.getProperty("PARAM_DB_PORT", "");
		if (!port.isEmpty()) buf.append(':').append(port);
		buf.append('/').append(params.getProperty("PARAM_DB_NAME"));
		// let the meta data name MySQL's databases schemas, as the other databases do
		buf.append("?useCatalogTerm=Schema");
		return buf.toString();
	}

	/** @return user and password for the driver, which takes them verbatim only from properties, not from the URL */
	private Properties credentials() {
		Properties p = new Properties();
		p.setProperty("user", params.getProperty("PARAM_DB_USER"));
		p.setProperty("password", params.getProperty("PARAM_DB_USER_PWD"));
		return p;
	}

	@Override
	public Connection connect(String url) throws SQLException {
		// Opens a further connection with the stored credentials and is allowed only while this
		// handle is connected. The caller closes it.
		if (!isConnected()) throw new IllegalStateException("Not connected!");
		return getDriver().connect(url, credentials());
	}

	/**
	 * Connects to the given URL unless already connected.
	 * @return 0 if connected, 2 if the login was refused, and 1 on any other error
	 */
	@Override
	public synchronized int connectTo(String connUrl) {
		// Already connected returns 0 without looking at connUrl. Being synchronized, two callers
		// cannot both open a connection.
		if (isConnected()) return 0;
		try {
			Messages.log(Level.CONFIG, "Connecting to " + quoteName(connUrl));
			connection = getDriver().connect(connUrl, credentials());
			connectedTo = connUrl;
			return 0;
		} catch (SQLException e) {
			// 28000: access denied (wrong user or password)
			if ("28000".equals(e.getSQLState()) || "08004".equals(e.getSQLState())) return 2;
			Messages.log(Level.WARNING, "Connection failed: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * @return the connection URL in use if connected, else the URL built from the parameters
	 */
	@Override
	public String getConnectionUrl() {
		// connectedTo is set only by a successful connectTo, so a connected handle reports the URL
		// actually in use.
		return isConnected() ? connectedTo : buildUrl();
	}

	/** @return the default user name */
	@Override
	public String getDefaultUser() {
		return params.getProperty("PARAM_DB_USER", "");
	}

	/** @return the default user's password */
	@Override
	public String getDefaultPassword() {
		return params.getProperty("PARAM_DB_USER_PWD", "");
	}

	/**
	 * A schema found for the table wins over the given one. E.g. table ORDERS in schema APP gives
	 * "APP", the schema separator and "SEQ_ORDERS". With no schema at all the bare name is used.
	 */
	private String sequenceName(String schemaName, String tableName) {
		String schema = findTableSchema(tableName) != null ? findTableSchema(tableName) : schemaName;
		String name = "SEQ_" + tableName;
		return schema != null ? schema + getSchemaSeparator() + name : name;
	}

	private String sequenceQuery(String key, String sequence) {
		// The sequence name goes in as a regex replacement, so a '$' or '\' in it is read as a
		// group reference.
		return Messages.getQuery(RemoteConnector.class, key).replaceAll("(%sequence%)", sequence);
	}

	@Override
	public boolean tableExists(String schemaName, String tableName) {
		// The schema the table is found in wins over the given one. Every call opens its own
		// connection and closes it again.
		if (findTableSchema(tableName) != null) schemaName = findTableSchema(tableName);
		Connection con = null;
		ResultSet rs = null;
		try {
			con = connect(getConnectionUrl());
			rs = con.getMetaData().getTables(null, schemaName, tableName, new String[] { getTableType() });
			return rs.next();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeConnection(con);
		}
	}

	/** Creates the sequence of a table, starting at the given value. */
	@Override
	public boolean createSequence(String schemaName, String tableName, int initialValue) {
		Connection con = null;
		try {
			con = connect(getConnectionUrl());
			String sql = sequenceQuery("SEQUENCE_CREATE", sequenceName(schemaName, tableName));
			return DbUtils.executeUpdate(con, sql.replaceAll("(%initval%)", String.valueOf(initialValue)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DbUtils.closeConnection(con);
		}
	}

	/** @return the last value handed out by the sequence of a table, -1 on error */
	@Override
	public int currentSequenceValue(String schemaName, String tableName) {
		return sequenceValue("SEQUENCE_CURRVAL", schemaName, tableName);
	}

	/** @return the next value of the sequence of a table, -1 on error */
	@Override
	public int nextSequenceValue(String schemaName, String tableName) {
		return sequenceValue("SEQUENCE_NEXTVAL", schemaName, tableName);
	}

	/** @return the value a sequence query gives for the sequence of a table, -1 on error */
	private int sequenceValue(String queryKey, String schemaName, String tableName) {
		Connection con = null;
		ResultSet rs = null;
		try {
			con = connect(getConnectionUrl());
			rs = DbUtils.executeQuery(con, sequenceQuery(queryKey, sequenceName(schemaName, tableName)));
			// -1 also means no row, so a sequence value of -1 cannot be told from an error.
			return rs.next() ? rs.getInt(1) : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeConnection(con);
		}
	}

	/** Sets the value the sequence of a table hands out next. */
	@Override
	public boolean setSequenceValue(String schemaName, String tableName, int value) {
		Connection con = null;
		try {
			con = connect(getConnectionUrl());
			String sql = sequenceQuery("SEQUENCE_SETVAL", sequenceName(schemaName, tableName));
			return DbUtils.execute(con, sql.replaceAll("(%nextval%)", String.valueOf(value)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DbUtils.closeConnection(con);
		}
	}

	/** Drops the sequence of a table. */
	@Override
	public boolean dropSequence(String schemaName, String tableName) {
		Connection con = null;
		try {
			con = connect(getConnectionUrl());
			return DbUtils.executeUpdate(con, sequenceQuery("SEQUENCE_DROP", sequenceName(schemaName, tableName)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DbUtils.closeConnection(con);
		}
	}

	@Override
	public ImageIcon getIcon() {
		return IconCache.getIcon(LOGO.toString());
	}

	/**
	 * Creates the descriptor of this database type.
	 * @param enabled true if the type is offered
	 * @param hidden true if the type is hidden from the user
	 * @return the descriptor; it is local (usable here) when the driver is on the class path
	 */
	public static DatabaseDescriptor createDescriptor(boolean enabled, boolean hidden) {
		// The descriptor is local only when the driver class is found on the class path.
		return new DatabaseDescriptor(RemoteConnector.class.getName(), SHORT_NAME, IconCache.getIcon(LOGO.toString()), enabled, DbUtils.findDriver(DRIVER_CLASS) != null, hidden);
	}
}
