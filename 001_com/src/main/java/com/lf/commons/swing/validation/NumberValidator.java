package com.lf.commons.swing.validation;

import com.lf.commons.swing.TextValidator;

import javax.swing.text.JTextComponent;

/**
 * Accepts a whole number that is not negative, such as a count of files.
 */
public class NumberValidator implements TextValidator {

	/**
	 * @return <code>true</code> if the trimmed text is a whole number of 0 or more
	 */
	public boolean validate(JTextComponent source) {
		try {
			return Integer.parseInt(source.getText().trim()) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
