/*
 * Writes the contents of a live database to XML, rooted at database_data and tied to a DTD,
 * through a StAX XMLStreamWriter. writeToStream drives the run. It applies the output properties
 * and writes the root element with a timestamp. It then calls the section writers in a fixed
 * order: application, license, database details and table data, all sharing one writer and an
 * explicit nesting depth. The table section gathers every table of the inspected schemas, orders
 * them with a dependency graph, and keeps only those the export schema filters allow. It counts
 * their rows and then streams each table's column metadata and rows. Status text and row progress
 * go to an optional ProgressTask.
 */
package com.lf.commons.database.export;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DbUtils;
import com.lf.commons.graph.DependencyGraph;
import com.lf.commons.graph.GraphBuilder;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.license.License;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.serial.Settings;
import com.lf.commons.util.ApplicationInfo;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.MissingNode;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.ConnectionUtils;
import com.lf.commons.xml.XmlDocumentIO;

import java.beans.Beans;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Holds one export's configuration, fixed at construction. The same instance can be written more
 * than once, because each write opens and closes its own table connection.
 */
public class DatabaseExporter extends XmlDocumentIO {

    public static final String DTD_FILE = "database_data.dtd";

    public static final String ROOT_NAME = "database_data";

    /**
     * Must be connected when the constructor runs. It supplies the host, the metadata, the
     * connection URL for a second connection, and the per-database helpers such as the schema
     * separator and the Java types.
     */
    protected AbstractDatabase connection = null;

    /**
     * Each element is a String[] of {schema, include filter, exclude filter}. Either filter may be
     * null, meaning no restriction. The schema is compared against an upper-cased name, so only
     * upper-case entries can ever match.
     */
    protected Vector exportSchemas = null;

    /**
     * Schemas whose tables all enter the dependency graph, so that references across schemas
     * resolve even when those tables are not exported themselves.
     */
    protected String inspectedSchemas[] = null;

    protected ApplicationInfo application = null;

    protected License license = null;

    /**
     * The three flags below choose which children the database element gets. If all three are
     * false, the element is not written at all.
     */
    protected boolean exportServer = true;

    protected boolean exportProduct = true;

    protected boolean exportDriver = true;

    /**
     * May be null, and every use checks for this.
     */
    protected ProgressTask progressMonitor = null;

    /**
     * Can only be used when java.beans reports design time. At any other time it always throws.
     */
    public DatabaseExporter() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * application, license and progressMonitor may be null, since each is checked before use.
     * connection, exportSchemas and inspectedSchemas must be non-null, because they are
     * dereferenced here.
     */
    public DatabaseExporter(final AbstractDatabase connection, final Vector exportSchemas, final String inspectedSchemas[], final ApplicationInfo application, final License license, final boolean exportServer, final boolean exportProduct, final boolean exportDriver, final ProgressTask progressMonitor) {
        // Binds the DTD resource, looked up next to ResourceLocator, and the root element name for
        // the document.
        super(ResourceLocator.class.getResource(DTD_FILE), ROOT_NAME);
        if (!connection.isConnected()) {
            throw new IllegalArgumentException("Database connection must be up and running");
        }
        // An empty export list could never select a table, so it is rejected here rather than
        // producing an empty tabledata section.
        if (exportSchemas.isEmpty()) {
            throw new IllegalArgumentException("At least one export schema needs to be specified");
        }
        if (inspectedSchemas.length == 0) {
            throw new IllegalArgumentException("At least one inspected schema needs to be specified");
        }
        this.connection = connection;
        this.exportSchemas = exportSchemas;
        this.inspectedSchemas = inspectedSchemas;
        this.application = application;
        this.license = license;
        this.exportServer = exportServer;
        this.exportProduct = exportProduct;
        this.exportDriver = exportDriver;
        this.progressMonitor = progressMonitor;
    }

    @Override
    public void readFromStream(final InputStream stream) {
    }

    /**
     * Produces the whole document in one pass and flushes it. Table export failures reach the
     * caller as a bare XMLStreamException, but only after the table connection has been closed.
     */
    @Override
    public void writeToStream(final OutputStream stream, final Properties properties) throws XMLStreamException {
        // The root element carries the date together with the pattern and locale used to format
        // it. This lets the date text be parsed back with the same SimpleDateFormat settings.
        final String pattern = "EEE MMM dd HH:mm:ss zzz yyyy";
        final String locale = "en";
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, new Locale(locale));
        // The properties are applied before encoding, lineSeparator and comment are read below.
        super.applyProperties(properties);

        final XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newInstance();
        final XMLStreamWriter writer = xmlOutputFactory.createXMLStreamWriter(stream, encoding);

        // Two line separators follow the declaration. The optional comment gets the same spacing,
        // so the root starts on its own line.
        writer.writeStartDocument(encoding, "1.0");
        writer.writeCharacters(lineSeparator + lineSeparator);
        if (comment != null) {
            writer.writeComment(lineSeparator + comment + lineSeparator);
            writer.writeCharacters(lineSeparator + lineSeparator);
        }
        // Depth 0 with no text. This start tag stays open for every section below.
        super.writeElement(writer, rootName, 0, null, new String[][]{
                {"version", "1.0"},
                {"date", dateFormat.format(new Date())},
                {"locale", locale},
                {"pattern", pattern}
                });
        if (this.application != null) {
            this.writeApplicationInfo(writer);
        }
        // A license without a key is treated like no license, and the license element is left out.
        if ((this.license != null) && (this.license.getLicenseKey() != null)) {
            this.writeLicenseInfo(writer);
        }
        if (this.exportServer || this.exportProduct || this.exportDriver) {
            this.writeDatabaseInfo(writer);
        }
        // Table data is always written, whatever the optional sections do.
        this.writeTables(writer);
        // No end call for the root appears here. Per StAX, writeEndDocument closes any start tags
        // still open, including database_data.
        writer.writeEndDocument();
        writer.writeCharacters(lineSeparator);
        writer.flush();
        // Closing a StAX writer does not close the underlying stream, so the caller still owns it.
        writer.close();
    }

    /**
     * Writes a fixed block of text elements at depth 2 under an application element at depth 1.
     * getHomepage() must be non-null, or toString() throws.
     */
    private void writeApplicationInfo(final XMLStreamWriter writer) throws XMLStreamException {
        this.reportStatus(Messages.getString(DatabaseExporter.class, "STATUS_APPLICATION"));

        super.writeElement(writer, "application", 1, null, null);
        super.writeElement(writer, "name", 2, this.application.getName(), null);
        super.writeElement(writer, "id", 2, this.application.getId(), null);
        super.writeElement(writer, "version", 2, this.application.getVersion(), null);
        // The build element holds the build number as text, with date, locale and pattern
        // attributes copied as given.
        super.writeElement(writer, "build", 2, this.application.getBuild(), new String[][]{
                {"date", this.application.getBuildDate()},
                {"locale", this.application.getBuildLocale()},
                {"pattern", this.application.getBuildPattern()}
                });
        super.writeElement(writer, "copyright", 2, this.application.getCopyright(), null);
        super.writeElement(writer, "homepage", 2, this.application.getHomepage().toString(), null);
        super.writeElement(writer, "schema_version", 2, this.application.getSchemaVersion(), null);
        super.writeEndElement(writer, 1);
    }

    /**
     * Every child is always written. A missing value becomes empty text, so the element set stays
     * the same whatever the license holds.
     */
    private void writeLicenseInfo(final XMLStreamWriter writer) throws XMLStreamException {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String value;
        int number;
        Date date;

        this.reportStatus(Messages.getString(DatabaseExporter.class, "STATUS_LICENSE"));

        super.writeElement(writer, "license", 1, null, null);
        value = this.license.getEdition();
        super.writeElement(writer, "product_type", 2, (value != null ? value : ""), null);
        value = this.license.getProperties().getProperty("info_type");
        super.writeElement(writer, "type", 2, (value != null ? value : ""), null);
        // A missing info_users falls back to "-1", which the next line turns into empty text. A
        // value such as " 25 " is trimmed and written as "25". Non-numeric text makes
        // Integer.parseInt throw NumberFormatException, and nothing here catches it.
        number = Integer.parseInt(this.license.getProperties().getProperty("info_users", "-1").trim());
        super.writeElement(writer, "users", 2, (number != -1 ? String.valueOf(number) : ""), null);
        value = this.license.getSerial();
        super.writeElement(writer, "id", 2, (value != null ? value : ""), null);
        date = this.license.getExpiry();
        // The expiry is written date-only as yyyy-MM-dd in the default locale, unlike the root
        // timestamp.
        super.writeElement(writer, "date", 2, (date != null ? dateFormat.format(date) : ""), null);
        super.writeEndElement(writer, 1);
    }

    /**
     * Writes a database element at depth 1, holding the optional server, product and driver
     * children at depth 2 and their fields at depth 3.
     */
    private void writeDatabaseInfo(final XMLStreamWriter writer) {
        DatabaseMetaData metaData;
        String value;

        try {
            metaData = this.connection.getConnection2().getMetaData();
            value = this.connection.getDatabaseName();
            // The name attribute is present only when the connection reports a database name.
            super.writeElement(writer, "database", 1, null, (value != null ? new String[][]{
                    {"name", value}
                    } : null));
            if (this.exportServer) {
                String hostname;
                String ip;
                String port;

                this.reportStatus(Messages.getString(DatabaseExporter.class, "STATUS_SERVER"));
                hostname = this.connection.getHost();
                // The IP is resolved from the host name, so the server element can carry both.
                ip = ConnectionUtils.getIpAddress(hostname);
                port = this.connection.getPort();
                // The server element is written only when at least one of host name, IP or port is
                // known. Each child is then written only if non-null.
                if ((ip != null) || (hostname != null) || (port != null)) {
                    super.writeElement(writer, "server", 2, null, null);
                    if (hostname != null) {
                        super.writeElement(writer, "hostname", 3, hostname, null);
                    }
                    if (ip != null) {
                        super.writeElement(writer, "ip", 3, ip, null);
                    }
                    if (port != null) {
                        super.writeElement(writer, "port", 3, port, null);
                    }
                    super.writeEndElement(writer, 2);
                }
            }
            if (this.exportProduct) {
                this.reportStatus(Messages.getString(DatabaseExporter.class, "STATUS_PRODUCT"));
                String databaseProductName = metaData.getDatabaseProductName();
                String databaseProductVersion = metaData.getDatabaseProductVersion();
                // JDBC returns the versions as ints, so they are always present and written as
                // decimal text. Name and version are strings and are skipped when null.
                String databaseMinorVersion = String.valueOf(metaData.getDatabaseMinorVersion());
                String databaseMajorVersion = String.valueOf(metaData.getDatabaseMajorVersion());
                super.writeElement(writer, "product", 2, null, null);
                if (databaseProductName != null) {
                    super.writeElement(writer, "name", 3, databaseProductName, null);
                }
                if (databaseProductVersion != null) {
                    super.writeElement(writer, "version", 3, databaseProductVersion, null);
                }
                super.writeElement(writer, "minor_version", 3, databaseMinorVersion, null);
                super.writeElement(writer, "major_version", 3, databaseMajorVersion, null);
                super.writeEndElement(writer, 2);
            }
            if (this.exportDriver) {
                this.reportStatus(Messages.getString(DatabaseExporter.class, "STATUS_DRIVER"));
                String driverName = metaData.getDriverName();
                // The driver class name comes from the connection wrapper, not from the JDBC
                // metadata.
                String driverClass = this.connection.getDriverClassName();
                String driverVersion = metaData.getDriverVersion();
                String driverMinorVersion = String.valueOf(metaData.getDriverMinorVersion());
                String driverMajorVersion = String.valueOf(metaData.getDriverMajorVersion());
                super.writeElement(writer, "driver", 2, null, null);
                if (driverName != null) {
                    super.writeElement(writer, "name", 3, driverName, null);
                }
                if (driverClass != null) {
                    super.writeElement(writer, "class", 3, driverClass, null);
                }
                if (driverVersion != null) {
                    super.writeElement(writer, "version", 3, driverVersion, null);
                }
                super.writeElement(writer, "minor_version", 3, driverMinorVersion, null);
                super.writeElement(writer, "major_version", 3, driverMajorVersion, null);
                super.writeEndElement(writer, 2);
            }
            super.writeEndElement(writer, 1);
        } catch (Exception exception) {
            // Any failure in this section is printed and not rethrown, so writeToStream continues
            // with the table data.
            exception.printStackTrace();
        }
    }

    /**
     * Works in four stages: collect the tables, check and sort the dependency graph, count rows
     * per exported table, then stream columns and rows. Any exception sets abort. The finally
     * block releases the collections and closes the result set and connection, and abort is then
     * raised as XMLStreamException.
     */
    private void writeTables(final XMLStreamWriter writer) throws XMLStreamException {
        String schema = null;
        String table = null;
        String catalog = null;
        int recordRow = 0;
        int recordCount = 0;
        int rowIndex = 0;
        long totalRows = 0;
        long currentRows = 0;
        ImportedKey tableInfo = null;
        Settings columnInfo = null;
        // Collects the table descriptions from all inspected schemas, cast to ImportedKey, as
        // input for GraphBuilder.
        Vector graph = new Vector(0);
        Vector tables = null;
        Vector columns = null;
        boolean abort = false;
        ResultSet data = null;
        Connection dbConnection = null;
        Hashtable rowCounts = null;

        try {
            // A separate JDBC connection, opened from the wrapper's URL, is used for all metadata
            // and data queries here and closed in the finally block.
            dbConnection = this.connection.connect2(this.connection.getConnectionUrl());
            for (int index1 = 0; index1 < this.inspectedSchemas.length; index1++) {
                schema = this.inspectedSchemas[index1];
                tables = DbUtils.getTables(this.connection, dbConnection, schema, null, null);
                if (tables != null) {
                    for (final Object table1 : tables) {
                        tableInfo = (ImportedKey) table1;
                        graph.addElement(tableInfo);
                    }
                    // Only the per-schema list is emptied. The descriptions themselves are kept in
                    // graph.
                    tables.removeAllElements();
                }
            }
            // The count uses the same isExportedTable filter as the loops below, so it matches the
            // number of table elements that follow.
            super.writeElement(writer, "tabledata", 1, null, new String[][]{
                    {"count", String.valueOf(this.countExportedTables(graph))}
                    });
            this.reportStatus(Messages.getString(DatabaseExporter.class, "STATUS_GRAPH"));
            // The graph must resolve to real tables and have no cycle before it can be sorted. A
            // MissingNode means a table that some entry refers to is not among the collected
            // tables.
            DependencyGraph dependencyGraph = GraphBuilder.build(graph);
            dependencyGraph.resolve();
            // The first MissingNode found ends the export through the outer catch.
            for (final Object o : dependencyGraph.getNodes()) {
                if (o instanceof MissingNode) {
                    final MissingNode table1 = (MissingNode) o;
                    throw new IllegalArgumentException("Table definition for " + table1.getKey().toString());
                }
            }
            // Only the first reported cycle goes into the message.
            tables = dependencyGraph.findCycles();
            if (!tables.isEmpty()) {
                final Object cycle = tables.elementAt(0);
                throw new IllegalArgumentException("Graph is not acyclic: " + cycle);
            }
            // Both loops below walk this sorted order, so tables appear in the document in
            // dependency order.
            tables = dependencyGraph.sort(true);
            rowCounts = new Hashtable(0);
            recordCount = tables.size();
            // first pass: count the rows of every exported table for the progress display
            for (int index1 = 0; index1 < recordCount; index1++) {
                tableInfo = (ImportedKey) tables.elementAt(index1);
                catalog = tableInfo.getCatalog();
                schema = tableInfo.getSchema();
                table = tableInfo.getTableName();
                if (this.isExportedTable(schema, table)) {
                    // The regex "(%table%)" matches the literal %table% token. quoteReplacement
                    // keeps any $ or backslash in the qualified name literal. The query must
                    // return a column named COUNT, and no row counts as 0.
                    data = DbUtils.executeQuery2(dbConnection, Messages.getQuery(DatabaseExporter.class, "FETCH_ALL_COUNT").replaceAll("(%table%)", Matcher.quoteReplacement(schema + this.connection.getSchemaSeparator() + table)));
                    if (data.next()) {
                        recordRow = data.getInt("COUNT");
                    } else {
                        recordRow = 0;
                    }
                    DbUtils.closeResultSet(data);
                    totalRows += recordRow;
                    // Keyed by schema, separator and table. The second loop builds the same key
                    // under the same filter, so the lookup there always finds an entry. For tables
                    // of 10 and 5 rows, totalRows is 15.
                    rowCounts.put(schema + this.connection.getSchemaSeparator() + table, recordRow);
                }
            }
            for (int index1 = 0; index1 < recordCount; index1++) {
                tableInfo = (ImportedKey) tables.elementAt(index1);
                catalog = tableInfo.getCatalog();
                schema = tableInfo.getSchema();
                table = tableInfo.getTableName();
                if (this.isExportedTable(schema, table)) {
                    // A result of -1 means the table has no sequence. For a current value of 41,
                    // nextval becomes "42". For -1, seqValue becomes 0, and the sequence and
                    // nextval pairs get a null attribute name.
                    int seqValue = connection.currentSequenceValue(schema, table);
                    boolean isSequence = seqValue != -1;
                    seqValue = (seqValue == -1 ? 0 : seqValue);

                    recordRow = (Integer) rowCounts.get(schema + this.connection.getSchemaSeparator() + table);

                    if (this.progressMonitor != null) {
                        this.reportStatus(StringUtils.replace(Messages.getString(DatabaseExporter.class, "STATUS_TABLE"), new String[]{"(%table%)", "(%count%)"}, new String[]{schema + this.connection.getSchemaSeparator() + table, String.valueOf(recordRow)}));
                    }

                    // Names are written upper-cased. defaultschema is the connection's alias for
                    // the upper-cased schema, and dbschema is the real schema name.
                    super.writeElement(writer, "table", 2, null, new String[][]{
                            {"name", table.toUpperCase()},
                            {"defaultschema", this.connection.getAlias(schema.toUpperCase())},
                            {"dbschema", schema.toUpperCase()},
                            {isSequence ? "sequence" : null, "true"},
                            {isSequence ? "nextval" : null, String.valueOf(seqValue + 1)},
                            {"count", String.valueOf(recordRow)}
                            });

                    	// The column list is fetched once per table. It drives both the columns
                    	// element and the field order of every row, so fields line up with the
                    	// column elements by position.
                    	columns = DbUtils.getColumns(dbConnection, catalog, schema, table, this.connection);
                        super.writeElement(writer, "columns", 3, null, new String[][]{
                                {"count", String.valueOf(columns.size())}
                                });
                        for (final Object column : columns) {
                            columnInfo = (Settings) column;
                            final String columnName = (String) columnInfo.get("COLUMN_NAME", String.class);
                            String columnType = (String) columnInfo.get("TYPE_NAME", String.class);
                            int columnSize = columnInfo.getInt("COLUMN_SIZE");
                            final int columnJdbcType = columnInfo.getInt("DATA_TYPE");
                            final Class columnJavaType = this.connection.getJavaType(columnJdbcType);
                            // DECIMAL_DIGITS is read with a null default. The scale pair gets a
                            // null name when no value is present.
                            String columnPrecision = (String) columnInfo.get("DECIMAL_DIGITS", String.class, null);
                            super.writeEmptyElement(writer, "column", 4, new String[][]{
                                    {"name", columnName.toUpperCase()},
                                    {"class", (columnJavaType != null ? columnJavaType.getName() : "")},
                                    {"jdbctype", DbUtils.jdbcTypeName(columnJdbcType)},
                                    {"dbtype", columnType},
                                    {"length", String.valueOf(columnSize)},
                                    {(columnPrecision != null ? "scale" : null), columnPrecision}
                                    });

                        }
                        super.writeEndElement(writer, 3);

                        // Uses the same token replacement as the count query, here fetching every
                        // row of the table.
                        final String tableData = Messages.getQuery(DatabaseExporter.class, "FETCH_ALL").replaceAll("(%table%)", Matcher.quoteReplacement(schema + this.connection.getSchemaSeparator() + table));
                        // Row indexes restart at 1 for each table. currentRows keeps counting
                        // across all tables for progress.
                        rowIndex = 1;
                        data = DbUtils.executeQuery2(dbConnection, tableData);
                        while (data.next()) {
                            super.writeElement(writer, "row", 3, null, new String[][]{
                                    {"index", String.valueOf(rowIndex)}
                                    });
                            for (final Object column : columns) {
                                columnInfo = (Settings) column;
                                final String columnName = ((String) columnInfo.get("COLUMN_NAME", String.class)).toUpperCase();
                                // Values are looked up by the upper-cased column name. Only the
                                // first element of the returned array is written.
                                final String dataString[] = this.connection.readStringArray(data, columnName);
                                // Taken from the column's NULLABLE metadata, not from the value
                                // read. The null attribute therefore marks columns that allow
                                // nulls.
                                final boolean isNull = columnInfo.getInt("NULLABLE") == DatabaseMetaData.columnNullable;
                                // A null array or empty first string gives an empty field element.
                                // Any other value becomes the field's text.
                                if ((dataString == null) || (dataString[0].length() < 1)) {
                                    super.writeEmptyElement(writer, "field", 4, new String[][]{
                                            {(isNull ? "null" : null), "true"}
                                            });
                                } else {
                                    super.writeElement(writer, "field", 4, dataString[0], new String[][]{
                                            {(isNull ? "null" : null), "true"}
                                            });
                                }
                            }
                            super.writeEndElement(writer, 3);
                            rowIndex++;
                            currentRows++;
                            if (this.progressMonitor != null) {
                                // Reports progress against the total from the first pass. For
                                // example, it reports (0, 15, 3) after the third row overall when
                                // 15 rows were counted.
                                this.progressMonitor.setProgress(0L, totalRows, currentRows);
                            }
                        }
                        DbUtils.closeResultSet(data);
                        super.writeEndElement(writer, 2);
                }
            }
            super.writeEndElement(writer, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
            abort = true;
        } finally {	// close opened resources
            // Only the column list of the last table processed is still referenced here, so only
            // its Settings are cleared.
            graph.removeAllElements();
            if (columns != null) {
                for (final Object o : columns) {
                    final Settings tmpSettings = (Settings) o;
                    tmpSettings.clear();
                }
                columns.removeAllElements();
            }
            if (rowCounts != null) {
                rowCounts.clear();
            }
            // The monitor is set to 100 on success and on failure alike.
            if  (this.progressMonitor != null) {
                this.progressMonitor.setProgress(100.0F);
            }
            DbUtils.closeResultSet(data);
            // Closes the connection opened at the start of this method. The result set is closed
            // again here in case a loop exited early.
            DbUtils.closeConnection(dbConnection);
        }

        // The thrown exception carries no message. The cause was only printed.
        if (abort)
            throw new XMLStreamException();
    }

    /**
     * A table is exported if any entry names its schema, the table matches the include filter (or
     * there is none), and it does not match the exclude filter (or there is none). Schema "hr"
     * with table "emp" is compared as HR and EMP. An entry {"HR", null, null} accepts it.
     */
    private boolean isExportedTable(final String schema, final String table) {
        final String usedSchema = schema.toUpperCase();
        final String usedTable = table.toUpperCase();
        final int size = this.exportSchemas.size();
        for (int index = 0; index < size; index++) {
            // Entries are tried in list order, and the first entry that accepts the table returns
            // true. A schema may appear in several entries with different filters.
            if (((String[]) this.exportSchemas.elementAt(index))[0].equals(usedSchema)) {
                final String includeFilter = ((String[]) this.exportSchemas.elementAt(index))[1];
                final String excludeFilter = ((String[]) this.exportSchemas.elementAt(index))[2];
                if (((includeFilter == null) || StringUtils.matches(usedTable, includeFilter)) && ((excludeFilter == null) || !StringUtils.matches(usedTable, excludeFilter))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the collected table descriptions that pass isExportedTable. The count is taken before
     * the graph is built, so it covers only tables found in the inspected schemas.
     */
    private int countExportedTables(final Vector graph) {
        int count = 0;
        final int size = graph.size();
        String schema = null;
        String table = null;
        for (int index = 0; index < size; index++) {
            final ImportedKey object = (ImportedKey) graph.elementAt(index);
            schema = object.getSchema();
            table = object.getTableName();
            if (this.isExportedTable(schema, table)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds default properties for writeToStream: UTF-8, a localized backup comment, CRLF line
     * ends and two-space indentation.
     */
    public static Properties createWriteProperties() {
        final String comment = Messages.getString(DatabaseExporter.class, "COMMENT_BACKUP");
        final Properties properties = new Properties();
        properties.setProperty("PARAM_WRITE_ENCODING", "UTF-8");
        properties.setProperty("PARAM_WRITE_COMMENT", comment);
        properties.setProperty("PARAM_WRITE_LINE_SEPARATOR", "\r\n");
        properties.setProperty("PARAM_WRITE_INDENTATION", "  ");
        return properties;
    }

    /**
     * Sets a leveled status message with a line separator appended. It does nothing when there is
     * no monitor.
     */
    private void reportProgress(final int level, final String message) {
        if (this.progressMonitor != null) {
            this.progressMonitor.setStatusMessage(level, message + ArrayUtils.LINE_SEPARATOR);
        }
    }

    /**
     * Appends a line separator, so each status shows as its own line in the monitor.
     */
    private void reportStatus(final String message) {
        if (this.progressMonitor != null) {
            this.progressMonitor.addMessage(message + ArrayUtils.LINE_SEPARATOR);
        }
    }

    /**
     * Unlike reportStatus, passes the message on without a line separator.
     */
    private void reportMessage(final String message) {
        if (this.progressMonitor != null) {
            this.progressMonitor.addMessage(message);
        }
    }
}
