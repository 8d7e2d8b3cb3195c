/*
 * Renders tree nodes whose user object is a FileEntry with that entry's text, icon and tooltip;
 * any other node keeps the default rendering.
 */
package com.lf.commons.ui.filetree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A <code>FileTreeCellRenderer</code> extends the
 * <code>DefaultTreeCellRenderer</code> for handling
 * <code>FileEntry</code>s properly.
 * 
 * @see FileEntry
 */
public class FileTreeCellRenderer extends DefaultTreeCellRenderer {
	
	// ----------------------------------------------------------------------------------------------------
	
	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
		final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		
		// The super call runs first so that selection colors and borders are set, and then its
		// text and icon are overwritten; value must be a DefaultMutableTreeNode for the cast to
		// succeed.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		final Object userObject	= ((DefaultMutableTreeNode)value).getUserObject();
		if(userObject instanceof FileEntry) {
			final FileEntry fileEntry		= (FileEntry)userObject;
			this.setText(fileEntry.text);
			this.setIcon(fileEntry.icon);
			// The disabled icon is set to the same icon, so a disabled tree still shows the
			// entry's icon.
			this.setDisabledIcon(fileEntry.icon);
			this.setToolTipText(fileEntry.tooltip);
		}
		return this;
	}

}
