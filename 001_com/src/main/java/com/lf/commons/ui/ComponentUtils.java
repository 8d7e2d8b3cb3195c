package com.lf.commons.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.serial.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Element;

/**
 * Swing helpers shared by the commons panels and dialogs: enabling component trees,
 * text field support, popups, clipboard, images, tree nodes and opening files with
 * the desktop's applications.
 */
public class ComponentUtils {

	/** Base colour of the red buttons. */
	public static final Color RED = new Color(204, 51, 51);

	/** Base colour of the green buttons. */
	public static final Color GREEN = new Color(51, 153, 51);

	/** Base colour of the blue buttons. */
	public static final Color BLUE = new Color(51, 102, 204);

	/** Clipboard flavour of a <code>Vector</code> of VFS file objects (same JVM). */
	public static final DataFlavor FILE_OBJECT_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.Vector", "File objects");

	/** Background of fields holding invalid input. */
	static final Color INVALID_BACKGROUND = new Color(255, 210, 210);

	/**
	 * Image formats: filter tag, ImageIO format name, file extension, content type.
	 */
	static final String[][] IMAGE_FORMATS = {
		{ "FilterImagePNG", "png", "png", "image/png" },
		{ "FilterImageJPEG", "jpeg", "jpg", "image/jpeg" },
		{ "FilterImageGIF", "gif", "gif", "image/gif" },
		{ "FilterImageBMP", "bmp", "bmp", "image/bmp" },
		{ "FilterImageWBMP", "wbmp", "wbmp", "image/vnd.wap.wbmp" } };

	protected ComponentUtils() {
	}

	// ------------------------------------------------------------------
	// enabling

	/**
	 * Enables or disables a component and all components it contains.
	 * @param component the root of the tree, may be null
	 * @param enabled the new state
	 */
	public static void setEnabledRecursive(Component component, boolean enabled) {
		// A null tree is ignored. The items of a JMenu are in its popup, so they are not reached
		// through getComponents.
		if (component == null)
			return;
		component.setEnabled(enabled);
		if (component instanceof Container) {
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++)
				setEnabledRecursive(children[i], enabled);
		}
	}

	/** Same as {@link #setEnabledRecursive(Component, boolean)}. */
	public static void setEnabledDeep(Component component, boolean enabled) {
		setEnabledRecursive(component, enabled);
	}

	// ------------------------------------------------------------------
	// text components

	/**
	 * Gives a text component the usual editing support: all text is selected when it
	 * gains the focus, and a popup menu offers cut, copy, paste and select all.
	 * @param field the text component
	 */
	public static void installEditSupport(JTextComponent field) {
		if (field == null)
			return;
		// Each call adds another focus listener and popup listener, so calling it twice on a field
		// doubles them.
		field.addFocusListener(createFocusListener(field));
		JPopupMenu popup = new JPopupMenu();
		addEditItem(popup, field, DefaultEditorKit.cutAction, "CUT");
		addEditItem(popup, field, DefaultEditorKit.copyAction, "COPY");
		addEditItem(popup, field, DefaultEditorKit.pasteAction, "PASTE");
		popup.addSeparator();
		addEditItem(popup, field, DefaultEditorKit.selectAllAction, "SELECT_ALL");
		installPopupMenu(field, popup);
	}

	private static void addEditItem(JPopupMenu popup, JTextComponent field, String action, String key) {
		JMenuItem item = new JMenuItem(field.getActionMap().get(action));
		item.setText(Messages.getString(ComponentUtils.class, key));
		popup.add(item);
	}

	/** Same as {@link #installEditSupport(JTextComponent)}. */
	public static void selectAllOnFocus(JTextComponent field) {
		installEditSupport(field);
	}

	/** Same as {@link #installEditSupport(JTextComponent)}. */
	public static void prepareTextComponent(JTextComponent field) {
		installEditSupport(field);
	}

	/** Same as {@link #installEditSupport(JTextComponent)}. */
	public static void addTextHandler(JTextComponent field) {
		installEditSupport(field);
	}

	/** Same as {@link #installEditSupport(JTextComponent)}. */
	public static void installEditActions(JTextComponent field) {
		installEditSupport(field);
	}

	/**
	 * Creates a focus listener that selects the whole text of a field when it gains the
	 * focus. The caller adds it to the field (and may remove it again).
	 * @param field the text component
	 * @return the listener
	 */
	public static FocusListener createFocusListener(JTextComponent field) {
		return new SelectAllListener(field);
	}

	/**
	 * Lets a field accept digits only.
	 * @param field the field
	 * @param signed true to allow a leading minus sign
	 */
	public static void installNumericFilter(JTextComponent field, boolean signed) {
		// Only an AbstractDocument takes a filter. Other documents are left as they are. A filter
		// already set is replaced.
		if (field != null && field.getDocument() instanceof AbstractDocument)
			((AbstractDocument) field.getDocument()).setDocumentFilter(new NumericFilter(signed));
	}

	/**
	 * Shows a hint on what to enter in a field, as its tool tip.
	 * @param field the field
	 * @param hint the hint text
	 */
	public static void setHint(JComponent field, String hint) {
		field.setToolTipText(hint);
		field.getAccessibleContext().setAccessibleDescription(hint);
	}

	/**
	 * Runs a task each time the text of a field changes.
	 * @param field the field
	 * @param task the task, run on the event thread
	 */
	public static void addTextChangeTask(JTextComponent field, Runnable task) {
		field.getDocument().addDocumentListener(new TextChangeListener(task));
	}

	/**
	 * Marks a field as holding invalid input by its background colour.
	 * @param field the field
	 * @param invalid true if the input is invalid
	 */
	public static void markInvalid(JComponent field, boolean invalid) {
		// Text areas and all other components read different UIManager keys for their normal
		// background.
		Color normal = UIManager.getColor(field instanceof JTextArea ? "TextArea.background" : "TextField.background");
		field.setBackground(invalid ? INVALID_BACKGROUND : normal);
	}

	/**
	 * Clicks a button when the enter key is pressed in a field.
	 * @param field the field
	 * @param button the button
	 */
	public static void bindDefaultButton(JTextField field, AbstractButton button) {
		field.addActionListener(new ClickListener(button));
	}

	/**
	 * Configures a text area.
	 * @param area the area
	 * @param editable if the user may edit the text
	 * @param lineWrap if lines wrap
	 * @param wordWrap if lines wrap at word ends
	 * @param autoscroll if the view follows new text
	 * @return the view options set, with the <code>autoscroll</code> entry
	 */
	public static Settings configure(JTextArea area, boolean editable, boolean lineWrap, boolean wordWrap,
			boolean autoscroll) {
		area.setEditable(editable);
		area.setLineWrap(lineWrap);
		area.setWrapStyleWord(wordWrap);
		Settings options = new Settings();
		// autoscroll is not applied to the area here. It is only stored in the returned settings.
		options.putBoolean("autoscroll", autoscroll);
		return options;
	}

	// ------------------------------------------------------------------
	// layout and hierarchy

	/**
	 * Gives components the same preferred width, the widest one's.
	 * @param components the components
	 */
	public static void equalizeWidths(Component[] components) {
		// The widths are fixed as preferred sizes, so later content changes no longer widen these
		// components. An empty array does nothing.
		int width = 0;
		for (int i = 0; i < components.length; i++)
			width = Math.max(width, components[i].getPreferredSize().width);
		for (int i = 0; i < components.length; i++) {
			Dimension size = components[i].getPreferredSize();
			components[i].setPreferredSize(new Dimension(width, size.height));
		}
	}

	/**
	 * Aligns the label columns of panels laid out one below the other: the labels the
	 * panels hold directly get the same width.
	 * @param panels the panels
	 */
	public static void alignColumns(Component... panels) {
		Vector labels = new Vector(0);
		for (int i = 0; i < panels.length; i++) {
			if (!(panels[i] instanceof Container))
				continue;
			Component[] children = ((Container) panels[i]).getComponents();
			// Only labels held directly by the panels are aligned. Nested panels are not searched.
			for (int j = 0; j < children.length; j++)
				if (children[j] instanceof javax.swing.JLabel)
					labels.addElement(children[j]);
		}
		equalizeWidths((Component[]) labels.toArray(new Component[labels.size()]));
	}

	/**
	 * Keeps a component laid out while the ancestors of a window or panel move or
	 * change size.
	 * @param target the component to lay out again, e.g. a status bar
	 * @param owner the component the listener is added to
	 * @return the listener, for {@link #detachBoundsListener(Component, HierarchyBoundsListener)}
	 */
	public static HierarchyBoundsListener attachBoundsListener(Component target, Component owner) {
		HierarchyBoundsListener listener = new RelayoutListener(target);
		owner.addHierarchyBoundsListener(listener);
		return listener;
	}

	/**
	 * Removes a listener added by {@link #attachBoundsListener(Component, Component)}.
	 * @param owner the component the listener was added to
	 * @param listener the listener
	 */
	public static void detachBoundsListener(Component owner, HierarchyBoundsListener listener) {
		owner.removeHierarchyBoundsListener(listener);
	}

	/**
	 * Collects a component and all components it contains (menus included) that are
	 * of a class or of a subclass of it.
	 * @param root the root of the tree
	 * @param target receives the components
	 * @param className the class name, or null for all components
	 */
	public static void collectComponents(Component root, Vector target, String className) {
		if (root == null)
			return;
		// The root itself is collected too. isOfClass walks superclasses only, so an interface
		// name never matches.
		if (className == null || isOfClass(root.getClass(), className))
			target.addElement(root);
		// The items of a JMenu sit in its popup menu, not among its components, so
		// getMenuComponents is used to reach them.
		Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents()
				: (root instanceof Container) ? ((Container) root).getComponents() : new Component[0];
		for (int i = 0; i < children.length; i++)
			collectComponents(children[i], target, className);
	}

	private static boolean isOfClass(Class type, String className) {
		for (Class c = type; c != null; c = c.getSuperclass())
			if (c.getName().equals(className))
				return true;
		return false;
	}

	/**
	 * Finds the button in a container that has an action command.
	 * @param container the container, e.g. a tool bar
	 * @param command the action command
	 * @return the button, or null
	 */
	public static AbstractButton findButton(Container container, String command) {
		Vector buttons = new Vector(0);
		collectComponents(container, buttons, AbstractButton.class.getName());
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton button = (AbstractButton) buttons.elementAt(i);
			// The first button in tree order wins. A null command finds nothing.
			if (command != null && command.equals(button.getActionCommand()))
				return button;
		}
		return null;
	}

	/**
	 * @param container the container
	 * @param component a component
	 * @return the position of the component in the container, or -1
	 */
	public static int indexOf(Container container, Component component) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
			if (children[i] == component)
				return i;
		return -1;
	}

	/**
	 * @param component a component
	 * @param container a container
	 * @return true if the container holds the component, directly or deeper down
	 */
	public static boolean containsComponent(Component component, Container container) {
		// isDescendingFrom is also true for the container itself, which is excluded here.
		return component != null && component != container && SwingUtilities.isDescendingFrom(component, container);
	}

	/**
	 * Selects list entries again after the list was filled anew.
	 * @param list the list
	 * @param items the entries of the list, in its order
	 * @param selected the entries selected before
	 */
	public static void restoreSelection(JList list, Vector items, Object[] selected) {
		Vector indices = new Vector(0);
		for (int i = 0; i < selected.length; i++) {
			int index = items.indexOf(selected[i]);
			// Entries that are no longer in items, or lie beyond the list model, are dropped.
			// Entries are found by equals.
			if (index >= 0 && index < list.getModel().getSize())
				indices.addElement(Integer.valueOf(index));
		}
		int[] rows = new int[indices.size()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = ((Integer) indices.elementAt(i)).intValue();
		list.setSelectedIndices(rows);
		if (rows.length > 0)
			list.ensureIndexIsVisible(rows[0]);
	}

	/**
	 * Removes components from their containers.
	 * @param components the components
	 */
	public static void removeComponents(List components) {
		for (int i = 0; i < components.size(); i++) {
			Component component = (Component) components.get(i);
			Container parent = component.getParent();
			if (parent != null) {
				parent.remove(component);
				// Removing alone does not update the display, so the parent is laid out and
				// painted again. Components without a parent are skipped.
				parent.revalidate();
				parent.repaint();
			}
		}
	}

	/**
	 * @param component a component
	 * @return true if it is a scroll pane
	 */
	public static boolean isScrollPane(Component component) {
		return component instanceof JScrollPane;
	}

	/**
	 * Scrolls a table so that a row is visible.
	 * @param table the table
	 * @param row the row
	 */
	public static void scrollToRow(JTable table, int row) {
		// Rows outside the table are ignored.
		if (row >= 0 && row < table.getRowCount())
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/**
	 * Links a caption button to the component it names: clicking the caption clicks
	 * the component if it is a button, else gives it the focus.
	 * @param component the component
	 * @param caption the caption button
	 */
	public static void linkComponents(Component component, AbstractButton caption) {
		caption.addActionListener(new LinkListener(component));
	}

	/**
	 * Lets a labeler give the tool tip of a component each time the mouse enters it.
	 * @param component the component
	 * @param labeler the labeler
	 */
	public static void setLabeler(JComponent component, ValueLabeler labeler) {
		component.addMouseListener(new TooltipListener(labeler));
	}

	/**
	 * Makes the accelerators of menu items work in another window.
	 * @param window the window
	 * @param items the menu items
	 */
	public static void addMenuItems(RootPaneContainer window, JMenuItem[] items) {
		JComponent root = window.getRootPane();
		for (int i = 0; i < items.length; i++) {
			KeyStroke key = items[i].getAccelerator();
			if (key == null)
				continue;
			// The name comes from the keystroke, so two items with the same accelerator share one
			// entry and the later item wins. Items without an accelerator are skipped.
			String name = "menuItem." + key;
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
			root.getActionMap().put(name, new MenuItemAction(items[i]));
		}
	}

	// ------------------------------------------------------------------
	// popups and combo boxes

	/**
	 * Shows a popup menu on a component when the platform's popup trigger is used.
	 * @param component the component
	 * @param popup the popup menu
	 */
	public static void installPopupMenu(Component component, JPopupMenu popup) {
		component.addMouseListener(new PopupListener(popup));
	}

	/**
	 * @param item a menu item
	 * @return the popup menu (not one of a menu) holding the item, also
	 *         through submenus, or null for an item of a menu bar's menu
	 */
	public static JPopupMenu getPopupMenu(JMenuItem item) {
		for (Component c = item; c != null; c = c.getParent()) {
			if (c instanceof JPopupMenu) {
				JPopupMenu popup = (JPopupMenu) c;
				if (!(popup.getInvoker() instanceof JMenu))
					return popup;
				// A submenu's popup is invoked by its JMenu, so the walk continues from that menu
				// up to the popup or menu bar above it.
				c = popup.getInvoker();
			}
		}
		return null;
	}

	/**
	 * @param combo a combo box
	 * @param item an item
	 * @return true if the combo box holds an equal item
	 */
	public static boolean containsItem(JComboBox combo, Object item) {
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItemAt(i).equals(item))
				return true;
		return false;
	}

	/**
	 * Replaces an item of a combo box in place, keeping it selected if it was.
	 * @param combo the combo box
	 * @param oldItem the item to replace
	 * @param newItem the new item
	 */
	public static void replaceItem(JComboBox combo, Object oldItem, Object newItem) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			// Items are matched by identity, not equals. If no item matches, the new item is
			// appended and the selection is left alone.
			if (combo.getItemAt(i) == oldItem) {
				boolean selected = combo.getSelectedItem() == oldItem;
				// Inserting before removing keeps the old item in the combo box until the new one
				// is in. Removing a selected item first would move the selection and fire
				// selection events. After the insert the old item sits at i + 1.
				combo.insertItemAt(newItem, i);
				combo.removeItemAt(i + 1);
				if (selected)
					combo.setSelectedItem(newItem);
				return;
			}
		}
		combo.addItem(newItem);
	}

	/**
	 * Puts an icon in front of a label, as HTML.
	 * @param label the label
	 * @param icon the icon (loaded from a URL), or null
	 * @return the label to show
	 */
	public static String decorateLabel(String label, Icon icon) {
		// An ImageIcon made from a URL carries that URL as its description, which becomes the img
		// source. Other icons, or one without a description, leave the label as plain text.
		if (!(icon instanceof ImageIcon) || ((ImageIcon) icon).getDescription() == null)
			return label;
		// The ampersand has to be escaped first, or the ampersand of "&lt;" would be escaped
		// again.
		String text = label.replace("&", "&amp;").replace("<", "&lt;");
		return "<html><img src=\"" + ((ImageIcon) icon).getDescription() + "\">&nbsp;" + text + "</html>";
	}

	/**
	 * Readies a dialog the program is about to show: when it opens, with the size and
	 * buttons given to it meanwhile, it is placed over the centre of its owner (or of
	 * the screen if it has none).
	 * @param dialog the dialog
	 */
	public static void prepareDialog(final java.awt.Window dialog) {
		dialog.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowOpened(java.awt.event.WindowEvent event) {
				// The listener removes itself, so the dialog is only centred when it first opens.
				// Later openings keep wherever the user moved it.
				dialog.removeWindowListener(this);
				// This runs at opening, so the final size is used. setLocationRelativeTo(null)
				// centres the dialog on the screen when it has no owner.
				dialog.setLocationRelativeTo(dialog.getOwner());
			}
		});
	}

	// ------------------------------------------------------------------
	// threads

	/**
	 * Runs a task on the event thread: now if this is the event thread, else later.
	 * @param task the task
	 */
	public static void runOnEventThread(Runnable task) {
		// On the event thread the task has finished when this returns. Elsewhere it runs later,
		// after this returns.
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}

	/**
	 * Runs a task on a new daemon thread.
	 * @param task the task
	 * @return the started thread
	 */
	public static Thread startThread(Runnable task) {
		Thread thread = new Thread(task, Messages.LOG_PREFIX + "worker");
		// Daemon threads don't keep the JVM running once the other threads end.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	// ------------------------------------------------------------------
	// clipboard

	/**
	 * Puts a text on the system clipboard.
	 * @param text the text
	 */
	public static void copyToClipboard(String text) {
		StringSelection selection = new StringSelection(text);
		// StringSelection is also a ClipboardOwner, so it is passed as the owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	/**
	 * Puts file objects on the system clipboard, as {@link #FILE_OBJECT_FLAVOR}, as a
	 * file list (local files) and as text (their URIs).
	 * @param files the files
	 */
	public static void copyToClipboard(FileObject[] files) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new FileSelection(files), null);
	}

	/**
	 * Wraps file objects for a drag and drop or the clipboard, with the flavors of
	 * {@link #copyToClipboard(FileObject[])}.
	 * @param files the files
	 * @return the transferable
	 */
	public static Transferable createTransferable(FileObject[] files) {
		return new FileSelection(files);
	}

	/**
	 * @param clipboard a clipboard
	 * @return true if it holds something and can be read
	 */
	public static boolean hasContents(Clipboard clipboard) {
		try {
			// getAvailableDataFlavors throws IllegalStateException while the clipboard is
			// unavailable, for example held by another application. That counts as empty.
			return clipboard.getAvailableDataFlavors().length > 0;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------
	// images

	/**
	 * @param icon an icon, or null
	 * @param size the new width and height
	 * @return the scaled icon, or null
	 */
	public static ImageIcon scaleIcon(ImageIcon icon, int size) {
		// A width of zero or less means the image didn't load. The result is square, whatever the
		// icon's proportions.
		if (icon == null || icon.getIconWidth() <= 0)
			return null;
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	/**
	 * Scales an image to fit into a box, keeping its proportions.
	 * @param image the image
	 * @param observer observer of the image
	 * @param width the box width
	 * @param height the box height
	 * @return the scaled image
	 */
	public static Image scaleImage(Image image, ImageObserver observer, int width, int height) {
		int w = image.getWidth(observer);
		int h = image.getHeight(observer);
		// A size of -1, for an image still loading, or an empty box returns the image unscaled.
		if (w <= 0 || h <= 0 || width <= 0 || height <= 0)
			return image;
		// The smaller ratio keeps the whole image inside the box. A 200x100 image in a 50x50 box
		// gets min(0.25, 0.5) = 0.25 and becomes 50x25.
		double scale = Math.min((double) width / w, (double) height / h);
		// A side would round to zero for a very thin image, so it is clamped to 1. A 1000x2 image
		// in a 100x100 box becomes 100x1 rather than 100x0.
		return image.getScaledInstance(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), Image.SCALE_SMOOTH);
	}

	/**
	 * @param in an image stream
	 * @return the image
	 * @throws IOException if the stream can't be read or holds no image
	 */
	public static ImageIcon readImageIcon(InputStream in) throws IOException {
		BufferedImage image = ImageIO.read(in);
		if (image == null)
			throw new IOException("no image");
		return new ImageIcon(image);
	}

	/**
	 * @param icon an icon
	 * @return its image, drawn into a buffered image
	 */
	public static BufferedImage toBufferedImage(ImageIcon icon) {
		Image image = icon.getImage();
		if (image instanceof BufferedImage)
			return (BufferedImage) image;
		// A BufferedImage needs positive sides, so an icon with an unknown or zero size gives a
		// 1x1 image.
		BufferedImage buffer = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = buffer.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return buffer;
	}

	/**
	 * @param image an image
	 * @param formatName an ImageIO format name, e.g. <code>png</code>
	 * @return the image encoded in that format
	 */
	public static byte[] encodeImage(BufferedImage image, String formatName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			BufferedImage source = image;
			// Formats other than PNG and GIF lose transparency, so an image with alpha is drawn
			// onto white into an opaque copy. WBMP also needs a one-bit image, so any other type
			// is converted too.
			if ((!"png".equals(formatName) && !"gif".equals(formatName) && image.getColorModel().hasAlpha())
					|| ("wbmp".equals(formatName) && image.getType() != BufferedImage.TYPE_BYTE_BINARY)) {
				// formats without transparency need an opaque image
				source = new BufferedImage(image.getWidth(), image.getHeight(),
						"wbmp".equals(formatName) ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_INT_RGB);
				Graphics2D g = source.createGraphics();
				g.drawImage(image, 0, 0, Color.WHITE, null);
				g.dispose();
			}
			// ImageIO.write returns false instead of throwing when no writer takes the image. Both
			// that case and a write error reach the caller as an UncheckedIOException.
			if (!ImageIO.write(source, formatName, out))
				throw new IOException("no writer for " + formatName);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/**
	 * @return file filters of the image formats that can be written, one per format
	 */
	public static Vector getImageFilters() {
		Vector filters = new Vector(IMAGE_FORMATS.length);
		for (int i = 0; i < IMAGE_FORMATS.length; i++) {
			String[] format = IMAGE_FORMATS[i];
			// The message key uses the format name, not the extension, for example "IMAGE_JPEG"
			// for "jpg".
			String description = Messages.getString(ComponentUtils.class, "IMAGE_" + format[1].toUpperCase());
			filters.addElement(new FileExtensionFilter(new String[] { format[2] }, description, true, format[0]));
		}
		return filters;
	}

	private static String imageFormat(String tag, int column) {
		for (int i = 0; i < IMAGE_FORMATS.length; i++)
			if (IMAGE_FORMATS[i][0].equals(tag))
				return IMAGE_FORMATS[i][column];
		// An unknown tag falls back to the first row, so PNG must stay first.
		return IMAGE_FORMATS[0][column];
	}

	/**
	 * @param tag the tag of an image filter
	 * @return the ImageIO format name (PNG for an unknown tag)
	 */
	public static String getFormatName(String tag) {
		return imageFormat(tag, 1);
	}

	/**
	 * @param tag the tag of an image filter
	 * @return the usual file extension of the format
	 */
	public static String defaultExtension(String tag) {
		return imageFormat(tag, 2);
	}

	/**
	 * @param tag the tag of an image filter
	 * @return the MIME content type of the format
	 */
	public static String getContentType(String tag) {
		return imageFormat(tag, 3);
	}

	// ------------------------------------------------------------------
	// trees

	/**
	 * Collects a node and all nodes below it, parents before children.
	 * @param target receives the nodes
	 * @param root the root node
	 */
	public static void collectNodes(Vector target, DefaultMutableTreeNode root) {
		for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();)
			target.addElement(e.nextElement());
	}

	/**
	 * Removes the first child of a node, e.g. the placeholder of a node loaded lazily.
	 * @param node the node
	 */
	public static void removeChild(DefaultMutableTreeNode node) {
		// A node without children is left as it is.
		if (node.getChildCount() > 0)
			node.remove(0);
	}

	/**
	 * Builds a tree of nodes from an XML element: each node holds an element.
	 * @param root the root node, which gets the start element
	 * @param clear true to remove the root's children first
	 * @param path slash-separated names of the child elements leading from the element
	 *        to the start element, or null to start at the element
	 * @param element the element
	 * @return the number of nodes added below the root, or -1 if the path leads nowhere
	 */
	public static int restoreTree(DefaultMutableTreeNode root, boolean clear, String path, Element element) {
		Element start = element;
		if (path != null) {
			String[] names = path.split("/");
			// Empty names are skipped, so "/a//b/" reads as "a/b". getChild takes the first child
			// of that name.
			for (int i = 0; i < names.length && start != null; i++)
				if (names[i].length() > 0)
					start = start.getChild(names[i]);
		}
		// The lookup runs before clearing, so a path that leads nowhere returns -1 with the tree
		// and its user object untouched.
		if (start == null)
			return -1;
		if (clear)
			root.removeAllChildren();
		root.setUserObject(start);
		return addElementNodes(root, start);
	}

	private static int addElementNodes(DefaultMutableTreeNode node, Element element) {
		int count = 0;
		for (Object child : element.getChildren()) {
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
			node.add(childNode);
			// Each child counts itself plus everything below it. A root with two children that
			// each hold one child returns 4.
			count += 1 + addElementNodes(childNode, (Element) child);
		}
		return count;
	}

	// ------------------------------------------------------------------
	// files

	/**
	 * Opens a file with the desktop's application for it; a remote file is copied to a
	 * temporary file first.
	 * @param file a <code>FileObject</code> or <code>File</code>
	 * @param parent the component asking
	 * @param status an {@link EventHandler} to show a failure on, or anything else
	 * @return true if the application was started
	 */
	public static boolean openFile(Object file, Component parent, Object status) {
		return openWithDesktop(file, false, status);
	}

	/**
	 * Opens a file with the desktop's editor for it, else with its application.
	 * @see #openFile(Object, Component, Object)
	 */
	public static boolean editFile(Object file, Component parent, Object status) {
		return openWithDesktop(file, true, status);
	}

	private static boolean openWithDesktop(Object file, boolean edit, Object status) {
		try {
			File local = (file instanceof FileObject) ? toLocalFile((FileObject) file) : (File) file;
			Desktop desktop = Desktop.getDesktop();
			// Without EDIT support the file is opened instead.
			if (edit && desktop.isSupported(Desktop.Action.EDIT))
				desktop.edit(local);
			else
				desktop.open(local);
			return true;
		} catch (Exception e) {
			// Every failure lands here, including a platform without Desktop support or an
			// argument that is neither a FileObject nor a File.
			Messages.log(Level.WARNING, "Can't open " + file + ": " + e);
			if (status instanceof EventHandler) {
				String text = Messages.getString(ComponentUtils.class, "OPEN_FAILED") + ' ' + file;
				((EventHandler) status).showMessage(text, IconCache.WARNING, 10000);
			}
			return false;
		}
	}

	private static File toLocalFile(FileObject file) throws IOException {
		// Files of the "file" scheme are opened in place. Only other schemes are copied.
		if ("file".equals(file.getName().getScheme()))
			return new File(file.getName().getPathDecoded());
		String extension = file.getName().getExtension();
		// The temporary file keeps the remote file's extension so the desktop can pick an
		// application by it. A name without an extension gets ".tmp".
		File temp = File.createTempFile("commons", extension.length() > 0 ? '.' + extension : ".tmp");
		temp.deleteOnExit();
		try (InputStream in = file.getContent().getInputStream()) {
			// createTempFile has already created the empty file, so without REPLACE_EXISTING the
			// copy would fail because the target exists.
			Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return temp;
	}

	// ------------------------------------------------------------------
	// listeners

	/** Selects all text of a field when it gains the focus. */
	static class SelectAllListener extends FocusAdapter {
		final JTextComponent field;

		SelectAllListener(JTextComponent field) {
			this.field = field;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// A temporary focus gain, such as returning from the field's own popup menu, keeps the
			// user's selection. Only a permanent gain selects all.
			if (!e.isTemporary())
				field.selectAll();
		}
	}

	/** Lets digits (and a leading minus sign) only into a document. */
	static class NumericFilter extends DocumentFilter {
		final boolean signed;

		NumericFilter(boolean signed) {
			this.signed = signed;
		}

		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
				throws BadLocationException {
			// An insertion is a replace of zero characters, so one check covers both paths.
			replace(fb, offset, 0, text, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			// The check runs on the whole resulting text, so a minus sign is only accepted at the
			// start. An empty text, or "-" alone when signed, is accepted.
			String old = fb.getDocument().getText(0, fb.getDocument().getLength());
			String result = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
			if (result.matches(signed ? "-?[0-9]*" : "[0-9]*"))
				super.replace(fb, offset, length, text, attrs);
			else
				Toolkit.getDefaultToolkit().beep();
		}
	}

	/** Runs a task on each change of a document. */
	static class TextChangeListener implements DocumentListener {
		final Runnable task;

		TextChangeListener(Runnable task) {
			this.task = task;
		}

		public void insertUpdate(DocumentEvent e) {
			// On the event thread the task runs at once. A change made on another thread is handed
			// to the event thread.
			runOnEventThread(task);
		}

		public void removeUpdate(DocumentEvent e) {
			runOnEventThread(task);
		}

		public void changedUpdate(DocumentEvent e) {
			runOnEventThread(task);
		}
	}

	/** Clicks a button if it is enabled. */
	static class ClickListener implements ActionListener {
		final AbstractButton button;

		ClickListener(AbstractButton button) {
			this.button = button;
		}

		public void actionPerformed(ActionEvent e) {
			// A disabled button is not clicked by the enter key.
			if (button.isEnabled())
				button.doClick();
		}
	}

	/** Clicks a button, or gives another component the focus. */
	static class LinkListener implements ActionListener {
		final Component component;

		LinkListener(Component component) {
			this.component = component;
		}

		public void actionPerformed(ActionEvent e) {
			if (component instanceof AbstractButton)
				((AbstractButton) component).doClick();
			else
				component.requestFocusInWindow();
		}
	}

	/** Lays a component out again when the ancestors of another move or change size. */
	static class RelayoutListener extends HierarchyBoundsAdapter {
		final Component target;

		RelayoutListener(Component target) {
			this.target = target;
		}

		@Override
		public void ancestorMoved(HierarchyEvent e) {
			target.repaint();
		}

		@Override
		public void ancestorResized(HierarchyEvent e) {
			// validate does nothing on a valid component, so invalidate first forces the layout to
			// be computed again.
			target.invalidate();
			target.validate();
			target.repaint();
		}
	}

	/** Shows a popup menu on the popup trigger. */
	static class PopupListener extends MouseAdapter {
		final JPopupMenu popup;

		PopupListener(JPopupMenu popup) {
			this.popup = popup;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			show(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			show(e);
		}

		private void show(MouseEvent e) {
			// Both press and release are checked because platforms differ in which one is the
			// popup trigger. A disabled component shows no popup.
			if (e.isPopupTrigger() && e.getComponent().isEnabled())
				popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/** Sets the tool tip of a component from a labeler when the mouse enters it. */
	static class TooltipListener extends MouseAdapter {
		final ValueLabeler labeler;

		TooltipListener(ValueLabeler labeler) {
			this.labeler = labeler;
		}

		/**
		 * The labeler is asked on every entry, so the tip follows the current value. The cast
		 * holds because setLabeler only takes JComponents.
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
			((JComponent) e.getComponent()).setToolTipText(labeler.labelFor(e.getComponent()));
		}
	}

	/** Clicks a menu item. */
	static class MenuItemAction extends AbstractAction {
		final JMenuItem item;

		MenuItemAction(JMenuItem item) {
			this.item = item;
		}

		public void actionPerformed(ActionEvent e) {
			// A disabled item ignores its accelerator, just as it would in its own menu.
			if (item.isEnabled())
				item.doClick();
		}
	}

	/** File objects on the clipboard. */
	static class FileSelection implements Transferable {
		final Vector files = new Vector(0);
		final Vector localFiles = new Vector(0);
		final StringBuilder uris = new StringBuilder();

		FileSelection(FileObject[] objects) {
			for (int i = 0; i < objects.length; i++) {
				files.addElement(objects[i]);
				try {
					// Only "file" URLs get a local File. A name whose decoding fails leaves the
					// file out of the file list but keeps it as a file object and a URI.
					if ("file".equals(objects[i].getName().getScheme()))
						localFiles.addElement(new File(objects[i].getName().getPathDecoded()));
				} catch (IOException e) {
					// a file name that can't be decoded stays a file object
				}
				uris.append(objects[i].getName().getURI()).append('\n');
			}
		}

		public DataFlavor[] getTransferDataFlavors() {
			// The file list flavor is offered only if at least one local file exists.
			return localFiles.isEmpty()
					? new DataFlavor[] { FILE_OBJECT_FLAVOR, DataFlavor.stringFlavor }
					: new DataFlavor[] { FILE_OBJECT_FLAVOR, DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			DataFlavor[] flavors = getTransferDataFlavors();
			for (int i = 0; i < flavors.length; i++)
				if (flavors[i].equals(flavor))
					return true;
			return false;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			if (flavor.equals(FILE_OBJECT_FLAVOR))
				return files;
			if (flavor.equals(DataFlavor.javaFileListFlavor))
				return localFiles;
			// The URIs are one per line. The trim drops the newline after the last one.
			return uris.toString().trim();
		}
	}
}
