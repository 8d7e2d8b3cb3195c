package com.lf.commons.ui.validation;

import com.lf.commons.swing.validation.NumberValidator;
import com.lf.commons.ui.TextFilter;

import javax.swing.text.JTextComponent;

/**
 * The {@link NumberValidator} as a {@link TextFilter} of an options field:
 * accepts a whole number of 0 or more.
 */
public class IntegerValidator extends NumberValidator implements TextFilter {

	public boolean accept(JTextComponent comp) {
		return validate(comp);
	}
}
