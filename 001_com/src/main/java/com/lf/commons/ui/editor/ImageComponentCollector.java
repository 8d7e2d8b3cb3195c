/*
 * Visitor that appends each component it is given to the caller's vector in visit order, so the
 * caller reads the collected list after the traversal ends.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.dialog.ComponentVisitor;

import java.awt.Component;
import java.util.Vector;

class ImageComponentCollector implements ComponentVisitor {
	/* (non-Javadoc)
	 * @see com.lf.commons.dialog.ComponentVisitor#accept(java.awt.Component)
	 */
	@Override
	public void accept(Component c) {
		components.addElement(c);
	}

	ImageComponentCollector(ImageEditorPanel panel_, Vector components_) {
		this.panel = panel_;
		this.components = components_;
	}

	final Vector components;
     final ImageEditorPanel panel;
}
