/*
 * Defines a pluggable view of one JDOM element, with its Swing component and its modified and
 * closable state.
 */
package com.lf.commons.ui.editor;

import java.awt.Component;

import org.jdom.Element;

public interface ElementViewer {

	public Component getComponent();

	public boolean acceptsElement(Element e);

	public void setElement(Element e);

	public Element getElement();

	public boolean isModified();

	public boolean canClose();
}
