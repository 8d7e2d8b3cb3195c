package com.lf.commons.lookandfeel.button;

import com.lf.commons.ui.button.ButtonColors;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;

/**
 * A {@link ColorButtonUI} whose area is a glossy gradient: light at the
 * top, the state's colour at the bottom.
 */
public class ImageButtonUI extends ColorButtonUI {

	public ImageButtonUI(Color background, Color pressed, Color hover, Color foreground, Color highlight,
			Color outline) {
		super(background, pressed, hover, foreground, highlight, outline);
	}

	public ImageButtonUI(ButtonColors colors) {
		super(colors);
	}

	@Override
	protected void paintArea(Graphics2D g2, AbstractButton button, int w, int h) {
		Color color = fillColor(button.getModel());
		g2.setPaint(new GradientPaint(0, 0, color.brighter(), 0, h, color));
		g2.fillRoundRect(0, 0, w, h, 8, 8);
	}
}
