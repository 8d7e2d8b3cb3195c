package com.lf.commons.swing.render;

import com.lf.commons.swing.icons.IconEntries;
import com.lf.commons.ui.IconCache;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs2.FileObject;

/**
 * Shows a VFS object in a table: its base name, its URL as the tooltip, and the icon it
 * carries ({@link IconEntries}) or the icon of network objects.
 */
public class FileObjectRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/** The icon of an object on a network file system. */
	public static final URL ICON = FileObjectRenderer.class.getResource("/com/lf/commons/resource/client_network_16.png");

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
		int row, int column) {
		super.getTableCellRendererComponent(table, value, selected, focus, row, column);
		if (value instanceof FileObject) {
			FileObject object = (FileObject) value;
			setText(object.getName().getBaseName());
			setToolTipText(object.getName().getFriendlyURI());
			Icon icon = IconEntries.getIcon(value);
			setIcon((icon != null) ? icon : IconCache.getInstance().request(ICON.toString()));
		}
		else {
			setToolTipText(null);
			setIcon(null);
		}
		return this;
	}

}
