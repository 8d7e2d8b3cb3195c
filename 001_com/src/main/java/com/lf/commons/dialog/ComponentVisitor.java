/*
 * Declares a single callback that receives one AWT component per call.
 */
package com.lf.commons.dialog;

import java.awt.Component;

public interface ComponentVisitor {
	public void accept(Component comp);
}
