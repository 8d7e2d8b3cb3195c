/*
 * Displays String[] cell values as one comma-separated string, built by StringUtils.join with the
 * maxItems limit. The same joined text is used as the cell text, as the tooltip, for text matching
 * and by getCellText, while constraint matching compares the arrays themselves. Values are cast to
 * String[], so other types fail in the renderer and count as no match in matches and
 * matchesConstraint.
 */
package com.lf.commons.table.renderer;

import com.lf.commons.core.Messages;
import com.lf.commons.table.CellTextProvider;
import com.lf.commons.table.ConstrainedRenderer;
import com.lf.commons.table.Constraint;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class StringArrayRenderer extends BaseCellRenderer implements
		ConstrainedRenderer, CellTextProvider {
	/**
	 * Negative limits are normalised to -1 before being passed to join.
	 */
	private int maxItems = -1;

	public StringArrayRenderer() {
		this(-1);
	}

	public StringArrayRenderer(int maxItems) {
		this.maxItems = maxItems >= 0 ? maxItems : -1;
		super.setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The base renderer is called first so its appearance applies, and the text, tooltip and
		// 3-pixel left padding are then replaced.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		String s = (StringUtils.join((String[]) value, ", ", maxItems));
		super.setText(s);
		super.setToolTipText(s);
		super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		return this;
	}

	@Override
	public boolean matches(Object value) {
		// Values that are not String[], or a failing join, count as no match instead of throwing.
		try {
			String s = (StringUtils.join((String[]) value, ", ", maxItems));
			return super.matches(s);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean matchesConstraint(Constraint constraint, Object value) {
		try {
			// Type 1 compares the cell array with a single String[]. Type 2 passes a String[][] to
			// ArrayUtils.contains. Other types are logged at CONFIG level and yield false, and any
			// exception, such as a failed cast, also yields false.
			int type = constraint.getType();
			// single value
			if (type == 1) {
				String[] s = (String[]) constraint
						.getValue();
				return ArrayUtils.areEqual(s, (String[]) value);
			}
			// list of values
			if (type == 2) {
				String[][] s = (String[][]) constraint
						.getValue();
				return ArrayUtils.contains((String[]) value, s);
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
		return (StringUtils.join((String[]) value, ", ", maxItems));
	}

}
