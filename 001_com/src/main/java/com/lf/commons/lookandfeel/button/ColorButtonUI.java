package com.lf.commons.lookandfeel.button;

import com.lf.commons.ui.button.ButtonColors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A button UI that paints the button as a rounded area of one colour,
 * another when pressed and another when the mouse is over it, with a
 * highlight line at the top and an outline.
 */
public class ColorButtonUI extends BasicButtonUI {

	protected final Color background;
	protected final Color pressed;
	protected final Color hover;
	protected final Color foreground;
	protected final Color highlight;
	protected final Color outline;

	public ColorButtonUI(Color background, Color pressed, Color hover, Color foreground, Color highlight,
			Color outline) {
		this.background = background;
		this.pressed = pressed;
		this.hover = hover;
		this.foreground = foreground;
		this.highlight = highlight;
		this.outline = outline;
	}

	public ColorButtonUI(ButtonColors colors) {
		this(colors.background, colors.armed, colors.rollover, colors.foreground, colors.highlight, colors.outline);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton button = (AbstractButton) c;
		button.setRolloverEnabled(true);
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.setForeground(foreground);
	}

	/** The colour of the button's area in the state of its model. */
	protected Color fillColor(ButtonModel model) {
		if (model.isArmed() && model.isPressed()) {
			return pressed;
		}
		return model.isRollover() ? hover : background;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = c.getWidth() - 1;
		int h = c.getHeight() - 1;
		paintArea(g2, button, w, h);
		g2.setColor(highlight);
		g2.drawLine(4, 1, w - 4, 1);
		g2.setColor(outline);
		g2.drawRoundRect(0, 0, w, h, 8, 8);
		g2.dispose();
		super.paint(g, c);
	}

	/** Fills the button's area. */
	protected void paintArea(Graphics2D g2, AbstractButton button, int w, int h) {
		g2.setColor(fillColor(button.getModel()));
		g2.fillRoundRect(0, 0, w, h, 8, 8);
	}
}
