package com.lf.commons.ui.validation;

import com.lf.commons.swing.TextValidator;
import com.lf.commons.ui.TextFilter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.text.JTextComponent;

/**
 * Accepts the text of a field if it matches a regular expression (if one is
 * given) and is a date of a date pattern (e.g. <code>dd.MM.yyyy</code>);
 * {@link #parse(String)} turns such a text into its date.
 */
public class DateValidator implements TextValidator, TextFilter {

	private final String datePattern;
	private final Pattern regex;

	/**
	 * @param datePattern the date pattern (see {@link SimpleDateFormat})
	 * @param regexPattern a regular expression the text must match, or <code>null</code>
	 */
	public DateValidator(String datePattern, String regexPattern) {
		this.datePattern = datePattern;
		this.regex = (regexPattern != null && regexPattern.length() > 0) ? Pattern.compile(regexPattern) : null;
	}

	/**
	 * Returns the date of a text, or <code>null</code> if the text is not a
	 * date of the pattern or doesn't match the regular expression.
	 * @param text the text
	 */
	public Date parse(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		if (regex != null && !regex.matcher(trimmed).matches()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(datePattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(trimmed, position);
		return (date != null && position.getIndex() == trimmed.length()) ? date : null;
	}

	/**
	 * @return true if the text of the field is a valid date
	 */
	public boolean validateText(JTextComponent source) {
		return parse(source.getText()) != null;
	}

	public boolean validate(JTextComponent source) {
		return validateText(source);
	}

	public boolean accept(JTextComponent source) {
		return validateText(source);
	}

}
