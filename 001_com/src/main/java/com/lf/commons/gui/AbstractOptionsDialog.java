package com.lf.commons.gui;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;
import com.lf.commons.core.Messages;
import com.lf.commons.framework.pages.OptionsPage;
import com.lf.commons.gui.options.OptionGroup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The options dialog of a program: a tree of option pages on the left, the
 * selected page on the right, OK and Cancel below. Subclasses add the pages
 * the window ({@link #appWindow}) keeps; OK checks the input of the pages
 * shown and writes them to the window's options, Cancel leaves them.
 * A page is an {@link OptionsPage}, or an {@link OptionGroup} that the dialog
 * shows as a table of its entries.
 */
public class AbstractOptionsDialog extends JDialog implements ActionListener, TreeSelectionListener {

	/** The result after OK. */
	public static final int RESULT_OK = 1;

	/** The result after Cancel or closing the dialog. */
	public static final int RESULT_CANCEL = 0;

	/** The window whose options the pages edit. */
	protected AppWindow appWindow = null;

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
	private final JTree tree = new JTree(treeModel);
	private final CardLayout cards = new CardLayout();
	private final JPanel pagePanel = new JPanel(cards);
	private final JLabel titleLabel = new JLabel();
	private final JLabel overviewLabel = new JLabel();
	private final JButton buttonOk = new JButton(Messages.getString(AbstractOptionsDialog.class, "OK"));
	private final JButton buttonCancel = new JButton(Messages.getString(AbstractOptionsDialog.class, "CANCEL"));

	/** the pages by name, in the order added */
	private final List<PageEntry> pages = new ArrayList<PageEntry>();
	private PageEntry current = null;
	private int expandLevel = 1;
	private int result = RESULT_CANCEL;

	/** A page with its name in the options and its node in the tree. */
	private static class PageEntry {
		final String name;
		final OptionsPage page;
		final DefaultMutableTreeNode node;

		PageEntry(String name, OptionsPage page) {
			this.name = name;
			this.page = page;
			this.node = new DefaultMutableTreeNode(this);
		}

		@Override
		public String toString() {
			return page.getTitle();
		}
	}

	/** For the GUI designer only. */
	public AbstractOptionsDialog() {
		super((Frame) null, true);
	}

	/**
	 * @param owner the owner frame
	 * @param appWindow the window whose options the pages edit
	 */
	public AbstractOptionsDialog(Frame owner, AppWindow appWindow) {
		super(owner, true);
		this.appWindow = appWindow;
		buildLayout();
	}

	/**
	 * @param owner the owner dialog
	 * @param appWindow the window whose options the pages edit
	 */
	public AbstractOptionsDialog(Dialog owner, AppWindow appWindow) {
		super(owner, true);
		this.appWindow = appWindow;
		buildLayout();
	}

	private void buildLayout() {
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(this);

		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2f));
		JPanel head = new JPanel(new BorderLayout(4, 4));
		head.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		head.add(titleLabel, BorderLayout.NORTH);
		head.add(overviewLabel, BorderLayout.CENTER);
		JPanel right = new JPanel(new BorderLayout());
		right.add(head, BorderLayout.NORTH);
		right.add(pagePanel, BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), right);
		split.setDividerLocation(200);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonOk.setActionCommand("ok");
		buttonOk.addActionListener(this);
		buttonCancel.setActionCommand("cancel");
		buttonCancel.addActionListener(this);
		buttons.add(buttonOk);
		buttons.add(buttonCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(buttonOk);
	}

	/**
	 * Lets a key close the dialog like Cancel.
	 * @param keyCode the key (e.g. KeyEvent.VK_ESCAPE)
	 */
	public void setCloseKey(int keyCode) {
		JComponent pane = getRootPane();
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "closeKey");
		pane.getActionMap().put("closeKey", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				buttonCancel.doClick();
			}
		});
	}

	/**
	 * Sets the depth to which the tree of pages is shown expanded.
	 * @param level 1 for the top pages only
	 */
	public void setExpandLevel(int level) {
		this.expandLevel = level;
		expandTree();
	}

	private void expandTree() {
		for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node != root && node.getLevel() < expandLevel && node.getChildCount() > 0) {
				tree.expandPath(new TreePath(node.getPath()));
			}
		}
	}

	/**
	 * Adds a page under a parent page.
	 * @param name the name of the page: the key prefix of its options
	 * @param page an {@link OptionsPage}, or an {@link OptionGroup} shown as a table
	 * @param parentName the name of the parent page, or <code>null</code> for a top page
	 */
	public void addOptionPage(String name, Localizable page, String parentName) {
		OptionsPage optionsPage = (page instanceof OptionsPage) ? (OptionsPage) page
			: new GroupPage(name, (OptionGroup) page);
		PageEntry entry = new PageEntry(name, optionsPage);
		PageEntry parent = find(parentName);
		DefaultMutableTreeNode parentNode = (parent != null) ? parent.node : root;
		treeModel.insertNodeInto(entry.node, parentNode, parentNode.getChildCount());
		pages.add(entry);
		pagePanel.add(optionsPage.asComponent(), name);
		optionsPage.onStart(appWindow, name);
		expandTree();
		if (current == null) {
			tree.setSelectionPath(new TreePath(entry.node.getPath()));
		}
	}

	private PageEntry find(String name) {
		for (PageEntry entry : pages) {
			if (entry.name.equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Shows a page.
	 * @param name the name of the page
	 */
	public void showPage(String name) {
		PageEntry entry = find(name);
		if (entry != null) {
			tree.setSelectionPath(new TreePath(entry.node.getPath()));
		}
	}

	/**
	 * Shows the selected page, building it and reading its values on first show.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getNewLeadSelectionPath();
		if (path == null) {
			return;
		}
		Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (!(value instanceof PageEntry)) {
			return;
		}
		PageEntry entry = (PageEntry) value;
		if (current != null && current != entry) {
			current.page.deactivate();
		}
		current = entry;
		boolean first = !entry.page.isInitialized();
		entry.page.activate();
		if (first && appWindow != null) {
			entry.page.load(entry.name, appWindow.getOptions());
			entry.page.countItems(entry.name);
		}
		titleLabel.setText(entry.page.getTitle());
		ImageIcon icon = entry.page.getLargeIcon();
		titleLabel.setIcon(icon);
		String overview = entry.page.getOverviewText();
		overviewLabel.setText(overview != null ? "<html>" + overview + "</html>" : "");
		cards.show(pagePanel, entry.name);
	}

	/**
	 * Prepares the dialog to be shown again: the pages shown before read the
	 * current options, dropping unsaved input.
	 */
	public void reset() {
		result = RESULT_CANCEL;
		for (PageEntry entry : pages) {
			if (entry.page.isInitialized() && appWindow != null) {
				entry.page.load(entry.name, appWindow.getOptions());
			}
			entry.page.onReset();
		}
	}

	/**
	 * @return {@link #RESULT_OK} if the dialog was closed with OK, else {@link #RESULT_CANCEL}
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Checks the input of the pages shown; the first page with invalid input is shown.
	 * @return true if all input is valid
	 */
	public boolean validateInput() {
		for (PageEntry entry : pages) {
			if (entry.page.isInitialized() && !entry.page.validateInput()) {
				showPage(entry.name);
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the pages shown to the options of the window and stores them.
	 */
	public void saveOptions() {
		if (appWindow == null) {
			return;
		}
		Options options = appWindow.getOptions();
		for (PageEntry entry : pages) {
			if (entry.page.isInitialized()) {
				entry.page.save(entry.name, options);
			}
		}
		appWindow.storeConfig();
	}

	/**
	 * OK: checks and saves the input and closes; Cancel: closes.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("ok".equals(e.getActionCommand())) {
			if (!validateInput()) {
				return;
			}
			saveOptions();
			result = RESULT_OK;
			setVisible(false);
		} else if ("cancel".equals(e.getActionCommand())) {
			// the pages drop their input: it is not stored with the options
			reset();
			result = RESULT_CANCEL;
			setVisible(false);
		}
	}

	@Override
	public void dispose() {
		for (PageEntry entry : pages) {
			if (entry.page.isInitialized()) {
				entry.page.releaseItems(entry.name);
			}
			entry.page.onStop(appWindow, entry.name);
			entry.page.onDispose();
		}
		super.dispose();
	}

	/**
	 * Shows an {@link OptionGroup} as a page: a table of its entries (the
	 * entries added to it, or else all its values) whose values can be edited.
	 */
	private static class GroupPage extends JPanel implements OptionsPage {
		final String name;
		final OptionGroup group;
		final Vector<String[]> rows = new Vector<String[]>();
		boolean initialized = false;
		JTable table = null;

		GroupPage(String name, OptionGroup group) {
			super(new BorderLayout());
			this.name = name;
			this.group = group;
		}

		private void fillRows() {
			rows.clear();
			String[][] entries = group.getEntries();
			if (entries.length > 0) {
				for (int i = 0; i < entries.length; i++) {
					rows.add(entries[i]);
				}
			} else {
				// no entries described: every value the group holds
				String[] names = group.getValueNames();
				for (int i = 0; i < names.length; i++) {
					rows.add(new String[] {names[i], names[i], ""});
				}
			}
		}

		class Model extends AbstractTableModel {
			public int getRowCount() {
				return rows.size();
			}

			public int getColumnCount() {
				return 3;
			}

			@Override
			public String getColumnName(int col) {
				return Messages.getString(AbstractOptionsDialog.class, col == 0 ? "COLUMN_VALUE" : col == 1 ? "COLUMN_TYPE" : "COLUMN_DESCRIPTION");
			}

			@Override
			public Class getColumnClass(int col) {
				if (col == 0) {
					for (String[] row : rows) {
						if (!(group.getValue(row[0]) instanceof Boolean)) {
							return Object.class;
						}
					}
					return Boolean.class;
				}
				return String.class;
			}

			public Object getValueAt(int row, int col) {
				String[] entry = rows.get(row);
				if (col == 0) {
					Object value = group.getValue(entry[0]);
					return (value != null) ? value : (getColumnClass(0) == Boolean.class ? Boolean.TRUE : "");
				}
				return entry[col];
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				return col == 0;
			}

			@Override
			public void setValueAt(Object value, int row, int col) {
				String entry = rows.get(row)[0];
				Object old = group.getValue(entry);
				Object converted = value;
				try {
					if (old instanceof Integer) {
						converted = Integer.valueOf(String.valueOf(value).trim());
					} else if (old instanceof Long) {
						converted = Long.valueOf(String.valueOf(value).trim());
					} else if (old instanceof Boolean && !(value instanceof Boolean)) {
						converted = Boolean.valueOf(String.valueOf(value).trim());
					}
				} catch (NumberFormatException e) {
					return;
				}
				group.setValue(entry, converted);
				fireTableRowsUpdated(row, row);
			}
		}

		public void save(String uid, Options options) {
			if (table != null && table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			group.saveSettings(uid, options);
		}

		public void load(String uid, Options options) {
			group.loadSettings(uid, options);
			if (table != null) {
				fillRows();
				((AbstractTableModel) table.getModel()).fireTableDataChanged();
			}
		}

		public void onLoad(AppWindow window, String prefix) {
		}

		public void onSave(AppWindow window, String prefix) {
		}

		public String getOverviewText() {
			return Messages.getString(AbstractOptionsDialog.class, name + "_OVERVIEW");
		}

		public ImageIcon getLargeIcon() {
			return null;
		}

		public ImageIcon getIcon() {
			return null;
		}

		public String getTitle() {
			return Messages.getString(AbstractOptionsDialog.class, name);
		}

		public Component asComponent() {
			return this;
		}

		public int countItems(String uid) {
			return rows.size();
		}

		public void releaseItems(String uid) {
		}

		public boolean isInitialized() {
			return initialized;
		}

		public boolean validateInput() {
			if (table != null && table.isEditing()) {
				return table.getCellEditor().stopCellEditing();
			}
			return true;
		}

		public void onStart(AppWindow window, String uid) {
		}

		public void onStop(AppWindow window, String uid) {
		}

		public void activate() {
			if (initialized) {
				return;
			}
			initialized = true;
			fillRows();
			table = new JTable(new Model());
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(160);
			table.getColumnModel().getColumn(2).setPreferredWidth(300);
			add(new JScrollPane(table), BorderLayout.CENTER);
		}

		public void deactivate() {
			validateInput();
		}

		public void onReset() {
		}

		public void onDispose() {
		}
	}

}
