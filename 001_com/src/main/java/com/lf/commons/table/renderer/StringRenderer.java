/*
 * Displays any cell value as its toString text (an empty string for null), used both as the label
 * and as the tooltip, with a 3-pixel left padding. Colours come from the UIManager "Table.*" keys.
 * An unselected cell gets the highlight colours when an active filter accepts its value or, with
 * no active filter, when matching is enabled and matches succeeds. Constraint matching supports
 * string equality and membership in a String[] list.
 */
package com.lf.commons.table.renderer;

import com.lf.commons.core.Messages;
import com.lf.commons.table.CellTextProvider;
import com.lf.commons.table.ConstrainedRenderer;
import com.lf.commons.table.Constraint;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class StringRenderer extends BaseCellRenderer implements
		ConstrainedRenderer, CellTextProvider {

	public StringRenderer() {
		super.setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		// getCellText applies the same null-to-empty rule, so the displayed text and the provided
		// text agree.
		String s = value != null ? value.toString() : "";
		super.setText(s);
		super.setToolTipText(s);
		super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		// Selected cells always use the selection colours and are never highlighted.
		if (isSelected) {
			super.setForeground(UIManager.getColor("Table.selectionForeground"));
			super.setBackground(UIManager.getColor("Table.selectionBackground"));
		} else {

			// default colors
			super.setForeground(UIManager.getColor("Table.foreground"));
			super.setBackground(UIManager.getColor("Table.background"));

			// check if is a filter match
			boolean match = false;
			// An active filter takes precedence, and matchEnabled is consulted only when no filter
			// is active.
			if (filter != null && filter.isActive()) {
				if (filter != null)
					match = filter.accepts(value);
			} else if (matchEnabled) {
				match = matches(value);
			}

			// check if matches
			if (match) {
				// Each highlight colour is applied only if set, so only one of foreground or
				// background can be overridden.
				if (highlightForeground != null) {
					super.setForeground(highlightForeground);
				}
				if (highlightBackground != null) {
					super.setBackground(highlightBackground);
				}
			}

		}
		return this;
	}

	@Override
	public boolean matchesConstraint(Constraint constraint, Object value) {
		try {
			// Type 1 checks equality with one String, and type 2 checks membership in a String[].
			// A null or non-String value throws inside the try and gives false. Other types are
			// logged at CONFIG level and also give false.
			int type = constraint.getType();
			// single value
			if (type == 1) {
				String s = (String) constraint.getValue();
				return ((String) value).equals(s);
			}
			// list of values
			if (type == 2) {
				String[] s = (String[]) constraint.getValue();
				return ArrayUtils.contains((String) value, s);
			}

			// other types are not supported
			String s = Constraint.typeName(type);
			Messages.log(Level.CONFIG,
					"Unsupported constraint type " + s);

		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public String getCellText(Object value, int row, int column,
			Component component) {
		return value != null ? value.toString() : "";
	}

}
