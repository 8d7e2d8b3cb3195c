/*
 * Declares a single callback, onClick, which takes a LinkCell.
 */
package com.lf.commons.ui.renderer;

public interface LinkListener {
	
	// ----------------------------------------------------------------------------------------------------
	
	void onClick(final LinkCell cell);

}
