/*
 * Paints a separate component as the panel's background. setComponent only stores the reference
 * and does not add it as a child, so the component is never laid out by the panel. Each paint of
 * an opaque panel resizes it to the panel's current bounds and draws it with the panel's graphics,
 * after the normal background fill.
 */
package com.lf.commons.filebrowser;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * This panel paints a managed <code>java.awt.Component</code>, sized to the
 * panel, as its background whenever the panel is opaque.
 */
public class ComponentPanel
    extends JPanel
{

    protected Component component = null;

    public ComponentPanel()
    {
        super();
    }

    public ComponentPanel(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }

    public ComponentPanel(LayoutManager layout)
    {
        super(layout);
    }

    public ComponentPanel(LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
    }

    public void setComponent(Component c)
    {
        component = c;
    }

    public Component getComponent()
    {
        return component;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // When the panel is transparent or no component is set, only the standard JPanel painting
        // happens.
        if (isOpaque() && component != null) {
            int w = getWidth();
            int h = getHeight();
            component.setSize(w, h);
            component.paint(g);
        }
    }
}
