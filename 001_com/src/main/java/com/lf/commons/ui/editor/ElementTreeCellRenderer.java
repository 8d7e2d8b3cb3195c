/*
 * Draws each tree node that holds a JDOM element, with text and an icon taken from the owning
 * FileBrowserPanel. The default renderer first sets colours and selection. The text is then
 * replaced by the owner's resourceManager transform, or by "<name>" when there is none, and the
 * icon by one cached under the element name.
 */
package com.lf.commons.ui.editor;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdom.Element;

public class ElementTreeCellRenderer extends DefaultTreeCellRenderer {

	final FileBrowserPanel owner;

	/**
	 * Protected constructor
	 */
	protected ElementTreeCellRenderer(FileBrowserPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// standard rendering
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// prepare custom rendering
		Element element = (Element)((DefaultMutableTreeNode)value).getUserObject();
		if (element != null) {
			setOpaque(false);
			// replace text
			String text = element.getName();
			if (owner.resourceManager != null) {
				setText(owner.resourceManager.transform(element, element.getDocument(), text));
			} else {
				setText('<' + text + '>');
			}
			// replace icon
			if (!owner.cachedValues.isEmpty()) {
				Icon icon = (Icon)owner.cachedValues.get(element.getName());
				// When no icon is cached for the name, the default icon stays.
				if (icon != null) {
					setIcon(icon);
				}
			}
		}
		return this;
	}
}
