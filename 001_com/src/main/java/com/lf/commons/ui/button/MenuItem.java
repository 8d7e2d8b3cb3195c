package com.lf.commons.ui.button;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.ImageIcon;

import com.lf.commons.condition.Condition;
import com.lf.commons.util.ArrayUtils;

public class MenuItem {

	/** separator object for for the menu items */
	public static final MenuItem SEPARATOR = new MenuItem("", "", null, null,
			null);

	/** label of the item */
	private String text;
	/** internal command of the item */
	private String command;
	/** icon of the item (might be Null) */
	private ImageIcon icon;

	/** optional condition to activate the item/hide/show style */
	public Condition condition = null;

	/** context used for the condition (and just bypassed) */
	public Component context = null;

	/**
	 * Disabled constructor!
	 */
	public MenuItem() throws java.lang.InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new java.lang.InstantiationException(
					"Do not use this constructor!");
		}
	}

	/**
	 * constructor specifying all properties directly.
	 */
	public MenuItem(String text, String command, ImageIcon icon,
			Condition condition, Component context) {
		if (text == null) {
			throw new NullPointerException();
		}
		if (command == null) {
			throw new NullPointerException();
		}

		this.text = text;
		this.command = command;
		this.icon = icon;
		this.condition = condition;
		this.context = context;
	}

	/**
	 * returns the label of this MenuItem.
	 * 
	 * @return Stringwith the descriptive label of this MenuItem.
	 */
	public String toString() {
		return text;
	}

	/**
	 * returns true if the specified MenuItems have the same values (MenuItem is
	 * not immutable after creation but would make no sense to be modified).
	 */
	public boolean sameAs(MenuItem mi) {
		return ArrayUtils.areEqual(this.text, mi.text)
				&& ArrayUtils.areEqual(this.command, mi.command)
				&& ArrayUtils.areEqual(this.icon, mi.icon)
				&& ArrayUtils.areEqual(this.condition, mi.condition);
	}

	public String getText() {
		return text;
	}

	public String getCommand() {
		return command;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public Condition getCondition() {
		return condition;
	}
}
