package com.lf.commons.gui;

import com.lf.commons.ui.FocusRequester;

import javax.swing.JComponent;

/**
 * Gives a component of a dialog or page the keyboard focus, later on the event thread,
 * so that it takes the enter and space keys first: the commons {@link FocusRequester}
 * under the name the application's dialogs use.
 */
public class DefaultButtonBinder extends FocusRequester {

	/**
	 * Requests the focus for the component later on the event thread.
	 * @param component the component
	 */
	public DefaultButtonBinder(JComponent component) {
		super(component);
	}
}
