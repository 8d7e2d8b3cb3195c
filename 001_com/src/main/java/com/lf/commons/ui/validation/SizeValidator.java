package com.lf.commons.ui.validation;

import com.lf.commons.swing.validation.ByteSizeValidator;
import com.lf.commons.ui.TextFilter;

import javax.swing.text.JTextComponent;

/**
 * The {@link ByteSizeValidator} as a {@link TextFilter} of an options field.
 */
public class SizeValidator extends ByteSizeValidator implements TextFilter {

	public boolean accept(JTextComponent comp) {
		return validate(comp);
	}
}
