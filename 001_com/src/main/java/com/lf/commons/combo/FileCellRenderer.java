/*
 * Draws each list item of the file-system combo, an Object[] pairing a File with an Integer indent
 * level, as the system's display name and icon; when BasicListUI has a paintCell method the icon
 * is shifted right by the level so the flat list reads as a tree.
 */
package com.lf.commons.combo;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicListUI;

import com.lf.commons.util.ArrayUtils;

class FileCellRenderer extends DefaultListCellRenderer {
	final FileSystemView fileView;
	final FileSystemComboBox owner;

	FileCellRenderer(FileSystemComboBox owner, FileSystemView fileView) {
		this.owner = owner;
		this.fileView = fileView;
	}

	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected || cellHasFocus) {
			super.setBackground(list.getSelectionBackground());
			super.setForeground(list.getSelectionForeground());
		} else {
			super.setBackground(list.getBackground());
			super.setForeground(list.getForeground());
		}
		// For a null value the text and icon are not set and stay as left by the previous call.
		Object[] item = (Object[]) value;
		if (item != null) {
			File entry = (File) item[0];
			/*
			 * Determine the name to display for this entry. We use the same
			 * method used by the OS's, which resolves names for folders such as
			 * Recycle Bin, Documents, Desktop etc.
			 */
			super.setText(fileView.getSystemDisplayName(entry));
			super.setHorizontalAlignment(SwingConstants.LEFT);
			// When paintCell is missing, the level is ignored and the icon is set without
			// indentation.
			boolean old = !ArrayUtils.hasMethod(
				BasicListUI.class, "paintCell");
			ImageIcon icon = null;
			try {
				// Missing files and any lookup failure leave the icon null.
				if (entry.exists())
					icon = (ImageIcon) fileView
						.getSystemIcon(entry);
			} catch (Exception exc) { // Ignore
			}
			if (old)
				super.setIcon(icon);
			else {
				// With a 16-pixel icon, level 2 yields a 36-pixel-wide icon, since indentIcon adds
				// 10 pixels per level.
				int level = ((Integer) item[1])
					.intValue();
				// Visually represent hierarchy.
				if (icon != null)
					super.setIcon(FileSystemComboBox.indentIcon(icon,
						level, this));
			}
		}
		return this;
	}
}
