package com.lf.digester.gui;

import com.lf.commons.swing.TextValidator;

import javax.swing.text.JTextComponent;

/**
 * Validates strings so that they can be parsed as an integer and have a
 * respective value of at least 64.
 */
class Min64Validator implements TextValidator {

	/**
	 * The main frame's handler this validator belongs to.
	 */
	final MainWindowHandler owner;

	/**
	 * Creates a validator for the given handler.
	 * 
	 * @param mainWindowHandler
	 *            The handler for the main frame
	 */
	Min64Validator( MainWindowHandler mainWindowHandler ) {
		this.owner = mainWindowHandler;
	}

	/**
	 * @see com.lf.commons.swing.TextValidator#validate(javax.swing.text.JTextComponent)
	 */
	public boolean validate( JTextComponent source ) {
		boolean result = false;
		int keyLength = 0;
		try {
			keyLength = Integer.parseInt( source.getText() );
			result = keyLength >= 64;
		} catch ( Exception e ) {
			// Not critical, indeed...
		}
		return result;
	}
}
