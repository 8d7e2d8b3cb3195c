/*
 * Renders two cells, "red" and "green", with a StringRenderer. While a value-list constraint of
 * red and blue is active, the accepted cell gets highlightBackground and the other keeps the
 * look-and-feel table background. Once the constraint is inactive, the match text "GRE" highlights
 * "green" but not "red".
 */
package com.lf.commons.table.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.table.Constraint;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * A {@link StringRenderer} highlights the cells an active constraint
 * accepts, and else those containing the text searched for.
 */
class StringRendererTest {

	@Test
	void highlightsMatchingCells() {
		JTable table = new JTable(new Object[][] { { "red" }, { "green" } }, new Object[] { "colour" });
		StringRenderer renderer = new StringRenderer();
		// The renderer is passed to the constraint as its third argument.
		Constraint list = new Constraint(Constraint.VALUE_LIST, new String[] { "red", "blue" }, renderer);
		assertTrue(list.accepts("red"));
		assertFalse(list.accepts("green"));
		renderer.setFilter(list);

		Component red = renderer.getTableCellRendererComponent(table, "red", false, false, 0, 0);
		assertEquals(renderer.highlightBackground, red.getBackground());
		Component green = renderer.getTableCellRendererComponent(table, "green", false, false, 1, 0);
		// The cell is neither selected nor focused, so it shows the look-and-feel table
		// background.
		assertEquals(UIManager.getColor("Table.background"), green.getBackground());

		list.setActive(false);
		// Upper-case "GRE" still highlights "green", so the match ignores case.
		renderer.setMatch("GRE");
		green = renderer.getTableCellRendererComponent(table, "green", false, false, 1, 0);
		assertEquals(renderer.highlightBackground, green.getBackground());
		red = renderer.getTableCellRendererComponent(table, "red", false, false, 0, 0);
		assertNotEquals(renderer.highlightBackground, red.getBackground());
	}
}
