/*
 * Renders each list entry, cast to ConfigItem, on one reused opaque JLabel. The label shows the
 * item's name and the icon of the DatabaseDescriptor that the item's manager returns for its class
 * name, or the cache's default icon.
 */
package com.lf.commons.dialog;

import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.ui.IconCache;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ItemCellRenderer extends JLabel implements ListCellRenderer {

	public ItemCellRenderer() {
		super();
		// Without opacity the selection and background colours set per cell would not be painted.
		super.setOpaque(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, 
			Object value, 
			int index, 
			boolean isSelected,
			boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// A value that is not a ConfigItem throws ClassCastException here.
		ConfigItem item = (ConfigItem) value;
		String text = item.getName(null);
		String className = item.getClassName(null);
		// A null class name skips the lookup, and a missing service or icon falls back to the
		// default icon.
		DatabaseDescriptor service = className != null ? item.getManager().getService(className) : null;
		ImageIcon icon = service != null ? service.getIcon() : null;
		ImageIcon defaultIcon = IconCache.getIcon(IconCache.DEFAULT_ICON_URL.toString());
		setText(text);
		setIcon(icon != null ? icon : defaultIcon);
		setFont(list.getFont());
		return this;
	}

}
