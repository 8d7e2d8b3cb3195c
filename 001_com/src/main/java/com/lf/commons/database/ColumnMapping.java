package com.lf.commons.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One key/value pair of a {@link ColumnMappings} annotation, read by {@link DbUtils#getAnnotationValue(Class, String)}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnMapping {
	/** @return the key, such as a column name */
	String key();

	/** @return the value mapped to the key */
	String value();
}
