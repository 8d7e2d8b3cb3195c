package com.lf.commons.ui.validation;

import com.lf.commons.gui.validation.UniqueNameValidator;
import com.lf.commons.ui.TextFilter;

import javax.swing.text.JTextComponent;

/**
 * The {@link UniqueNameValidator} as a {@link TextFilter} of a name field:
 * accepts a name that is not empty and not one of the names already taken.
 */
public class ExistingNamesValidator extends UniqueNameValidator implements TextFilter {

	/**
	 * @param existingNames the names already taken; <code>null</code> if none
	 */
	public ExistingNamesValidator(String[] existingNames) {
		super(existingNames != null ? existingNames : new String[0]);
	}

	public boolean accept(JTextComponent comp) {
		return validate(comp);
	}
}
