/*
 * Builds one table's description from its current metadata row, together with the foreign-key rows
 * that table imports. readImportedKeys turns the current row of rs into Properties and asks
 * DatabaseMetaData for that table's imported keys. It then hands each returned row to
 * addForeignKey, which files it by FKCOLUMN_NAME in the hashtable and records the order it arrived
 * in the vector that getForeignKeyColumns copies out.
 */
package com.lf.commons.database.export;

import com.lf.commons.database.DbUtils;
import java.util.StringJoiner;

import java.beans.Beans;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ImportedKey
{
  public Properties row = null;

  public Hashtable foreignKeys = null;
  public Vector foreignKeyColumns = null;

  public ImportedKey()
    throws InstantiationException
  {
    // Outside design time this constructor always throws, so instances must come from the
    // Properties constructor.
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }

  public ImportedKey(Properties row)
  {
    if (row == null) {
      throw new NullPointerException();
    }

    this.row = row;
    this.foreignKeys = new Hashtable(0);
    this.foreignKeyColumns = new Vector(0);
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    super.finalize();

    Enumeration keys = this.foreignKeys.keys();
    while (keys.hasMoreElements())
    {
      ((Properties)this.foreignKeys.get(keys.nextElement())).clear();
    }

    this.foreignKeys.clear();
    this.foreignKeyColumns.removeAllElements();
  }

  public void addForeignKey(Properties key) {
    String fkColumn = key.getProperty("FKCOLUMN_NAME");

    // A repeated column name replaces the earlier map entry but is appended to the vector again,
    // so the array can list it twice. A row without FKCOLUMN_NAME makes Hashtable.put throw
    // NullPointerException.
    this.foreignKeys.put(fkColumn, key);
    this.foreignKeyColumns.addElement(fkColumn);
  }

  @Override
  public String toString()
  {
    return qualifiedName(this.row.getProperty("TABLE_CAT"), this.row.getProperty("TABLE_SCHEM"), this.row.getProperty("TABLE_NAME"));
  }

  /**
   * Null parts are skipped, so (null, "public", "orders") gives "public.orders" and three nulls
   * give an empty string.
   */
  public static String qualifiedName(String catalog, String schema, String table)
  {
    StringJoiner qualifiedName = new StringJoiner(".");

    if (catalog != null) qualifiedName.add(catalog);
    if (schema != null) qualifiedName.add(schema);
    if (table != null) qualifiedName.add(table);
    return qualifiedName.toString();
  }

  public boolean sameAs(ImportedKey importedKey)
  {
    // This resolves to Object.equals, so it is true only for the very same instance.
    return super.equals(importedKey);
  }

  public String getCatalog() {
    return this.row.getProperty("TABLE_CAT");
  }
  public String getSchema() {
    return this.row.getProperty("TABLE_SCHEM");
  }
  public String getTableName() {
    return this.row.getProperty("TABLE_NAME");
  }
  public String[] getForeignKeyColumns() {
    int colCount = this.foreignKeyColumns.size();
    String[] res = new String[colCount];
    for (int i = 0; i < colCount; i++)
      res[i] = ((String)this.foreignKeyColumns.elementAt(i));
    return res;
  }

  public static ImportedKey readImportedKeys(DatabaseMetaData databaseMetaData, ResultSet rs)
  {
    ImportedKey importedKey = null;
    ResultSet importedKeysRS = null;

    try
    {
      Properties row = DbUtils.toProperties(rs);
      importedKey = new ImportedKey(row);

      importedKeysRS = databaseMetaData.getImportedKeys(row
        .getProperty("TABLE_CAT"), row
        .getProperty("TABLE_SCHEM"), row
        .getProperty("TABLE_NAME"));

      // Each key row is copied into Properties before the cursor moves on.
      while (importedKeysRS.next()) {
        row = DbUtils.toProperties(importedKeysRS);
        importedKey.addForeignKey(row);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A failure at any step, including partway through the key loop, discards the partly filled
      // object, so callers get null.
      if (importedKey != null) {
        importedKey = null;
      }
    }
    finally {
      DbUtils.closeResultSet(importedKeysRS);
    }
    return importedKey;
  }
}
