package com.lf.commons.javadb;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.DbUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.ConnectionUtils;

import java.beans.Beans;
import java.io.InputStream;
import java.sql.Driver;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Sous-type de base pour les implementations de base de donnees mettant en oeuvre le SGBDR Java DB Embedded
 */
public class DerbyEmbeddedDatabase extends AbstractDatabase {
	
	// Java DB

	/** Java DB Embedded */
	public static final String NAME = "Java DB Embedded";

	/** Java DB Embedded */
	public static final String TITLE = "Java DB Embedded";

	/** org.apache.derby.jdbc.EmbeddedDriver */
	public static final String DRIVER_CLASS = "org.apache.derby.jdbc.EmbeddedDriver";

	/** Java DB Embedded Driver */
	public static final String DRIVER_NAME = "Java DB Embedded Driver";

	/**
	 * Indicateur pour cette instance de l'objet.
	 */
	protected boolean ready = false;

	static {
		// The Embedded driver is registered when this class loads. A failure is only printed and
		// the class still loads, so isDriverAvailable3 is what reports whether the driver can be
		// used.
		try {

			java.sql.DriverManager.registerDriver((java.sql.Driver) Class.forName(DRIVER_CLASS).newInstance());
		} catch (java.lang.Exception fatal) {
			fatal.printStackTrace();
		}
	}

	/**
	 * Constructeur par défaut
	 * 
	 * @throws InstantiationException
	 */
	public DerbyEmbeddedDatabase() throws InstantiationException {
		// This no-argument form works only at design time, so bean tools can build the class. At
		// run time it always throws, and callers must use the Properties constructor.
		if (Beans.isDesignTime())
			return;
		else
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Constructeur à partir des paramètres et du gestionnaire de connexion
	 * 
	 * @param params Paramètres de connexion JDBC (PARAM_DB_NAME, PARAM_DB_ADMIN,
	 *        PARAM_DB_ADMIN_PWD, PARAM_DB_USER, PARAM_DB_USER_PWD ...).
	 * @param mgr Gestionnaire de connexions principal
	 */
	public DerbyEmbeddedDatabase(Properties params, ConnectionManager2 mgr) {
		super(params, mgr);
		// The check comes after super because Java requires super to be called first. It checks
		// only that the five keys exist, so empty values still pass. The network subtype does no
		// such check.
		if (!params.containsKey("PARAM_DB_NAME") || !params.containsKey("PARAM_DB_ADMIN") //$NON-NLS-1$ //$NON-NLS-2$
				|| !params.containsKey("PARAM_DB_ADMIN_PWD") || !params.containsKey("PARAM_DB_USER") //$NON-NLS-1$ //$NON-NLS-2$
				|| !params.containsKey("PARAM_DB_USER_PWD")) //$NON-NLS-1$
			throw new IllegalArgumentException("Database name, admin user, and default user must be specified!");
		label = NAME;
		version = TITLE;
		driverClassName = DRIVER_CLASS;
		driverName = DRIVER_NAME;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#quoteName(java.lang.String)
	 */
	@Override
	public String quoteName(String param) {
		// The password is masked with one '*' per character. For example,
		// "jdbc:derby:db;user=u;password=abc" becomes "jdbc:derby:db;user=u;password=***". Only
		// text written as ";password=" followed by the parsed value is replaced. A missing or
		// empty password returns the URL unchanged.
		Properties local = DbUtils.parseProperties(param);
		StringBuffer url = new StringBuffer(0);
		url.append(param);
		String pwd = local.getProperty("password");
		if (pwd != null && pwd.length() >= 1) {
			String nulle = "";
			for (int i = 0; i < pwd.length(); i++)
				nulle = nulle + "*";

			// la chaine finale de connexion aura le password masque
			StringUtils.replace(url, ";password=" + pwd, ";password=" + nulle);
		}
		return url.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#createNodes(java.lang.String[])
	 */
	@Override
	public javax.swing.tree.TreeNode[] createNodes(String[] value) {
		return new javax.swing.tree.TreeNode[0];
	}

	/**
	 * @return la chaine de connexion a la base avec l'utilisateur par defaut
	 */
	public String buildUrl() {
		StringBuilder strb = new StringBuilder(0);
		// The URL uses the default user and never the admin credentials. For example, name "mydb",
		// user "app" and password "pw" give "jdbc:derby:mydb;user=app;password=pw". The
		// constructor makes sure the password key is present.
		strb.append("jdbc:derby:" + params.getProperty("PARAM_DB_NAME"));
		strb.append(";user=" + params.getProperty("PARAM_DB_USER"));
		if (params.containsKey("PARAM_DB_USER_PWD"))
			strb.append(";password=" + params.getProperty("PARAM_DB_USER_PWD"));
		return strb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#getDefaultUser()
	 */
	@Override
	public String getDefaultUser() {
		return params.getProperty("PARAM_DB_USER", "");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#getDefaultPassword()
	 */
	@Override
	public String getDefaultPassword() {
		return params.getProperty("PARAM_DB_USER_PWD", "");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#connectTo(java.lang.String)
	 */
	// statut: 0 connecte, 1 erreur, 2 authentification refusee
	@Override
	public synchronized int connectTo(String url) {
		// An existing connection returns 0 without comparing its URL with the one given.
		if (super.isConnected())
			return 0;
		else
			try {
				// le password est masque dans la trace
				Messages.log(java.util.logging.Level.CONFIG, "Connecting to " + quoteName(url)); //$NON-NLS-1$
				connection = getDriver().connect(url, new Properties());
				// connectedTo is set only after connect succeeds, so getConnectionUrl never
				// reports a URL that failed.
				connectedTo = url;
				return 0;
			} catch (java.sql.SQLException sqle) {
				String msg = sqle.getMessage();
				// Status 2 needs both SQLState 08004 and the text "Reason: Invalid
				// authentication." in the message. The pattern is found when removing it makes the
				// message shorter. Every other failure falls through to 1, and SQL errors are not
				// printed.
				if (sqle.getSQLState().equals("08004")) { //$NON-NLS-1$
					if (msg.replaceAll("(Reason: Invalid authentication[\\.])", "").length() < msg.length()) //$NON-NLS-1$ //$NON-NLS-2$
						return 2;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#getConnectionUrl()
	 */
	@Override
	public String getConnectionUrl() {
		if (super.isConnected())
			return connectedTo;
		// When no connection exists, this falls back to buildUrl. That lets the table and sequence
		// methods work without calling connectTo first.
		return buildUrl();
	}

	/**
	 * @see com.lf.commons.database.AbstractDatabase#getHost()
	 */
	@Override
	public String getHost() {
		return ConnectionUtils.getHostName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#tableExists(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public boolean tableExists(String schema, String table) {
		// A schema found by findTableSchema overrides the schema the caller passed.
		if (super.findTableSchema(table) != null)
			schema = super.findTableSchema(table);
		java.sql.Connection conn = null;
		ResultSet rs = null;
		boolean success = false;
		// Each call opens and closes its own connection. Any error gives false, which looks the
		// same as a missing table.
		try {
			conn = super.connect2(getConnectionUrl());
			rs = conn.getMetaData().getTables(null, schema, table, new String[] { getTableType() });
			success = rs.next();
		} catch (Exception ex) {
			ex.printStackTrace();
			return success;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeConnection(conn);
		}
		return success;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#createSequence(java.lang.String, java.lang.String, int)
	 */
	@Override
	public boolean createSequence(String schema, String table, int next) {
		// Values below 1 are rejected before any database work.
		if (next <= 0)
			throw new IllegalArgumentException("Parameter initval must be >= 1 for Java DB"); //$NON-NLS-1$
		// The name is "SEQ_" + table, qualified when a schema is known. For example, schema "APP"
		// and table "ORDERS" give "APP", then the separator, then "SEQ_ORDERS".
		String seq = "SEQ_" + table; //$NON-NLS-1$
		if (super.findTableSchema(table) != null)
			schema = super.findTableSchema(table);
		if (schema != null)
			seq = schema + super.getSchemaSeparator() + seq;
		java.sql.Connection conn = null;
		boolean end = false;
		try {
			conn = super.connect2(getConnectionUrl());
			// With autocommit, the CREATE is committed at once. nextSequenceValue below needs this
			// because it uses its own connections.
			conn.setAutoCommit(true);
			// creation de la sequence
			end = DbUtils.executeUpdate2(conn, Messages.getQuery(DerbyEmbeddedDatabase.class, "SEQUENCE_CREATE").replaceAll("(%sequence%)", seq));
			// avance la sequence jusqu'a la valeur initiale
			if (next > 1) {
				// For next = 5, this loop draws 4 values, each on a new connection. Errors while
				// advancing are not reported. The result reflects only the CREATE.
				for (int i = 1; i < next; i++) {
					// attention: cette fonction ouvre sa propre connexion
					nextSequenceValue(schema, table);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return end;
		} finally {
			DbUtils.closeConnection(conn);
		}

		return end;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#currentSequenceValue(java.lang.String, java.lang.String)
	 */
	@Override
	public int currentSequenceValue(String schema, String table) {
		String seq = "SEQ_" + table; //$NON-NLS-1$
		if (super.findTableSchema(table) != null)
			schema = super.findTableSchema(table);
		if (schema != null)
			seq = schema + super.getSchemaSeparator() + seq;
		java.sql.Connection conn = null;
		java.sql.ResultSet rs = null;
		int value = -1;
		try {
			String query = Messages.getQuery(DerbyEmbeddedDatabase.class, "SEQUENCE_CURRVAL").replaceAll("(%sequence%)", seq);
			conn = super.connect2(getConnectionUrl());
			rs = DbUtils.executeQuery2(conn, query);
			// The value is -1 when no row is returned or when any error occurs.
			if (rs.next()) {
				value = rs.getInt(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return value;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeConnection(conn);
		}
		return value;
	}

	/** {@inheritDoc} */
	@Override
	public int nextSequenceValue(String schema, String table) {
		String seq = "SEQ_" + table; //$NON-NLS-1$
		if (super.findTableSchema(table) != null)
			schema = super.findTableSchema(table);
		if (schema != null)
			seq = schema + super.getSchemaSeparator() + seq;
		java.sql.Connection conn = null;
		java.sql.Statement statement = null;
		java.sql.ResultSet rs = null;
		int value = -1;
		try {
			String query = Messages.getQuery(DerbyEmbeddedDatabase.class, "SEQUENCE_NEXTVAL").replaceAll("(%sequence%)", seq);
			conn = super.connect2(getConnectionUrl());
			conn.setAutoCommit(true);
			statement = DbUtils.executeWithKeys(conn, query, true);
			// The value comes from the generated keys of the executed statement. It is -1 on any
			// error.
			ResultSet rset = statement.getGeneratedKeys();
			rset.next();
			int val = rset.getInt(1);
			return val;
		} catch (Exception ex) {
			ex.printStackTrace();
			return value;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(statement);
			DbUtils.closeConnection(conn);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#setSequenceValue(java.lang.String, java.lang.String, int)
	 */
	@Override
	public boolean setSequenceValue(String schema, String table, int next) {
		if (next <= 0)
			throw new IllegalArgumentException("Parameter nextval must be >= 1 for Java DB"); //$NON-NLS-1$
		String seq = "SEQ_" + table; //$NON-NLS-1$
		if (super.findTableSchema(table) != null)
			schema = super.findTableSchema(table);
		if (schema != null)
			seq = schema + super.getSchemaSeparator() + seq;
		java.sql.Connection conn = null;
		boolean success = false;
		boolean recreate = true;
		try {
			// supprimer la sequence si la table existe
			if (tableExists(schema, table)) {
				conn = super.connect2(getConnectionUrl());
				conn.setAutoCommit(true);
				// suppression de la sequence
				recreate = DbUtils.executeUpdate2(conn, Messages.getQuery(DerbyEmbeddedDatabase.class, "SEQUENCE_DROP").replaceAll("(%sequence%)", seq));
			}
			// (re)creer elle avec la valeur next
			if (recreate)
				success = createSequence(schema, table, next);
		} catch (Exception ex) {
			ex.printStackTrace();
			return success;
		} finally {
			DbUtils.closeConnection(conn);
		}
		return success;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#dropSequence(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean dropSequence(String schema, String table) {
		String seq = "SEQ_" + table; //$NON-NLS-1$
		if (super.findTableSchema(table) != null)
			schema = super.findTableSchema(table);
		if (schema != null)
			seq = schema + super.getSchemaSeparator() + seq;
		java.sql.Connection conn = null;
		boolean end = false;
		try {
			conn = super.connect2(getConnectionUrl());
			conn.setAutoCommit(true);
			// suppression de la sequence
			end = DbUtils.executeUpdate2(conn, Messages.getQuery(DerbyEmbeddedDatabase.class, "SEQUENCE_DROP").replaceAll("(%sequence%)", seq));
		} catch (Exception ex) {
			ex.printStackTrace();
			return end;
		} finally {
			DbUtils.closeConnection(conn);
		}
		return end;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#getIcon()
	 */
	@Override
	public javax.swing.ImageIcon getIcon() {
		// Reading DerbyNetworkDatabase.LOGO_URL initializes that class, which also runs its driver
		// registration.
		return com.lf.commons.ui.IconCache.getIcon(DerbyNetworkDatabase.LOGO_URL.toString());
	}

	// -----------[Blob]-------------

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#writeBlob(java.sql.ResultSet, java.lang.String, byte[])
	 */
	@Override
	public void writeBlob(ResultSet rset, String column, byte[] data) {
		try {
			// This changes only the current row of an updatable ResultSet, and the caller must
			// still call updateRow. Errors are printed and swallowed.
			rset.updateBytes(column, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#writeBlob(java.sql.ResultSet, int, byte[])
	 */
	@Override
	public void writeBlob(ResultSet rset, int column, byte[] data) {
		try {
			rset.updateBytes(column, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#writeBlob(java.sql.ResultSet, java.lang.String,
	 *      java.io.InputStream)
	 */
	@Override
	public void writeBlob(ResultSet rset, String column, InputStream data) {
		try {
			rset.updateBinaryStream(column, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#writeBlob(java.sql.ResultSet, int,
	 *      java.io.InputStream)
	 */
	@Override
	public void writeBlob(ResultSet rset, int column, InputStream data) {
		try {
			rset.updateBinaryStream(column, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creer la description du SGDBR
	 * 
	 * @return Description du SGDBR
	 */
	public static DatabaseDescriptor createDescriptor(boolean enabled, boolean hidden) {
		// Driver availability is worked out each time a descriptor is built.
		return new DatabaseDescriptor(DerbyEmbeddedDatabase.class.getName(), NAME, com.lf.commons.ui.IconCache.getIcon(DerbyNetworkDatabase.LOGO_URL.toString()), enabled, isDriverAvailable3(), hidden);
	}

	/**
	 * @return <code>true</code> si le driver du SGDBR est disponible dans le classpath
	 */
	public static boolean isDriverAvailable3() {
		Driver d = DbUtils.findDriver(DRIVER_CLASS);
		return d != null;
	}

	/**
	 * @param dbname Le nom de la base de donnees
	 * @param dbAdmin L'utilisateur administrateur
	 * @param dbAdminPassword le mot de passe de l'utilisateur administrateur
	 * @param dbuser l'utilisateur par defaut
	 * @param dbuserpassword le mot de passe de l'utilisateur par defaut
	 * @param dbCrypt Positionne a <code>true</code> si la base doit etre encryptee
	 * @param dbCryptAlgo L'algorithme d'encryptage
	 * @param dbCryptKey La clé d'encryptage
	 * @param dbChost Le client de la base (PARAM_DB_CLIENT)
	 * @return Proprietes pour Java DB Embedded
	 */
	public static Properties createEmbeddedProperties(String dbname, String dbAdmin, String dbAdminPassword, String dbuser, String dbuserpassword, boolean dbCrypt,
			String dbCryptAlgo, String dbCryptKey, String dbChost) {
		// Properties.setProperty rejects null values, so every String argument must be non-null.
		// The flag is stored as "true" or "false".
		Properties basic = new Properties();
		basic.setProperty("PARAM_DB_NAME", dbname);
		basic.setProperty("PARAM_DB_ADMIN", dbAdmin);
		basic.setProperty("PARAM_DB_ADMIN_PWD", dbAdminPassword);
		basic.setProperty("PARAM_DB_USER", dbuser);
		basic.setProperty("PARAM_DB_USER_PWD", dbuserpassword);
		basic.setProperty("PARAM_DB_ENCRYPTION", String.valueOf(dbCrypt));
		basic.setProperty("PARAM_DB_ENCRYPTION_ALGO", dbCryptAlgo);
		basic.setProperty("PARAM_DB_ENCRYPTION_KEY", dbCryptKey);
		basic.setProperty("PARAM_DB_CLIENT", dbChost);
		return basic;
	}

}
