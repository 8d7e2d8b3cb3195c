/*
 * Shows a TreeViewPanel with a two-column tree table in a real frame, moves the focus into its
 * tree, and drives the panel's timer by calling its listener directly. While the tree has the
 * focus, each tick sets selectedRow to the selected node's row and gives that row's Size cell a
 * background that changes from tick to tick. Other rows keep the table background. A tick after
 * the selection is cleared resets selectedRow to -1. Once the focus has moved to a text field, a
 * tick stops the timer.
 */
package com.lf.commons.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The tree view panel: while its tree has the focus, the timer's ticks
 * highlight the row of the selected node in the tree table; a tick after the
 * selection is cleared, or after the tree lost the focus, takes it away.
 */
class TreeViewPanelTest {

	/** Nodes with a name and a size column. */
	static class Model extends DefaultTreeModel implements TreeTableModel {
		Model(TreeNode root) {
			super(root);
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return column == 0 ? "Name" : "Size";
		}

		public Class getColumnClass(int column) {
			return column == 0 ? TreeTableModel.class : Integer.class;
		}

		public Object getValueAt(Object node, int column) {
			// The Size column is the length of the node's name, for example 4 for "docs".
			return column == 0 ? node.toString() : Integer.valueOf(node.toString().length());
		}

		public boolean isCellEditable(Object node, int column) {
			return false;
		}

		public void setValueAt(Object value, Object node, int column) {
		}
	}

	/**
	 * Returns the background the renderer gives the Size cell of the row.
	 */
	private static Color cell(TreeViewPanel panel, int row) {
		Component c = panel.treeTable.prepareRenderer(panel.treeTable.getCellRenderer(row, 1), row, 1);
		return c.getBackground();
	}

	/**
	 * Invokes the timer's first action listener directly, so one tick happens exactly when the
	 * test asks for it.
	 */
	private static void tick(TreeViewPanel panel) {
		panel.timer.getActionListeners()[0].actionPerformed(new ActionEvent(panel.timer, 0, null));
	}

	@Test
	void tickHighlightsTheSelectedRow() throws Exception {
		// With "docs" expanded, the rows are root 0, docs 1, readme.txt 2 and src 3.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode docs = new DefaultMutableTreeNode("docs");
		DefaultMutableTreeNode readme = new DefaultMutableTreeNode("readme.txt");
		root.add(docs);
		docs.add(readme);
		root.add(new DefaultMutableTreeNode("src"));
		TreeViewPanel[] panel = new TreeViewPanel[1];
		JFrame[] frame = new JFrame[1];
		JTextField[] other = new JTextField[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new TreeViewPanel(new Model(root));
			frame[0] = new JFrame("tree view");
			other[0] = new JTextField(10);
			frame[0].getContentPane().add(panel[0]);
			// A second focusable component, used later to take the focus away from the tree.
			frame[0].getContentPane().add(other[0], java.awt.BorderLayout.SOUTH);
			frame[0].setSize(600, 300);
			frame[0].setVisible(true);
		});
		TreeViewPanel p = panel[0];
		try {
			// Opening "docs" in the tree opens it in the tree table too
			TreePath path = new TreePath(new Object[] { root, docs, readme });
			SwingUtilities.invokeAndWait(() -> {
				p.tree.expandPath(path.getParentPath());
				p.tree.setSelectionPath(path);
				p.tree.requestFocusInWindow();
			});
			long end = System.currentTimeMillis() + 5000;
			while (!p.tree.isFocusOwner() && System.currentTimeMillis() < end) {
				// Windows of other tests may hold the focus: ask again until the tree has it
				SwingUtilities.invokeAndWait(() -> {
					frame[0].toFront();
					p.tree.requestFocus();
				});
				Thread.sleep(100);
			}
			assertTrue(p.tree.isFocusOwner());
			// Runs the event queue once more so focus handling queued earlier has completed before
			// the timer is checked.
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(p.timer.isRunning(), "entering the tree starts the timer");

			SwingUtilities.invokeAndWait(() -> {
				// Ticks run inside this block on the event thread, where the panel's Swing state
				// is read.
				tick(p);
				int row = p.treeTable.getTree().getRowForPath(path);
				assertEquals(2, row);
				assertEquals(row, p.selectedRow);
				Color first = cell(p, row);
				// Two more ticks; the colour must now differ from the first, showing the pulse.
				tick(p);
				tick(p);
				assertNotEquals(first, cell(p, row), "the highlight pulses from tick to tick");
				assertNotEquals(p.treeTable.getBackground(), cell(p, row));
				assertEquals(p.treeTable.getBackground(), cell(p, 1), "other rows keep their background");

				// The next tick must reset the row to -1 and the table background.
				p.tree.clearSelection();
				tick(p);
				assertEquals(-1, p.selectedRow);
				assertEquals(p.treeTable.getBackground(), cell(p, row));
				p.tree.setSelectionPath(path);
				tick(p);
				assertEquals(2, p.selectedRow);
				other[0].requestFocusInWindow();
			});
			end = System.currentTimeMillis() + 5000;
			// Waits up to 5 seconds for the focus to leave the tree before the final tick.
			while (p.tree.isFocusOwner() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			SwingUtilities.invokeAndWait(() -> {
				tick(p);
				assertFalse(p.timer.isRunning(), "leaving the tree stops the timer");
				assertEquals(-1, p.selectedRow);
			});
		} finally {
			// The frame is disposed even when an assertion fails, so it does not keep the focus
			// from later tests.
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
	}
}
