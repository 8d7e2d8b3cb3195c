package com.lf.commons.database;

import com.lf.commons.serial.Converter;
import com.lf.commons.serial.Settings;
import com.lf.commons.serial.ValueHandlers;
import com.lf.commons.converters.BigDecimalConverter;
import com.lf.commons.converters.ByteArrayConverter;
import com.lf.commons.converters.IntegerConverter;
import com.lf.commons.converters.SqlDateConverter;
import com.lf.commons.converters.SqlTimeConverter;
import com.lf.commons.converters.SqlTimestampConverter;
import com.lf.commons.converters.StringConverter;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Maps database field types to string format (for viewing) and backwards (for editing).
 */
public class ResultSetColumnMapper extends Settings {
	
	/**
	 * Only these seven Java types are supported. Any other type from getJavaType makes readColumn
	 * return null and writeColumn return false.
	 */
	public ResultSetColumnMapper() {
		super(false);
		addHandler(ValueHandlers.getHandler(String.class));
		addHandler(ValueHandlers.getHandler(Integer.class));
		addHandler(ValueHandlers.getHandler(java.sql.Date.class));
		addHandler(ValueHandlers.getHandler(java.sql.Time.class));
		addHandler(ValueHandlers.getHandler(java.sql.Timestamp.class));
		addHandler(ValueHandlers.getHandler(BigDecimal.class));
		addHandler(ValueHandlers.getHandler(byte[].class));
	}

	/**
	 * Reads a field value from the ResultSet and converts it to string for viewing.
	 *
	 * @param db         The database handle
	 * @param sb         The result set
	 * @param fieldName  Name of the field (upper case)
	 * @return string array with 2 items, 1: value, 2: Java class name of the data type; null if the field is not present or on error
	 */
	public String[] readColumn(AbstractDatabase db, ResultSet sb, String fieldName) {
		try {
			// Determine field type and index; if the field is not present, return null
			ResultSetMetaData metaData = sb.getMetaData();
			String name2;
			int fieldType = 0;
			int index = 0;
			int fieldCount = metaData.getColumnCount();
			boolean found = false;
			// JDBC columns are 1-based. Names are upper-cased before comparing, so fieldName must
			// be upper case; among duplicate names the first wins.
			for (int i = 1; i <= fieldCount; i++) {
				name2 = metaData.getColumnName(i).toUpperCase();
				if (name2.equals(fieldName)) {
					fieldType = metaData.getColumnType(i);
					index = i;
					found = true;
					break;
				}
			}
			if (found == false) return null;

			Class jclass = db.getJavaType(fieldType);
			Converter handler = super.getHandler(jclass);
			// Thrown inside the try, so the caller gets null, the same as for a missing field.
			if (handler == null) throw new IllegalArgumentException("Field type " + jclass + " provided by connector is not supported (metadatatype=" + fieldType + ')');

			Object valTmp;
			if (handler instanceof StringConverter) {
				valTmp = sb.getString(index);
			} else if (handler instanceof IntegerConverter) {
				// getInt returns 0 for SQL NULL; wasNull separates NULL from a real 0.
				valTmp = sb.getInt(index);
				if (sb.wasNull()) valTmp = null;
			} else if (handler instanceof SqlDateConverter) {
				valTmp = sb.getDate(index);
			} else if (handler instanceof SqlTimeConverter) {
				valTmp = sb.getTime(index);
			} else if (handler instanceof SqlTimestampConverter) {
				valTmp = sb.getTimestamp(index);
			} else if (handler instanceof BigDecimalConverter) {
				valTmp = sb.getBigDecimal(index);
			} else if (handler instanceof ByteArrayConverter) {
				byte[] data = db.readBlobBytes(sb, index);
				valTmp = data;
			} else throw new IllegalArgumentException("Unknown handler type " + handler.getClass().getName());

			String valTmp2;
			// SQL NULL is shown as "", so it looks the same as an empty string value.
			if (valTmp != null) {
				valTmp2 = handler.format(valTmp);
			} else valTmp2 = "";

			String[] content = new String[2];
			content[0] = valTmp2;
			content[1] = jclass.getName();
			return content;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Converts a string value to a field value and writes it.
	 *
	 * @param db Database handle
	 * @param sb The result set
	 * @param fieldName Name of the field (upper case)
	 * @param value Value to write (as string)
	 * @return true, if the field could be modified
	 */
	public boolean writeColumn(AbstractDatabase db, ResultSet sb, String fieldName, String value) {
		try {

			// Determine field type and index; if the field is not present, return false
			ResultSetMetaData metaData = sb.getMetaData();
			String name2;
			int fieldType = 0;
			int index = 0;
			int fieldCount = metaData.getColumnCount();
			boolean found = false;
			for (int i = 1; i <= fieldCount; i++) {
				name2 = metaData.getColumnName(i).toUpperCase();
				if (name2.equals(fieldName)) {
					fieldType = metaData.getColumnType(i);
					index = i;
					found = true;
					break;
				}
			}
			if (found == false) return false;

			Class jclass = db.getJavaType(fieldType);
			Converter handler = super.getHandler(jclass);
			if (handler == null) throw new IllegalArgumentException("Field type " + jclass + " provided by connector is not supported");

			// Parsing runs before any update, so a failure here leaves the row untouched.
			Object valTmp = handler.parse(value);
			// The update methods only change the current row of the result set. The change reaches
			// the database only after the caller's updateRow or insertRow.
			if (handler instanceof StringConverter) {
				sb.updateString(index, DbUtils.nonEmptyOrSpace((String)valTmp));
				return true;
			} else if (handler instanceof IntegerConverter) {
				// A null parse result fails when unboxed to int, which is reported as false.
				sb.updateInt(index, (Integer)valTmp);
				return true;
			} else if (handler instanceof SqlDateConverter) {
				sb.updateDate(index, (java.sql.Date) valTmp);
				return true;
			} else if (handler instanceof SqlTimeConverter) {
				sb.updateTime(index, (java.sql.Time)valTmp);
				return true;
			} else if (handler instanceof SqlTimestampConverter) {
				sb.updateTimestamp(index, (java.sql.Timestamp)valTmp);
				return true;
			} else if (handler instanceof BigDecimalConverter) {
				sb.updateBigDecimal(index, (BigDecimal)valTmp);
				return true;
			} else if (handler instanceof ByteArrayConverter) {
				byte[] data = (byte[])valTmp;
				db.writeBlob(sb, index, data);
				return true;
			} else throw new IllegalArgumentException("Unknown handler type " + handler.getClass().getName());

		} catch (Exception e) {
			// Errors are printed and turned into false, so false covers both a missing field and a
			// failure.
			e.printStackTrace();
			return false;
		}
	}
}
