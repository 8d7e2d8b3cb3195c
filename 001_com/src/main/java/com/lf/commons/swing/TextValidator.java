package com.lf.commons.swing;

import javax.swing.text.JTextComponent;

/**
 * Decides whether the text of a field may be accepted, for instance before
 * an input dialog closes with OK.
 */
public interface TextValidator {

	/**
	 * @param source the field holding the text
	 * @return <code>true</code> if the text is acceptable
	 */
	boolean validate(JTextComponent source);

}
