package com.lf.commons.database;

import com.lf.commons.core.Messages;
import com.lf.commons.database.export.ImportedKey;
import com.lf.commons.javadb.DerbyEmbeddedDatabase;
import com.lf.commons.javadb.DerbyNetworkDatabase;
import com.lf.commons.database.oracle.OracleDatabase;
import com.lf.commons.e.postgresql.PostgresqlDatabase;
import com.lf.commons.database.remote.RemoteConnector;
import com.lf.commons.e.sqlserver.SqlServerDatabase;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.LoginDialog;
import com.lf.commons.session.SessionPane;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.table.ColumnInfo;
import com.lf.commons.util.ArrayUtils;
import java.util.StringJoiner;
import com.lf.commons.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JDialog;

/**
 * <p>
 * A utility class for the database classes.
 * <p>
 * This class provides the following methods:
 * <ul>
 * <li>general database helpers for closing database related objects and applying properties
 * <li>simple SQL operations for {@linkplain ResultSet} and {@linkplain AbstractDatabase}
 * <li>a method to find a registered JDBC {@linkplain Driver}
 * <li>a method to check and fix (remove) a lock file
 * </ul>
 * Most methods for SQL operations provide an {@linkplain Connection} object as first argument.
 * <p>
 * Several methods provide access to the DB connection, in order to get table and column information as well as
 * the DB login dialog.
 * 
 */
public class DbUtils {
    
    /**
     * Row state constant.
     */
    public static final int NONE = 0x00;
    
    /**
     * Row state constant.
     */
    public static final int ADD = 0x01;
    
    /**
     * Row state constant.
     */
    public static final int INSERT = 0x02;
    
    /**
     * Row state constant.
     */
    public static final int DELETE = 0x04;
    
    /**
     * Row state constant.
     */
    public static final int ALL = 0x07;
    
    /**
     * Constructor.
     * 
     * @throws InstantiationException If not called at design time. This class is not meant to be instantiated.
     */
    public DbUtils() throws InstantiationException {
        // Only tools running at design time may create an instance. At run time every use is
        // through the static methods.
        if (!Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }
    
    /**
     * Closes the given statement silently.
     * 
     * @param statement Statement to close (null ignored)
     */
    public static void closeStatement(Statement statement) {
        // A null argument raises NullPointerException inside the try. It is swallowed like any
        // other close failure, which is how null is ignored.
        try {
            statement.close();
        } catch (Exception exc) {
            // nothing to do
        }
    }
    
    /**
     * Closes the given result set silently.
     * 
     * @param resultSet Result set to close (null ignored)
     */
    public static void closeResultSet(ResultSet resultSet) {
        try {
            resultSet.close();
        } catch (Exception exc) {
            // nothing to do
        }
    }
    
    /**
     * Closes the given result set and its statement silently.
     * 
     * @param resultSet Result set to close (null ignored)
     */
    public static void closeResultSetAndStatement(ResultSet resultSet) {
        // The statement is closed first. Under JDBC, closing a statement also closes its current
        // result set, so the second close is normally a no-op. Both closes share one try block,
        // and any failure, including a null argument, is swallowed.
        try {
            resultSet.getStatement().close();
            resultSet.close();
        } catch (Exception exc) {
            // nothing to do
        }
    }
    
    /**
     * Closes the given connection silently.
     * 
     * @param connection Connection to close (null ignored)
     */
    public static void closeConnection(Connection connection) {
        try {
            connection.close();
        } catch (Exception exc) {
            // nothing to do
        }
    }
    
    /**
     * Creates a properties object containing the properties found in the given URI.
     * <p>
     * Example URI:
     * <pre><code>
     *     jdbc:derby:folder;create=true;encryption=true;encryptionKey=xxx
     * </code></pre>
     * 
     * @param uri URI containing properties
     * @return Properties (empty if none)
     */
    public static Properties parseProperties(String uri) {
        Properties result = new Properties();
        String key;
        String val;
        int index = 0;
        StringTokenizer tokenizer = new StringTokenizer(uri, ";"); //$NON-NLS-1$
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // The first token, the part before the first ';', is the connection prefix and is
            // skipped. Example: "jdbc:derby:db;create=true;flag" gives {create=true, flag=""}.
            // Empty tokens from ";;" are dropped by StringTokenizer. For a repeated key, the last
            // value wins.
            if (index >= 1) {
                int i = token.indexOf('=');
                if (i == -1) {
                    key = token;
                    val = ""; //$NON-NLS-1$
                } else {
                    key = token.substring(0, i);
                    // "key=" yields an empty value rather than failing on substring past the end.
                    val = ((i + 1) < token.length()) ? token.substring(i + 1) : ""; //$NON-NLS-1$
                }
                result.put(key, val);
            }
            index++;
        }
        return result;
    }
    
    /**
     * Returns the specified JDBC driver if registered with the JDBC driver manager.
     *
     * @param driverClassName Driver class name (null ignored)
     * @return JDBC driver (null if not found)
     */
    public static Driver findDriver(String driverClassName) {
        // find driver in JDBC driver manager
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            // Exact class-name match against the drivers DriverManager exposes to this class
            // loader. A null name matches nothing.
            if (driver.getClass().getName().equals(driverClassName))
                return driver;
        }
        return null;
    }
    
    /**
     * Executes the given SQL statement. The statement is closed afterwards.
     *
     * @param connection Connection
     * @param statement SQL statement
     *
     * @throws SQLException On any error
     */
    public static void executeCallable(Connection connection, String statement) throws SQLException {
        // Closed only after execute returns normally.
        CallableStatement callable = connection.prepareCall(statement);
        callable.execute();
        callable.close();
    }
    
    /**
     * Executes the given SQL query (scroll sensitive, read only).
     *
     * @param connection Connection
     * @param statement SQL statement
     *
     * @return Result set
     *
     * @throws SQLException On any error
     */
    public static ResultSet executeQuery(Connection connection, String statement)
            throws SQLException {
        // Scroll-sensitive and read-only by default. Drivers that cannot provide scroll-sensitive
        // result sets may downgrade the type.
        return executeQuery(connection, statement, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }
    
    /** Same as {@link #executeQuery(Connection, String)}. */
    public static ResultSet executeQuery2(Connection connection, String statement) throws SQLException {
        return executeQuery(connection, statement);
    }
    
    /**
     * Executes the given SQL query (scroll sensitive).
     *
     * @param connection Connection
     * @param statement SQL statement
     * @param resultSetConcurrency Result set concurrency
     *
     * @return Result set
     *
     * @throws SQLException On any error
     */
    public static ResultSet executeQuery(Connection connection, String statement, int resultSetConcurrency)
            throws SQLException {
        return executeQuery(connection, statement, ResultSet.TYPE_SCROLL_SENSITIVE, resultSetConcurrency);
    }
    
    /**
     * Executes the given SQL query.
     *
     * @param connection Connection
     * @param statement SQL statement
     * @param resultSetType Result set type
     * @param resultSetConcurrency Result set concurrency
     *
     * @return Result set
     *
     * @throws SQLException On any error
     */
    public static ResultSet executeQuery(Connection connection, String statement, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        ResultSet result;
        Messages.log(Level.CONFIG, "executeQuery(): " + statement); //$NON-NLS-1$
        // The statement is not closed here. The caller owns both objects and should use
        // closeResultSetAndStatement, because closing only the result set leaves the statement
        // open.
        Statement stmt = connection.createStatement(resultSetType, resultSetConcurrency);
        result = stmt.executeQuery(statement);
        return result;
    }
    
    /**
     * Executes the given SQL statement (read only).
     *
     * @param connection Connection
     * @param statement SQL statement
     *
     * @throws SQLException On any error
     */
    public static boolean execute(Connection connection, String statement) throws SQLException {
        return execute(connection, statement, ResultSet.CONCUR_READ_ONLY);
    }
    
    /** Same as {@link #execute(Connection, String)}. */
    public static boolean execute3(Connection connection, String statement) throws SQLException {
        return execute(connection, statement);
    }
    
    /**
     * Executes the given SQL statement.
     *
     * @param connection Connection
     * @param statement SQL statement
     * @param resultSetConcurrency Result set concurrency
     *
     * @throws SQLException On any error
     */
    public static boolean execute(Connection connection, String statement, int resultSetConcurrency) throws SQLException {
        boolean result = false;
        Messages.log(Level.CONFIG, "execute(): " + statement); //$NON-NLS-1$
        Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, resultSetConcurrency);
        // True if the first result is a result set. That result set is discarded when the
        // statement is closed below.
        result = stmt.execute(statement);
        stmt.close();
        return result;
    }
    
    /**
     * 
     * Executes the given SQL statement and returns it.
     * <p>
     * The caller has to close the returned statement object.
     *
     * @param connection Connection
     * @param statement SQL statement
     * @param getKeys True to return generated keys
     *
     * @return Executed statement
     *
     * @throws SQLException On any error
     */
    public static Statement executeWithKeys(Connection connection, String statement, boolean getKeys) throws SQLException
     {
        Statement result = null;
        Messages.log(Level.CONFIG, "execute(): " + statement + ", autoGeneratedKeys=" + getKeys); //$NON-NLS-1$
        Statement stmt = connection.createStatement();
        // The caller must close the returned statement, and must read any generated keys from it
        // with getGeneratedKeys before closing.
        stmt.execute(statement, getKeys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
        result = stmt;
        return result;
    }
    
    /**
     * Executes the given SQL update statement. An {@linkplain SQLException} is rethrown although it is not declared.
     *
     * @param connection Connection
     * @param statement SQL statement
     *
     * @return Always true
     */
    public static boolean executeUpdate(Connection connection, String statement) {
        boolean result = false;
        Messages.log(Level.CONFIG, "executeUpdate(): " + statement); //$NON-NLS-1$
        // execute
        Statement stmt = null;
        // The exception is held rather than thrown at once, so the statement is closed first. It
        // is then thrown unchecked, which is why callers that catch Exception also see SQL
        // failures.
        SQLException exc = null;
        try {
            stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            stmt.executeUpdate(statement);
            result = true;
        }
        catch (SQLException e) {
            exc = e;
        } finally {
            closeStatement(stmt);
        }
        if (exc != null)
            throw rethrow(exc);
        // Only ever true. Every failure leaves through the rethrow above instead of returning
        // false.
        return result;
    }
    
    /** Same as {@link #executeUpdate(Connection, String)}. */
    public static boolean executeUpdate2(Connection connection, String statement) {
        return executeUpdate(connection, statement);
    }
    
    /**
     * Executes the given prepared SQL statement.
     *
     * @param stmt Prepared SQL statement
     *
     * @throws SQLException On any error
     */
    public static boolean executeUpdate(PreparedStatement stmt) throws SQLException {
        Messages.log(Level.CONFIG, "executeUpdate(): " + stmt.toString()); //$NON-NLS-1$
        // The statement stays open. It belongs to the caller, and the result is always true unless
        // executeUpdate throws.
        stmt.executeUpdate();
        return true;
    }
    
    /**
     * Sets the given database property.
     * 
     * @param connection Connection
     * @param key Key
     * @param value Value (null to remove)
     */
    public static void setDatabaseProperty(Connection connection, String key, String value) throws SQLException {
        StringBuilder b = new StringBuilder(0);
        // Derby system procedure. Key and value are built into the call text as literals, so
        // doubling quotes is the only escaping. Example: a'b becomes 'a''b'.
        b.append("call SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY("); //$NON-NLS-1$
        // quotes are doubled to keep the literals intact
        b.append('\'' + String.valueOf(key).replace("'", "''") + "', "); //$NON-NLS-1$
        // A null value is sent as SQL NULL, which removes the property. A null key becomes the
        // literal text "null" through String.valueOf.
        if (value != null)
            b.append('\'' + value.replace("'", "''") + "')"); //$NON-NLS-1$
        else
            b.append("null)"); //$NON-NLS-1$
        executeCallable(connection, b.toString());
    }
    
    /**
     * Returns the specified database property.
     * 
     * @param connection Connection
     * @param key Key
     */
    public static String getDatabaseProperty(Connection connection, String key) throws SQLException {
        StringBuilder b = new StringBuilder(0);
        b.append("values SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY("); //$NON-NLS-1$
        // quotes are doubled to keep the literal intact
        b.append('\'' + String.valueOf(key).replace("'", "''") + "')"); //$NON-NLS-1$
        ResultSet resultSet = executeQuery(connection, b.toString());
        // VALUES always returns one row. The property value is NULL, and so the result is null,
        // when the property is not set.
        resultSet.next();
        String result = resultSet.getString(1);
        // Closing the statement also closes the result set read above.
        resultSet.getStatement().close();
        return result;
    }
    
    /**
     * Checks the given lock file of a file-based database. If it exists, the user is asked whether to delete it;
     * deleting is retried as long as the user chooses to.
     * <p>
     * Call this method before creating a connection, if a file-based database is used.
     * 
     * @param lockFile Lock file to delete
     * @param parent Parent component (may be null)
     * @return True to continue the DB connection, false to cancel
     */
    public static boolean checkLockFile(File lockFile,
            Component parent) {
        Messages.log(Level.CONFIG, "Checking lock file " + lockFile); //$NON-NLS-1$
        boolean result = false;
        // no lock file?
        if (!lockFile.exists()) {
            result = true;
        } else {
            // choice dialog settings
            ChoiceDialog dlg = ChoiceDialog.create(parent);
            // The dialog is configured fully before the loop, because showDialog is called again
            // for each retry.
            dlg.setSize(new Dimension(550, 280));
            dlg.setHelpId(
                    Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_LOCK_FILE")); //$NON-NLS-1$
            dlg.setTitle(Messages.getText(DbUtils.class, "LOCK_FILE_CHECK")); //$NON-NLS-1$
            dlg.setMessage(Messages.getText(DbUtils.class, "LOCK_FILE_FOUND")); //$NON-NLS-1$
            dlg.setEscapeKey(KeyEvent.VK_ESCAPE);
            com.lf.commons.ui.ComponentUtils.prepareDialog((JDialog) dlg);
            dlg.addButton(8).setText(Messages.getText(DbUtils.class, "DELETE_LOCK_FILE")); //$NON-NLS-1$
            dlg.addButton(2);
            dlg.setDefaultButton(1);
            Messages.registerDialog("Commons_LockFileDialog", dlg); //$NON-NLS-1$
            // try to delete the lock file as long as the user chooses to
            while (dlg.showDialog() == 0) {
                // Each delete attempt re-checks existence rather than trusting the delete result.
                // If the file is still there, the dialog is shown again. Any return value other
                // than 0 ends the loop with false.
                lockFile.delete();
                if (!lockFile.exists()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Creates and returns the login dialog.
     *
     * @param parent Parent component
     * @param database Database name, used as title
     * @param forceOkEnabled True to always enable the OK button
     * @param showUser True to show the 'User' input field
     * @param showRememberPwd True to show the 'Remember password' input field
     * @param pwdName Password name
     * @param rememberPwd Initial value for the 'Remember password' flag
     * @param helpTopic Help topic
     * @return Login dialog
     */
    public static LoginDialog createDialog(Component parent, String database, boolean forceOkEnabled,
            boolean showUser, boolean showRememberPwd, String pwdName, boolean rememberPwd, String helpTopic) {
        LoginDialog dlg = LoginDialog.create(parent, database, pwdName);
        dlg.setHelpTopic(helpTopic);
        dlg.setTitle(database);
        dlg.setForceOkEnabled(forceOkEnabled);
        if (!showUser)
            dlg.hideUser();
        if (!showRememberPwd)
            dlg.hideRememberPassword();
        dlg.setRememberPassword(rememberPwd);
        dlg.setEscapeKeyCode(KeyEvent.VK_ESCAPE);
        com.lf.commons.ui.ComponentUtils.prepareDialog((JDialog) dlg);
        return dlg;
    }
    
    /**
     * Creates a properties object containing the properties found in the given URI.
     * <p>
     * Example URI:
     * <pre><code>
     *     jdbc:oracle:thin:@server:1521/sid?responseCaching=true
     * </code></pre>
     * 
     * @param uri URI containing properties
     * @return Properties (empty if none)
     */
    public static Properties parseUrlProperties(String uri) {
        Properties result = new Properties();
        String key;
        String val;
        int index = 0;
        // Both '?' and '&' split tokens, so a '?' or '&' inside a value cuts it. Example:
        // "jdbc:x:@h:1521/s?a=1&b" gives {a=1, b=""}. A URI without '?' or '&' yields no
        // properties.
        StringTokenizer tokenizer = new StringTokenizer(uri, "?&"); //$NON-NLS-1$
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (index >= 1) {
                int i = token.indexOf('=');
                if (i == -1) {
                    key = token;
                    val = ""; //$NON-NLS-1$
                } else {
                    key = token.substring(0, i);
                    val = ((i + 1) < token.length()) ? token.substring(i + 1) : ""; //$NON-NLS-1$
                }
                result.put(key, val);
            }
            index++;
        }
        return result;
    }
    
    /**
     * Disable auto-commit on the given database connection.
     * 
     * @param connection Database connection
     * @return Previous auto commit state
     * @throws SQLException On any error
     */
    public static boolean disableAutoCommit(Connection connection) throws SQLException {
        boolean result = connection.getAutoCommit();
        // Returns the previous state so that endTransaction can restore it afterwards.
        connection.setAutoCommit(false);
        return result;
    }
    
    /**
     * Completes a transaction by a commit or a rollback and restores the given auto commit state.
     * 
     * @param connection Database connection
     * @param state True to commit, false to rollback
     * @param autoCommit Auto commit state to set afterwards
     * @throws SQLException On any error
     */
    public static void endTransaction(Connection connection, boolean state, boolean autoCommit) throws SQLException {
        // Commit or roll back before auto-commit is restored. Under JDBC, turning auto-commit back
        // on while a transaction is open commits that transaction, so restoring it first would
        // make a rollback impossible.
        if (state)
            // commit transaction
            connection.commit();
        else
            // rollback
            connection.rollback();
        // restore previous auto commit state
        connection.setAutoCommit(autoCommit);
    }
    
    /**
     * Returns the value mapped to the given key by a {@linkplain ColumnMappings} annotation of the given class.
     * 
     * @param cls Object class
     * @param key Annotation key
     * @return Annotation value (or null if not found or on error)
     */
    public static String getAnnotationValue(Class cls, String key) {
        String result;
        // Thrown outside the try, so a null class reaches the caller instead of being swallowed
        // into a null result.
        if (cls == null)
            throw new NullPointerException("Target class must not be null"); //$NON-NLS-1$
        result = null;
        try {
            // annotation container
            Annotation[] annotations = cls.getAnnotations();
            // browse all annotations
            for (Annotation annotation : annotations) {
                // column mappings format for any column
                if (annotation instanceof ColumnMappings) {
                    ColumnMapping[] mappings = ((ColumnMappings) annotation).mappings();
                    
                    // The first mapping with an equal key wins, across all ColumnMappings
                    // annotations in the order getAnnotations returns them. A null key matches
                    // nothing.
                    for (ColumnMapping mapping : mappings)
                        if (mapping.key().equals(key))
                            return mapping.value();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }
    
    /**
     * Returns all values of the given SQL result row, except the ones for the given column indexes.
     *
     * @param resultSet Result set
     * @param ignoredIndexes List of the column indexes to ignore  (may be null).
     * @param database Database
     *
     * @return Row values (+ Blob bytes), null on error
     */
    public static Object[] getRowValues(ResultSet resultSet, int[] ignoredIndexes, AbstractDatabase database) {
        // The range check throws inside the try, so an out-of-range index produces a null return,
        // not an exception. Example: with 5 columns, ignoring {2, 4} returns values of columns 1,
        // 3 and 5.
        Object[] result;
        // all columns or a part
        try {
            // meta data
            ResultSetMetaData metaData = resultSet.getMetaData();
            // column count
            int columnCount = metaData.getColumnCount();
            // all indexes exist?
            if (ignoredIndexes != null)
                for (int ignoredIndex : ignoredIndexes)
                    if ((ignoredIndex < 1) || (ignoredIndex > columnCount))
                        throw new IllegalArgumentException("Ignored indexes must be in the range 1 - " + columnCount); //$NON-NLS-1$
            if (ignoredIndexes == null) {
                // creating row values set
                result = new Object[columnCount];
                // Blob-typed columns, as decided by the database, are read as byte arrays. All
                // other columns are read through the database's getObject, so conversions stay
                // database-specific.
                for (int i = 1; i <= columnCount; i++) {
                    int type = metaData.getColumnType(i);
                    // add value
                    if (database.isBlobType(type))
                        result[i - 1] = database.readBlobBytes(resultSet, i);
                    else
                        result[i - 1] = database.getObject(resultSet, i);
                }
            } else {
                // add only the data which are allowed
                result = new Object[columnCount - ignoredIndexes.length];
                int index = 0;
                for (int i = 1; i <= columnCount; i++)
                    if (!ArrayUtils.contains(i, ignoredIndexes)) {
                        int type = metaData.getColumnType(i);
                        // add value
                        if (database.isBlobType(type))
                            result[index] = database.readBlobBytes(resultSet, i);
                        else
                            result[index] = database.getObject(resultSet, i);
                        index++;
                    }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            result = null;
        }
        return result;
    }
    
    /**
     * Returns all columns of the given row.
     *
     * @param resultSet Result set
     * @param database Database
     *
     * @return Column values (null on error)
     */
    public static ResultSetColumnMapper toRow(ResultSet resultSet, AbstractDatabase database) {
        ResultSetColumnMapper result = null;
        try {
            // meta data
            ResultSetMetaData metaData = resultSet.getMetaData();
            // column count
            int columnCount = metaData.getColumnCount();
            // create row
            result = new ResultSetColumnMapper();
            // fill entries
            for (int i = 1; i <= columnCount; i++) {
                // Keys are upper-cased so lookups do not depend on the driver's name case.
                String column = metaData.getColumnName(i).toUpperCase();
                int type = metaData.getColumnType(i);
                // add entry
                if (database.isBlobType(type))
                    result.put(column, database.readBlobBytes(resultSet, i));
                else
                    result.put(column, database.getObject(resultSet, i));
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
            // A partial row is never returned. Any failure clears the mapper and returns null.
            if (result != null) {
                result.clear();
                result = null;
            }
        }
        return result;
    }
    
    /**
     * Adds all non-null columns of the given row to the given properties object.
     * 
     * @param resultSet Result set with row to read
     * @param properties Properties to add columns to (all columns with upper case column names)
     * @return True on success, false on any error
     */
    public static boolean fillProperties(ResultSet resultSet,
            Properties properties) {
        boolean result = true;
        try {
            // meta data
            ResultSetMetaData metaData = resultSet.getMetaData();
            // column count
            int columnCount = metaData.getColumnCount();
            String value;
            // fill entries
            for (int i = 1; i <= columnCount; i++) {
                String column = metaData.getColumnName(i).toUpperCase();
                // get string value
                value = null;
                // getString fails for some types, such as Blobs. The getObject fallback below then
                // supplies the text.
                try {
                    value = resultSet.getString(i);
                }
                catch (Exception exc) {
                    // won't work for Blobs
                }
                if (value == null)
                    if (resultSet.getObject(i) != null) {
                        value = String.valueOf(resultSet.getObject(i));
                    }
                // put value
                if (value != null)
                    properties.setProperty(column, value);
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
            // Clearing removes every entry, including those the caller put in before this call. On
            // failure the object is therefore left empty.
            properties.clear();
            result = false;
        }
        return result;
    }
    
    /**
     * Returns all non-null columns of the given row as properties object or <tt>null</tt> if an error has occurred.
     * 
     * @param resultSet Result set with row to read
     * @return Properties object with all columns or null on error
     */
    public static Properties toProperties(ResultSet resultSet) {
        Properties result = null;
        try {
            // meta data
            ResultSetMetaData metaData = resultSet.getMetaData();
            // column count
            int columnCount = metaData.getColumnCount();
            // create row
            result = new Properties();
            // fill entries
            for (int i = 1; i <= columnCount; i++) {
                String column = metaData.getColumnName(i).toUpperCase();
                // Null columns are skipped, because Properties.setProperty rejects null values
                // with NullPointerException.
                String value = resultSet.getString(i);
                // put value
                if (value != null)
                    result.setProperty(column, value);
            }
        }
        catch (Exception exc) {
            // return null on any error
            exc.printStackTrace();
            if (result != null) {
                result.clear();
                result = null;
            }
        }
        return result;
    }
    
    /**
     * Checks if nulls are allowed for the given column.
     *
     * @param resultSet Result set to check
     * @param column Column to check
     *
     * @return True if nulls are allowed for the given column, false otherwise
     */
    public static boolean isNullable(ResultSet resultSet, String column) {
        boolean result = false;
        try {
            // meta data
            ResultSetMetaData metaData = resultSet.getMetaData();
            // column count
            int columnCount = metaData.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                String colName = metaData.getColumnName(i);
                // check if we found the column
                if (colName.equals(column)) {
                    // Name matching is exact and case-sensitive, and the first match wins.
                    // columnNullableUnknown and an unknown column both give false.
                    result = (metaData.isNullable(i) == ResultSetMetaData.columnNullable);
                    break;
                }
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }
    
    /**
     * Returns the columns for the given table or null on error.
     * 
     * @param connection Connection
     * @param database Database with database properties (may be null)
     * @param schema Owner of the table: set null to have no owner/schema added to the database table
     * @param table Table
     * @param where Where clause
     * 
     * @return Columns (null on error)
     */
    public static ColumnInfo[] extractColumns(Connection connection, AbstractDatabase database, String schema, String table,
            String where) {
        // check arguments
        if (connection == null)
            throw new NullPointerException();
        // These checks sit outside the try, so null arguments throw instead of returning null.
        // where is required here, while updateRowState accepts null.
        if (table == null)
            throw new NullPointerException();
        if (where == null)
            throw new NullPointerException();
        ResultSet rs = null;
        try {
            // The SQL comes from the message resources and must contain the (%table%) and
            // (%where%) placeholders. Both values are inserted as text.
            String sql = Messages.getString(DbUtils.class, "EXTRACT_COLUMNS"); //$NON-NLS-1$
            // The schema is prefixed only when both schema and database are given, because the
            // separator comes from the database.
            String tab = table;
            // get schema and table
            if ((schema != null) && (database != null))
                tab = schema + database.getSchemaSeparator() + table;
            // prepare SQL query
            String qTable = "(%table%)"; //$NON-NLS-1$
            String qWhere = "(%where%)"; //$NON-NLS-1$
            String query = StringUtils.replace(sql, new String[] {
                    qTable, qWhere }, new String[] {
                            tab, where });
            rs = DbUtils.executeQuery(connection, query);
            // meta data
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            // allocate return value
            ColumnInfo[] result = new ColumnInfo[columnCount];
            // fill columns names
            for (int i = 1; i <= columnCount; i++) {
                String name = metaData.getColumnName(i).toUpperCase();
                result[i - 1] = new ColumnInfo(name, name, true);
            }
            return result;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the returns above. A null rs from a failed query is
            // ignored by the silent close.
            closeResultSetAndStatement(rs);
        }
    }
    
    /**
     * Updates the row state of the rows selected with the given arguments.
     *
     * @param connection Connection
     * @param database Database with database properties (may be null)
     * @param schema Owner of the table: set null to have no owner/schema added to the database table
     * @param table Table
     * @param column Row state column
     * @param value Value to set ('A', 'I' or 'D')
     * @param where Where clause (null: empty)
     *
     * @return True if the update succeeded, false on any error
     */
    public static boolean updateRowState(Connection connection, AbstractDatabase database, String schema, String table,
            String column, char value, String where) {
        // The value is checked outside the try, so an invalid value throws
        // IllegalArgumentException. SQL failures return false.
        if ((value == 'A') || (value == 'I') || (value == 'D'))
        {
            try {
                String sql = Messages.getString(DbUtils.class, "QUERY_ROWSTATE"); //$NON-NLS-1$
                String tab = table;
                // adjust 'where' clause
                if (where == null)
                    where = ""; //$NON-NLS-1$
                // get schema and table
                if ((schema != null) && (database != null))
                    tab = schema + database.getSchemaSeparator() + table;
                // prepare SQL query
                String qTable = "(%table%)"; //$NON-NLS-1$
                String qColumn = "(%field%)"; //$NON-NLS-1$
                String qValue = "(%value%)"; //$NON-NLS-1$
                String qWhere = "(%where%)"; //$NON-NLS-1$
                String query = StringUtils.replace(sql, new String[] {
                        qTable, qColumn, qValue, qWhere }, new String[] {
                                tab, column, String.valueOf(value), where });
                // executeUpdate rethrows SQLException unchecked, and the catch below turns it into
                // false.
                return DbUtils.executeUpdate(connection, query);
            }
            catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
        }
        // illegal argument
        throw new IllegalArgumentException("Parameter value is invalid"); //$NON-NLS-1$
    }
    
    /**
     * Updates the row state, changed date and changed user of the rows selected with the given arguments.
     *
     * @param connection Connection
     * @param database Database with database properties
     * @param schema Owner of the table: set null to have no owner/schema added to the database table
     * @param table Table
     * @param column Row state column
     * @param value Value to set ('A', 'I' or 'D')
     * @param where Where clause (null: empty)
     * @param changedDate Changed date column
     * @param date Changed date
     * @param changedUser Changed user column
     * @param user Changed user
     *
     * @return True if the update succeeded, false on any error
     */
    public static boolean updateRowStateChanged(Connection connection, AbstractDatabase database, String schema, String table,
                String column, char value, String where, String changedDate, Date date, String changedUser, String user) {
        ResultSet resultSet = null;
        boolean result = false;
        if ((value == 'A') || (value == 'I') || (value == 'D'))
        {
            // Only table and where are template placeholders. column, changedDate and changedUser
            // are used as result-set column labels in the loop.
            try {
                String sql = Messages.getString(DbUtils.class, "QUERY_ROWSTATE_CHANGED"); //$NON-NLS-1$
                String tab = table;
                // adjust 'where' clause
                if (where == null)
                    where = ""; //$NON-NLS-1$
                // get schema and table
                if ((schema != null) && (database != null))
                    tab = schema + database.getSchemaSeparator() + table;
                // prepare SQL query
                String qTable = "(%table%)"; //$NON-NLS-1$
                String qWhere = "(%where%)"; //$NON-NLS-1$
                String query = StringUtils.replace(sql, new String[] {
                        qTable, qWhere }, new String[] {
                                tab, where });
                // execute
                resultSet = DbUtils.executeQuery(connection, query, ResultSet.CONCUR_UPDATABLE);
                // Every selected row is changed through the updatable result set and written with
                // database.updateRow. This method therefore needs a non-null database, unlike
                // updateRowState. A null date fails on the first row.
                while (resultSet.next()) {
                    resultSet.updateString(column, String.valueOf(value));
                    resultSet.updateTimestamp(changedDate, new Timestamp(date.getTime()));
                    resultSet.updateString(changedUser, user);
                    database.updateRow(resultSet);
                }
                // Reached only if every row was written. Any failure leaves the result false.
                result = true;
            }
            catch (Exception exc) {
                exc.printStackTrace();
            } finally {
                closeResultSetAndStatement(resultSet);
            }
        } else
            throw new IllegalArgumentException("Parameter value is invalid"); //$NON-NLS-1$
        return result;
    }
    
    /**
     * Returns the Blob as a byte array.
     * 
     * @param blob Blob
     * @return Byte array (null on error)
     */
    public static byte[] blobToBytes(Blob blob) {
        // get blob as byte array
        try {
            // read blob content
            InputStream stream = blob.getBinaryStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // read buffer
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until end of stream. Any error, including a null blob, gives
            // null instead of a partial array.
            while ((length = stream.read(buffer)) != -1)
                data.write(buffer, 0, length);
            stream.close();
            // convert to byte array
            data.flush();
            data.close();
            return data.toByteArray();
        } catch (Exception exc) {
            return null;
        }
    }
    
    /**
     * Gets all tables of the schema of the given user.
     *
     * @param database Database
     * @param connection Connection
     * @param user User used to determine the schema
     * @param includePattern Pattern of the tables to include (null means all tables)
     * @param excludePattern Pattern of the tables to exclude (null for no filter)
     *
     * @return Tables found (empty vector if the schema was not found, null on error)
     */
    public static Vector getTables(AbstractDatabase database, Connection connection,
            String user, String includePattern, String excludePattern) {
        Vector result = null;
        ResultSet rs = null;
        String dbName = null;
        // get tables
        try {
            // meta data
            DatabaseMetaData metaData = connection.getMetaData();
            // Schema names from the metadata are upper-cased before comparing, so getSchema must
            // return the upper-case name for anything to match.
            String dbUser = database.getSchema(user);
            rs = metaData.getSchemas();
            while (rs.next()) {
                String schema = rs.getString("TABLE_SCHEM").toUpperCase(); //$NON-NLS-1$
                if (schema.equals(dbUser)) {
                    result = new Vector(0);
                    try {
                        // The catalog is optional. If it stays null, getTables below is not
                        // narrowed by catalog.
                        dbName = rs.getString("TABLE_CATALOG").toUpperCase(); //$NON-NLS-1$
                    } catch (Exception exc) {
                        // if not retrieved, it is null which is allowed
                    }
                    break;
                }
            }
            // close ResultSet
            closeResultSet(rs);
            // Cleared so the finally block does not close the first result set a second time.
            rs = null;
            // schema not found - empty vector
            if (result == null)
                return new Vector(0);
            // get table type
            String tType = database.getTableType();
            // Returns an empty vector when the schema is missing, but null when a later step
            // fails. Callers can tell the two cases apart.
            rs = metaData.getTables(dbName, null, null, new String[] {
                tType });
            while (rs.next()) {
                String actTable = rs.getString("TABLE_NAME").toUpperCase(); //$NON-NLS-1$
                String schema = rs.getString("TABLE_SCHEM").toUpperCase(); //$NON-NLS-1$
                // table found as result?
                if ((schema != null) && (schema.equals(dbUser)) && ((includePattern == null) ||
                        StringUtils.matches(actTable, includePattern)) && ((excludePattern == null) ||
                                !StringUtils.matches(actTable, excludePattern)))
                {
                    // The include pattern is tested before the exclude pattern, and a null pattern
                    // does not filter. A table whose imported keys cannot be read, giving a null
                    // result, is left out.
                    ImportedKey keyTable = ImportedKey.readImportedKeys(metaData, rs);
                    // add table
                    if (keyTable != null)
                        result.addElement(keyTable);
                }
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
            if (result != null) {
                result.removeAllElements();
                result = null;
            }
        }
        finally {
            closeResultSet(rs);
        }
        return result;
    }
    
    /**
     * Returns a vector with one row per column of the given table.
     *
     * @param connection Connection
     * @param catalog Catalog
     * @param schemaPattern Schema pattern
     * @param tablePattern Table pattern
     * @param database Database with database properties
     *
     * @return Column rows (null on error)
     */
    public static Vector getColumns(Connection connection, String catalog, final String schemaPattern, String tablePattern,
        AbstractDatabase database) {
        Vector result = null;
        ResultSet rs = null;
        try {
            // get columns for the given table
            rs = connection.getMetaData().getColumns(catalog, schemaPattern, tablePattern, null);
            // copy all column rows to the return value
            result = new Vector(0);
            // Each metadata row is stored with upper-case column keys such as COLUMN_NAME. A row
            // that toRow cannot read is added as null.
            while (rs.next())
                result.addElement(toRow(rs, database));
        }
        catch (Exception exc) {
            exc.printStackTrace();
            if (result != null) {
                result.removeAllElements();
                result = null;
            }
        }
        finally {
            closeResultSet(rs);
        }
        return result;
    }
    
    /**
     * Returns whether the given database schema exists.
     *
     * @param connection Connection
     * @param schema Schema to check
     * @return True if the schema exists, false otherwise
     */
    public static boolean schemaExists(Connection connection, String schema) {
        boolean result = false;
        ResultSet rs = null;
        try {
            // get all schemas
            rs = connection.getMetaData().getSchemas();
            while (rs.next()) {
                // Schema names are upper-cased before comparing, so the argument must be upper
                // case. Null never matches.
                if (rs.getString("TABLE_SCHEM").toUpperCase().equals(schema)) {
                    result = true;
                    break;
                }
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            closeResultSet(rs);
        }
        return result;
    }
    
    /**
     * Prints all table types for the given connection.
     *
     * @param connection Connection
     */
    public static void printTableTypes(Connection connection) {
        ResultSet rs = null;
        try {
            // get table types
            rs = connection.getMetaData().getTableTypes();
            while (rs.next())
                System.out.println("TABLE_TYPE=" + rs.getString("TABLE_TYPE")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            closeResultSet(rs);
        }
    }
    
    /**
     * Returns the JDBC type name associated with the given constant.
     * 
     * @param jdbcType The codes defined in {@link java.sql.Types}
     * @return JDBC type name associated with the given constant, null if no match
     */
    public static String jdbcTypeName(int jdbcType) {
        // Keep in step with jdbcTypeCode. Codes not listed here return null, and names not listed
        // there throw.
        if (jdbcType == Types.ARRAY)
            return "ARRAY"; //$NON-NLS-1$
        if (jdbcType == Types.BIGINT)
            return "BIGINT"; //$NON-NLS-1$
        if (jdbcType == Types.BINARY)
            return "BINARY"; //$NON-NLS-1$
        if (jdbcType == Types.BIT)
            return "BIT"; //$NON-NLS-1$
        if (jdbcType == Types.BLOB)
            return "BLOB"; //$NON-NLS-1$
        if (jdbcType == Types.BOOLEAN)
            return "BOOLEAN"; //$NON-NLS-1$
        if (jdbcType == Types.CHAR)
            return "CHAR"; //$NON-NLS-1$
        if (jdbcType == Types.CLOB)
            return "CLOB"; //$NON-NLS-1$
        if (jdbcType == Types.DATALINK)
            return "DATALINK"; //$NON-NLS-1$
        if (jdbcType == Types.DATE)
            return "DATE"; //$NON-NLS-1$
        if (jdbcType == Types.DECIMAL)
            return "DECIMAL"; //$NON-NLS-1$
        if (jdbcType == Types.DISTINCT)
            return "DISTINCT"; //$NON-NLS-1$
        if (jdbcType == Types.DOUBLE)
            return "DOUBLE"; //$NON-NLS-1$
        if (jdbcType == Types.FLOAT)
            return "FLOAT"; //$NON-NLS-1$
        if (jdbcType == Types.INTEGER)
            return "INTEGER"; //$NON-NLS-1$
        if (jdbcType == Types.JAVA_OBJECT)
            return "JAVA_OBJECT"; //$NON-NLS-1$
        if (jdbcType == Types.LONGNVARCHAR)
            return "LONGNVARCHAR"; //$NON-NLS-1$
        if (jdbcType == Types.LONGVARBINARY)
            return "LONGVARBINARY"; //$NON-NLS-1$
        if (jdbcType == Types.LONGVARCHAR)
            return "LONGVARCHAR"; //$NON-NLS-1$
        if (jdbcType == Types.NCHAR)
            return "NCHAR"; //$NON-NLS-1$
        if (jdbcType == Types.NCLOB)
            return "NCLOB"; //$NON-NLS-1$
        if (jdbcType == Types.NULL)
            return "NULL"; //$NON-NLS-1$
        if (jdbcType == Types.NUMERIC)
            return "NUMERIC"; //$NON-NLS-1$
        if (jdbcType == Types.NVARCHAR)
            return "NVARCHAR"; //$NON-NLS-1$
        if (jdbcType == Types.OTHER)
            return "OTHER"; //$NON-NLS-1$
        if (jdbcType == Types.REAL)
            return "REAL"; //$NON-NLS-1$
        if (jdbcType == Types.REF)
            return "REF"; //$NON-NLS-1$
        if (jdbcType == Types.ROWID)
            return "ROWID"; //$NON-NLS-1$
        if (jdbcType == Types.SMALLINT)
            return "SMALLINT"; //$NON-NLS-1$
        if (jdbcType == Types.SQLXML)
            return "SQLXML"; //$NON-NLS-1$
        if (jdbcType == Types.STRUCT)
            return "STRUCT"; //$NON-NLS-1$
        if (jdbcType == Types.TIME)
            return "TIME"; //$NON-NLS-1$
        if (jdbcType == Types.TIMESTAMP)
            return "TIMESTAMP"; //$NON-NLS-1$
        if (jdbcType == Types.TINYINT)
            return "TINYINT"; //$NON-NLS-1$
        if (jdbcType == Types.VARBINARY)
            return "VARBINARY"; //$NON-NLS-1$
        if (jdbcType == Types.VARCHAR)
            return "VARCHAR"; //$NON-NLS-1$
        return null;
    }
    
    /**
     * Returns the constant associated with the given JDBC type name.
     * 
     * @param jdbcTypeName JDBC type name
     * @return JDBC type code (from {@link java.sql.Types})
     * @throws IllegalArgumentException If the name was not found
     */
    public static int jdbcTypeCode(String jdbcTypeName) {
        // Matching is exact and case-sensitive, so "varchar" throws. A null name throws
        // NullPointerException.
        if (jdbcTypeName.equals("ARRAY")) //$NON-NLS-1$
            return Types.ARRAY;
        if (jdbcTypeName.equals("BIGINT")) //$NON-NLS-1$
            return Types.BIGINT;
        if (jdbcTypeName.equals("BINARY")) //$NON-NLS-1$
            return Types.BINARY;
        if (jdbcTypeName.equals("BIT")) //$NON-NLS-1$
            return Types.BIT;
        if (jdbcTypeName.equals("BLOB")) //$NON-NLS-1$
            return Types.BLOB;
        if (jdbcTypeName.equals("BOOLEAN")) //$NON-NLS-1$
            return Types.BOOLEAN;
        if (jdbcTypeName.equals("CHAR")) //$NON-NLS-1$
            return Types.CHAR;
        if (jdbcTypeName.equals("CLOB")) //$NON-NLS-1$
            return Types.CLOB;
        if (jdbcTypeName.equals("DATALINK")) //$NON-NLS-1$
            return Types.DATALINK;
        if (jdbcTypeName.equals("DATE")) //$NON-NLS-1$
            return Types.DATE;
        if (jdbcTypeName.equals("DECIMAL")) //$NON-NLS-1$
            return Types.DECIMAL;
        if (jdbcTypeName.equals("DISTINCT")) //$NON-NLS-1$
            return Types.DISTINCT;
        if (jdbcTypeName.equals("DOUBLE")) //$NON-NLS-1$
            return Types.DOUBLE;
        if (jdbcTypeName.equals("FLOAT")) //$NON-NLS-1$
            return Types.FLOAT;
        if (jdbcTypeName.equals("INTEGER")) //$NON-NLS-1$
            return Types.INTEGER;
        if (jdbcTypeName.equals("JAVA_OBJECT")) //$NON-NLS-1$
            return Types.JAVA_OBJECT;
        if (jdbcTypeName.equals("LONGNVARCHAR")) //$NON-NLS-1$
            return Types.LONGNVARCHAR;
        if (jdbcTypeName.equals("LONGVARBINARY")) //$NON-NLS-1$
            return Types.LONGVARBINARY;
        if (jdbcTypeName.equals("LONGVARCHAR")) //$NON-NLS-1$
            return Types.LONGVARCHAR;
        if (jdbcTypeName.equals("NCHAR")) //$NON-NLS-1$
            return Types.NCHAR;
        if (jdbcTypeName.equals("NCLOB")) //$NON-NLS-1$
            return Types.NCLOB;
        if (jdbcTypeName.equals("NULL")) //$NON-NLS-1$
            return Types.NULL;
        if (jdbcTypeName.equals("NUMERIC")) //$NON-NLS-1$
            return Types.NUMERIC;
        if (jdbcTypeName.equals("NVARCHAR")) //$NON-NLS-1$
            return Types.NVARCHAR;
        if (jdbcTypeName.equals("OTHER")) //$NON-NLS-1$
            return Types.OTHER;
        if (jdbcTypeName.equals("REAL")) //$NON-NLS-1$
            return Types.REAL;
        if (jdbcTypeName.equals("REF")) //$NON-NLS-1$
            return Types.REF;
        if (jdbcTypeName.equals("ROWID")) //$NON-NLS-1$
            return Types.ROWID;
        if (jdbcTypeName.equals("SMALLINT")) //$NON-NLS-1$
            return Types.SMALLINT;
        if (jdbcTypeName.equals("SQLXML")) //$NON-NLS-1$
            return Types.SQLXML;
        if (jdbcTypeName.equals("STRUCT")) //$NON-NLS-1$
            return Types.STRUCT;
        if (jdbcTypeName.equals("TIME")) //$NON-NLS-1$
            return Types.TIME;
        if (jdbcTypeName.equals("TIMESTAMP")) //$NON-NLS-1$
            return Types.TIMESTAMP;
        if (jdbcTypeName.equals("TINYINT")) //$NON-NLS-1$
            return Types.TINYINT;
        if (jdbcTypeName.equals("VARBINARY")) //$NON-NLS-1$
            return Types.VARBINARY;
        if (jdbcTypeName.equals("VARCHAR")) //$NON-NLS-1$
            return Types.VARCHAR;
        throw new IllegalArgumentException("Invalid JDBC type " + jdbcTypeName); //$NON-NLS-1$
    }
    
    /**
     * Creates a descriptor for the given connector class.
     * 
     * @param connectorClassName Connector class name
     * @param enabled true if the type is offered
     * @param hidden true if the type is hidden from the user
     * @return Descriptor
     */
    public static DatabaseDescriptor createDescriptor(String connectorClassName,
            boolean enabled, boolean hidden) {
        // all supported connectors
        if (connectorClassName.equals(DerbyNetworkDatabase.class.getName()))
            return DerbyNetworkDatabase.createDescriptor(enabled, hidden);
        // The same connector classes must be listed in createConnector, or a descriptor could
        // exist for a type that cannot be created.
        if (connectorClassName.equals(DerbyEmbeddedDatabase.class.getName()))
            return DerbyEmbeddedDatabase.createDescriptor(enabled, hidden);
        if (connectorClassName.equals(RemoteConnector.class.getName()))
            return RemoteConnector.createDescriptor(enabled, hidden);
        if (connectorClassName.equals(OracleDatabase.class.getName()))
            return OracleDatabase.createDriverInfo(enabled, hidden);
        if (connectorClassName.equals(PostgresqlDatabase.class.getName()))
            return PostgresqlDatabase.createDescriptor(enabled, hidden);
        if (connectorClassName.equals(SqlServerDatabase.class.getName()))
            return SqlServerDatabase.createDescriptor(enabled, hidden);
        throw new IllegalArgumentException("Invalid connector class " + connectorClassName);
    }
    
    /**
     * Creates and returns a connector of the configured type.
     * 
     * @param connectionConfig Connection configuration
     * @param connectionManager Connection manager
     * @return Connector
     */
    public static AbstractDatabase createConnector(ConfigItem connectionConfig,
            ConnectionManager2 connectionManager) {
        if (connectionManager == null)
            throw new NullPointerException();
        // all supported connectors
        String className = connectionConfig.getConnectorType(null);
        // check configuration
        if (!connectionConfig.isSupported())
            throw new IllegalArgumentException("Connector class " + className + " is not supported");
        // Both checks run before any parameters are read. An unsupported or unavailable
        // configuration never creates a connector.
        if (!connectionConfig.isAvailable())
            throw new IllegalArgumentException("Connector class " + className + " is not available");
        // get parameter properties
        Settings params = connectionConfig.getParameters();
        Settings connectionProperties = new Settings();
        ConfigUtils.copyWithPrefix(params, connectionProperties, "PARAM_", false);
        Properties driverProperties = ConfigUtils.toProperties(connectionProperties);
        // create correct object
        if (className.equals(DerbyNetworkDatabase.class.getName()))
            return new DerbyNetworkDatabase(driverProperties, connectionManager);
        if (className.equals(DerbyEmbeddedDatabase.class.getName()))
            return new DerbyEmbeddedDatabase(driverProperties, connectionManager);
        if (className.equals(RemoteConnector.class.getName()))
            return new RemoteConnector(driverProperties, connectionManager);
        if (className.equals(OracleDatabase.class.getName()))
            return new OracleDatabase(driverProperties, connectionManager);
        if (className.equals(PostgresqlDatabase.class.getName()))
            return new PostgresqlDatabase(driverProperties, connectionManager);
        if (className.equals(SqlServerDatabase.class.getName()))
            return new SqlServerDatabase(driverProperties, connectionManager);
        throw new IllegalArgumentException("Invalid connector class " + className);
    }
    
    /**
     * Creates a connection for the given URI with the given registered driver class.
     * 
     * @param uri Connection URI
     * @param className Driver class name
     * @return Connection
     */
    public static Connection connect(String uri, String className) throws SQLException {
        Messages.log(Level.CONFIG, "Connecting to " + uri);
        Driver driver = DbUtils.findDriver(className);
        // Returns null if findDriver returns null, because the class is not registered, which
        // fails here with NullPointerException. JDBC also lets Driver.connect return null when the
        // driver does not accept the URI. No properties are passed, so credentials must be part of
        // the URI.
        return driver.connect(uri, new Properties());
    }
    
    /**
     * Returns the connector found in the given list by its name or null if not found.
     * 
     * @param connections Connectors to search
     * @param name Name of connector to search for
     * @return Connector (null if not found)
     */
    public static ConfigItem findConnector(ConfigItem[] connections,
            String name) {
        // The first connector with an equal name wins.
        for (ConfigItem connection : connections)
            if (connection.getName("").equals(name))
                return connection;
        return null;
    }
    
    /**
     * Describes the given database connection.
     * 
     * @param connector Connection
     * @return Description (null on error)
     */
    public static String describeConnection(AbstractDatabase connector) {
        String result;
        if (connector.isConnected()) {
            try {
                String host = connector.getHost();
                // The host replaces the (%host%) placeholder of the message. If getHost fails, the
                // result is null rather than a partial text.
                result = Messages.format(DbUtils.class, "CONNECTOR_CONNECTED", new String[] {
                    "(%host%)" }, new String[] {
                        host });
            }
            catch (Exception exc) {
                result = null;
            }
        } else
            result = Messages.getText(DbUtils.class, "CONNECTOR_DISCONNECTED");
        return result;
    }
    
    /**
     * Restores the last sessions.
     * 
     * @param prefix Prefix part of the property names
     * @param properties Settings to read the sessions from
     * @param module Module name
     * @param connectionList Connection list to look up connection names
     */
    public static void restoreSessions(String prefix, Settings properties, String module,
            ConnectionManager2 connectionList) {
        // check prefix
        if (prefix == null)
            throw new NullPointerException();
        // set session
        String session = prefix + ":" + module; //$NON-NLS-1$
        // get valid client identifiers before hand
        Hashtable validConnections = connectionList.getSettings();
        // get number of connected clients
        int len = properties.getInt(session + ".count", 0); //$NON-NLS-1$
        // restore all sessions (only those with a valid client identifier)
        for (int i = 0; i < len; i++) {
            // Reads the keys written by saveSessions. A missing entry is skipped. A missing
            // ".connected" flag defaults to connected.
            String connectionName = (String) properties.getValue(session + '.' + i + ".connection", String.class, null); //$NON-NLS-1$
            if (connectionName != null) {
                ConfigItem connection = connectionList.getConnection(connectionName);
                String clientIdentifier = connection.getClientIdentifier(null);
                // A session is restored only if its client identifier is non-empty and present in
                // the connection manager's settings. Otherwise a warning is logged and the session
                // is dropped.
                if (clientIdentifier != null && !clientIdentifier.isEmpty() && validConnections.containsKey(clientIdentifier))
                    connectionList.connect(connection,
                            properties.getBoolean(session + '.' + i + ".connected", true)); //$NON-NLS-1$
                else
                    Messages.log(Level.WARNING, "Previous session not restored due to invalid client identifier [" +
                            clientIdentifier + "]!");
            }
        }
    }
    
    /**
     * Saves the currently opened sessions.
     * 
     * @param prefix Prefix part of the property names
     * @param properties Settings to write the sessions to
     * @param sessionPane Session pane
     * @param module Module name
     */
    public static void saveSessions(String prefix, Settings properties, SessionPane sessionPane,
            String module) {
        // check prefix
        if (prefix == null)
            throw new NullPointerException();
        int index = 0;
        // set session
        String session = prefix + ":" + module; //$NON-NLS-1$
        // get all sessions
        AbstractDatabase[] sessions = sessionPane.getSessions();
        // save all sessions
        for (int i = 0; i < sessions.length; i++) {
            ConfigItem connection = sessions[i].getContext().getHandleConnection(sessions[i]);
            if (connection != null) {
                // The index counts only sessions that have a connection, so keys stay gap-free
                // from 0 to count-1. restoreSessions relies on this. Example: with prefix "app"
                // and module "sql", the first key is "app:sql.0.connection".
                properties.setString(session + '.' + index + ".connection", connection.getId("")); //$NON-NLS-1$
                properties.setBoolean(session + '.' + index + ".connected", sessions[i].isConnected()); //$NON-NLS-1$
                // Entries left from an earlier, larger save are not removed. They are ignored
                // because restoreSessions reads only up to ".count".
                index++;
            }
        }
        // remember number of clients
        properties.setInt(session + ".count", index); //$NON-NLS-1$
    }
    
    /**
     * Returns a non-empty value.
     * 
     * @param text Text to check
     * @return There are three possible results:
     *         <ul>
     *         <li>When <tt>text</tt> is <tt>null</tt>, a space " " is returned
     *         <li>When <tt>text</tt> is empty, a space " " gets returned
     *         <li>Otherwise, <tt>text</tt> is returned
     *         </ul>
     */
    public static String nonEmptyOrSpace(String text) {
        // Both null and "" become a single space. Any other text is returned as is, including
        // whitespace.
        return (text != null) && !text.isEmpty() ? text : " ";
    }
    
    /**
     * <p>
     * Sets empty string values of non-nullable columns to " ".
     * <p>
     * Only updates the values in the result set.
     * 
     * @param resultSet Result set
     */
    public static void fillEmptyStrings(ResultSet resultSet) throws SQLException {
        // meta data
        ResultSetMetaData metaData = resultSet.getMetaData();
        // column count
        int len = metaData.getColumnCount();
        // handle all columns
        for (int i = 1; i <= len; i++) {
            // get not nullable flag
            boolean notNullable = (metaData.isNullable(i) == ResultSetMetaData.columnNoNulls);
            // Only columnNoNulls columns are touched, so columns of unknown nullability are left
            // alone. Checking getObject first skips nulls and non-string columns.
            if (notNullable)
                if (resultSet.getObject(i) instanceof String) {
                    // Only the result set's row buffer changes. The caller must still write the
                    // row, for example with updateRow, to reach the database.
                    if (resultSet.getString(i).isEmpty()) {
                        // fill empty string
                        resultSet.updateString(i, " "); //$NON-NLS-1$
                    }
                }
        }
    }
    
    /**
     * Returns the row states (see {@linkplain #ADD ADD}, {@linkplain #INSERT INSERT}, {@linkplain #DELETE DELETE}, or
     * their combination (see {@linkplain #ALL ALL}) as a list of database column codes (A, I or D) used for quick
     * search on {@code ROW_STATE} columns.
     * 
     * @param states Row states (see {@linkplain #ADD ADD}, {@linkplain #INSERT INSERT}, {@linkplain #DELETE DELETE},
     *        or their combination (see {@linkplain #ALL ALL})
     * @return List of database column codes (no spaces) or {@code "(' ')"} if none is set, or {@code null} on any error
     */
    public static String buildRowStateList(int states) {
        // "(' ')" keeps an IN list valid when no state is requested, and it matches only a blank
        // state code.
        if (states == NONE)
            return "(' ')"; //$NON-NLS-1$
        try {
            StringJoiner list = new StringJoiner(","); //$NON-NLS-1$
            // Each bit adds its code in A, I, D order. Example: ADD|DELETE (5) gives "('A','D')",
            // and ALL (7) gives "('A','I','D')". Non-zero values without any of these bits, such
            // as 8, give "()".
            if ((states & ADD) == ADD)
                list.add("'A'"); //$NON-NLS-1$
            if ((states & INSERT) == INSERT)
                list.add("'I'"); //$NON-NLS-1$
            if ((states & DELETE) == DELETE)
                list.add("'D'"); //$NON-NLS-1$
            return "(" + list.toString() + ")"; //$NON-NLS-1$
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns a database row state from the corresponding explicit row state constant, or {@code null} if no match.
     * 
     * @param state Row state as one of {@link #ADD}, {@link #INSERT}, {@link #DELETE}
     * @return Database row state code or {@code null} if no match
     */
    public static String rowStateToCode(int state) {
        try {
            // Only single flags map to a code. Combinations such as ADD|INSERT (3) return null.
            if (state == ADD)
                return "A"; //$NON-NLS-1$
            if (state == INSERT)
                return "I"; //$NON-NLS-1$
            if (state == DELETE)
                return "D"; //$NON-NLS-1$
            return null;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns an explicit row state constant from the corresponding database row state code, or {@code -1} if no match.
     * 
     * @param code Database row state code
     * @return Row state as one of {@link #ADD}, {@link #INSERT}, {@link #DELETE} or {@code -1} if no match
     */
    public static int codeToRowState(String code) {
        try {
            // Matching is exact and case-sensitive, so "a" gives -1. A null code throws
            // NullPointerException inside the try and also gives -1.
            if (code.equals("A")) //$NON-NLS-1$
                return ADD;
            if (code.equals("I")) //$NON-NLS-1$
                return INSERT;
            if (code.equals("D")) //$NON-NLS-1$
                return DELETE;
            return -1;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Prints the given row to the standard console for debugging purposes.
     *
     * @param resultSet Result set
     */
    public static void debugPrint(ResultSet resultSet) {
        String values = "\n  "; //$NON-NLS-1$
        try {
            // meta data
            ResultSetMetaData metaData = resultSet.getMetaData();
            // print all columns
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // column order and name
                values += i + "."; //$NON-NLS-1$
                values += " Column: " + metaData.getColumnName(i).toUpperCase();
                values += " / Type: " + metaData.getColumnTypeName(i);
                values += " / Value: " + resultSet.getObject(i);//$NON-NLS-1$
                values += "\n  "; //$NON-NLS-1$
            }
        }
        catch (Exception exc) {
            values += "\n  DBUtils.debugPrint: " + exc.getMessage();//$NON-NLS-1$
            exc.printStackTrace();
        }
        System.out.println(ArrayUtils.getMethodName(false) + values);
    }
    
    /**
     * Returns the column type found.
     *
     * @param resultSet Result set to search
     * @param column Column name to search
     *
     * @return Column type (-1 if not found or on error)
     */
    public static int getColumnType(ResultSet resultSet, String column) {
        try {
            // meta data
            ResultSetMetaData metaData = resultSet.getMetaData();
            // column count
            int columnCount = metaData.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                // Exact, case-sensitive name match. The first column with that name wins.
                String colName = metaData.getColumnName(i);
                // check if we found the column
                if (colName.equals(column))
                    return metaData.getColumnType(i);
            }
            return -1;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return -1;
        }
    }

    /**
     * Replaces the column placeholders in the given template by the values of the current row of the given result
     * set (accepting also an optional alias and prefix). Supported value types are String, Integer, Date, Time,
     * Timestamp, BigDecimal and byte arrays (converted to a String with the given encoding); other columns are
     * replaced by an empty string.
     * 
     * @param database The concerned database instance
     * @param template Template to fill
     * @param encoding An optional encoding for byte arrays, may be null if the platform default encoding is to be used
     * @param resultSet The valid result set
     * @param matchAlias Optional alias for the returned result set table
     * @param matchPrefix Optional prefix in front of the returned result column names
     * @return The filled template
     */
    public static String applyResultSetParams(AbstractDatabase database, String template, String encoding, ResultSet resultSet,
            String matchAlias, String matchPrefix) {
        // Builds one placeholder pattern per column, in regular-expression syntax. Example: column
        // "T_NAME", prefix "T_" and alias "a" give "(%(a[\\.])?(T_)?NAME%)". The placeholder may
        // then be written with or without "a." and "T_". Null template or result set throws
        // NullPointerException before anything is read. A failure inside one column only blanks
        // that column. A failure reading the metadata returns the template as filled so far.
        // Columns are replaced in order on the growing template, so a value that contains a later
        // column's placeholder is replaced as well.
        if (template != null && resultSet != null)
            try {
                // meta data
                ResultSetMetaData metaData = resultSet.getMetaData();
                // get the number of columns
                for (int i = 1, l = metaData.getColumnCount(); i <= l; i++) {
                    // the name of the column
                    String name = metaData.getColumnName(i),
                        // column name pattern
                        pattern,
                        // the value of the column
                        value = null;
                    // determine match pattern
                    if (matchPrefix != null && name.startsWith(matchPrefix))
                        name = "(" + matchPrefix + ")?" + name.substring(matchPrefix.length()); // $NON-NLS-1$ - $NON-NLS-2$
                    // with alias
                    if (matchAlias != null)
                        pattern = "(%(" + matchAlias + "[\\.])?" + name + "%)"; // $NON-NLS-1$ - $NON-NLS-2$
                    // replace straight
                    else
                        pattern = "(%" + name + "%)"; // $NON-NLS-1$ - $NON-NLS-2$
                    // handle according to data types
                    Class cls = database.getJavaType(metaData.getColumnType(i));
                    // If the type has no Java mapping, or the value is null, the placeholder is
                    // still replaced, by "". This means no placeholder for an existing column
                    // stays in the result.
                    if (cls != null)
                        try {
                            // an ordinary String
                            if (cls.equals(String.class))
                                value = resultSet.getString(i);
                            // an Integer, convert to String
                            else if (cls.equals(Integer.class)) {
                                Integer val = null;
                                try {
                                    // getInt returns 0 for SQL NULL. wasNull tells a stored 0
                                    // apart from a missing value, which must become "".
                                    val = resultSet.getInt(i);
                                    if (resultSet.wasNull())
                                        val = null;
                                }
                                catch (Exception exc) {
                                    // ignore
                                }
                                if (val != null)
                                    value = String.valueOf(val);
                            }
                            // a SQL date, reformat
                            else if (cls.equals(java.sql.Date.class)) {
                                Date d = null;
                                try {
                                    d = resultSet.getDate(i);
                                }
                                catch (Exception exc) {
                                    // ignore
                                }
                                // SimpleDateFormat formats in the JVM default time zone, so the
                                // text depends on where the code runs.
                                if (d != null)
                                    value = new SimpleDateFormat("yyyy-MM-dd").format(new Date(d.getTime())); // $NON-NLS-1$
                            }
                            // a SQL time, reformat
                            else if (cls.equals(Time.class)) {
                                Time t = null;
                                try {
                                    t = resultSet.getTime(i);
                                }
                                catch (Exception exc) {
                                    // ignore
                                }
                                if (t != null)
                                    value = new SimpleDateFormat("HH:mm:ss").format(new Date(t.getTime())); // $NON-NLS-1$
                            }
                            // SQL timestamp, reformat
                            else if (cls.equals(Timestamp.class)) {
                                Timestamp ts = null;
                                try {
                                    ts = resultSet.getTimestamp(i);
                                }
                                catch (Exception exc) {
                                    // ignore
                                }
                                if (ts != null)
                                    value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ts.getTime())); // $NON-NLS-1$
                            }
                            // BigDecimal, convert to String
                            else if (cls.equals(BigDecimal.class)) {
                                BigDecimal bd = null;
                                try {
                                    bd = resultSet.getBigDecimal(i);
                                }
                                catch (Exception exc) {
                                    // ignore
                                }
                                if (bd != null)
                                    value = String.valueOf(bd);
                            }
                            // byte array, convert to String
                            else if (cls.equals(byte[].class)) {
                                // column value
                                byte[] bytes = null;
                                // obtain column as bytes
                                try {
                                    bytes = database.readBlobBytes(resultSet, i);
                                }
                                catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                                // An unknown encoding name throws UnsupportedEncodingException.
                                // The column catch below handles it, and the placeholder becomes
                                // "".
                                if (bytes != null)
                                    // create String from bytes
                                    if (encoding != null)
                                        value = new String(bytes, encoding);
                                    else
                                        value = new String(bytes);
                            }
                        }
                        catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    // replace column name in template
                    template = StringUtils.replace(template, pattern, value != null ? value.trim() : "");
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        else
            throw new NullPointerException();
        return template;
    }

    /**
     * Throws the given throwable without the need to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic "sneaky throw". Type erasure turns the cast to T into a no-op at run time, so a
        // checked exception leaves without being declared. The RuntimeException return type exists
        // only so callers can write "throw rethrow(e)", which tells the compiler the path ends
        // there. The method itself never returns.
        throw (T) thrown;
    }
}
