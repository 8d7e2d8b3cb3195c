package com.lf.commons.dialog;

import com.lf.commons.ui.IconCache;
import com.lf.commons.vfs.VfsConnection;

import java.awt.Component;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a network connection of the connection dialog by its name, with a plug
 * if its protocol is supported here and a crossed-out plug if it is not.
 */
class ConnectionListCellRenderer extends JLabel implements ListCellRenderer {
	static final URL unsupportedIcon = ConnectionListCellRenderer.class.getResource("/com/lf/commons/resource/plug_delete_16.png");

	ConnectionListCellRenderer() {
		super();
		super.setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		VfsConnection connection = (VfsConnection) value;
		URL iconUrl = connection.isSupportedProtocol() ? ConnectionDialog.plugIcon : unsupportedIcon;
		setText(connection.getName(""));
		setToolTipText(connection.getUrlWithoutPassword());
		setIcon(IconCache.getIcon(iconUrl.toString()));
		setFont(list.getFont());
		return this;
	}
}
