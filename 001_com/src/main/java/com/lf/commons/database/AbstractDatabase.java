/*
 * Serves as an abstract base that keeps one JDBC connection, a parameter set and two lookup
 * tables, while subclasses supply connecting, quoting, sequences, node creation and an icon.
 * Schema aliases registered with addSchema feed expandParams and createSchemas. mapTables uses the
 * same aliases to build the table-to-schema map that qualifyTable and substituteTable read.
 * Schema, product and extra-connection calls need a live connection first and otherwise throw
 * IllegalStateException. The remaining methods move values between ResultSet columns and Java
 * values, and writeField converts text according to the column's SQL type.
 */
package com.lf.commons.database;

import com.lf.commons.core.Messages;
import com.lf.commons.database.export.ImportedKey;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

public abstract class AbstractDatabase {
	public final static int KIND_NONE=0;
	public final static int KIND_LOCAL=1;
	public final static int KIND_REMOTE=2;

	protected String label;
	protected String version;
	protected String driverClassName;
	protected String driverName;
	protected String productName=null;
	protected String defaultSchema=null;
	
	/**
	 * Consulted by isCompatible to ask whether this instance's handling is loaded.
	 */
	protected ConnectionManager2 context;
	protected Properties params=null;

	protected Connection connection=null;
	protected String connectedTo=null;
	protected ConnectionManager connectionManager=null;
	protected ResultSetColumnMapper resultSetReader=null;
	/**
	 * Maps an alias, as written in scripts, to the real schema name. Hashtable rejects null keys
	 * and values, so every stored entry has both.
	 */
	protected Hashtable schemaNames=null;
	/**
	 * Maps an upper-cased table name to the real schema name. It is rebuilt from scratch by each
	 * mapTables call.
	 */
	protected Hashtable tableSchemas=null;
	
	/**
	 * Use this constructor with caution!
	 * @throws InstantiationException 
	 */
	public AbstractDatabase() throws InstantiationException {
		// Succeeds only when java.beans reports design time, so that builder tools can instantiate
		// the class. In any other context no instance is made through this path.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}
	
	public AbstractDatabase(Properties params, ConnectionManager2 cx) {
		if (params==null) throw new NullPointerException();
		if (cx==null) throw new NullPointerException();
		this.params=params;
		this.context=cx;
		this.connectionManager=new ConnectionManager(this);
		this.schemaNames=new Hashtable(0);
		this.tableSchemas=new Hashtable(0);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Clears the Properties object handed in by the caller, so its contents are gone for
		// anyone else still holding it too.
		if (params!=null) params.clear();
		if (schemaNames!=null) schemaNames.clear();
		if (tableSchemas!=null) tableSchemas.clear();
	}

	public Properties getParams() {
		return params;
	}
	
	
	public void setParams(Properties p) {
		if (p==null) throw new NullPointerException();
		if (p==params) return;
		// The previous Properties object is emptied before being replaced, so callers should not
		// keep using one they passed in earlier. Passing the current object again returns early
		// and leaves it intact.
		if (params!=null) params.clear();
		params=p;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getDriverClassName() {
		return driverClassName;
	}
	
	public String getDriverName() {
		return driverName;
	}
	
	public Driver getDriver() {
		return DbUtils.findDriver(getDriverClassName());
	}
	
	public boolean isDriverAvailable() {
		return getDriver()!=null;
	}
	
	public abstract int connectTo(String url);
	
	public synchronized boolean disconnect() {
		if (!isConnected()) return true;
		// Logs before closing, while connectedTo still holds the target.
		Messages.log(Level.CONFIG,"Disconnected from "+connectedTo);
		DbUtils.closeConnection(connection);
		connection=null;
		connectedTo=null;
		return true;	
	}
	
	public boolean isConnected() {
		try {
			if (connection==null) return false;
			// Asks the driver to check the link, waiting at most 10 seconds. Any failure,
			// including a driver that cannot check, counts as not connected.
			return connection.isValid(10);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public Connection getConnection() {
		return connection;
	}
	
	/** Same as {@link #getConnection()}. */
	public Connection getConnection2() {
		return getConnection();
	}
	
	public abstract String getConnectionUrl();
	
	public Connection connect(String url) throws SQLException {
		// Opens an additional connection, so the primary one must already be live. The driver
		// receives an empty Properties object, so any credentials must be carried in the URL.
		if (!isConnected()) throw new IllegalStateException("Not connected!");
		Messages.log(Level.CONFIG,"Connecting to "+url);
		Driver drv=getDriver();
		Properties props=new Properties();
		return drv.connect(url, props);
	}
	
	/** Same as {@link #connect(String)}. */
	public Connection connect2(String url) throws SQLException {
		return connect(url);
	}
	
	public abstract String quoteName(String name);
	
	public abstract TreeNode[] createNodes(String[] tables);
	

	public Connection openSchemaConnection(String schemaName) {
		if (!isConnected()) throw new IllegalStateException("Not connected!");
		// Delegates to the ConnectionManager created in the constructor.
		return connectionManager.openConnection(schemaName);
	}
	
	public boolean isSchemaAccessible(Connection cx, String schemaName) {
		if (!isConnected()) throw new IllegalStateException("Not connected!");		
		return connectionManager.isSchemaAccessible(cx, schemaName);
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}
	
	public abstract String getDefaultUser();
	
	public abstract String getDefaultPassword();
	
	public ConnectionManager2 getContext() {
		return context;
	}
	
	public String getProductName() {
		if (!isConnected()) throw new IllegalStateException("Not connected!");
		// A value already set on the field wins. Otherwise metadata is queried on every call and
		// the answer is not stored, and any failure yields null.
		if (productName!=null) return productName;
		try {
			DatabaseMetaData md=connection.getMetaData();
			return md.getDatabaseProductName();
		} catch (Exception ex) {
			return null;
		}
	}
	
	public String getProductVersion() {
		if (!isConnected()) throw new IllegalStateException("Not connected!");
		try {
			DatabaseMetaData md=connection.getMetaData();
			return md.getDatabaseProductVersion();
		} catch (Exception ex) {
			return null;
		}		
	}
	
	public String getDatabaseName() {
		return params.getProperty("PARAM_DB_NAME");
	}
	
	public String getHost() {
		return params.getProperty("PARAM_DB_HOST");
	}

	public String getPort() {
		return params.getProperty("PARAM_DB_PORT");
	}

	public abstract boolean tableExists(String schemaName, String tableName);

	public abstract boolean createSequence(String schemaName, String tableName, int initialValue);
	
	public abstract int currentSequenceValue(String schemaName, String tableName);
	
	public abstract int nextSequenceValue(String schemaName, String tableName);
	
	public abstract boolean setSequenceValue(String schemaName, String tableName, int value);
	
	public abstract boolean dropSequence(String schemaName, String tableName);

	public abstract ImageIcon getIcon();
	
	public String expandParams(String s) {
		String[] vars={
			"(%PARAM_DB_NAME%)",
			"(%PARAM_DB_ADMIN%)",
			"(%PARAM_DB_ADMIN_PASSWORD%)",
			"(%PARAM_DB_USER%)",
			"(%PARAM_DB_USER_PASSWORD%)",
			"(%PARAM_DB_CREATE%)",
			"(%PARAM_DB_ENCRYPTION%)",
			"(%PARAM_DB_ENCRYPTION_ALGO%)",
			"(%PARAM_DB_ENCRYPTION_KEY%)",
			"(%PARAM_DB_HOST%)",
			"(%PARAM_DB_PORT%)",
			"(%PARAM_DB_SID%)",
			"(%PARAM_DB_SCHEMAS%)",
		};
		// Values pair with vars by array position, so both arrays must keep the same order and
		// length. Missing parameters become empty strings.
		String[] vals={
			params.getProperty("PARAM_DB_NAME",""),
			params.getProperty("PARAM_DB_ADMIN",""),
			params.getProperty("PARAM_DB_ADMIN_PWD",""),
			params.getProperty("PARAM_DB_USER",""),
			params.getProperty("PARAM_DB_USER_PWD",""),
			params.getProperty("PARAM_DB_CREATE",""),
			params.getProperty("PARAM_DB_ENCRYPTION",""),
			params.getProperty("PARAM_DB_ENCRYPTION_ALGO",""),
			params.getProperty("PARAM_DB_ENCRYPTION_KEY",""),
			params.getProperty("PARAM_DB_HOST",""),
			params.getProperty("PARAM_DB_PORT",""),
			params.getProperty("PARAM_DB_SID",""),
			params.getProperty("PARAM_DB_SCHEMAS",""),
		};
		// Each registered alias becomes one more placeholder, for example alias APP mapped to
		// SALES_01 replaces (%APP%) with SALES_01.
		if (!schemaNames.isEmpty()) {
			Enumeration schemas=schemaNames.keys();
			while (schemas.hasMoreElements()) {
				String alias=(String)schemas.nextElement();
				String name=(String)schemaNames.get(alias);
				vars=(String[])ArrayUtils.append(vars,"(%"+alias+"%)");
				vals=(String[])ArrayUtils.append(vals,name);
			}
		}
		String res=StringUtils.replace(s,vars,vals);
		return res;
	}
	
	public String[] readStringArray(ResultSet rs, String colName) {
		try {
			// resultSetReader starts as null, so the first call fails here with an exception. The
			// catch creates the mapper and retries. If the retry fails, the exception propagates
			// to the caller.
			return resultSetReader.readColumn(this,rs,colName);
		} catch (Exception ex) {
			if (resultSetReader==null) resultSetReader=new ResultSetColumnMapper();
			return resultSetReader.readColumn(this,rs,colName);
		}
	}
	
	public boolean writeColumn(ResultSet rs, String colName, String value) {
		try {
			return resultSetReader.writeColumn(this,rs,colName,value);
		} catch (Exception ex) {
			if (resultSetReader==null) resultSetReader=new ResultSetColumnMapper();
			return resultSetReader.writeColumn(this,rs,colName,value);
		}
	}
	
	/**
	 * Covers only these eight SQL types; any other type code yields null, which writeField turns
	 * into an unsupported-type SQLException.
	 */
	public Class getJavaType(int sqlType) {
		if (sqlType==Types.VARCHAR) return String.class;
		if (sqlType==Types.CHAR) return String.class;
		if (sqlType==Types.INTEGER) return Integer.class;
		if (sqlType==Types.DATE) return java.sql.Date.class;
		if (sqlType==Types.TIME) return java.sql.Time.class;
		if (sqlType==Types.TIMESTAMP) return Timestamp.class;
		if (sqlType==Types.NUMERIC) return BigDecimal.class;
		if (sqlType==Types.BLOB) return byte[].class;
		return null;
	}
	
	public boolean isBlobType(int sqlType) {
		return sqlType==Types.BLOB;
	}

	public String getTableType() {
		return "TABLE";
	}
	
	public String getSchemaSeparator() {
		return ".";
	}
	
	/**
	 * Adds the name of a schema that is used.
	 * @param alias the name of the schema as it is named in the script files<br>
	 * @param name the actual name of the schema in the database (may differ from the fake name)
	 */
	public void addSchema(String alias, String name) {
		if (alias==null) throw new NullPointerException();
		if (name==null) throw new NullPointerException();		
		schemaNames.put(alias,name);
	}

	public Hashtable getSchemaMap() {
		return schemaNames;
	}
	
	public String getSchema(String alias) {
		return (String)schemaNames.get(alias);
	}

	/**
	 * Reverse lookup by linear scan, returning the first matching alias in Hashtable enumeration
	 * order, or null when no alias maps to that name.
	 */
	public String getAlias(String name) {
		Enumeration e=schemaNames.keys();
		while (e.hasMoreElements()) {
			String alias=(String)e.nextElement();
			String name2=(String)schemaNames.get(alias);
			if (name2.equals(name)) return alias;
		}
		return null;
	}

	public boolean createSchemas() {
		if (!isConnected()) throw new IllegalStateException("Not connected!");
		try {
			Enumeration schemas=schemaNames.keys();
			while (schemas.hasMoreElements()) {
				String alias=(String)schemas.nextElement();
				String name=(String)schemaNames.get(alias);
				// For each alias the real schema is created only if absent, then checked again.
				// The first schema still missing stops the loop with false, leaving earlier ones
				// created.
				boolean p=DbUtils.schemaExists(connection,name);
				if (!p) {
					String sql=Messages.getString(AbstractDatabase.class,"CREATE_SCHEMA");
					// replaceAll treats the pattern as a regex, and the parentheses only form a
					// group, so the text replaced is %schema%.
					sql=sql.replaceAll("(%schema%)",name);
					DbUtils.executeUpdate(connection,sql);
					p=DbUtils.schemaExists(connection,name);
					if (!p) {
						String msg="Schema "+name+" could not be created";
						Messages.log(Level.CONFIG,msg);
						return false;
					}
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public void mapTables(String[] schemas) {
		if (schemas==null) throw new NullPointerException();
		tableSchemas.clear();
		for (String s:schemas) {
			// Each entry in schemas is used as an alias. getSchema must find it, because
			// Hashtable.put with a null value throws NullPointerException.
			Vector tables=DbUtils.getTables(this,connection,s,null,null);
			for (Enumeration e=tables.elements();e.hasMoreElements();) {
				ImportedKey key=(ImportedKey)e.nextElement();
				String tname=key.getTableName().toUpperCase();
				// When two schemas hold the same table name, the schema processed later overwrites
				// the earlier entry, and a warning is logged.
				boolean dup=tableSchemas.containsKey(tname);
				tableSchemas.put(tname,getSchema(s));
				if (dup) {
					Messages.log(Level.WARNING,"Table name is not unique: "+tname);
				}
			}
			tables.clear();
		}
	}
	
	/**
	 * Retrieves the name of the DB schema (or namespace) that contains the requested table.
	 * @param tableName name of the table
	 * @return name of the DB schema (or namespace)
	 */
	public String findTableSchema(String tableName) {
		// Matching ignores case because keys are stored upper-cased. A null tableName throws
		// NullPointerException.
		return (String)tableSchemas.get(tableName.toUpperCase());
	}
	
	public String qualifyTable(String tableName) {
		String schemaName=findTableSchema(tableName);
		// The caller's spelling is kept. For example, with ORDERS mapped to SALES, the name orders
		// becomes SALES.orders. Unmapped names come back unchanged.
		if (schemaName!=null) return schemaName+getSchemaSeparator()+tableName;
		return tableName;
	}
	
	public String substituteTable(String s, String tableName) {
		String qualifiedName=qualifyTable(tableName);
		// Like createSchemas, the parentheses form a regex group, so the text %orders% in s is
		// replaced by the qualified name.
		String var="(%"+tableName+"%)";
		s=s.replaceAll(var,qualifiedName);
		return s;
	}
	
	/**
	 * Fills a BLOB field with the binary data from the given byte array.
	 * @param rs a ResultSet that is prepared for updating
	 * @param colName name of the column to be inserted
	 * @param data the BLOB data
	 * @throws SQLException 
	 */
	public void writeBlob(ResultSet rs, String colName, byte[] data) throws SQLException {
		// The whole array is exposed as a stream that the driver reads to its end. A null array
		// throws NullPointerException.
		ByteArrayInputStream stream=new ByteArrayInputStream(data);
		InputStream in2=new BufferedInputStream(stream);
		rs.updateBlob(colName,in2);
	}

	/**
	 * Fills a BLOB field with the binary data from the given byte array.
	 * @param rs a ResultSet that is prepared for updating
	 * @param colIndex column index
	 * @param data the BLOB data
	 * @throws SQLException 
	 */
	public void writeBlob(ResultSet rs, int colIndex, byte[] data) throws SQLException {
		ByteArrayInputStream stream=new ByteArrayInputStream(data);
		InputStream in2=new BufferedInputStream(stream);
		rs.updateBlob(colIndex,in2);
	}
	
	/**
	 * Fills a BLOB field with the binary data read from the given input stream.
	 * @param rs a ResultSet that is prepared for updating
	 * @param colName name of the column to be filled
	 * @param inStream a valid InputStream containing the BLOB data
	 * @throws SQLException
	 */
	public void writeBlob(ResultSet rs, String colName, InputStream inStream) throws SQLException {
		rs.updateBlob(colName,inStream);
	}
	
	/**
	 * Fills a BLOB field with the binary data read from the given input stream.
	 * @param rs a ResultSet that is prepared for updating
	 * @param colIndex column index
	 * @param inStream a valid InputStream containing the BLOB data
	 * @throws SQLException
	 */
	public void writeBlob(ResultSet rs, int colIndex, InputStream inStream) throws SQLException {
		rs.updateBlob(colIndex,inStream);
	}
	
	public byte[] readBlobBytes(ResultSet rs, String colName) throws SQLException {
		byte [] res=null;
		Blob blob=rs.getBlob(colName);
		// A SQL NULL column yields null without opening a stream.
		if (blob==null) return null;
		InputStream inStream=blob.getBinaryStream();
		try {
			// If reading fails, the error is printed and null is returned instead of throwing.
			res=FileUtils.readBytes(inStream);
			inStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
	public byte[] readBlobBytes(ResultSet rs, int colIndex) throws SQLException {
		byte [] res=null;
		Blob blob=rs.getBlob(colIndex);
		if (blob==null) return null;
		InputStream inStream=blob.getBinaryStream();
		try {
			res=FileUtils.readBytes(inStream);
			inStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
	/**
	 * The column comes first in the parameters, unlike readBlobBytes. The caller owns the returned
	 * stream and must close it.
	 */
	public InputStream readBlobStream(String colName, ResultSet rs) throws SQLException {
		Blob blob=rs.getBlob(colName);
		if (blob==null) return null;		
		InputStream inStream=blob.getBinaryStream();
		return inStream;
	}
	
	public InputStream readBlobStream(int colIndex, ResultSet rs) throws SQLException {
		Blob blob=rs.getBlob(colIndex);
		if (blob==null) return null;		
		InputStream inStream=blob.getBinaryStream();
		return inStream;
	}
	
	public Object getObject(ResultSet rs, String colName) throws SQLException {
		return rs.getObject(colName);
	}

	public Object getObject(ResultSet rs, int colIndex) throws SQLException {
		return rs.getObject(colIndex);
	}
	
	public boolean isCompatible() {
		return context.isHandleModuleLoaded(this);
	}

	public void insertRow(ResultSet rs) throws SQLException {
		rs.insertRow();
	}

	public void updateRow(ResultSet rs) throws SQLException {
		rs.updateRow();
	}

	public String readString(ResultSet rs, String colName) throws SQLException {
		return rs.getString(colName);
	}
	
	public void writeField(ResultSet rs, String colName, String value) throws SQLException {
		// Null goes in as SQL NULL only for nullable columns. Otherwise the type branches below
		// decide what null becomes.
		if (value==null && DbUtils.isNullable(rs,colName)) {
			rs.updateObject(colName,null);
			return;
		}
		int sqlType=DbUtils.getColumnType(rs,colName);
		// getJavaType also maps DATE, TIME, TIMESTAMP and BLOB, but only String, Integer and
		// BigDecimal have branches here. The others fall through to the unsupported-type exception
		// below.
		Class type=getJavaType(sqlType);
		if (type!=null) {
			try {
				if (type.equals(String.class)) {
					// Null for a non-nullable text column is written as an empty string.
					String value2=value!=null?value:"";
					rs.updateString(colName,value2);
					return;
				}
				if (type.equals(Integer.class)) {
					// -1 stands in for any text that does not parse. For example, "abc" stores -1,
					// and null for a non-nullable column also stores -1, because parseInt(null)
					// throws.
					int i=-1;
					try {
						i=Integer.parseInt(value);
					} catch (Exception ex) {
						// do nothing!
					}
					// Blank text such as "  " stores NULL in a nullable column. In a non-nullable
					// one the -1 set above is written.
					if (value!=null && value.trim().isEmpty() && DbUtils.isNullable(rs,colName)) {
						rs.updateObject(colName,null);
						return;
					}
					rs.updateInt(colName,i);
					return;
				}
				if (type.equals(BigDecimal.class)) {
					// Same rule as the integer branch: unparsable text stores -1, and blank text
					// in a nullable column stores NULL.
					BigDecimal bd=new BigDecimal(-1);
					try {
						bd=new BigDecimal(value);
					} catch (Exception ex) {
						// do nothing!
					}
					if (value!=null && value.trim().isEmpty() && DbUtils.isNullable(rs,colName)) {
						rs.updateObject(colName,null);						
					} else {	
						rs.updateBigDecimal(colName,bd);
					}
					return;
				}
			} catch (Exception ex) {
				Messages.log(Level.WARNING,"Error: Database field "+colName+" could not be stored");
				// Failures inside the conversion branches are logged and rethrown wrapped as
				// SQLException.
				SQLException sqlEx=new SQLException(ex);
				throw sqlEx;
			}
		}
		String typeName=DbUtils.jdbcTypeName(sqlType);
		// The message names the JDBC type when DbUtils knows it and otherwise shows the numeric
		// type code.
		throw new SQLException("Data type "+(typeName!=null?typeName:sqlType)+" of field "+colName+" not supported");
	}
}
