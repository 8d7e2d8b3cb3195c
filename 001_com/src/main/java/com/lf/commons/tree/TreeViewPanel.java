package com.lf.commons.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A split pane showing a {@link TreeTableModel} twice: on the left as a tree to
 * navigate in, on the right as a tree table that shows the columns of each node.
 * <p>
 * While the left tree has the focus, the row of its selected node is
 * highlighted in the tree table: its first data column pulses through eight
 * shades, one per tick of the timer. Leaving the tree stops the highlight.
 */
public class TreeViewPanel extends JSplitPane {

	private static final long serialVersionUID = 1L;

	/** Milliseconds between two shades of the highlight. */
	private static final int TICK = 125;

	/** The tree to navigate in. */
	final NavigationTree tree;

	/** The tree table showing the columns of the nodes. */
	final TreeTable treeTable;

	/** Ticks the highlight of the selected row while the tree is active. */
	final Timer timer;

	/** The highlighted row of the tree table, or -1. */
	int selectedRow = -1;

	/** The path of the highlighted row, or <code>null</code>. */
	TreePath selectedPath = null;

	/** The shade of the highlight, 0 to 7. */
	int clickCount = 0;

	/**
	 * Creates the panel for a model.
	 *
	 * @param model the nodes and their columns
	 */
	public TreeViewPanel(final TreeTableModel model) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		tree = new NavigationTree(model);
		treeTable = new TreeTable(model);

		final TreeRowSelectionHandler handler = new TreeRowSelectionHandler(this);
		timer = new Timer(TICK, handler);
		treeTable.getTree().addTreeExpansionListener(handler);

		// The tree table opens and closes the nodes the tree opens and closes.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(final TreeExpansionEvent event) {
				treeTable.getTree().expandPath(event.getPath());
			}

			@Override
			public void treeCollapsed(final TreeExpansionEvent event) {
				treeTable.getTree().collapsePath(event.getPath());
			}
		});
		// Entering the tree or selecting in it starts the highlight.
		tree.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent event) {
				timer.start();
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(final TreeSelectionEvent event) {
				if (tree.isActive()) {
					timer.start();
				}
			}
		});

		setLeftComponent(new JScrollPane(tree));
		setRightComponent(new JScrollPane(treeTable));
		setResizeWeight(0.3);
	}

	/**
	 * Shows the highlighted row: scrolls the tree table to it and repaints it.
	 */
	public void refreshView() {
		if (selectedRow != -1) {
			treeTable.scrollRectToVisible(treeTable.getCellRect(selectedRow, 0, true));
		}
		treeTable.repaint();
	}

	/**
	 * @return the colour of the highlighted cell at the current shade
	 */
	Color getHighlight() {
		final Color from = treeTable.getBackground();
		final Color to = treeTable.getSelectionBackground();
		// Up from 0 to 4 and down again to 7: one pulse per cycle
		final int step = (clickCount <= 4) ? clickCount : 8 - clickCount;
		return new Color(
			from.getRed() + (to.getRed() - from.getRed()) * step / 4,
			from.getGreen() + (to.getGreen() - from.getGreen()) * step / 4,
			from.getBlue() + (to.getBlue() - from.getBlue()) * step / 4);
	}

	/**
	 * The tree to navigate in: it is active while it has the focus.
	 */
	static class NavigationTree extends JTree {

		private static final long serialVersionUID = 1L;

		NavigationTree(final TreeTableModel model) {
			super(model);
		}

		/**
		 * @return true while the tree has the focus
		 */
		public boolean isActive() {
			return isFocusOwner();
		}

		/**
		 * @return the path of the selected node, or <code>null</code>
		 */
		public TreePath getSelectedPath() {
			return getSelectionPath();
		}
	}

	/**
	 * A table whose first column is a tree: the rows are the visible nodes of
	 * the tree, the other columns the values the model gives for them. The
	 * first data column of the highlighted row is painted in the shade of the
	 * current tick.
	 */
	class TreeTable extends JTable {

		private static final long serialVersionUID = 1L;

		private final TreeCell tree;

		TreeTable(final TreeTableModel model) {
			tree = new TreeCell(this, model);
			setModel(new ModelAdapter(model, tree));
			setDefaultRenderer(TreeTableModel.class, tree);
			setShowGrid(false);
			setIntercellSpacing(new Dimension(0, 0));
			setRowHeight(tree.getRowHeight());
		}

		@Override
		public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
			final boolean highlightColumn = convertColumnIndexToModel(column) == 1;
			if (highlightColumn && renderer instanceof DefaultTableCellRenderer) {
				// A default renderer keeps the colour set last: back to the table's colours
				((DefaultTableCellRenderer) renderer).setBackground(null);
			}
			final Component component = super.prepareRenderer(renderer, row, column);
			if (highlightColumn && row == selectedRow) {
				component.setBackground(getHighlight());
			}
			return component;
		}

		/**
		 * @return the tree painted in the first column
		 */
		public JTree getTree() {
			return tree;
		}
	}

	/**
	 * The tree of a tree table, painted row by row as the cells of its first
	 * column.
	 */
	static class TreeCell extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		private final JTable table;
		private int visibleRow = 0;

		TreeCell(final JTable table, final TreeTableModel model) {
			super(model);
			this.table = table;
			setRowHeight(Math.max(getRowHeight(), 18));
		}

		@Override
		public void setBounds(final int x, final int y, final int w, final int h) {
			super.setBounds(x, 0, w, table.getHeight());
		}

		@Override
		public void paint(final Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(final JTable t, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			setBackground(isSelected ? t.getSelectionBackground() : t.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Shows the visible nodes of a tree as the rows of a table.
	 */
	static class ModelAdapter extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final TreeTableModel model;
		private final JTree tree;

		ModelAdapter(final TreeTableModel model, final JTree tree) {
			this.model = model;
			this.tree = tree;
			tree.addTreeExpansionListener(new TreeExpansionListener() {
				@Override
				public void treeExpanded(final TreeExpansionEvent event) {
					fireTableDataChanged();
				}

				@Override
				public void treeCollapsed(final TreeExpansionEvent event) {
					fireTableDataChanged();
				}
			});
		}

		@Override
		public int getRowCount() {
			return tree.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(final int column) {
			return model.getColumnName(column);
		}

		@Override
		public Class getColumnClass(final int column) {
			return model.getColumnClass(column);
		}

		@Override
		public Object getValueAt(final int row, final int column) {
			final TreePath path = tree.getPathForRow(row);
			return (path == null) ? null : model.getValueAt(path.getLastPathComponent(), column);
		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			return false;
		}
	}
}
