/*
 * Measures a file's length in bytes, formats it with ArrayUtils.formatNumber using a number
 * pattern and locale, and stores the text in an Ant property. Defaults fill in a missing pattern
 * and locale, and the property is written only when it is not already defined.
 */
package com.lf.commons.ant;

import com.lf.commons.util.ArrayUtils;

import java.io.File;
import java.util.Locale;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Get a file size.
 */
public class FileSizeTask extends Task {
	private String	property	= null;
	private String	file		= null;
	private String	pattern		= null;
	private String	locale		= null;
	private boolean	failOnError	= false;

	/*
	 * Configuration
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	/*
	 * Execute
	 */
	public void execute() {
		if (((property == null) || (property.trim().length() == 0)) && (failOnError))
			throw new BuildException("Property " + property + " is not valid", getLocation());

		File target_file = new File(file);
		if (((file == null) || (file.trim().length() == 0) || (!target_file.exists())) && (failOnError))
			throw new BuildException("Target file " + file + " is not valid", getLocation());

		try {
			// The defaults "#" and "en" are written back into the fields, so they remain if the
			// same task instance runs again.
			if (pattern == null)
				pattern = "#";

			if (locale == null)
				locale = "en";

			if (getProject().getProperty(property) == null) {
				try {
					Locale oLocale = new Locale(locale);

					// File.length returns 0 for a file that does not exist, so without failOnError
					// a missing file yields a formatted zero.
					String size = ArrayUtils.formatNumber(target_file.length(), pattern, oLocale);

					getProject().setProperty(property, size);
				} catch (Exception exception) {
					if (failOnError)
						throw new BuildException("Invalid pattern " + pattern, getLocation());
				}
			}
		} catch (Exception exception) {
			if (failOnError)
				throw new BuildException(exception);
		}
	}
}
