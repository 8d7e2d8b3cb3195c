package com.lf.commons.filebrowser;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * General use panel with a gradient background.
 * Offers the possibility to set a gradient color and use the
 * default selection color as the second gradient color.
 */
public class GradientPanel
extends JPanel {

    /**
     * The gradient start color. If this is null when painting,
     * a default color is chosen depending on {@link #gradientEnabled}.
     */
    protected Color gradientStartColor = null;

    /**
     * The gradient end color. If this is null when painting,
     * a default color is chosen depending on {@link #gradientEnabled}.
     */
    protected Color gradientEndColor = null;

    /**
     * If true, the default colors run from the background color to the selection color,
     * otherwise from the selection color to the background color.
     */
    protected boolean gradientEnabled = false;

    /**
     * Init the panel.
     * @see JPanel#JPanel()
     */
    public GradientPanel() {
        super();
    }

    /**
     * Init the panel with a specified double buffering state.
     * @see JPanel#JPanel(boolean)
     */
    public GradientPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * Init the panel with a specified layout manager.
     * @see JPanel#JPanel(LayoutManager)
     */
    public GradientPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Init the panel with a specified layout manager and double buffer flag.
     * @see JPanel#JPanel(LayoutManager, boolean)
     */
    public GradientPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    /**
     * Set the gradient color of the background's left side or null if a
     * default color should be used.
     * @param startColor - the start color (left)
     */
    public void setGradientStartColor(Color startColor) {
        this.gradientStartColor = startColor;
        super.repaint();
    }

    /**
     * @return the gradient color of the background's left side or null
     * if a default color is currently used.
     */
    public Color getGradientStartColor() {
        return this.gradientStartColor;
    }

    /**
     * Set the gradient color of the background's right side or null if a
     * default color should be used.
     * @param endColor - the end color (right)
     */
    public void setGradientEndColor(Color endColor) {
        this.gradientEndColor = endColor;
        super.repaint();
    }

    /**
     * @return the gradient color of the background's right side or null
     * if a default color is currently used.
     */
    public Color getGradientEndColor() {
        return this.gradientEndColor;
    }

    /**
     * Set the direction of the default gradient colors.
     * @param gradientEnabled - true to run from the background color to the selection color,
     * false to run from the selection color to the background color
     */
    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }

    /**
     * @return true if the default colors run from the background color to the selection color
     */
    public boolean isGradientEnabled() {
        return this.gradientEnabled;
    }

    /**
     * @return the default selection background color
     */
    public Color getSelectionBackground() {
        return UIManager.getColor("Menu.selectionBackground");
    }

    /**
     * @return the default form background color
     */
    public Color getDefaultBackground() {
        return super.getBackground();
    }

    /**
     * Paint a background graphic on this panel using a horizontal linear gradient
     * @param g - the graphics used for drawing
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // early exit if not opaque
        if( ! isOpaque())
            return;

        // reset the gradient colors if not set
        Color c1 = (this.gradientStartColor != null)
                ?  this.gradientStartColor
                :  this.gradientEnabled 
                   ?  super.getBackground()
                   :  UIManager.getColor("Menu.selectionBackground");
        if(c1 == null) c1 = super.getBackground();
        Color c2 = (this.gradientEndColor != null)
                ?  this.gradientEndColor
                :  this.gradientEnabled 
                   ?  UIManager.getColor("Menu.selectionBackground")
                   :  super.getBackground();

        // calculate the panel size
        int w = getWidth();
        int h = getHeight();

        Graphics2D g2d = (Graphics2D)g;
        Paint oldPaint = g2d.getPaint();    // remember

        // add a gradient
        GradientPaint gp = new GradientPaint(0, 0, c1, w, 0, c2);
        g2d.setPaint(gp);

        // paint a rectangle in the gradient colors
        g2d.fillRect(0, 0, w, h);

        // restore old paint
        g2d.setPaint(oldPaint);
    }

}
