package com.lf.commons.ui;

import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * A command that a host offers to the view shown in it, e.g. "Save" or "Refresh", with
 * the buttons and menu items that trigger it. The view enables the command as its
 * state allows.
 */
public class CommandItem {

	private final String name;

	private final Vector buttons = new Vector(0);

	/**
	 * @param name the command name
	 * @param buttons the buttons and menu items that trigger the command
	 */
	public CommandItem(String name, AbstractButton[] buttons) {
		this.name = name;
		for (int i = 0; i < buttons.length; i++)
			this.buttons.addElement(buttons[i]);
	}

	/**
	 * @return the command name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Enables or disables the buttons of the command.
	 * @param enabled the new state
	 */
	public void setEnabled(boolean enabled) {
		for (int i = 0; i < buttons.size(); i++)
			((AbstractButton) buttons.elementAt(i)).setEnabled(enabled);
	}

	/**
	 * @param items commands, may be null
	 * @param name a command name
	 * @return the command of that name, or null
	 */
	public static CommandItem find(CommandItem[] items, String name) {
		if (items != null)
			for (int i = 0; i < items.length; i++)
				if (items[i] != null && items[i].name.equals(name))
					return items[i];
		return null;
	}

	/**
	 * @param items commands, may be null
	 * @param name a command name
	 * @return the buttons of the command of that name, or null if there is none
	 */
	public static AbstractButton[] findButtons(CommandItem[] items, String name) {
		CommandItem item = find(items, name);
		return item == null ? null : (AbstractButton[]) item.buttons.toArray(new AbstractButton[item.buttons.size()]);
	}
}
