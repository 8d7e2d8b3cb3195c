/*
 * Reads a date string from one Ant property, parses it with a SimpleDateFormat pattern and
 * optional locale, reformats it with a second pattern and locale, and stores the text in another
 * property. The four required attributes are checked first, but only when failOnError is set.
 * Parsing and formatting each have their own error message; any other failure is wrapped in a
 * generic BuildException or, without failOnError, ignored.
 */
package com.lf.commons.ant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Convert a date from one pattern to another.
 */
public class ConvertDateTask extends Task {
	private String	fromProperty	= null;
	private String	fromPattern		= null;
	/**
	 * Passed to the Locale constructor as a language code such as "fr"; when null the formatter
	 * uses the JVM default locale.
	 */
	private String	fromLocale		= null;
	private String	toProperty		= null;
	private String	toPattern		= null;
	private String	toLocale		= null;
	private boolean	failOnError		= false;

	/*
	 * Configuration
	 */
	public void setFromProperty(String fromProperty) {
		this.fromProperty = fromProperty;
	}

	public void setFromPattern(String fromPattern) {
		this.fromPattern = fromPattern;
	}

	public void setFromLocale(String fromLocale) {
		this.fromLocale = fromLocale;
	}

	public void setToProperty(String toProperty) {
		this.toProperty = toProperty;
	}

	public void setToPattern(String toPattern) {
		this.toPattern = toPattern;
	}

	public void setToLocale(String toLocale) {
		this.toLocale = toLocale;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	/*
	 * Execute
	 */
	public void execute() {
		if (((fromProperty == null) || (fromProperty.trim().length() == 0)) && (failOnError))
			throw new BuildException("From property " + fromProperty + " is not valid", getLocation());

		if (((toProperty == null) || (toProperty.trim().length() == 0)) && (failOnError))
			throw new BuildException("To property " + toProperty + " is not valid", getLocation());

		if (((fromPattern == null) || (fromPattern.trim().length() == 0)) && (failOnError))
			throw new BuildException("From pattern " + fromPattern + " is not valid", getLocation());

		if (((toPattern == null) || (toPattern.trim().length() == 0)) && (failOnError))
			throw new BuildException("To pattern " + toPattern + " is not valid", getLocation());

		try {
			/* Convert */
			Date from_date = null;
			// One formatter variable is reused: first built from the source pattern for parsing,
			// then replaced by one built from the target pattern for formatting.
			SimpleDateFormat sdf = null;
			try {
				if (fromLocale != null)
					sdf = new SimpleDateFormat(fromPattern, new Locale(fromLocale));
				else
					sdf = new SimpleDateFormat(fromPattern);

				// The source value comes from the project, so fromProperty must already be
				// defined; e.g. parsing with yyyy-MM-dd and formatting with dd/MM/yyyy reorders
				// the same fields.
				from_date = sdf.parse(getProject().getProperty(fromProperty));
			} catch (Exception exception) {
				if (failOnError)
					throw new BuildException("From date " + getProject().getProperty(fromProperty) + " could not be parsed", getLocation());
			}

			String converted_date_string = null;
			try {
				if (toLocale != null)
					sdf = new SimpleDateFormat(toPattern, new Locale(toLocale));
				else
					sdf = new SimpleDateFormat(toPattern);

				converted_date_string = sdf.format(from_date);
			} catch (Exception exception) {
				if (failOnError)
					throw new BuildException("Original date " + from_date.toString() + " could not be formatted", getLocation());
			}

			// toProperty is written only if it has no value yet.
			if (getProject().getProperty(toProperty) == null) {
				getProject().setProperty(toProperty, converted_date_string);
			}

		} catch (Exception exception) {
			if (failOnError)
				throw new BuildException(exception);
		}
	}
}
