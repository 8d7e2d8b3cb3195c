package com.lf.commons.dbupdate;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DbUtils;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.VfsUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This actions inserts data into a database from a CSV file.
 * 
 */
public class CsvLoader implements SchemaTask {
	/**
	 * Mode to replace all rows in the table
	 */
	public static final String MODE_REPLACE = "REPLACE";

	/**
	 * Mode to add all rows to the table
	 */
	public static final String MODE_ADD_ALL = "ADD_ALL";

	/**
	 * Locator class.
	 */
	public static final String LOCATOR_PROPERTY = "LOCATOR";

	/**
	 * CSV resource.
	 */
	public static final String RESOURCE_PROPERTY = "RESOURCE";

	/**
	 * Encoding to use
	 */
	public static final String ENCODING_PROPERTY = "ENCODING";

	/**
	 * Use as table name prefix
	 */
	public static final String SCHEMA_PROPERTY = "SCHEMA";

	/**
	 * Table name
	 */
	public static final String TABLE_PROPERTY = "TABLE";

	/**
	 * Column name for a key that must not be used, but the system must generate
	 * it
	 */
	public static final String GENERATED_KEY_PROPERTY = "GENERATED_KEY";

	/**
	 * Mode for insertion
	 */
	public static final String MODE_PROPERTY = "MODE";

	/**
	 * Executes the action.
	 * 
	 * @param connector
	 *            the database connector.
	 * @param connection
	 *            the open database connection.
	 * @param parms
	 *            the properties of the action.
	 * @return true if the rows were inserted without error.
	 */
	@Override
	public boolean execute(final AbstractDatabase connector,
			final Connection connection, final Properties parms) {
		// Counts every line read, header included, and is passed on so row errors report a file
		// line number.
		boolean okflag = false;
		LineNumberReader reader = null;
		int nSize = 0;
		String[] columns = null;

		// Acquire properties
		String locatorName = parms.getProperty(LOCATOR_PROPERTY, "");
		String resource = parms.getProperty(RESOURCE_PROPERTY, "");
		String encoding = parms.getProperty(ENCODING_PROPERTY);
		String table = parms.getProperty(TABLE_PROPERTY);
		String schema = parms.getProperty(SCHEMA_PROPERTY);
		String generatedKey = parms.getProperty(GENERATED_KEY_PROPERTY);
		String mode = parms.getProperty(MODE_PROPERTY);
		// Checked before the resource is opened, so an unsupported encoding throws without any
		// stream to close.
		if (BorderHelper.isSupportedEncoding(encoding) == false) {
			throw new IllegalArgumentException("Encoding " + encoding
					+ " is not supported");
		} // end if
		// A blank generated-key name is treated as if none were given.
		if (generatedKey != null) {
			if (generatedKey.trim().length() == 0) {
				generatedKey = null;
			}
		} // end if
		InputStream inStream = null;

		try {
			// VFS Resolve
			String uri = Class.forName(locatorName).getResource(resource)
					.toString();
			inStream = VfsUtils.getManager().resolveFile(uri).getContent()
					.getInputStream();
			reader = new LineNumberReader(new InputStreamReader(inStream,
					encoding));
			// Fetch columns line
			String line = null;
			// Skips blank lines and lines whose first character is "#"; a "#" after leading spaces
			// is not a comment. The final null read at end of file is counted too.
			do {
				line = reader.readLine();
				nSize++;
				if (line == null) {
					break;
				}
				if (line.trim().length() == 0) {
					continue;
				}
				if (line.startsWith("#")) {
					continue;
				}
				break;
			} while (true);
			// With no header line the reader is already at end of file, so no rows are read later.
			if (line != null) {
				columns = parseCsvLine(line);
			} // end if
		} catch (Exception e) {
			e.printStackTrace();
			// A null reader marks any failure in resolving, opening or reading the header.
			reader = null;
		} // end try/catch
		if (reader == null) {
			try {
				// inStream may still be null when resolving failed; the exception from close is
				// swallowed here.
				inStream.close();
			} catch (Exception ust) {
			} // end try/catch
			throw new IllegalArgumentException("CSV resource " + resource
					+ " cannot be accessed");
		} // end if
		if (table == null) {
			try {
				inStream.close();
			} catch (Exception ust) {
			} // end try/catch
			throw new IllegalArgumentException("Table is required");
		} else if (table.trim().length() == 0) {
			try {
				inStream.close();
			} catch (Exception ust) {
			} // end try/catch
			throw new IllegalArgumentException("Table is required");
		} // end if
		if (mode == null) {
			try {
				inStream.close();
			} catch (Exception ust) {
			} // end try/catch
			throw new IllegalArgumentException("Mode is invalid: " + mode);
		} else if ((mode.equals(MODE_ADD_ALL) || mode.equals(MODE_REPLACE)) == false) {
			try {
				inStream.close();
			} catch (Exception ust) {
			} // end try/catch
			throw new IllegalArgumentException("Mode is invalid: " + mode);
		} // end if
		if (mode.equals(MODE_ADD_ALL)) {
			nSize = insertRows(columns, connector, nSize, connection, reader,
					schema, table, generatedKey, false);
			okflag = nSize >= 0;
			if (nSize < 0) {
				nSize = nSize * -1;
				Messages.log(Level.WARNING, "CSV error detected in line " + nSize);
			} // end if
		} else if (mode.equals(MODE_REPLACE)) {
			nSize = insertRows(columns, connector, nSize, connection, reader,
					schema, table, generatedKey, true);
			okflag = nSize >= 0;
			if (nSize < 0) {
				nSize = nSize * -1;
				Messages.log(Level.WARNING, "CSV error detected in line " + nSize);
			} // end if
		} // end if
		try {
			inStream.close();
		} catch (Exception ast) {
		} // end try/catch
		return okflag;
	}

	/**
	 * Inserts the remaining lines of the CSV file as rows into the table.
	 * 
	 * @param columns
	 *            the column names from the header line.
	 * @param connector
	 *            the database connector.
	 * @param nSize
	 *            the number of lines already read.
	 * @param connection
	 *            the open database connection.
	 * @param reader
	 *            the reader of the CSV file.
	 * @param schema
	 *            the schema, may be null.
	 * @param table
	 *            the table name.
	 * @param generatedKey
	 *            the column whose value is generated, may be null.
	 * @param bDeleteAll
	 *            whether all rows are deleted first.
	 * @return the number of lines read, negated if an error occurred
	 */
	private static int insertRows(final String[] columns,
			final AbstractDatabase connector, final int nSize,
			final Connection connection, final LineNumberReader reader,
			final String schema, final String table, final String generatedKey,
			final boolean bDeleteAll) {
		String line = null;
		String[] cells = null;
		ResultSet rs = null;
		boolean okFlag = false;
		int nCount = 0;
		int nSizeT = nSize;
		try {
			String[] pArgs = { "(%table%)" };
			String myTable = table;
			if (schema != null) {
				if (connector != null) {
					myTable = schema + connector.getSchemaSeparator() + table;
				} // end if
			} // end if
			// With a schema and a connector the table is schema, separator, table; with a schema
			// and no connector it stays unqualified.
			String[] pVals = { (schema != null) ? myTable : connector
					.qualifyTable(table) };
			// The delete runs before the select opens, so REPLACE sees an empty table.
			if (bDeleteAll == true) {
				String pSQLd = Messages.getMessage(CsvLoader.class, "DELETE");
				pSQLd = StringUtils.replace(pSQLd, pArgs, pVals);
				DbUtils.executeUpdate2(connection, pSQLd);
			} // end if
			String pSQL = Messages.getMessage(CsvLoader.class, "SELECT");
			pSQL = StringUtils.replace(pSQL, pArgs, pVals);
			rs = DbUtils.executeQuery(connection, pSQL,
					ResultSet.CONCUR_UPDATABLE);
			// The same blank and "#" rules as the header loop apply, and skipped lines still
			// advance the line count.
			while ((line = reader.readLine()) != null) {
				nSizeT++;
				if (line.trim().length() == 0) {
					continue;
				}
				if (line.startsWith("#")) {
					continue;
				}
				cells = parseCsvLine(line);
				rs.moveToInsertRow();
				for (int j = 0; j < columns.length; j++) {
					// For the generated-key column the CSV cell is ignored and the next sequence
					// value is written instead.
					if (generatedKey != null) {
						if (columns[j].equals(generatedKey)) {
							int nextKey = connector.nextSequenceValue(schema, myTable);
							connector.writeColumn(rs, columns[j], String
									.valueOf(nextKey));
							continue;
						} // end if
					} // end if
					// Each data line needs at least as many quoted values as the header; fewer
					// raise an exception that makes the result negative.
					connector.writeColumn(rs, columns[j], cells[j]);
				} // end for
				connector.insertRow(rs);
				nCount++;
			} // end while
			okFlag = true;
			Messages.log(Level.INFO, "Inserted " + nCount + " rows");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeResultSet(rs);
		} // end try/catch
		// On success returns the total lines read; on any exception returns its negation.
		return okFlag ? nSizeT : (nSizeT * -1);
	} // end method

	/**
	 * Splits a CSV line into its quoted values; escaped quotes are kept as
	 * quotes.
	 * 
	 * @param line
	 *            the CSV line.
	 * @return the values of the line
	 */
	public static String[] parseCsvLine(final String line) {
		String[] vals = null;
		String codedChunk = "%INTERNAL_QUOTATION%";
		// Backslash-quote pairs are hidden first so they do not end a quoted value.
		String myLine = line.replaceAll("([\\\\][\"])", codedChunk);
		// Only text between double quotes becomes a value; separators and unquoted text are
		// ignored. The line "A";"B\"C";"" gives A, B"C and an empty string.
		Vector v1 = StringUtils.findAllMatches(myLine, "([\"][^\"]*[\"])");
		int nSize = v1.size();
		vals = new String[nSize];
		for (int j = 0; j < nSize; j++) {
			vals[j] = (String) v1.elementAt(j);
			vals[j] = vals[j].replaceAll("([\"])", "");
			// Input that already holds the placeholder text also comes out as a quote.
			vals[j] = vals[j].replaceAll('(' + codedChunk + ')', "\"");
		} // end for j
		v1.removeAllElements();
		return vals;
	}

	/**
	 * Prints the values parsed from a sample line.
	 * 
	 * @param args
	 *            not used.
	 */
	public static void selfTest(final String[] args) {
		String l = "\"LVID\";\"LVTYPE\";\"LVKEY\";\"LVVALUE\";\"LVCO\\\";MMENT\";\"\"";
		String[] x = parseCsvLine(l);
		System.out.println("line=" + l);
		for (int j = 0; j < x.length; j++) {
			System.out.println(j + ": " + x[j]);
		} // end for
		System.out.println("");
	}

}
