package com.lf.commons.ui;

/**
 * A docked panel whose title bar holds toolbar buttons ("Hide Window", "Help", ...): the host
 * asks for their labels, hands the panel the {@link CommandItem}s to enable, and passes on the
 * commands when they are pressed.
 */
public interface ToolbarHandler {

	/**
	 * @return the handler of the panel's toolbar commands (the panel itself)
	 */
	public ToolbarHandler getHandler();

	/**
	 * @return the labels (command names) of the toolbar buttons
	 */
	public String[] getButtonLabels();

	/**
	 * Hands the panel the toolbar's commands, for it to enable them.
	 */
	public void setToolbarButtons(CommandItem[] actions);

	/**
	 * Takes the toolbar's commands back.
	 */
	public void clearToolbarButtons();

	/**
	 * Carries out a toolbar command.
	 */
	public void onToolbarAction(CommandItem action);

}
