package com.lf.commons.table.renderer;

import com.lf.commons.table.Constraint;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The base of the table cell renderers that highlight cells: those an
 * active {@link Constraint} accepts, else those whose text contains the
 * text searched for.
 */
public class BaseCellRenderer extends DefaultTableCellRenderer {

	/** The constraint whose matching cells are highlighted, or null. */
	protected Constraint filter = null;

	/** True if the cells containing {@link #matchText} are highlighted. */
	protected boolean matchEnabled = false;

	/** The text searched for, in lower case. */
	protected String matchText = null;

	/** Colours of a highlighted cell; null keeps the normal colour. */
	protected Color highlightForeground = Color.BLACK;
	protected Color highlightBackground = new Color(255, 255, 160);

	/** Sets the constraint whose matching cells are highlighted, null for none. */
	public void setFilter(Constraint filter) {
		this.filter = filter;
	}

	/**
	 * Sets the text whose cells are highlighted (case does not matter).
	 * @param text the text, or null to highlight none
	 */
	public void setMatch(String text) {
		matchText = (text == null || text.length() == 0) ? null : text.toLowerCase();
		matchEnabled = matchText != null;
	}

	/**
	 * @param value the value of a cell
	 * @return true if its text contains the text searched for
	 */
	public boolean matches(Object value) {
		return matchText != null && value != null && value.toString().toLowerCase().contains(matchText);
	}
}
