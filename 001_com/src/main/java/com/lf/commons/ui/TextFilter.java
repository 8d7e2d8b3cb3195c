/*
 * Contract for deciding whether a given text component is accepted.
 */
package com.lf.commons.ui;

import javax.swing.text.JTextComponent;

public interface TextFilter {

	public boolean accept(JTextComponent comp);
}
