package com.lf.commons.ui;

import java.beans.Beans;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FocusRequester {
	// component requesting the focus
	JComponent component;

	/**
	 * constructor not to be used outside of design time.
	 */
	public FocusRequester() throws java.lang.InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new java.lang.InstantiationException(
					"Do not use this constructor!");
		}
	}

	/**
	 * requests the focus for the component later on the AWT thread
	 * (SwingUtilities.invokeLater()).
	 */
	public FocusRequester(JComponent component) {
		this.component = component;

		// enter by the AWT thread
		SwingUtilities.invokeLater(new FocusRequestTask(this));

	}
}
