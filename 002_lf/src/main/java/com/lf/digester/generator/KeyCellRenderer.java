/*
 * Draws the owner's key table cells: the first column shows just the given icon, centered, when
 * the key id held in the row's fourth field has a URL in the owner's map, and that URL becomes the
 * tooltip; other columns show their value as left-aligned text and tooltip.
 */
package com.lf.digester.generator;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class KeyCellRenderer extends DefaultTableCellRenderer {
    final Icon icon;
    final PgpKeyPanel owner;

    KeyCellRenderer(PgpKeyPanel owner, Icon icon) {
	this.owner = owner;
	this.icon = icon;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
	    boolean isSelected, boolean hasFocus, int row, int column) {
	super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
		row, column);
	String keyId = (String) owner.tableRows[row][3];
	if (column == 0) {
	    super.setText(null);
	    // No key id, or no URL stored for it, leaves the cell empty.
	    String url = keyId == null ? null
		    : (String) owner.urlsByKeyId.get(keyId);
	    super.setIcon(url == null ? null : icon);
	    super.setToolTipText(url == null ? null : url);
	    super.setHorizontalAlignment(0);
	} else {
	    super.setText(String.valueOf(value));
	    super.setIcon(null);
	    super.setToolTipText(value == null ? null : String.valueOf(value));
	    super.setHorizontalAlignment(2);
	}
	return this;
    }
}
