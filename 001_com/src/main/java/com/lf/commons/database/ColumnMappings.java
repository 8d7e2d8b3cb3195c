package com.lf.commons.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates a class with key/value pairs that map its columns, read by {@link DbUtils#getAnnotationValue(Class, String)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ColumnMappings {
	/** @return the mappings */
	ColumnMapping[] mappings();
}
