package com.lf.commons.javadb;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.DbUtils;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.InputStream;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Sous-type de base pour les implementations de base de donnees mettant en oeuvre le SGBDR Java DB Server
 */
public class DerbyNetworkDatabase extends AbstractDatabase {

	// Java DB

	/** Java DB Client/Server */
	public static final String NAME = "Java DB Client/Server";
	
	/** Java DB Client/Server */
	public static final String TITLE = "Java DB Client/Server";
	
	/** org.apache.derby.jdbc.ClientDriver */
	public static final String DRIVER_CLASS = "org.apache.derby.jdbc.ClientDriver";

	/** Java DB Client/Server Driver */
	public static final String DRIVER_NAME = "Java DB Client/Server Driver";
	
	/** Lien vers la ressource contenant le logo par defaut pour ce SGDBR */
	public static final java.net.URL LOGO_URL = DerbyNetworkDatabase.class.getResource("/com/lf/commons/resource/derby_logo_16.png"); //$NON-NLS-1$

	static {
		try {
			// The Client driver is registered at class load, and any failure is dropped without a
			// trace. DerbyEmbeddedDatabase.getIcon also triggers this block through LOGO_URL.
			java.sql.DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS).newInstance());
		} catch (Exception ex) {
		}
	}

	/**
	 * Constructeur par défaut selon l'interface de base de données
	 * 
	 * @throws InstantiationException
	 */
	public DerbyNetworkDatabase() throws InstantiationException {
		if (Beans.isDesignTime())
			return;
		else
			throw new InstantiationException("Do not use this constructor!"); //$NON-NLS-1$
	}

	/**
	 * Constructeur à partir des paramètres et du gestionnaire de connexion
	 * 
	 * @param parms Paramètres de connexion JDBC (PARAM_DB_HOST, PARAM_DB_PORT,
	 *        PARAM_DB_NAME, PARAM_DB_USER, PARAM_DB_USER_PWD ...).
	 * @param mgr Gestionnaire de connexions principal
	 */
	public DerbyNetworkDatabase(Properties parms, ConnectionManager2 mgr) {
		// Unlike the embedded subtype, the parameters are not checked here.
		super(parms, mgr);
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#connectTo(java.lang.String)
	 */
	// statut: 0 connecte, 1 erreur, 2 authentification refusee
	@Override
	public synchronized int connectTo(String url) {
		// An existing connection returns 0 whatever URL is given.
		if (super.isConnected())
			return 0;
		else
			try {
				// le password est masque dans la trace
				Messages.log(java.util.logging.Level.CONFIG, "Connecting to " + quoteName(url)); //$NON-NLS-1$
				connection = getDriver().connect(url, new Properties());
				connectedTo = url;
				return 0;
			} catch (SQLException sqle) {
				String msg = sqle.getMessage();
				// Status 2 needs both SQLState 08004 and "Reason: Invalid authentication." in the
				// message. Any other failure returns 1.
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
	 * @see com.lf.commons.database.AbstractDatabase#isConnected()
	 */
	@Override
	public boolean isConnected() {
		return super.isConnected();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#getConnectionUrl()
	 */
	@Override
	public String getConnectionUrl() {
		// There is no built-in URL here. Before a successful connectTo this returns null, and the
		// table and sequence methods pass that on to connect2.
		if (super.isConnected())
			return connectedTo;
		else
			return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#getDefaultUser()
	 */
	@Override
	public String getDefaultUser() {
		// The network subtype has no default user and always returns an empty string.
		return ""; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.database.AbstractDatabase#getDefaultPassword()
	 */
	@Override
	public String getDefaultPassword() {
		return ""; //$NON-NLS-1$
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
		java.sql.ResultSet rs = null;
		boolean success = false;
		// Each call uses its own connection. Any error gives false, which looks the same as a
		// missing table.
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
		if (next <= 0)
			throw new IllegalArgumentException("Parameter initval must be >= 1 for Java DB"); //$NON-NLS-1$
		// The name is "SEQ_" + table, prefixed with the schema and separator when a schema is
		// known.
		String seq = "SEQ_" + table; //$NON-NLS-1$
		if (super.findTableSchema(table) != null)
			schema = super.findTableSchema(table);
		if (schema != null)
			seq = schema + super.getSchemaSeparator() + seq;
		java.sql.Connection conn = null;
		boolean end = false;
		try {
			conn = super.connect2(getConnectionUrl());
			// With autocommit, the CREATE is visible to the separate connections opened by
			// nextSequenceValue.
			conn.setAutoCommit(true);
			// creation de la sequence
			end = DbUtils.executeUpdate2(conn,
					Messages.getQuery(DerbyNetworkDatabase.class, "SEQUENCE_CREATE").replaceAll("(%sequence%)", seq));
			// avance la sequence jusqu'a la valeur initiale
			if (next > 1) {
				// For next = 3, this loop draws 2 values. Errors while advancing are swallowed,
				// and the result reflects only the CREATE.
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
			String query = Messages.getQuery(DerbyNetworkDatabase.class, "SEQUENCE_CURRVAL").replaceAll("(%sequence%)", seq);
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
			String query = Messages.getQuery(DerbyNetworkDatabase.class, "SEQUENCE_NEXTVAL").replaceAll("(%sequence%)", seq);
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
			throw new IllegalArgumentException("Parameter initval must be >= 1 for Java DB"); //$NON-NLS-1$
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
				recreate = DbUtils.executeUpdate2(conn, Messages.getQuery(DerbyNetworkDatabase.class, "SEQUENCE_DROP").replaceAll("(%sequence%)", seq));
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
			end = DbUtils.executeUpdate2(conn,
					Messages.getQuery(DerbyNetworkDatabase.class, "SEQUENCE_DROP").replaceAll("(%sequence%)", seq));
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
		return com.lf.commons.ui.IconCache.getIcon(LOGO_URL.toString());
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
			// This updates only the current row of an updatable ResultSet, and the caller must
			// call updateRow. Errors are printed and swallowed.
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
		// Driver availability is worked out each time this is called.
		return new DatabaseDescriptor(DerbyNetworkDatabase.class.getName(),
				NAME, com.lf.commons.ui.IconCache.getIcon(LOGO_URL.toString()), enabled,
				isDriverAvailable2(), hidden);
	}

	/**
	 * @return <code>true</code> si le driver du SGDBR est disponible dans le classpath
	 */
	public static boolean isDriverAvailable2() {
		Driver d = DbUtils.findDriver(DRIVER_CLASS);
		return d != null;
	}

	/**
	 * Creer les parametres de connexion du SGDBR
	 * 
	 * @param dbhost La machine hebergeant la base de donnees
	 * @param dbport Le port de connexion
	 * @param dbname Le nom de la base de donnees
	 * @param dbuser l'utilisateur par defaut
	 * @param dbuserpassword le mot de passe de l'utilisateur
	 * @return Proprietes pour Java DB
	 */
	public static Properties createConnectionProperties(String dbhost, int dbport, String dbname,
			String dbuser, String dbuserpassword) {
		Properties basic = new Properties();
		basic.setProperty("PARAM_DB_HOST", dbhost);
		// The port is stored as decimal text, so 1527 becomes "1527". Properties.setProperty
		// rejects null, so every String argument must be non-null.
		basic.setProperty("PARAM_DB_PORT", String.valueOf(dbport));
		basic.setProperty("PARAM_DB_NAME", dbname);
		basic.setProperty("PARAM_DB_USER", dbuser);
		basic.setProperty("PARAM_DB_USER_PWD", dbuserpassword);
		return basic;
	}

}
