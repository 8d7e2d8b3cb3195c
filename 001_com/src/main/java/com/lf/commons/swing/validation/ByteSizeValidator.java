package com.lf.commons.swing.validation;

import com.lf.commons.swing.TextValidator;
import com.lf.commons.util.ArrayUtils;

import javax.swing.text.JTextComponent;

/**
 * Accepts a size in bytes as {@link ArrayUtils#parseSize(String)} reads it:
 * a number with an optional unit, such as <code>512</code>, <code>64K</code> or <code>1G</code>.
 */
public class ByteSizeValidator implements TextValidator {

	/**
	 * @return <code>true</code> if the text is a size
	 */
	public boolean validate(JTextComponent source) {
		try {
			ArrayUtils.parseSize(source.getText());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
