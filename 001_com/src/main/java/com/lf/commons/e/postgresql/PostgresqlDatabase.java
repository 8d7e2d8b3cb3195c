package com.lf.commons.e.postgresql;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DbUtils;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.ui.IconCache;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Level;

/**
 * A Database implementation that uses PostgreSQL.
 * 
 * @see AbstractDatabase
 */
public class PostgresqlDatabase extends AbstractDatabase
{
	/** Short name for this database type. */
    public static final String SHORT_NAME = "PostgreSQL";
    
    /** Name for this database type. */
    public static final String NAME = "PostgreSQL";
    
    /** Driver class name for this database type. */
    public static final String DRIVER_CLASS = "org.postgresql.Driver";

    /** Driver name for this database type. */
    public static final String DRIVER_NAME = "PostgreSQL Driver";

    public static final URL LOGO;

    static
    {
        try
        {
            // Try to register the driver
            DriverManager.registerDriver((Driver)Class.forName(DRIVER_CLASS).newInstance());
        }
        catch (Exception e)
        {
            // ignore
        }

        LOGO = PostgresqlDatabase.class.getResource("/com/lf/commons/resource/postgresql_logo_16.png");
    }

    /**
     * Creates a new PostgresqlDatabase; this constructor should only be used during design time.
     * 
     * @throws InstantiationException
     *             if used at runtime
     */
    public PostgresqlDatabase() throws InstantiationException
    {
        if (!Beans.isDesignTime())
        {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a new PostgresqlDatabase; this constructor is used during runtime when creating Database objects wrapping live database connections.
     * 
     * @param params
     *            connection parameters
     * @param conMgr
     *            the connection manager
     */
    public PostgresqlDatabase(Properties params, ConnectionManager2 conMgr)
    {
        super(params, conMgr);

        if (!params.containsKey("PARAM_DB_HOST") || !params.containsKey("PARAM_DB_PORT") || !params.containsKey("PARAM_DB_NAME") || !params.containsKey("PARAM_DB_USER") || !params.containsKey("PARAM_DB_USER_PWD"))
        {
            throw new IllegalArgumentException("Database host, port, name, and default user must be specified!");
        }

        // Initialize DB name data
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
    	Properties p = com.lf.commons.database.DbUtils.parseUrlProperties(con);
    	StringBuffer sb = new StringBuffer(0);
    	sb.append(con);
    	//replace password
    	
    	String password = p.getProperty("password");
    	if (password == null || password.length() < 1)
    		return sb.toString();
    	//pad out with *'s correct number of characters
    	String star = "";
    	for (int i=0;i<password.length();i++)
    	{
    		star += "*";
    	}
    	StringUtils.replace(sb, "password=" + password, "password=" + star);
    	return sb.toString();
    }
    

    /**
     * Does Nothing.  PostgreSQL doesn't have any database objects to browse to.
     * @see com.lf.commons.database.AbstractDatabase#createNodes(String[])
     */
    @Override
    public javax.swing.tree.TreeNode[] createNodes(String[] originalRoot)
    {
        return new javax.swing.tree.TreeNode[0];
    }

    /**
     * Implementation of abstract method to create a connection string for this database type.
     * 
     * @return a connection string
     */
    public String buildUrl()
    {
        StringBuilder buf = new StringBuilder(0);

        buf.append("jdbc:postgresql://");
        if (params.containsKey("PARAM_DB_HOST"))
        {
            buf.append(params.getProperty("PARAM_DB_HOST"));

            if (params.containsKey("PARAM_DB_PORT"))
            {
                buf.append(':' + params.getProperty("PARAM_DB_PORT"));
            }
        }
        buf.append('/' + params.getProperty("PARAM_DB_NAME"));
        buf.append("?user=" + URLEncoder.encode(params.getProperty("PARAM_DB_USER"), StandardCharsets.UTF_8));
        if (params.containsKey("PARAM_DB_USER_PWD"))
            buf.append("&password=" + URLEncoder.encode(params.getProperty("PARAM_DB_USER_PWD"), StandardCharsets.UTF_8));

        return buf.toString();
    }

    
    public Connection openConnection(String connUrl) throws SQLException
    {
        Messages.log(Level.CONFIG, "Connecting to " + quoteName(connUrl));
        return getDriver().connect(connUrl, new Properties());
    }

    /**
     * Connects to the given URL unless already connected.
     * 
     * @return 0 if connected, 2 if the login failed, and 1 on any other error
     */
    @Override
    public synchronized int connectTo(String connUrl)
    {
        if (isConnected())
        {
            return 0;
        }
        else
        {
            try
            {
                Messages.log(Level.CONFIG, "Connecting to " + quoteName(connUrl));
                connection = getDriver().connect(connUrl, new Properties());
                connectedTo = connUrl;
                return 0;

            }
            catch (SQLException e)
            {
            	String msg = e.getMessage();
            	String sqlstate = e.getSQLState();
             	
            	if ((sqlstate != null && sqlstate.equals("08004")) || (msg.replaceAll("(authentication[ ]failed|user[ ]name)", "").length() < msg.length()))
            	{ // "08004" - login failed
            		return 2;
            	}
            	else
            	{
            		e.printStackTrace();
            	}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return 1;
        }
    }

    /**
     * Finds if there is an open connection to the database, and that it is still active.
     */
    @Override
    public boolean isConnected()
    {
        try
        {
            if (connection == null)            
            {
                return false;
            }
            else
            {
                Statement sstmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); // find if connection is valid
                boolean result = sstmt.execute("select current_date");

                sstmt.close();
                return result;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Returns the connection URL in use if connected, or the URL built from the connection parameters otherwise.
     * 
     * @return the connection URL
     */
    @Override
    public String getConnectionUrl()
    {
        return isConnected() ? connectedTo : buildUrl();
    }

    
    
    /**
     * Get the default user name.
     */
    @Override
    public String getDefaultUser()
    {
        return params.getProperty("PARAM_DB_USER", "");
    }

    /**
     * Get the default user password.
     */
    @Override
    public String getDefaultPassword()
    {
        return params.getProperty("PARAM_DB_USER_PWD", "");
    }

    /**
     * Returns true if the table exists in the database, and false otherwise or on error.
     * @see com.lf.commons.database.AbstractDatabase#tableExists(String, String)
     */
    @Override
    public boolean tableExists(String schemaName, String tableName)
    {
        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            schemaName = super.findTableSchema(tableName);
        }

        Connection con = null;
        ResultSet rs = null;
        boolean result = false;

        try
        {
        	con = super.connect(getConnectionUrl());
            rs = con.getMetaData().getTables(null, schemaName, tableName, new String[] { getTableType() });
            result =  rs.next();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            com.lf.commons.database.DbUtils.closeResultSet(rs);
            com.lf.commons.database.DbUtils.closeConnection(con);
        }

        return result;
    }

    /**
     * Creates the sequence for the given table.
     * 
     * @param schemaName
     *            database schema name
     * @param tableName
     *            table name
     * @param iInitialVal
     *            initial sequence value
     * @return true if successful
     */
    @Override
    public boolean createSequence(String schemaName, String tableName, int iInitialVal)
    {
        String theTableName = "SEQ_" + tableName;
        String theSchemaName = schemaName;
        String sequenceName = null;

        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            theSchemaName = super.findTableSchema(tableName);
        }

        if (theSchemaName != null)
            theTableName = theSchemaName + getSchemaSeparator() + theTableName;

        Connection con = null;
        boolean result = false;

        try
        {
            con = super.connect(getConnectionUrl());
            con.setAutoCommit(true);
            sequenceName = Messages.getString(PostgresqlDatabase.class, "SEQUENCE_CREATE");
            sequenceName = sequenceName.replaceAll("(%sequence%)", theTableName);
            sequenceName = sequenceName.replaceAll("(%initval%)", String.valueOf(iInitialVal));
            return DbUtils.executeUpdate(con, sequenceName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            com.lf.commons.database.DbUtils.closeConnection(con);
        }

        return result;
    }

    /**
     * Reads the current sequence value.
     * 
     * @return the current value, or -1 if the sequence was not used yet or an error occurred
     */
    @Override
    public int currentSequenceValue(String schemaName, String tableName)
    {
        String theTableName = "SEQ_" + tableName;
        String theSchemaName = schemaName;

        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            theSchemaName = super.findTableSchema(tableName);
        }

        if (theSchemaName != null)
            theTableName = theSchemaName + getSchemaSeparator() + theTableName;

        Connection con = null;

        ResultSet rs = null;
        String sequenceName = null;
        int iCount = -1;

        try
        {
            sequenceName = Messages.getString(PostgresqlDatabase.class, "SEQUENCE_CURRVAL");
            sequenceName = sequenceName.replaceAll("(%sequence%)", theTableName);

            con = super.connect(getConnectionUrl());
            rs = DbUtils.executeQuery(con, sequenceName);

            rs.next();
            iCount = rs.getBoolean("is_called") ? rs.getInt("last_value") : -1;

        }
        catch (Exception e)
        {
            iCount = -1;
            e.printStackTrace();
        }
        finally
        {
            com.lf.commons.database.DbUtils.closeResultSet(rs);
            com.lf.commons.database.DbUtils.closeConnection(con);
        }

        return iCount;
    }

    /**
     * Fetches the next sequence value.
     * 
     * @return the next value, or -1 if an error occurred
     */
    @Override
    public int nextSequenceValue(String schemaName, String tableName)
    {
        String theTableName = "SEQ_" + tableName;
        String theSchemaName = schemaName;

        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            theSchemaName = super.findTableSchema(tableName);
        }

        if (theSchemaName != null)
            theTableName = theSchemaName + getSchemaSeparator() + theTableName;

        Connection con = null;
        ResultSet rs = null;
        int iCount = -1;

        try
        {
            String sequenceName = Messages.getString(PostgresqlDatabase.class, "SEQUENCE_NEXTVAL");
            sequenceName = sequenceName.replaceAll("(%sequence%)", theTableName);
            con = super.connect(getConnectionUrl());
            con.setAutoCommit(true);
            rs = DbUtils.executeQuery(con, sequenceName, ResultSet.CONCUR_UPDATABLE);

            rs.next();
            iCount = rs.getInt(1);
        
        }
        catch (Exception e)
        {
            iCount = -1;
            e.printStackTrace();
        }
        finally
        {
            com.lf.commons.database.DbUtils.closeResultSet(rs);
            com.lf.commons.database.DbUtils.closeConnection(con);
        }

        return iCount;
    }

    /**
     * Updates the sequence/generator value.
     * 
     * @param value
     *            new value
     * @return true if updated, and false otherwise
     */
    @Override
    public boolean setSequenceValue(String schemaName, String tableName, int value)
    {
        String theTableName = "SEQ_" + tableName;
        String theSchemaName = schemaName;

        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            theSchemaName = super.findTableSchema(tableName);
        }

        if (theSchemaName != null)
            theTableName = theSchemaName + getSchemaSeparator() + theTableName;

        Connection con = null;

        boolean result = false;

        try
        {
            String sequenceName = Messages.getString(PostgresqlDatabase.class, "SEQUENCE_SETVAL");
            sequenceName = sequenceName.replaceAll("(%sequence%)", theTableName);
            sequenceName = sequenceName.replaceAll("(%nextval%)", String.valueOf(value));

            con = super.connect(getConnectionUrl());
            result = DbUtils.executeUpdate(con, sequenceName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            com.lf.commons.database.DbUtils.closeConnection(con);
        }

        return result;
    }

    /**
     * Drops the sequence/generator from the database.
     * 
     * @return true if successful
     */
    @Override
    public boolean dropSequence(String schemaName, String tableName)
    {
        String theTableName = "SEQ_" + tableName;
        String theSchemaName = schemaName;

        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            theSchemaName = super.findTableSchema(tableName);
        }

        if (theSchemaName != null)
            theTableName = theSchemaName + getSchemaSeparator() + theTableName;

        Connection con = null;
        boolean result = false;

        try
        {
            con = super.connect(getConnectionUrl());
            con.setAutoCommit(true);
            return DbUtils.executeUpdate(con, Messages.getString(getClass(), "SEQUENCE_DROP").replaceAll("(%sequence%)", theTableName));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            com.lf.commons.database.DbUtils.closeConnection(con);
        }

        return result;
    }

    @Override
    public javax.swing.ImageIcon getIcon()
    {
    	return IconCache.getIcon(LOGO.toString());
    }
 
    
    //--------------------------------------------------------------------
    // BLOB methods
    //--------------------------------------------------------------------
    @Override
    public void writeBlob(ResultSet rs, String fieldName, byte[] value) throws SQLException
    {
        rs.updateBytes(fieldName, value);
    }

    /**
     * Sets the value of a designated BLOB type to the value in the specified byte array.
     * 
     * @param rs
     *            the row's result set
     * @param fieldId
     *            an empty BLOB field
     * @param value
     *            the byte array with the blob data
     */
    @Override
    public void writeBlob(ResultSet rs, int fieldId, byte[] value) throws SQLException
    {
        rs.updateBytes(fieldId, value);
    }

    /**
     * Sets the value of a designated BLOB type to the data read from the specified stream.
     * 
     * @param rs
     *            the row's result set
     * @param fieldName
     *            an empty BLOB field
     * @param value
     *            the stream with the blob data
     */
    @Override
    public void writeBlob(ResultSet rs, String fieldName, InputStream value) throws SQLException
    {
    	
        byte[] b = null;

        try
        {
            b = FileUtils.readBytes(value);
        }
        catch (Exception e)
        {
            throw new SQLException(e.getMessage(), e);
        }

        rs.updateBytes(fieldName, b);
    }

    /**
     * Sets the value of a designated BLOB type to the data read from the specified stream.
     * 
     * @param rs
     *            the row's result set
     * @param fieldId
     *            an empty BLOB field
     * @param value
     *            the stream with the blob data
     */
    @Override
    public void writeBlob(ResultSet rs, int fieldId, InputStream value) throws SQLException
    {
        byte[] b = null;

        try
        {
            b = FileUtils.readBytes(value);
        }
        catch (Exception e)
        {
            throw new SQLException(e.getMessage(), e);
        }
        rs.updateBytes(fieldId, b);
    }

    /**
     * Returns the BLOB data from the result set as a byte[].
     */
    @Override
    public byte[] readBlobBytes(ResultSet rs, String fieldName) throws SQLException
    {
        return rs.getBytes(fieldName);
    }

    /**
     * Return the BLOB data from the result set as a byte[].
     */
    @Override
    public byte[] readBlobBytes(ResultSet rs, int fieldIndex) throws SQLException
    {
        return rs.getBytes(fieldIndex);
    }

    /**
     * Returns the BLOB data from the result set as a stream.
     */
    @Override
    public InputStream readBlobStream(String fieldName, ResultSet rs) throws SQLException
    {
        byte[] b = rs.getBytes(fieldName);
        InputStream fis = (b != null) ? new ByteArrayInputStream(b) : null;

        return fis;
    }

    /**
     * Return the BLOB data from the result set as a stream.
     */
    @Override
    public InputStream readBlobStream(int fieldIndex, ResultSet rs) throws SQLException
    {
        byte[] b = rs.getBytes(fieldIndex);
        InputStream fis = (b != null) ? new ByteArrayInputStream(b) : null;

        return fis;
    }

    //--------------------------------------------------------------------
    // Meta-data methods
    //--------------------------------------------------------------------
    /**
     * Returns the Java data type (class) for the specified field type.
     */
    @Override
    public Class getJavaType(int fieldType)
    {
        if (fieldType == Types.VARCHAR)
            return String.class;
        if (fieldType == Types.CHAR)
            return String.class;
        else if (fieldType == Types.INTEGER)
            return Integer.class;
        else if (fieldType == Types.DATE)
            return java.sql.Date.class;
        else if (fieldType == Types.TIME)
            return java.sql.Time.class;
        else if (fieldType == Types.TIMESTAMP)
            return java.sql.Timestamp.class;
        else if (fieldType == Types.NUMERIC)
            return BigDecimal.class;
        else if (fieldType == Types.BINARY)
            return byte[].class;
        else
            return null;
    }

    /**
     * Returns true if the specified field type represents a BLOB type, and false otherwise.
     */
    @Override
    public boolean isBlobType(int fieldType)
    {
        return (fieldType == Types.BINARY);
    }

    //--------------------------------------------------------------------
    // Static methods to create a descriptor
    //--------------------------------------------------------------------
    /**
     * Returns a configured database descriptor for PostgreSQL.
     * 
     * @param enabled
     *            true if the type is offered
     * @param hidden
     *            true if the type is hidden from the user
     */
    public static DatabaseDescriptor createDescriptor(boolean enabled, boolean hidden)
    {
        return new DatabaseDescriptor(PostgresqlDatabase.class.getName(), SHORT_NAME, IconCache.getIcon(LOGO.toString()), enabled, isDriverAvailable3(), hidden);
    }

    public static boolean isDriverAvailable3()
    {
        return DbUtils.findDriver(DRIVER_CLASS) != null; // find PostgreSQL driver
    }

    /**
     * Returns PostgreSQL connection parameters.
     * 
     * @param host
     *            host name
     * @param port
     *            port number
     * @param name
     *            database name
     * @param user
     *            user name
     * @param pwd
     *            user password
     * @return PostgreSQL connection parameters
     */
    public static Properties createProperties(String host, int port, String name, String user, String pwd)
    {
        Properties parameters = new Properties();

        parameters.setProperty("PARAM_DB_HOST", host);
        parameters.setProperty("PARAM_DB_PORT", String.valueOf(port));
        parameters.setProperty("PARAM_DB_NAME", name);
        parameters.setProperty("PARAM_DB_USER", user);
        parameters.setProperty("PARAM_DB_USER_PWD", pwd);

        return parameters;
    }
}
