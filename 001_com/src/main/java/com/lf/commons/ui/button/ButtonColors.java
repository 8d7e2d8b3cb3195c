/*
 * Five fixed palettes of six button colors each, built once when the enum loads. Callers read the
 * public final fields directly, pick a palette by constant name, or get a list of every palette.
 */
package com.lf.commons.ui.button;

import com.lf.commons.ui.ComponentUtils;

import java.awt.Color;

/**
 * predefined color sets for buttons.
 */
public enum ButtonColors {
	/**
	 * GREY spells out its shades as plain gray levels: 180 background, 150 armed, 210 rollover.
	 */
	GREY(new Color(180, 180, 180), new Color(150, 150, 150),
			new Color(210, 210, 210), Color.BLACK, Color.WHITE, Color.BLACK),
	/**
	 * In the tinted sets, armed is a darker and rollover a brighter shade of the base color.
	 */
	RED(ComponentUtils.RED, ComponentUtils.RED.darker(),
			ComponentUtils.RED.brighter(), Color.BLACK, Color.WHITE, Color.BLACK),
	GREEN(ComponentUtils.GREEN, ComponentUtils.GREEN.darker(),
			ComponentUtils.GREEN.brighter(), Color.BLACK, Color.WHITE, Color.BLACK), 
	BLUE(ComponentUtils.BLUE, ComponentUtils.BLUE.darker(),
			ComponentUtils.BLUE.brighter(), Color.BLACK, Color.WHITE, Color.BLACK),
	/**
	 * CONTRAST inverts the pattern: armed and rollover are black against a white background, with
	 * white highlight and outline.
	 */
	CONTRAST(Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE,
			Color.WHITE);

	/* public variables to access them easily :) */
	public final Color background;
	public final Color armed;
	public final Color rollover;
	public final Color foreground;
	public final Color highlight;
	public final Color outline;
	
	public static ButtonColors[] getValues() {
		// Returns a copy, so changing the array leaves the enum untouched.
		return ButtonColors.values().clone();
	}
	
	public static ButtonColors byName(String name) {
		// The name must match a constant exactly, such as "RED"; any other name makes Enum.valueOf
		// throw IllegalArgumentException, and null throws NullPointerException.
		return Enum.valueOf(ButtonColors.class, name);
	}
	
	ButtonColors(Color background, Color armed, Color rollover,
			Color foreground, Color highlight, Color outline) {
		this.background = background;
		this.armed = armed;
		this.rollover = rollover;
		this.foreground = foreground;
		this.highlight = highlight;
		this.outline = outline;
	}
}
