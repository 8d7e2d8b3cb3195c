/*
 * Builds menu items for an array of selected JDOM elements.
 */
package com.lf.commons.ui.editor;

import javax.swing.JMenuItem;

import org.jdom.Element;

public interface MenuItemProvider {

	public JMenuItem[] createMenuItems(Element[] selectedElements);
}
