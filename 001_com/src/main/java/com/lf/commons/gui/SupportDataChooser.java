package com.lf.commons.gui;

import com.lf.commons.attachment.Attachment;
import com.lf.commons.attachment.types.FileAttachment;
import com.lf.commons.attachment.types.LogFile;
import com.lf.commons.attachment.types.Screenshot;
import com.lf.commons.core.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Lets the user look at the parts of a support request (messages, files,
 * licence, log, status, screenshots), uncheck those not to be sent, and
 * submit the request, save it to a file or cancel.
 */
public class SupportDataChooser extends JDialog implements ActionListener {

	/** The choice of the cancel button (or closing the dialog). */
	public static final int CHOICE_CANCEL = 0;

	/** The choice of the submit button. */
	public static final int CHOICE_SUBMIT = 1;

	/** The choice of the save button. */
	public static final int CHOICE_SAVE = 3;

	private static final String MESSAGE = "MESSAGE";
	private static final String FILE = "FILE";
	private static final String LICENSE = "LICENSE";
	private static final String LOG = "LOG";
	private static final String STATUS = "STATUS";
	private static final String SCREENSHOT = "SCREENSHOT";

	private final SupportDataPane pane = new SupportDataPane();
	private final JButton submit = new JButton(Messages.getText(SupportDataChooser.class, "SUBMIT"));
	private final JButton save = new JButton(Messages.getText(SupportDataChooser.class, "SAVE"));
	private final JButton cancel = new JButton(Messages.getText(SupportDataChooser.class, "CANCEL"));
	private int choice = CHOICE_CANCEL;

	/**
	 * @param owner the owner window
	 */
	protected SupportDataChooser(Frame owner) {
		super(owner, true);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(submit);
		buttons.add(save);
		buttons.add(cancel);
		submit.addActionListener(this);
		save.addActionListener(this);
		cancel.addActionListener(this);
		getContentPane().add(pane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(640, 480);
	}

	/**
	 * @param owner the owner window
	 * @param title the title, or <code>null</code> for the default one
	 * @param helpId the help id of the dialog, or <code>null</code>
	 * @return the dialog, not yet shown
	 */
	public static SupportDataChooser create(Frame owner, String title, String helpId) {
		SupportDataChooser dialog = new SupportDataChooser(owner);
		dialog.setTitle((title != null) ? title : Messages.getText(SupportDataChooser.class, "TITLE"));
		if (helpId != null) {
			dialog.getRootPane().putClientProperty("helpId", helpId);
		}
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

	/** @return the pane listing the parts */
	public SupportDataPane getPane() {
		return pane;
	}

	/**
	 * Lets a key cancel the dialog.
	 * @param keyCode the key, e.g. KeyEvent.VK_ESCAPE
	 */
	public void setCancelKey(int keyCode) {
		getRootPane().registerKeyboardAction(this, "cancel", KeyStroke.getKeyStroke(keyCode, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Adds a message, checked. */
	public void addMessageEntry(Attachment entry) {
		pane.addEntry(Messages.getText(SupportDataChooser.class, MESSAGE), entry);
	}

	/** Adds a file, checked. */
	public void addFile(FileAttachment file) {
		pane.addEntry(Messages.getText(SupportDataChooser.class, FILE), file);
	}

	/** Adds a licence part, checked. */
	public void addLicenseEntry(Attachment entry) {
		pane.addEntry(Messages.getText(SupportDataChooser.class, LICENSE), entry);
	}

	/** Adds a log file, checked. */
	public void addLogFile(LogFile log) {
		pane.addEntry(Messages.getText(SupportDataChooser.class, LOG), log);
	}

	/** Adds a status part, checked. */
	public void addStatusEntry(Attachment entry) {
		pane.addEntry(Messages.getText(SupportDataChooser.class, STATUS), entry);
	}

	/** Adds a screenshot, checked. */
	public void addScreenshot(Screenshot shot) {
		pane.addEntry(Messages.getText(SupportDataChooser.class, SCREENSHOT), shot);
	}

	/** @return the checked messages */
	public Attachment[] getMessageEntries() {
		return (Attachment[]) selected(MESSAGE).toArray(new Attachment[0]);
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

	private Vector selected(String category) {
		return pane.getSelected(Messages.getText(SupportDataChooser.class, category));
	}

	/**
	 * @return {@link #CHOICE_SUBMIT}, {@link #CHOICE_SAVE} or {@link #CHOICE_CANCEL}
	 */
	public int getChoice() {
		return choice;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		choice = (source == submit) ? CHOICE_SUBMIT : (source == save) ? CHOICE_SAVE : CHOICE_CANCEL;
		setVisible(false);
	}
}
