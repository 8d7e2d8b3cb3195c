package com.lf.commons.serial;

/**
 * Converts the values of one type to text and back, so that a {@link Settings}
 * store can hold them and write them to a file. {@link ValueHandlers} knows the
 * converters of the standard types.
 */
public interface Converter {

	/**
	 * @return the Java class name of the type this converter handles
	 */
	public String getTypeName();

	/**
	 * @return the type this converter handles
	 */
	public Class getType();

	/**
	 * Formats a value as text.
	 *
	 * @param value a value of the handled type
	 * @return the text form of the value
	 * @throws IllegalArgumentException if the value is not of the handled type
	 */
	public String format(Object value);

	/**
	 * Parses a text made by {@link #format(Object)} back to a value.
	 *
	 * @param value the text form
	 * @return the value
	 * @throws IllegalArgumentException if the text is no valid form of the handled type
	 */
	public Object parse(String value);
}
