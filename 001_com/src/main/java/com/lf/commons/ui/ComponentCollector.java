package com.lf.commons.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.toolbar.ToolBarButtonGroup;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The {@link ComponentUtils} with the helpers the program's windows use on top: check box
 * groups, tool bars, menus and table columns.
 */
public class ComponentCollector extends ComponentUtils {

	/** Transfer flavour of a list of rows dragged between components of the same JVM. */
	public static final DataFlavor COMPONENT_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "Components");

	/** Client property that keeps the text of a tool bar button while its label is hidden. */
	static final String LABEL_PROPERTY = "ComponentCollector.label";

	/** Window sizes offered by {@link #buildResolutionMenu(JMenu, Window)}. */
	static final int[][] RESOLUTIONS = { { 640, 480 }, { 800, 600 }, { 1024, 768 }, { 1280, 1024 },
		{ 1600, 1200 }, { 1920, 1080 } };

	protected ComponentCollector() {
	}

	/**
	 * Opens a file with the program the system has for its type; if that
	 * fails, the desktop's status bar says so.
	 * @param file the file
	 * @param parent the component asking, or null
	 * @param desktop the desktop whose status bar reports a failure, or null
	 * @return true if the file was handed to the system
	 */
	public static boolean openFile(File file, Component parent, CaptureSource desktop) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
				return true;
			}
		} catch (Exception e) {
			Messages.log(java.util.logging.Level.WARNING, "[commons] Opening " + file + " failed: " + e.getMessage());
		}
		if (desktop != null) {
			desktop.getStatusBar().showMessage(Messages.getText(ComponentCollector.class, "OPEN_FAILED")
				.replace("%file%", file.getPath()), IconCache.WARNING, 5000);
		}
		return false;
	}

	/** Same as {@link ComponentUtils#collectComponents(Component, Vector, String)}. */
	public static void collect(Component root, Vector target, String className) {
		collectComponents(root, target, className);
	}

	/**
	 * Gives components the same preferred width.
	 * @param components the components
	 */
	public static void makeUniform(List components) {
		equalizeWidths((Component[]) components.toArray(new Component[components.size()]));
	}

	/**
	 * Sorts components by their text.
	 * @param components buttons or labels
	 */
	public static void sort(List components) {
		final Collator collator = Collator.getInstance();
		components.sort(new Comparator() {
			public int compare(Object a, Object b) {
				return collator.compare(textOf(a), textOf(b));
			}
		});
	}

	static String textOf(Object component) {
		if (component instanceof AbstractButton)
			return String.valueOf(((AbstractButton) component).getText());
		if (component instanceof JLabel)
			return String.valueOf(((JLabel) component).getText());
		return String.valueOf(component);
	}

	/**
	 * Deselects buttons.
	 * @param buttons the buttons
	 */
	public static void clear(Collection buttons) {
		for (Iterator i = buttons.iterator(); i.hasNext();)
			((AbstractButton) i.next()).setSelected(false);
	}

	/**
	 * Lets at most one of some buttons be selected: selecting one deselects the others.
	 * @param buttons the buttons
	 */
	public static void bindGroup(Collection buttons) {
		ItemListener listener = new GroupListener(new Vector(buttons));
		for (Iterator i = buttons.iterator(); i.hasNext();)
			((AbstractButton) i.next()).addItemListener(listener);
	}

	/** Same as {@link #bindGroup(Collection)}. */
	public static void makeMutuallyExclusive(AbstractButton[] buttons) {
		bindGroup(java.util.Arrays.asList(buttons));
	}

	/**
	 * Sets the width of each table column to the widest of its header and cells.
	 * @param table the table
	 * @param margin space added on each side
	 */
	public static void packColumns(JTable table, int margin) {
		for (int c = 0; c < table.getColumnCount(); c++) {
			TableColumn column = table.getColumnModel().getColumn(c);
			TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
					: table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer() : null;
			int width = header == null ? 0 : header.getTableCellRendererComponent(table, column.getHeaderValue(),
					false, false, -1, c).getPreferredSize().width;
			for (int r = 0; r < table.getRowCount(); r++) {
				Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
				width = Math.max(width, cell.getPreferredSize().width);
			}
			column.setPreferredWidth(width + 2 * margin);
		}
	}

	/**
	 * Adds to a popup menu one item for each button of a tool bar; an item clicks its
	 * button.
	 * @param popup the popup menu
	 * @param toolBar the tool bar
	 * @param separators true to copy the separators as well
	 */
	public static void copyToolBarToMenu(JPopupMenu popup, JToolBar toolBar, boolean separators) {
		Component[] components = toolBar.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) components[i];
				String text = button.getText();
				JMenuItem item = new JMenuItem(text == null || text.length() == 0 ? button.getToolTipText() : text,
						button.getIcon());
				item.setActionCommand(button.getActionCommand());
				item.setEnabled(button.isEnabled());
				item.addActionListener(new ClickListener(button));
				popup.add(item);
			} else if (separators && components[i] instanceof JToolBar.Separator) {
				popup.addSeparator();
			}
		}
	}

	/**
	 * Removes all action listeners from a button, e.g. while it is changed by the program.
	 * @param button the button
	 * @return the removed listeners
	 */
	public static ActionListener[] removeActionListeners(AbstractButton button) {
		ActionListener[] listeners = button.getActionListeners();
		for (int i = 0; i < listeners.length; i++)
			button.removeActionListener(listeners[i]);
		return listeners;
	}

	/**
	 * Adds action listeners to a button.
	 * @param button the button
	 * @param listeners the listeners
	 */
	public static void addActionListeners(AbstractButton button, ActionListener[] listeners) {
		for (int i = 0; i < listeners.length; i++)
			button.addActionListener(listeners[i]);
	}

	/**
	 * Adds a check item to a menu that shows or hides a component.
	 * @param menu the menu
	 * @param component the component
	 * @param label the item text
	 * @return the item
	 */
	public static JCheckBoxMenuItem addToggleItem(JMenu menu, Component component, String label) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, component.isVisible());
		item.addActionListener(new ToggleListener(component, item));
		menu.add(item);
		return item;
	}

	/**
	 * Shows or hides the texts of the tool bar buttons that have an icon.
	 * @param toolBar the tool bar
	 * @param visible true to show the texts
	 */
	public static void setLabelsVisible(JToolBar toolBar, boolean visible) {
		Vector buttons = new Vector(0);
		collectComponents(toolBar, buttons, AbstractButton.class.getName());
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton button = (AbstractButton) buttons.elementAt(i);
			if (button.getIcon() == null)
				continue;
			String hidden = (String) button.getClientProperty(LABEL_PROPERTY);
			if (visible && hidden != null) {
				button.setText(hidden);
				button.putClientProperty(LABEL_PROPERTY, null);
			} else if (!visible && hidden == null && button.getText() != null && button.getText().length() > 0) {
				button.putClientProperty(LABEL_PROPERTY, button.getText());
				button.setText(null);
			}
		}
		Component[] entries = toolBar.getComponents();
		for (int i = 0; i < entries.length; i++)
			if (entries[i] instanceof ToolBarButtonGroup)
				((ToolBarButtonGroup) entries[i]).setLabelVisible(visible);
		toolBar.revalidate();
	}

	/**
	 * Finds the tool bar entry whose icon button has an action command.
	 * @param container the tool bar
	 * @param command the action command
	 * @return the entry, or null
	 */
	public static ToolBarButtonGroup findGroup(Container container, String command) {
		Component[] entries = container.getComponents();
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] instanceof ToolBarButtonGroup) {
				AbstractButton button = ((ToolBarButtonGroup) entries[i]).getButton();
				if (button != null && command != null && command.equals(button.getActionCommand()))
					return (ToolBarButtonGroup) entries[i];
			}
		}
		return null;
	}

	/**
	 * Gives a tool bar a popup menu with the items that show the tool bar and its labels.
	 * The popup items share the state of the given items.
	 * @param toolBar the tool bar
	 * @param viewItem the item showing the tool bar
	 * @param labelsItem the item showing the button labels
	 * @param labels true if the labels are shown
	 */
	public static void installToolBarMenu(JToolBar toolBar, JCheckBoxMenuItem viewItem, JCheckBoxMenuItem labelsItem,
			boolean labels) {
		JPopupMenu popup = new JPopupMenu();
		JCheckBoxMenuItem[] items = { viewItem, labelsItem };
		for (int i = 0; i < items.length; i++) {
			JCheckBoxMenuItem copy = new JCheckBoxMenuItem(items[i].getText());
			copy.setModel(items[i].getModel());
			popup.add(copy);
		}
		labelsItem.setSelected(labels);
		installPopupMenu(toolBar, popup);
	}

	/**
	 * Fills a menu with window sizes that fit on the screen; an item resizes the window.
	 * @param menu the menu
	 * @param window the window
	 */
	public static void buildResolutionMenu(JMenu menu, Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		for (int i = 0; i < RESOLUTIONS.length; i++) {
			Dimension size = new Dimension(RESOLUTIONS[i][0], RESOLUTIONS[i][1]);
			if (size.width > screen.width || size.height > screen.height)
				continue;
			JMenuItem item = new JMenuItem(size.width + " x " + size.height);
			item.addActionListener(new ResizeListener(window, size));
			menu.add(item);
		}
	}

	/** Deselects the other buttons of a group when one is selected. */
	static class GroupListener implements ItemListener {
		final Vector buttons;

		GroupListener(Vector buttons) {
			this.buttons = buttons;
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;
			for (int i = 0; i < buttons.size(); i++)
				if (buttons.elementAt(i) != e.getSource())
					((AbstractButton) buttons.elementAt(i)).setSelected(false);
		}
	}

	/** Shows or hides a component as a check item says. */
	static class ToggleListener implements ActionListener {
		final Component component;
		final JCheckBoxMenuItem item;

		ToggleListener(Component component, JCheckBoxMenuItem item) {
			this.component = component;
			this.item = item;
		}

		public void actionPerformed(ActionEvent e) {
			component.setVisible(item.isSelected());
			Container parent = component.getParent();
			if (parent != null)
				parent.validate();
		}
	}

	/** Resizes a window. */
	static class ResizeListener implements ActionListener {
		final Window window;
		final Dimension size;

		ResizeListener(Window window, Dimension size) {
			this.window = window;
			this.size = size;
		}

		public void actionPerformed(ActionEvent e) {
			window.setSize(size);
			window.validate();
		}
	}
}
