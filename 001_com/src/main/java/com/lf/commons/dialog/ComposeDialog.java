package com.lf.commons.dialog;

import com.lf.commons.attachment.Attachment;
import com.lf.commons.attachment.types.FileAttachment;
import com.lf.commons.attachment.types.LogFile;
import com.lf.commons.attachment.types.Screenshot;
import com.lf.commons.core.Messages;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.filebrowser.GradientPanel;
import com.lf.commons.filebrowser.MessageComposerPanel;
import com.lf.commons.gui.SupportDataPane;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.RemoveEvent;
import com.lf.commons.ui.RemoveListener;
import com.lf.commons.ui.filetree.FileEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The support request dialog: lists the parts of a request (messages, files,
 * licence, log, status, screenshots), each with a check box that says whether
 * it is sent, lets the user write a message and attach files, previews the
 * parts to be sent, and submits the request, saves it to a file or cancels.
 */
public class ComposeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(ComposeDialog.class.getName());

	/** The choice of the submit button. */
	public static final int CHOICE_SUBMIT = 1;

	/** The choice of the cancel button; closing the dialog leaves the choice 0. */
	public static final int CHOICE_CANCEL = 2;

	/** The choice of the save button. */
	public static final int CHOICE_SAVE = 3;

	private static final String MESSAGE = "MESSAGE";
	private static final String FILE = "FILE";
	private static final String LICENSE = "LICENSE";
	private static final String LOG = "LOG";
	private static final String STATUS = "STATUS";
	private static final String SCREENSHOT = "SCREENSHOT";

	/** At most this many characters of a part are previewed. */
	private static final int PREVIEW_LENGTH = 4000;

	private static final String RESOURCE = "/com/lf/commons/resource/";

	/** Listens to the buttons, boxes, rows and previews of the dialog. */
	final ComposeActionHandler actionHandler = new ComposeActionHandler(this);

	final JButton buttonMessage_I18N = new JButton(text("NEW_MESSAGE"), icon("pencil2_16.png"));
	final JButton buttonAttach_I18N = new JButton(text("ATTACH"), icon("document_add_16.png"));
	final JButton buttonSelectAll_I18N = new JButton(text("SELECT_ALL"), icon("checks_16.png"));
	final JButton buttonSelectNone_I18N = new JButton(text("SELECT_NONE"), icon("delete2_16.png"));
	final JButton buttonExpand_I18N = new JButton(text("EXPAND"), icon("navigate_down2_16.png"));
	final JButton buttonCollapse_I18N = new JButton(text("COLLAPSE"), icon("navigate_up2_16.png"));
	final JToggleButton toggleButtonPreview_I18N = new JToggleButton(text("PREVIEW"), icon("view_16.png"));
	final JButton buttonSubmit_I18N = new JButton(text("SUBMIT"));
	final JButton buttonSave_I18N = new JButton(text("SAVE"));
	final JButton buttonCancel_I18N = new JButton(text("CANCEL"));
	final JButton buttonHelp = new JButton(icon("help2_16.png"));

	/** The menu of a row: select or deselect its part. */
	final JPopupMenu popupMenu = new JPopupMenu();
	final JMenuItem selectItem = new JMenuItem(text("SELECT"));
	final JMenuItem deselectItem = new JMenuItem(text("DESELECT"));

	/** The part of each check box. */
	final Hashtable boxes = new Hashtable();

	/** The parts, in the order of their rows: one entry each, holding the part. */
	private final Vector entries = new Vector();

	/** The check box of each entry, in the same order. */
	private final Vector checkBoxes = new Vector();

	/** The kind of part of each entry, in the same order. */
	private final Vector sections = new Vector();

	/** The entry of each row. */
	private final Hashtable rows = new Hashtable();

	/** The rows of the parts, in a section per kind; the view of the scroll pane. */
	final SupportDataPane scrollPane = new SupportDataPane();

	/** Previews of the parts to be sent. */
	final PreviewList previewList = new PreviewList();
	private final JScrollPane previewScroll = new JScrollPane(previewList);
	private final JSplitPane split;

	/** Where the user writes a message. */
	final MessageComposerPanel composeEditor = new MessageComposerPanel();

	private final JLabel labelSelection = new JLabel();

	/** The help id of the dialog, or <code>null</code>. */
	String helpId = null;

	/** How the dialog was left: a CHOICE_ value, or 0 if it was closed. */
	int result = 0;

	/**
	 * @param owner the owner window
	 */
	protected ComposeDialog(Frame owner) {
		super(owner, true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(buttonMessage_I18N);
		toolBar.add(buttonAttach_I18N);
		toolBar.addSeparator();
		toolBar.add(buttonSelectAll_I18N);
		toolBar.add(buttonSelectNone_I18N);
		toolBar.addSeparator();
		toolBar.add(buttonExpand_I18N);
		toolBar.add(buttonCollapse_I18N);
		toolBar.addSeparator();
		toolBar.add(toggleButtonPreview_I18N);

		JScrollPane rowsScroll = new JScrollPane(scrollPane);
		rowsScroll.getVerticalScrollBar().setUnitIncrement(16);
		previewScroll.getVerticalScrollBar().setUnitIncrement(16);
		previewScroll.setVisible(false);
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, rowsScroll, previewScroll);
		split.setResizeWeight(0.5);
		JSplitPane content = new JSplitPane(JSplitPane.VERTICAL_SPLIT, split, composeEditor);
		content.setResizeWeight(0.6);

		JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		right.add(buttonSubmit_I18N);
		right.add(buttonSave_I18N);
		right.add(buttonCancel_I18N);
		JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
		left.add(buttonHelp);
		left.add(labelSelection);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(left, BorderLayout.WEST);
		bottom.add(right, BorderLayout.EAST);

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);

		popupMenu.add(selectItem);
		popupMenu.add(deselectItem);

		JButton[] buttons = { buttonMessage_I18N, buttonAttach_I18N, buttonSelectAll_I18N, buttonSelectNone_I18N,
			buttonExpand_I18N, buttonCollapse_I18N, buttonSubmit_I18N, buttonSave_I18N, buttonCancel_I18N, buttonHelp };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addActionListener(actionHandler);
		}
		toggleButtonPreview_I18N.addActionListener(actionHandler);
		selectItem.addActionListener(actionHandler);
		deselectItem.addActionListener(actionHandler);
		previewList.addRemoveListener(actionHandler);
		addWindowListener(new ComposeCloseListener(this));
		addWindowStateListener(actionHandler);
		Messages.getHelp().enableHelpKey(this);

		composeEditor.reset();
		updateSelection();
		updateButtons();
		setSize(800, 600);
	}

	/**
	 * @param owner the owner window
	 * @param title the title, or <code>null</code> for the default one
	 * @param helpId the help id of the dialog, or <code>null</code>
	 * @return the dialog, not yet shown
	 */
	public static ComposeDialog create(Frame owner, String title, String helpId) {
		ComposeDialog dialog = new ComposeDialog(owner);
		dialog.setTitle((title != null) ? title : text("TITLE"));
		dialog.helpId = helpId;
		dialog.buttonHelp.setEnabled(helpId != null);
		return dialog;
	}

	/** @return a message shown as plain text */
	public static Attachment textEntry(String title, String text) {
		return new Attachment(title, text, Attachment.KIND_TEXT);
	}

	/** @return a message shown in a panel of its own */
	public static Attachment panelEntry(String title, String text) {
		return new Attachment(title, text, Attachment.KIND_PANEL);
	}

	/** @return a message shown in a component of its own */
	public static Attachment componentEntry(String title, String text) {
		return new Attachment(title, text, Attachment.KIND_COMPONENT);
	}

	/**
	 * @param subject the subject of the message
	 * @param text the text of the message
	 * @return the message, as the user writes it
	 */
	public static Attachment createMessage(String subject, String text) {
		return textEntry(subject, text);
	}

	/** @return the pane listing the parts */
	public SupportDataPane getPane() {
		return scrollPane;
	}

	/**
	 * Lets a key close the dialog, as closing its window does.
	 * @param keyCode the key, e.g. KeyEvent.VK_ESCAPE
	 */
	public void setCancelKey(int keyCode) {
		getRootPane().registerKeyboardAction(actionHandler, "allowEscapeOnKeyStroke",
			KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Adds a message, checked. */
	public void addMessageEntry(Attachment entry) {
		addEntry(MESSAGE, entry);
	}

	/** Adds a file, checked. */
	public void addFile(FileAttachment file) {
		addEntry(FILE, file);
	}

	/** Adds a licence part, checked. */
	public void addLicenseEntry(Attachment entry) {
		addEntry(LICENSE, entry);
	}

	/** Adds a log file, checked. */
	public void addLogFile(LogFile log) {
		addEntry(LOG, log);
	}

	/** Adds a status part, checked. */
	public void addStatusEntry(Attachment entry) {
		addEntry(STATUS, entry);
	}

	/** Adds a screenshot, checked. */
	public void addScreenshot(Screenshot shot) {
		addEntry(SCREENSHOT, shot);
	}

	/** @return the checked messages and the message the user wrote, if any */
	public Attachment[] getMessageEntries() {
		Vector messages = selected(MESSAGE);
		Attachment message = getMessage();
		if (message != null) {
			messages.addElement(message);
		}
		return (Attachment[]) messages.toArray(new Attachment[0]);
	}

	/** @return the checked files */
	public FileAttachment[] getFiles() {
		return (FileAttachment[]) selected(FILE).toArray(new FileAttachment[0]);
	}

	/** @return the checked licence parts */
	public Attachment[] getLicenseEntries() {
		return (Attachment[]) selected(LICENSE).toArray(new Attachment[0]);
	}

	/** @return the checked log files */
	public LogFile[] getLogFiles() {
		return (LogFile[]) selected(LOG).toArray(new LogFile[0]);
	}

	/** @return the checked status parts */
	public Attachment[] getStatusEntries() {
		return (Attachment[]) selected(STATUS).toArray(new Attachment[0]);
	}

	/** @return the checked screenshots */
	public Screenshot[] getScreenshots() {
		return (Screenshot[]) selected(SCREENSHOT).toArray(new Screenshot[0]);
	}

	/**
	 * @return {@link #CHOICE_SUBMIT}, {@link #CHOICE_SAVE}, {@link #CHOICE_CANCEL},
	 *         or 0 if the dialog was closed
	 */
	public int getChoice() {
		return result;
	}

	/**
	 * Shows a message in the editor, to be sent as the user leaves it.
	 * @param message the message
	 */
	public void setMessage(Attachment message) {
		String text;
		try {
			text = message.getText();
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot read the message " + message.getTitle(), e);
			text = "";
		}
		composeEditor.setSubjectAndText(message.getTitle(), text);
	}

	/**
	 * @return the message written in the editor, or <code>null</code> if both its
	 *         subject and its text are empty
	 */
	Attachment getMessage() {
		TextMessage content = (TextMessage) composeEditor.buildContent(MESSAGE);
		if (content == null) {
			return null;
		}
		Settings settings = content.getSettings();
		String subject = String.valueOf(settings.get("subject", String.class));
		String text = String.valueOf(settings.get("text", String.class));
		if (subject.trim().length() == 0 && text.trim().length() == 0) {
			return null;
		}
		return createMessage(subject.trim().length() > 0 ? subject : text("MESSAGE"), text);
	}

	/**
	 * Shows the previews of the checked parts, or hides them.
	 * @param preview true to show the previews
	 */
	void setPreview(boolean preview) {
		toggleButtonPreview_I18N.setSelected(preview);
		previewList.clear();
		if (preview) {
			for (int i = 0; i < entries.size(); i++) {
				JCheckBox box = (JCheckBox) checkBoxes.elementAt(i);
				if (box.isSelected()) {
					previewList.insert(i, (AbstractDataItem) boxes.get(box), 0);
				}
			}
		}
		previewScroll.setVisible(preview);
		split.resetToPreferredSizes();
		split.setDividerLocation(0.5);
		split.revalidate();
	}

	/**
	 * Shows how many parts are checked.
	 */
	void updateSelection() {
		labelSelection.setText(MessageFormat.format(text("SELECTED"),
			new Object[] { Integer.valueOf(countSelected()), Integer.valueOf(entries.size()) }));
	}

	/**
	 * Enables the buttons that have something to do with the parts; submit and
	 * save stay enabled, as the user may write a message (see {@link #validate(long)}).
	 */
	void updateButtons() {
		int selected = countSelected();
		buttonSelectAll_I18N.setEnabled(selected < entries.size());
		buttonSelectNone_I18N.setEnabled(selected > 0);
		buttonExpand_I18N.setEnabled(!entries.isEmpty());
		buttonCollapse_I18N.setEnabled(scrollPane.isExpanded());
		toggleButtonPreview_I18N.setEnabled(!entries.isEmpty());
	}

	/**
	 * Lets the user choose files and adds them, checked.
	 */
	void attachFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle(text("ATTACH"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File[] files = chooser.getSelectedFiles();
		for (int i = 0; i < files.length; i++) {
			addFile(new FileAttachment(null, files[i], Attachment.KIND_TEXT));
		}
	}

	/**
	 * Checks the box of an entry.
	 * @param entry the entry, or <code>null</code> for all
	 */
	void select(FileEntry entry) {
		setSelected(entry, true);
	}

	/**
	 * Unchecks the box of an entry.
	 * @param entry the entry, or <code>null</code> for all
	 */
	void deselect(FileEntry entry) {
		setSelected(entry, false);
	}

	private void setSelected(FileEntry entry, boolean selected) {
		for (int i = 0; i < entries.size(); i++) {
			if (entry == null || entries.elementAt(i) == entry) {
				((JCheckBox) checkBoxes.elementAt(i)).setSelected(selected);
			}
		}
	}

	/** Shows the rows of every section. */
	void expandAll() {
		scrollPane.setExpanded(true);
		updateButtons();
	}

	/** Shows only the titles of the sections. */
	void collapseAll() {
		scrollPane.setExpanded(false);
		updateButtons();
	}

	/**
	 * Checks that there is something to send, and not too much.
	 * @param maxSize the most bytes the request may hold, 0 for no limit
	 * @return true if the request can be sent; else the user was told why not
	 */
	boolean validate(long maxSize) {
		Vector parts = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			JCheckBox box = (JCheckBox) checkBoxes.elementAt(i);
			if (box.isSelected()) {
				parts.addElement(boxes.get(box));
			}
		}
		Attachment message = getMessage();
		if (message != null) {
			parts.addElement(message);
		}
		if (parts.isEmpty()) {
			JOptionPane.showMessageDialog(this, text("NOTHING_SELECTED"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (maxSize > 0) {
			long size = 0;
			for (int i = 0; i < parts.size(); i++) {
				try {
					size += ((Attachment) parts.elementAt(i)).getData().length;
				} catch (IOException e) {
					LOGGER.log(Level.WARNING, "Cannot read " + parts.elementAt(i), e);
				}
			}
			if (size > maxSize) {
				JOptionPane.showMessageDialog(this,
					MessageFormat.format(text("TOO_LARGE"), new Object[] { Long.valueOf(size), Long.valueOf(maxSize) }),
					getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * @param index the place of an entry
	 * @return the entry
	 */
	FileEntry itemAt(int index) {
		return (FileEntry) entries.elementAt(index);
	}

	/**
	 * @param entry an entry
	 * @return its place, or -1
	 */
	int indexOfEntry(FileEntry entry) {
		return entries.indexOf(entry);
	}

	/**
	 * @param box a check box
	 * @return the place of its entry, or -1
	 */
	int indexOfBox(JCheckBox box) {
		return checkBoxes.indexOf(box);
	}

	/**
	 * @param row a row
	 * @return the entry it shows, or <code>null</code>
	 */
	FileEntry entryOf(GradientPanel row) {
		return (FileEntry) rows.get(row);
	}

	/** @return the part whose preview was clicked last, or <code>null</code> */
	AbstractDataItem getCurrentItem() {
		return previewList.current;
	}

	/** Forgets the part whose preview was clicked last. */
	void clearCurrent() {
		previewList.setCurrent(null);
	}

	/**
	 * Adds a part, checked, in a row of its section.
	 */
	private void addEntry(String section, Attachment item) {
		FileEntry entry = new FileEntry(item.getTitle(), item.toString(), item.getIcon(), item);
		JCheckBox box = new JCheckBox(item.getTitle(), true);
		box.setOpaque(false);
		box.setToolTipText(entry.tooltip);
		GradientPanel row = new GradientPanel(new BorderLayout());
		row.setGradientStartColor(UIManager.getColor("Panel.background"));
		row.setGradientEndColor(UIManager.getColor("Panel.background"));
		row.add(box, BorderLayout.CENTER);
		row.add(new JLabel(entry.icon), BorderLayout.WEST);
		row.setMaximumSize(new Dimension(Integer.MAX_VALUE, box.getPreferredSize().height + 4));
		row.addMouseListener(actionHandler);

		entries.addElement(entry);
		checkBoxes.addElement(box);
		sections.addElement(section);
		boxes.put(box, item);
		rows.put(row, entry);
		scrollPane.addRow(text(section), row);
		box.addItemListener(actionHandler);
		if (toggleButtonPreview_I18N.isSelected()) {
			previewList.insert(entries.size() - 1, item, 0);
		}
		updateSelection();
		updateButtons();
		SwingUtilities.invokeLater(new ScrollRunnable(this));
	}

	/** @return the checked parts of a section */
	private Vector selected(String section) {
		Vector selected = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			JCheckBox box = (JCheckBox) checkBoxes.elementAt(i);
			if (box.isSelected() && section.equals(sections.elementAt(i))) {
				selected.addElement(boxes.get(box));
			}
		}
		return selected;
	}

	private int countSelected() {
		int count = 0;
		for (int i = 0; i < checkBoxes.size(); i++) {
			if (((JCheckBox) checkBoxes.elementAt(i)).isSelected()) {
				count++;
			}
		}
		return count;
	}

	private static String text(String key) {
		return Messages.getText(ComposeDialog.class, key);
	}

	private static javax.swing.Icon icon(String name) {
		return IconCache.getIcon(String.valueOf(ComposeDialog.class.getResource(RESOURCE + name)));
	}

	/**
	 * The previews of the parts to be sent, in the order of their rows; each can
	 * be closed, which tells the listeners that its part was removed.
	 */
	static class PreviewList extends JPanel {

		private static final long serialVersionUID = 1L;

		/** The sort key of each preview, in the order shown. */
		private final Vector orders = new Vector();

		/** The part of each preview, in the order shown. */
		private final Vector items = new Vector();

		private final Vector listeners = new Vector();

		/** The part whose preview was clicked last, or <code>null</code>. */
		AbstractDataItem current = null;

		PreviewList() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		}

		void addRemoveListener(RemoveListener listener) {
			listeners.addElement(listener);
		}

		/**
		 * Adds the preview of a part, unless it is shown already.
		 * @param order the place of the part among all parts
		 * @param item the part
		 * @param position where the part stands within its place (sorts parts of one place)
		 */
		void insert(int order, AbstractDataItem item, int position) {
			if (items.contains(item)) {
				return;
			}
			long key = ((long) order << 16) + position;
			int at = 0;
			while (at < orders.size() && ((Long) orders.elementAt(at)).longValue() < key) {
				at++;
			}
			orders.insertElementAt(Long.valueOf(key), at);
			items.insertElementAt(item, at);
			add(createPreview(item), at);
			revalidate();
			repaint();
		}

		/**
		 * Removes the preview of a part.
		 * @param item the part
		 */
		void remove(AbstractDataItem item) {
			int at = items.indexOf(item);
			if (at < 0) {
				return;
			}
			orders.removeElementAt(at);
			items.removeElementAt(at);
			remove(at);
			if (item == current) {
				current = null;
			}
			revalidate();
			repaint();
		}

		/** Removes all previews. */
		void clear() {
			orders.clear();
			items.clear();
			removeAll();
			current = null;
			revalidate();
			repaint();
		}

		/**
		 * @param e an event of this list
		 * @return the part it removed, or <code>null</code>
		 */
		AbstractDataItem itemFor(RemoveEvent e) {
			Object source = e.getSource();
			return (source instanceof AbstractDataItem) ? (AbstractDataItem) source : null;
		}

		/**
		 * Marks the preview of a part as the current one.
		 * @param item the part, or <code>null</code> for none
		 */
		void setCurrent(AbstractDataItem item) {
			current = item;
			for (int i = 0; i < items.size(); i++) {
				JComponent preview = (JComponent) getComponent(i);
				Color color = (items.elementAt(i) == item) ? UIManager.getColor("List.selectionBackground")
					: UIManager.getColor("Separator.foreground");
				preview.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3),
					BorderFactory.createLineBorder(color != null ? color : Color.GRAY, 2)));
			}
			repaint();
		}

		private JComponent createPreview(final AbstractDataItem item) {
			final JPanel preview = new JPanel(new BorderLayout());
			JLabel title = new JLabel(item.getDescription(), item.getIcon(), JLabel.LEFT);
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			JButton close = new JButton("\u00d7");
			close.setMargin(new java.awt.Insets(0, 4, 0, 4));
			close.setToolTipText(text("REMOVE"));
			close.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					remove(item);
					RemoveEvent removed = new RemoveEvent(item);
					for (int i = 0; i < listeners.size(); i++) {
						((RemoveListener) listeners.elementAt(i)).onRemoved(removed);
					}
				}
			});
			JPanel header = new JPanel(new BorderLayout());
			header.add(title, BorderLayout.CENTER);
			header.add(close, BorderLayout.EAST);
			JTextArea content = new JTextArea(previewText(item));
			content.setEditable(false);
			content.setRows(Math.min(12, Math.max(2, content.getLineCount())));
			content.setFont(new Font("Monospaced", Font.PLAIN, 11));
			preview.add(header, BorderLayout.NORTH);
			preview.add(new JScrollPane(content), BorderLayout.CENTER);
			MouseAdapter click = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent event) {
					setCurrent(item);
				}
			};
			preview.addMouseListener(click);
			content.addMouseListener(click);
			preview.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			preview.setMaximumSize(new Dimension(Integer.MAX_VALUE, preview.getPreferredSize().height));
			return preview;
		}

		/** @return the start of the part's content, as text */
		private static String previewText(AbstractDataItem item) {
			try {
				String text;
				if (item instanceof Attachment) {
					text = ((Attachment) item).getText();
				} else {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					InputStream in = item.getInputStream();
					try {
						byte[] buffer = new byte[PREVIEW_LENGTH];
						int n = in.read(buffer);
						if (n > 0) {
							bytes.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
				}
				return (text.length() > PREVIEW_LENGTH) ? text.substring(0, PREVIEW_LENGTH) + "\n..." : text;
			} catch (IOException e) {
				return String.valueOf(e);
			}
		}
	}
}
