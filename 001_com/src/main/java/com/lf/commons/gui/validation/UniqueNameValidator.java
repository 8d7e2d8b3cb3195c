package com.lf.commons.gui.validation;

import com.lf.commons.swing.TextValidator;

import javax.swing.text.JTextComponent;

/**
 * Accepts a name that is not empty and not one of the names already taken.
 */
public class UniqueNameValidator implements TextValidator {

	private final String[] existingNames;

	/**
	 * @param existingNames the names already taken
	 */
	public UniqueNameValidator(String[] existingNames) {
		this.existingNames = existingNames;
	}

	/**
	 * @return <code>true</code> if the trimmed text is a name not taken yet
	 */
	public boolean validate(JTextComponent source) {
		String name = source.getText().trim();
		if (name.length() == 0) {
			return false;
		}
		for (int i = 0; i < existingNames.length; i++) {
			if (name.equals(existingNames[i])) {
				return false;
			}
		}
		return true;
	}

}
