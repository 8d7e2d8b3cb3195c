/*
 * Connects a generic database layer to an Oracle server through the thin JDBC driver. The
 * constructor checks and stores host, port, SID and user/password properties, buildConnectionUrl
 * joins them into one thin URL, and connectTo and isConnected manage the inherited connection
 * field and connectedTo. Sequence helpers build the name SEQ_<table>, let a schema found by
 * findTableSchema override the caller's, and run SQL templates fetched through Messages. When the
 * SID is xe these helpers use the connection from getConnection2 and leave it open; otherwise each
 * one opens its own through connect2 and closes it. BLOB writers fill a session-scoped temporary
 * Oracle BLOB and stage it on the ResultSet, and getObject turns integral BigDecimal values into
 * Integer.
 */
package com.lf.commons.database.oracle;

import com.lf.commons.core.Messages;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.logging.Level;

import com.lf.commons.ui.IconCache;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * Oracle database implementation. Header for connecting using one parameter:
 * <b>jdbc:oracle:thin:USERNAME/PASSWORD@HOST:PORT:SID</b>
 */
public class OracleDatabase extends AbstractDatabase {

  public static final String DB_TYPE = "Oracle";
  public static final String VENDOR = "Oracle";
  public static final String DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
  public static final String DRIVER_NAME = "Oracle Driver";
  /**
   * Final, but assigned in the static block below once driver registration has been tried.
   */
  public static final URL LOGO_URL;

  static {
    // Any failure here, including an absent driver class, is swallowed so that this class still
    // loads; isDriverAvailable4 reports separately whether the driver can be found.
    try {
      DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS)
          .newInstance());
    } catch (Exception e) {
    }
    // Resolved from the classpath; getIcon and createDriverInfo both build their icon from this
    // URL.
    LOGO_URL = OracleDatabase.class.getResource("/com/lf/commons/resource/oracle_logo_16.png");
  }

  /**
   * Set only by the properties constructor, from the SID; it decides whether helpers take the
   * connection from getConnection2 and keep it, or open one with connect2 and close it.
   */
  public boolean isExpressEdition = false;

  /**
   * Allowed only while Beans reports design time; at run time the constructor always throws.
   */
  public OracleDatabase() throws InstantiationException {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  public OracleDatabase(Properties params, ConnectionManager2 conMan) {
    super(params, conMan);
    // Only the presence of the keys is checked, so an empty value such as a blank password still
    // passes.
    if (!params.containsKey("PARAM_DB_HOST")
        || !params.containsKey("PARAM_DB_PORT")
        || !params.containsKey("PARAM_DB_SID")
        || !params.containsKey("PARAM_DB_USER")
        || !params.containsKey("PARAM_DB_USER_PWD"))
      throw new IllegalArgumentException("Database host, port, sid, and default user/password must be specified!");
    this.label = DB_TYPE;
    this.version = VENDOR;
    this.driverClassName = DRIVER_CLASS;
    this.driverName = DRIVER_NAME;
    // Case-insensitive: a SID of "XE" or "xe" sets the flag, while "ORCL" leaves it false.
    this.isExpressEdition = params.getProperty("PARAM_DB_SID", "")
        .toLowerCase().equals("xe");
  }

  /**
   * Replaces the password part ("/...@") of a connection string with asterisks.
   */
  @Override
  public String quoteName(String name) {
    StringBuffer buf = new StringBuffer(0);
    String user_pwd = StringUtils.find(name, "(/.*@)");
    String pwd = "";
    // Starts at 1 and stops one short of the end so that the slash and the @ are not counted as
    // password characters.
    for (int i = 1; i < user_pwd.length() - 1; i++) {
      pwd += "*";
    }
    buf.append(name);
    StringUtils.replace(buf, user_pwd, '/' + pwd + '@');
    return buf.toString();
  }

  @Override
  public TreeNode[] createNodes(String[] object) {
    return new TreeNode[] {};
  }

  /**
   * For user scott, password tiger, host h, port 1521 and SID orcl this yields
   * jdbc:oracle:thin:scott/tiger@h:1521:orcl, the one-parameter form given in the class comment.
   */
  public String buildConnectionUrl() {
    final StringBuilder buf = new StringBuilder(0);
    buf.append("jdbc:oracle:thin:");
    buf.append(params.getProperty("PARAM_DB_USER"));
    buf.append('/');
    buf.append(params.getProperty("PARAM_DB_USER_PWD"));
    buf.append('@');
    buf.append(params.getProperty("PARAM_DB_HOST"));
    buf.append(':');
    buf.append(params.getProperty("PARAM_DB_PORT"));
    buf.append(':');
    buf.append(params.getProperty("PARAM_DB_SID"));
    return buf.toString();
  }

  public Connection openConnection(String connectTo) throws SQLException {
    // The log line replaces everything between the slash and the @ with four stars, and
    // String.valueOf turns a null argument into "null" instead of throwing.
    Messages.log(Level.CONFIG, "Connecting to " + String.valueOf(connectTo).replaceAll("/.*@", "/****@"));
    // Opens a separate connection and returns it to the caller, who must close it; neither
    // connection nor connectedTo is changed.
    return getDriver().connect(connectTo, new Properties());
  }

  /**
   * Connects to the given URL. Returns 0 on success, 2 on invalid
   * username/password (ORA-01017), 1 on any other error.
   */
  @Override
  public synchronized int connectTo(String connectTo) {
    // When the current connection still answers the probe, it returns 0 at once, even if connectTo
    // names another URL.
    if (isConnected())
      return 0;
    try {
      Messages.log(Level.CONFIG, "Connecting to " + String.valueOf(connectTo).replaceAll("/.*@", "/****@"));
      connection = getDriver().connect(connectTo, new Properties());
      // Recorded only after connect succeeds, so getConnectionUrl never reports a URL that failed.
      this.connectedTo = connectTo;
    } catch (SQLException e) {
      String message = e.getMessage();
      System.out.println(message);
      // Removing "ORA-01017:" shortens the message only when that code occurs in it. For
      // "ORA-01017: invalid username/password" the text loses 10 characters, so with SQLState
      // 72000 the result is 2.
      if ("72000".equals(e.getSQLState())
          && message.replaceAll("(ORA[\\-]01017:)", "").length() < message.length())
        return 2;
      e.printStackTrace();
      return 1;
    } catch (Exception e) {
      e.printStackTrace();
      return 1;
    }
    return 0;
  }

  @Override
  public boolean isConnected() {
    try {
      if (connection == null)
        return false;
      boolean result = false;
      // Each call sends a round trip to the server; a closed or broken connection raises an
      // exception and yields false.
      Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_READ_ONLY);
      // execute returns true because the first result is a result set, so true here means the
      // query ran.
      result = stmt.execute("SELECT 1 FROM dual");
      stmt.close();
      return result;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public String getConnectionUrl() {
    // Because isConnected probes the server, this costs one query whenever a connection exists.
    if (isConnected())
      return connectedTo;
    else
      return buildConnectionUrl();
  }

  @Override
  public String getDefaultUser() {
    // Falls back to an empty string when the key is absent.
    return params.getProperty("PARAM_DB_USER", "");
  }

  @Override
  public String getDefaultPassword() {
    return params.getProperty("PARAM_DB_USER_PWD", "");
  }

  @Override
  public boolean tableExists(String schema, String table) {
    // A schema recorded for this table replaces the one the caller passed in.
    if (super.findTableSchema(table) != null)
      schema = super.findTableSchema(table);
    Connection conn = null;
    ResultSet result = null;
    boolean bResult = false;
    try {
      if (isExpressEdition)
        conn = getConnection2();
      else
        conn = super.connect2(getConnectionUrl());
      DatabaseMetaData meta = conn.getMetaData();
      // JDBC treats schema and table as name patterns, so "_" and "%" act as wildcards; any
      // matching row of type getTableType makes the result true.
      result = meta.getTables(null, schema, table, new String[] { getTableType() });
      return result.next();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      DbUtils.closeResultSet(result);
      if (!isExpressEdition)
        DbUtils.closeConnection(conn);
    }
    // Reached only after an exception, so any failure returns false.
    return bResult;
  }

  /**
   * Creates the sequence "SEQ_" + table with the given initial value.
   */
  @Override
  public boolean createSequence(String schema, String table, int value) {
    // For table ORDERS with a found schema APP the name becomes APP, the schema separator, then
    // SEQ_ORDERS; with no schema it stays SEQ_ORDERS.
    String seqName = "SEQ_" + table;
    if (super.findTableSchema(table) != null)
      schema = super.findTableSchema(table);
    if (schema != null)
      seqName = schema + this.getSchemaSeparator() + seqName;
    Connection conn = null;
    boolean bResult = false;
    try {
      if (isExpressEdition)
        conn = getConnection2();
      else
        conn = super.connect2(getConnectionUrl());
      // In Express mode the connection from getConnection2 is not closed here, so it keeps
      // auto-commit on after this call.
      conn.setAutoCommit(true);
      // Both placeholders are filled through replaceAll; a value of 100 puts "100" in place of
      // %initval%.
      bResult = DbUtils.executeUpdate2(conn, Messages.getString(getClass(),
          "SEQUENCE_CREATE")
          .replaceAll("(%sequence%)", seqName)
          .replaceAll("(%initval%)", String.valueOf(value)));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (!isExpressEdition)
        DbUtils.closeConnection(conn);
    }
    return bResult;
  }

  @Override
  public int currentSequenceValue(String schema, String table) {
    String seqName = "SEQ_" + table;
    if (super.findTableSchema(table) != null)
      schema = super.findTableSchema(table);
    Connection conn = null;
    Statement stmt = null;
    ResultSet result = null;
    // -1 is returned when connecting, the query or reading its first column throws.
    int iResult = -1;
    try {
      String sql = Messages.getString(OracleDatabase.class, "SEQUENCE_CURRVAL_COLDSTART")
          .replaceAll("(%sequence%)", seqName);
      if (isExpressEdition)
        conn = getConnection2();
      else
        conn = super.connect2(getConnectionUrl());
      result = DbUtils.executeQuery2(conn, sql);
      // The boolean from next is ignored; when no row comes back, getInt throws and the method
      // returns -1.
      result.next();
      return result.getInt(1);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      DbUtils.closeResultSet(result);
      DbUtils.closeStatement(stmt);
      if (!isExpressEdition)
        DbUtils.closeConnection(conn);
    }
    return iResult;
  }

  @Override
  public int nextSequenceValue(String schema, String table) {
    String seqName = "SEQ_" + table;
    if (super.findTableSchema(table) != null)
      schema = super.findTableSchema(table);
    if (schema != null)
      seqName = schema + this.getSchemaSeparator() + seqName;
    Connection conn = null;
    Statement stmt = null;
    ResultSet result = null;
    // -1 is returned on any failure, the same as in currentSequenceValue.
    int iResult = -1;
    try {
      // The first column of the first row of this template's result is returned as an int.
      String sql = Messages.getString(OracleDatabase.class, "SEQUENCE_NEXTVAL")
          .replaceAll("(%sequence%)", seqName);
      if (isExpressEdition)
        conn = getConnection2();
      else
        conn = super.connect2(getConnectionUrl());
      result = DbUtils.executeQuery2(conn, sql);
      result.next();
      return result.getInt(1);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      DbUtils.closeResultSet(result);
      DbUtils.closeStatement(stmt);
      if (!isExpressEdition)
        DbUtils.closeConnection(conn);
    }
    return iResult;
  }

  /**
   * Resets the sequence: steps it back by its current value, advances it once
   * and sets the increment back to 1.
   */
  @Override
  public boolean setSequenceValue(String schema, String table, int value) {
    String seqName = "SEQ_" + table;
    if (super.findTableSchema(table) != null)
      schema = super.findTableSchema(table);
    if (schema != null)
      seqName = schema + this.getSchemaSeparator() + seqName;
    Connection conn = null;
    Statement stmt = null;
    ResultSet result = null;
    boolean bResult = false;
    try {
      String sql = null;
      if (isExpressEdition)
        conn = getConnection2();
      else
        conn = super.connect2(getConnectionUrl());
      sql = Messages.getString(OracleDatabase.class, "SEQUENCE_NEXTVAL")
          .replaceAll("(%sequence%)", seqName);
      result = DbUtils.executeQuery2(conn, sql);
      result.next();
      // When the query returns 42, the next statement sets the increment to "-42".
      int currentval = result.getInt(1);
      sql = Messages.getString(OracleDatabase.class, "SEQUENCE_INCREMENT")
          .replaceAll("(%sequence%)", seqName)
          .replaceAll("(%value%)", '-' + String.valueOf(currentval));
      bResult = DbUtils.execute3(conn, sql);
      // Each later statement runs only when the previous one returned true; a false result returns
      // at once and skips the rest.
      if (!bResult)
        return bResult;
      sql = Messages.getString(OracleDatabase.class, "SEQUENCE_NEXTVAL")
          .replaceAll("(%sequence%)", seqName);
      bResult = DbUtils.execute3(conn, sql);
      if (!bResult)
        return bResult;
      sql = Messages.getString(OracleDatabase.class, "SEQUENCE_INCREMENT")
          .replaceAll("(%sequence%)", seqName)
          .replaceAll("(%value%)", "1");
      bResult = DbUtils.execute3(conn, sql);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      DbUtils.closeResultSet(result);
      DbUtils.closeStatement(stmt);
      if (!isExpressEdition)
        DbUtils.closeConnection(conn);
    }
    return bResult;
  }

  /**
   * Drops the sequence "SEQ_" + table.
   */
  @Override
  public boolean dropSequence(String schema, String table) {
    String seqName = "SEQ_" + table;
    if (super.findTableSchema(table) != null)
      schema = super.findTableSchema(table);
    if (schema != null)
      seqName = schema + this.getSchemaSeparator() + seqName;
    Connection conn = null;
    boolean bResult = false;
    try {
      if (isExpressEdition)
        conn = getConnection2();
      else
        conn = super.connect2(getConnectionUrl());
      // Auto-commit is switched on before the drop, the same as in createSequence.
      conn.setAutoCommit(true);
      bResult = DbUtils.executeUpdate2(conn, Messages.getString(getClass(),
          "SEQUENCE_DROP").replaceAll("(%sequence%)", seqName));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (!isExpressEdition)
        DbUtils.closeConnection(conn);
    }
    return bResult;
  }

  @Override
  public ImageIcon getIcon() {
    return IconCache.loadIcon(LOGO_URL.toString());
  }

  @Override
  public void writeBlob(ResultSet rs, String columnName, byte[] bytes) {
    try {
      // The temporary LOB lives for the session of the ResultSet's own connection, so the data
      // stays valid until the row is written.
      oracle.sql.BLOB blob = oracle.sql.BLOB.createTemporary(rs
          .getStatement().getConnection(), true,
          oracle.sql.BLOB.DURATION_SESSION);
      blob.open(oracle.sql.BLOB.MODE_READWRITE);
      // LOB positions start at 1, so writing begins at the first byte.
      OutputStream outStream = blob.setBinaryStream(1);
      outStream.write(bytes);
      outStream.flush();
      outStream.close();
      blob.close();
      // This only stages the value; the caller must still call updateRow or insertRow to store it.
      rs.updateBlob(columnName, blob);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void writeBlob(ResultSet rs, int columnIndex, byte[] bytes) {
    try {
      oracle.sql.BLOB blob = oracle.sql.BLOB.createTemporary(rs
          .getStatement().getConnection(), true,
          oracle.sql.BLOB.DURATION_SESSION);
      blob.open(oracle.sql.BLOB.MODE_READWRITE);
      OutputStream outStream = blob.setBinaryStream(1);
      outStream.write(bytes);
      outStream.flush();
      outStream.close();
      blob.close();
      rs.updateBlob(columnIndex, blob);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void writeBlob(ResultSet rs, String columnName, InputStream stream) {
    // Copies in 1024-byte chunks until read returns -1; the input stream is read to its end but
    // left open for the caller to close.
    byte[] buffer = new byte[1024];
    OutputStream outStream = null;
    oracle.sql.BLOB blob;
    try {
      blob = oracle.sql.BLOB.createTemporary(rs.getStatement()
          .getConnection(), true,
          oracle.sql.BLOB.DURATION_SESSION);
      blob.open(oracle.sql.BLOB.MODE_READWRITE);
      outStream = blob.setBinaryStream(1);
      int read = 0;
      while ((read = stream.read(buffer)) != -1) {
        outStream.write(buffer, 0, read);
      }
      outStream.flush();
      outStream.close();
      blob.close();
      rs.updateBlob(columnName, blob);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void writeBlob(ResultSet rs, int columnIndex, InputStream stream) {
    byte[] buffer = new byte[1024];
    OutputStream outStream = null;
    oracle.sql.BLOB blob;
    try {
      blob = oracle.sql.BLOB.createTemporary(rs.getStatement()
          .getConnection(), true,
          oracle.sql.BLOB.DURATION_SESSION);
      blob.open(oracle.sql.BLOB.MODE_READWRITE);
      outStream = blob.setBinaryStream(1);
      int read = 0;
      while ((read = stream.read(buffer)) != -1) {
        outStream.write(buffer, 0, read);
      }
      outStream.flush();
      outStream.close();
      blob.close();
      rs.updateBlob(columnIndex, blob);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public Object getObject(ResultSet result, String columnName) throws SQLException {
    // Oracle numeric columns come back as BigDecimal. A value of 7 becomes Integer 7, while 7.5 or
    // 3000000000 makes intValueExact throw, and the BigDecimal is returned unchanged.
    Object object = result.getObject(columnName);
    if (result.getObject(columnName) instanceof BigDecimal) {
      try {
        return ((BigDecimal) object).intValueExact();
      } catch (ArithmeticException e) {
        return object;
      }
    } else
      return object;
  }

  @Override
  public Object getObject(ResultSet result, int columnIndex) throws SQLException {
    // Follows the same conversion as the column-name overload, addressed by index.
    Object object = result.getObject(columnIndex);
    if (result.getObject(columnIndex) instanceof BigDecimal) {
      try {
        return ((BigDecimal) object).intValueExact();
      } catch (ArithmeticException e) {
        return object;
      }
    } else
      return object;
  }

  @Override
  public Class getJavaType(int sqlColType) {
    if (sqlColType == java.sql.Types.VARCHAR) { return String.class; }
    if (sqlColType == java.sql.Types.CHAR) { return String.class; }
    if (sqlColType == java.sql.Types.INTEGER) { return Integer.class; }
    if (sqlColType == java.sql.Types.DATE) { return Date.class; }
    if (sqlColType == java.sql.Types.TIME) { return Time.class; }
    if (sqlColType == java.sql.Types.TIMESTAMP) { return Timestamp.class; }
    if (sqlColType == java.sql.Types.NUMERIC) { return BigDecimal.class; }
    if (sqlColType == java.sql.Types.BINARY) { return byte[].class; }
    if (sqlColType == java.sql.Types.BLOB) { return byte[].class; }
    return null;
  }

  @Override
  public boolean isBlobType(int sqlColType) {
    // Matches the two types that getJavaType maps to byte[].
    return sqlColType == java.sql.Types.BINARY
        || sqlColType == java.sql.Types.BLOB;
  }

  public static DatabaseDescriptor createDriverInfo(boolean enabled,
      boolean hidden) {
    // Driver availability is checked each time this is called, not cached.
    return new DatabaseDescriptor(OracleDatabase.class.getName(),
        OracleDatabase.DB_TYPE,
        IconCache.loadIcon(OracleDatabase.LOGO_URL.toString()),
        enabled, isDriverAvailable4(), hidden);
  }

  public static boolean isDriverAvailable4() {
    // Reports true only when DbUtils finds a driver for DRIVER_CLASS.
    Driver path = DbUtils.findDriver(DRIVER_CLASS);
    return path != null;
  }

  public static Properties buildProperties(String host, int port, String sid,
      String user, String pwd) {
    // Builds exactly the five keys the properties constructor requires; a null argument makes
    // setProperty throw NullPointerException.
    Properties result = new Properties();
    result.setProperty("PARAM_DB_HOST", host);
    result.setProperty("PARAM_DB_PORT", String.valueOf(port));
    result.setProperty("PARAM_DB_SID", sid);
    result.setProperty("PARAM_DB_USER", user);
    result.setProperty("PARAM_DB_USER_PWD", pwd);
    return result;
  }

  @Override
  public void insertRow(ResultSet result) throws SQLException {
    // DbUtils.fillEmptyStrings is applied to the row before the insert is sent, the same step
    // updateRow takes before its update.
    DbUtils.fillEmptyStrings(result);
    result.insertRow();
  }

  @Override
  public void updateRow(ResultSet result) throws SQLException {
    DbUtils.fillEmptyStrings(result);
    result.updateRow();
  }

}
