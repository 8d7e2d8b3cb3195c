package com.lf.commons.ui;

import java.awt.Component;

/**
 * A view shown in a host window that takes part in the host's commands: the host asks
 * which commands the view handles, hands it the {@link CommandItem}s to enable, and
 * passes the commands on when they are triggered.
 */
public interface EditorView {

	/**
	 * @return the component the host shows; by default the view itself
	 */
	public default Component getComponent2() {
		return (Component) this;
	}

	/**
	 * @return the names of the commands the view handles
	 */
	public String[] getActionNames();

	/**
	 * Hands the view the host's commands, for it to enable them.
	 * @param actions the commands
	 */
	public void setActions(CommandItem[] actions);

	/**
	 * Takes the host's commands back.
	 */
	public void clearActions();

	/**
	 * Carries out a command.
	 * @param action the command
	 */
	public void onAction(CommandItem action);
}
