/*
 * Reads table structure through JDBC metadata and exports it either as an HTML document written to
 * a stream or as plain text tables printed to standard output. exportTables writes the HTML head,
 * walks the tables matching the given types and calls exportTable for each, then closes the body.
 * exportTable collects primary-key columns, the foreign columns that reference this table, and one
 * row per column, then hands them to toHtml or StringUtils.formatTable. Every export call uses the
 * connection opened by the constructor; if that failed, the calls print the resulting exception.
 * main builds an Oracle database from fixed parameters plus command-line options and runs the
 * export.
 */
package com.lf.commons.database.export;

import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.database.oracle.OracleDatabase;
import com.lf.commons.util.ArrayUtils;
import java.util.StringJoiner;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SchemaExporter
{
  /**
   * Set once by the constructor and stays null if connecting fails.
   */
  protected Connection connection = null;

  public SchemaExporter()
    throws InstantiationException
  {
    // Outside design time this constructor always throws, so instances must be built from a
    // database.
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  public SchemaExporter(AbstractDatabase db) {
    try 
    {
      // A failure here is only printed, leaving connection null for later calls.
      this.connection = db.connect2(db.getConnectionUrl());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void exportTable(String catalog, String schema, String table, String description, OutputStream exportStream, String charset)
  {
    String qualifiedTableName = qualifiedName(catalog, schema, table, null);
    Vector pkCols = new Vector(3);
    Hashtable fks = new Hashtable(3);
    Vector columnInfo = new Vector(0);
    // In HTML, non-breaking spaces keep "NUMBER (10,2)" and "NOT NULL" on one line; console output
    // uses plain concatenation.
    String pad = (exportStream != null) ? "&nbsp;" : "";

    String tableType = "Tabelle";
    ResultSet resultSet = null;
    ResultSet pks = null;
    ResultSet importedKeys = null;
    ResultSet cols = null;
    try
    {
      DatabaseMetaData metaData = this.connection.getMetaData();

      resultSet = metaData.getTables(catalog, schema, table, null);
      // Only the first matching row sets the type; "Tabelle" stays when none matches.
      if (resultSet.next())
        tableType = resultSet.getString("TABLE_TYPE");
      pks = metaData.getPrimaryKeys(catalog, schema, table);
      while (pks.next()) {
        String pkCol = pks.getString("COLUMN_NAME");
        if ((pkCol != null) && (pkCol.length() != 0)) {
          pkCols.add(pkCol);
        }
      }
      // Exported keys are columns in other tables that reference this table, so fks maps this
      // table's referenced column to "FKTABLE.FKCOLUMN" entries with duplicates skipped, e.g. ID
      // with ORDERS.CUST_ID and INVOICES.CUST_ID gives {"ID" -> ["ORDERS.CUST_ID",
      // "INVOICES.CUST_ID"]}.
      importedKeys = metaData.getExportedKeys(catalog, schema, table);
      while (importedKeys.next()) {
        String key = importedKeys.getString("PKCOLUMN_NAME");
        String fkCol = importedKeys.getString("FKTABLE_NAME") + '.' + importedKeys.getString("FKCOLUMN_NAME");
        if ((key == null) || (key.length() == 0)) {
          continue;
        }
        String[] fkCols = (String[])fks.get(key);
        if (fkCols == null)
          fkCols = new String[] { fkCol };
        else if (!ArrayUtils.contains(fkCol, fkCols))
          fkCols = (String[]) ArrayUtils.append(fkCols, fkCol);
        fks.put(key, fkCols);
      }
      cols = metaData.getColumns(catalog, schema, table, null);
      while (cols.next()) {
        // Each row is {position, name, type, nullability, remarks}; the position is 1-based, taken
        // from the rows collected so far.
        String[] column = (String[]) ArrayUtils.append(new String[] { String.valueOf(columnInfo.size() + 1) }, cols.getString("COLUMN_NAME"));

        String typeName = cols.getString("TYPE_NAME");
        typeName = (typeName != null) ? typeName : "";
        int columnSize = cols.getInt("COLUMN_SIZE");
        // A size is appended only when it is at least 1 and the type is not a date or time type,
        // e.g. NUMBER with size 10 and 2 decimal digits gives "NUMBER(10,2)", while TIMESTAMP
        // keeps its bare name; a size below 1 leaves the type cell empty.
        if (columnSize >= 1) {
          if (!(typeName.equals("TIMESTAMP")) && !(typeName.equals("TIME")) && !(typeName.equals("DATE")))
          {
            typeName = typeName + pad + '(' + columnSize;
            int decimalDigits = cols.getInt("DECIMAL_DIGITS");
            if (decimalDigits >= 1)
              typeName = typeName + "," + decimalDigits + ')';
            else {
              typeName = typeName + ")";
            }
          }
          column = (String[])ArrayUtils.append(column, typeName);
        } else {
          column = (String[])ArrayUtils.append(column, "");
        }
        int isNullable = cols.getInt("NULLABLE");
        String nullible = "";
        // JDBC's columnNoNulls is 0, so nullable and unknown columns both get an empty cell.
        if (isNullable == 0) {
          nullible = "NOT" + pad + "NULL";
        }
        column = (String[])ArrayUtils.append(column, nullible);

        String comment = cols.getString("REMARKS");
        comment = (comment != null) ? comment : "";
        column = (String[])ArrayUtils.append(column, comment);

        columnInfo.addElement(column);
      }

      if (exportStream != null) {
        exportStream.write(("<h1><a name='" + table + "'>Tabelle " + table + "</a></h1>\n").getBytes(charset));
        exportStream.write(("<p><i>Beschreibung:</i> " + ((description != null) ? description : "") + "</p>\n").getBytes(charset));
        exportStream.write(toHtml(columnInfo, pkCols, fks).getBytes(charset));
      } else {
        System.out.println("---------- " + tableType + ' ' + qualifiedTableName + " ----------\n");
        System.out.println(StringUtils.formatTable(columnInfo, 3, null));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on success and failure alike, so all four result sets are released even when metadata
      // reading throws.
      columnInfo.removeAllElements();
      DbUtils.closeResultSet(resultSet);
      DbUtils.closeResultSet(pks);
      DbUtils.closeResultSet(importedKeys);
      DbUtils.closeResultSet(cols);
    }
  }

  public void exportTables(String catalog, String schema, String[] types, OutputStream exportStream, String charset)
  {
    try {
      if (exportStream != null) {
        exportStream.write(new StringBuilder()
          .append("<html><head>\n")
          .append("<style type='text/css'>\n")
          .append("<!--\n")
          .append("* {margin:5px; padding:0px;}\n")
          .append("body {font-size:14px;}")
          .append("h1 {font-size:140%; margin:30px 0px 10px 0px;}\n")
          .append("p {margin:5px 0px;}\n")
          .append("table {border-collapse:collapse;}\n")
          .append("td,th {padding:2px 5px;}\n")
          .append("th {background-color:silver;}\n")
          .append("--></style>")
          .append("<meta http-equiv='content-type' content='text/html; charset=").append(charset).append("' />\n")
          .append("</head>\n")
          .append("<body>\n").toString()
          .getBytes(charset));
      }
      DatabaseMetaData metaData = this.connection.getMetaData();
      // A null table pattern matches every table, and null types means no type filter in JDBC.
      ResultSet resultSet = metaData.getTables(catalog, schema, null, types);
      while (resultSet.next()) {
        // The table's REMARKS becomes the description paragraph in HTML output.
        exportTable(catalog, schema, resultSet.getString("TABLE_NAME"), resultSet.getString("REMARKS"), exportStream, charset);
      }
      DbUtils.closeResultSet(resultSet);
      // The closing tags are written only for stream output, matching the head written above.
      if (exportStream != null)
        exportStream.write("</body></html>".getBytes(charset));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Joins the non-null parts with dots, adding a dot only after text already present, e.g. (null,
   * "HR", "EMP", null) gives "HR.EMP".
   */
  public static String qualifiedName(String catalog, String schema, String table, String column)
  {
    String qualifiedName = "";
    String dot = ".";

    if (catalog != null) {
      qualifiedName = catalog;
    }
    if (schema != null) {
      if (qualifiedName.length() >= 1) {
        qualifiedName = qualifiedName + dot;
      }
      qualifiedName = qualifiedName + schema;
    }
    if (table != null) {
      if (qualifiedName.length() >= 1) {
        qualifiedName = qualifiedName + dot;
      }
      qualifiedName = qualifiedName + table;
    }
    if (column != null) {
      if (qualifiedName.length() >= 1) {
        qualifiedName = qualifiedName + dot;
      }
      qualifiedName = qualifiedName + column;
    }
    return qualifiedName;
  }

  /**
   * Returns an empty string for no rows and null if building fails; the foreign-key column appears
   * only when fks has entries.
   */
  public static String toHtml(Vector columnInfo, Vector pkCols, Hashtable fks)
  {
    if (columnInfo.isEmpty()) return "";

    StringBuilder sb = null;
    int columnCount = columnInfo.size();
    boolean exportForeignKeys = (fks != null) && 
      (!fks.isEmpty());
    sb = new StringBuilder(0);

    try {
      sb.append("<table border='1'>\n");

      if (exportForeignKeys) {
        sb.append("<tr> <th>#</th> <th>Spalte</th>  <th>Datentyp</th>  <th>NULL</th> <th>Beschreibung</th> <th>Fremdschlüssel</th> </tr>\n");
      }
      else
        sb.append("<tr> <th>#</th> <th>Spalte</th>  <th>Datentyp</th>  <th>NULL</th> <th>Beschreibung</th> </tr>\n"); int i;
      for (i = 0; i < columnCount; i++) {
        String[] column = (String[])columnInfo.elementAt(i);
        sb.append("<tr>");
        for (int j = 0; j < column.length; j++) {
          // Index 1 holds the column name, so primary-key names are shown underlined and bold.
          if ((j == 1) && (pkCols.contains(column[j])))
            sb.append("<td><u><b>" + column[j] + "</b></u></td>");
          else {
            sb.append("<td>" + column[j] + "</td>");
          }
        }
        if (exportForeignKeys) {
          // Lookup is by column name; columns nobody references get an empty cell.
          String[] fkCols = (String[])fks.get(column[1]);
          StringJoiner fkBuf = new StringJoiner("<br/>");

          if (fkCols != null) {
            for (String fk : fkCols) {
              fkBuf.add(fk);
            }
          }
          sb.append("<td>" + fkBuf.toString() + "</td>");
        }
        sb.append("</tr>\n");
      }

      sb.append("</table>\n");
    } catch (Exception e) {
      e.printStackTrace();
      sb = null;
    }
    return (sb != null) ? sb.toString() : null;
  }

  /**
   * Accepts --schema, --types (comma-separated) and --out (target file); other arguments are
   * ignored.
   */
  public static void main(String[] args)
  {
    try
    {
      System.out.println("args=" + StringUtils.join(args, " "));
      ResourceFactory resourceFactory = new ResourceFactory();
      Properties params = new Properties();
      params.setProperty("PARAM_DB_HOST", "db-host.example");
      params.setProperty("PARAM_DB_PORT", "1521");
      params.setProperty("PARAM_DB_SID", "XE");
      params.setProperty("PARAM_DB_USER", "db_user");
      params.setProperty("PARAM_DB_USER_PWD", "<password>");

      AbstractDatabase db = new OracleDatabase(params, resourceFactory);
      // Stops before connecting when the Oracle driver cannot be loaded.
      if (!db.isDriverAvailable()) {
        throw new IllegalArgumentException("Oracle driver is not available");
      }
      db.connectTo(db.getConnectionUrl());
      String catalog = null;
      String schema = null;
      String[] types = null;
      File exportFile = null;
      String charset = "UTF-8";
      for (int i = 0; i < args.length; i++) {
        if (args[i].equals("--schema")) {
          // An option given last with no value throws, which the outer handler reports before
          // exiting with status 1.
          schema = args[(++i)];
          // A schema starting with "$" gets one more "$" in front, e.g. "$X" becomes "$$X".
          if (schema.startsWith("$"))
            schema = '$' + schema;
        } else if (args[i].equals("--types")) {
          types = args[(++i)].split(",");
        } else if (args[i].equals("--out")) {
          exportFile = new File(args[(++i)]); } 
      }
      System.out.println("host=" + db.getHost());
      System.out.println("schema=" + schema);
      System.out.println("types=" + StringUtils.join(types, ","));
      System.out.println("out=" + exportFile);

      FileOutputStream fos = null;
      if (exportFile != null)
      {
        try {
          // If the file cannot be opened, fos stays null and the export goes to the console
          // instead.
          fos = new FileOutputStream(exportFile);
        } catch (Exception e1) {
          fos = null;
        }
      }
      // catalog is never set from the arguments, so the export always runs with a null catalog.
      new SchemaExporter(db).exportTables(catalog, schema, types, fos, charset);
      if (fos != null) {
        try {
          // Flushing and closing happen only after exportTables returns; errors while closing are
          // ignored.
          fos.flush();
          fos.close();
        }
        catch (Exception e) {
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }

    // Exit status 0 follows any run that reached the export, even if exportTables printed errors.
    System.exit(0);
  }
}
