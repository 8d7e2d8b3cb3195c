package com.lf.commons.e.sqlserver;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DbUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.ui.IconCache;

import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * A Database implementation that uses Microsoft SQL Server.
 * 
 * @see AbstractDatabase
 */
public class SqlServerDatabase extends AbstractDatabase
{
    /** Short name for this database type. */
    public static final String SHORT_NAME = "SQL Server";
    
    /** Name for this database type. */
    public static final String NAME = "Microsoft SQL Server";
    
    /** Driver class name for this database type. */
    public static final String DRIVER_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    /** Driver name for this database type. */
    public static final String DRIVER_NAME = "Microsoft SQL Server Driver";

    public static final URL LOGO;

    static
    {
        // A missing driver jar is ignored so that class loading still succeeds. isDriverAvailable3
        // reports availability separately.
        try
        {
            // Try to register the driver
            DriverManager.registerDriver((Driver)Class.forName(DRIVER_CLASS).newInstance());
        }
        catch (Exception e)
        {
            // ignore
        }

        // getIcon and createDescriptor call LOGO.toString(), so this image must be present on the
        // classpath.
        LOGO = SqlServerDatabase.class.getResource("/com/lf/commons/resource/sqlserver_logo_16.png");
    }

    /**
     * Creates a new SqlServerDatabase; this constructor should only be used during design time.
     * 
     * @throws InstantiationException
     *             if used at runtime
     */
    public SqlServerDatabase() throws InstantiationException
    {
        // The no-argument constructor leaves params unset, so it is rejected outside a design-time
        // tool.
        if (!Beans.isDesignTime())
        {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a new SqlServerDatabase; this constructor is used during runtime when creating Database objects wrapping live database connections.
     * 
     * @param params
     *            connection parameters
     * @param conMgr
     *            the connection manager
     */
    public SqlServerDatabase(Properties params, ConnectionManager2 conMgr)
    {
        super(params, conMgr);

        // All five keys must be present, the password included, though any value may be empty.
        // super has already received params when this runs.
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
    	Properties p = com.lf.commons.database.DbUtils.parseProperties(con);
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
    	// Matches only a password preceded by ';', which is the form buildUrl produces after
    	// "user=...;". For example, ";password=abc;" becomes ";password=***;".
    	StringUtils.replace(sb, ";password=" + password, ";password=" + star);
    	return sb.toString();
    }

    
    /**
     * Does Nothing.  SQL Server Databases do not have any database objects to browse to.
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

        buf.append("jdbc:sqlserver://");
        if (params.containsKey("PARAM_DB_HOST"))
        {
            // Without a port, the host would run straight into "databaseName=". The constructor's
            // key check keeps the port branch taken.
            buf.append(params.getProperty("PARAM_DB_HOST"));

            if (params.containsKey("PARAM_DB_PORT"))
            {
                buf.append(':' + params.getProperty("PARAM_DB_PORT") + ';');
            }
        }
        buf.append("databaseName=" + params.getProperty("PARAM_DB_NAME") + ';');
        buf.append("user=" + params.getProperty("PARAM_DB_USER") + ';');
        if (params.containsKey("PARAM_DB_USER_PWD"))
            buf.append("password=" + params.getProperty("PARAM_DB_USER_PWD") + ';');

        return buf.toString();
    }

    /**
     * Opens a new connection on every call without storing it, so the caller owns it and must
     * close it. Credentials come only from the URL.
     */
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
        // Calls the base check directly, and isConnected below only delegates to it.
        if (super.isConnected())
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
                System.out.println(e.getMessage());
                System.out.println(e.getSQLState());

                // Only SQLState S0001 is reported as a failed login (2). Every other SQLException,
                // and any other exception, gives 1.
                if ("S0001".equals(e.getSQLState()))   // login failed
                    return 2;
                else
                    e.printStackTrace();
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
        return super.isConnected();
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
     * Table lookup is not supported for SQL Server; always returns false.
     * @see com.lf.commons.database.AbstractDatabase#tableExists(String, String)
     */
    @Override
    public boolean tableExists(String schemaName, String tableName)
    {
        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            super.findTableSchema(tableName);
        }

        return false;
    }

    /**
     * Sequences are not supported for SQL Server; always returns true.
     * 
     * @param schemaName
     *            database schema name
     * @param tableName
     *            table name
     * @return true
     */
    @Override
    public boolean createSequence(String schemaName, String tableName, int iInitialVal)
    {
        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            super.findTableSchema(tableName);
        }

        // Reports success although nothing is created, so callers that create a sequence before
        // inserting are not stopped.
        return true;
    }

    /**
     * Sequences are not supported for SQL Server; always returns -1.
     * 
     * @return -1
     */
    @Override
    public int currentSequenceValue(String schemaName, String tableName)
    {
        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            super.findTableSchema(tableName);
        }

        // -1 matches the value the PostgreSQL implementation returns for an unused sequence or an
        // error.
        return -1;
    }

    /**
     * Sequences are not supported for SQL Server; always returns -1.
     * 
     * @return -1
     */
    @Override
    public int nextSequenceValue(String schemaName, String tableName)
    {
        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            super.findTableSchema(tableName);
        }

        return -1;
    }

    /**
     * Sequences are not supported for SQL Server; always returns false.
     * 
     * @param value
     *            new value
     * @return false
     */
    @Override
    public boolean setSequenceValue(String schemaName, String tableName, int value)
    {
        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            super.findTableSchema(tableName);
        }

    	return false;
    }

    /**
     * Sequences are not supported for SQL Server; always returns false.
     * 
     * @return false
     */
    @Override
    public boolean dropSequence(String schemaName, String tableName)
    {
        if (super.findTableSchema(tableName) != null) // find schema for table
        {
            super.findTableSchema(tableName);
        }

    	return false;
    }

    @Override
    public javax.swing.ImageIcon getIcon()
    {
        return IconCache.getIcon(LOGO.toString());
    }
 
    //--------------------------------------------------------------------
    // Static methods to create a descriptor
    //--------------------------------------------------------------------
    /**
     * Returns a configured database descriptor for SqlServerDatabase.
     * 
     * @param enabled
     *            true if the type is offered
     * @param hidden
     *            true if the type is hidden from the user
     */
    public static DatabaseDescriptor createDescriptor(boolean enabled, boolean hidden)
    {
        // Driver availability is checked once, when the descriptor is created.
        return new DatabaseDescriptor(SqlServerDatabase.class.getName(), SHORT_NAME, IconCache.getIcon(LOGO.toString()), enabled, isDriverAvailable3(), hidden);
    }

    public static boolean isDriverAvailable3()
    {
        return DbUtils.findDriver(DRIVER_CLASS) != null; // find SQL Server driver
    }

    /**
     * Returns SQL Server connection parameters.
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
     * @return SQL Server connection parameters
     */
    public static Properties createProperties(String host, int port, String name, String user, String pwd)
    {
        // Properties rejects null values, so every argument must be non-null. The keys match those
        // the constructor requires.
        Properties parameters = new Properties();

        parameters.setProperty("PARAM_DB_HOST", host);
        parameters.setProperty("PARAM_DB_PORT", String.valueOf(port));
        parameters.setProperty("PARAM_DB_NAME", name);
        parameters.setProperty("PARAM_DB_USER", user);
        parameters.setProperty("PARAM_DB_USER_PWD", pwd);

        return parameters;
    }

}
