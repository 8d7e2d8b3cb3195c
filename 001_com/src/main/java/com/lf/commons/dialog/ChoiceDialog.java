package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.tasks.TaskTracker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

import com.lf.commons.vfs.VfsConnection;

/**
 * A modal dialog that asks the user to choose one of some buttons.
 * Buttons are either standard ones, added by their code ({@link #OK},
 * {@link #CANCEL}, {@link #YES}, {@link #NO}, {@link #SKIP}, {@link #RETRY},
 * {@link #CLOSE}), or ones with a text of their own. The answer is the index
 * of the button pressed, in the order added, or -1 if the dialog was closed
 * otherwise.
 */
public class ChoiceDialog extends JDialog implements ActionListener {

	public static final int OK = 1;
	public static final int CANCEL = 2;
	public static final int YES = 3;
	public static final int NO = 4;
	public static final int SKIP = 8;
	public static final int RETRY = 9;
	public static final int CLOSE = 11;

	/**
	 * Icon of a question.
	 */
	public static final URL questionIconUrl = ChoiceDialog.class.getResource("/com/lf/commons/resource/help2_16.png");

	protected final JLabel iconLabel = new JLabel();
	protected final JTextArea messageArea = new JTextArea();
	protected final JCheckBox checkBox = new JCheckBox();
	protected final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	/**
	 * The buttons in the order added.
	 */
	protected final Vector buttons = new Vector(0);

	/**
	 * The code of each button, -1 for a button with a text of its own.
	 */
	protected final Vector codes = new Vector(0);

	protected String helpId = null;
	protected int defaultIndex = -1;
	protected int result = -1;
	protected boolean shown = false;

	protected ChoiceDialog(Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		messageArea.setEditable(false);
		messageArea.setFocusable(false);
		messageArea.setOpaque(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setFont(UIManager.getFont("Label.font"));
		iconLabel.setVerticalAlignment(JLabel.TOP);
		checkBox.setVisible(false);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(checkBox, BorderLayout.WEST);
		bottom.add(buttonBar, BorderLayout.EAST);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(iconLabel, BorderLayout.WEST);
		content.add(messageArea, BorderLayout.CENTER);
		content.add(bottom, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(440, 200);
		setLocationRelativeTo(owner);

		getRootPane().registerKeyboardAction(this, "help",
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Creates a dialog owned by the window of a component.
	 */
	public static ChoiceDialog create(Component parent) {
		Window owner = null;
		if (parent instanceof Window) {
			owner = (Window) parent;
		} else if (parent != null) {
			owner = SwingUtilities.getWindowAncestor(parent);
		}
		return new ChoiceDialog(owner);
	}

	/**
	 * Creates a dialog with an icon and a title.
	 * @param parent a component of the owner window
	 * @param iconUrl the URL of the icon, or <code>null</code>
	 * @param title the title
	 */
	public static ChoiceDialog create(Component parent, String iconUrl, String title) {
		ChoiceDialog dialog = create(parent);
		dialog.setTitle(title);
		if (iconUrl != null) {
			try {
				dialog.iconLabel.setIcon(new ImageIcon(new URL(iconUrl)));
			} catch (java.net.MalformedURLException e) {
				Messages.log(java.util.logging.Level.WARNING, "Bad icon URL: " + iconUrl);
			}
		}
		return dialog;
	}

	/**
	 * Creates a dialog that asks a question.
	 */
	public static ChoiceDialog createQuestion(Component parent) {
		return create(parent, String.valueOf(questionIconUrl), Messages.getString(ChoiceDialog.class, "QUESTION"));
	}

	/**
	 * Creates a dialog that reports an error and asks how to go on.
	 */
	public static ChoiceDialog createError(Component parent) {
		return create(parent, String.valueOf(IconType.ERROR), Messages.getString(ChoiceDialog.class, "ERROR"));
	}

	/**
	 * Asks whether an existing file may be overwritten.
	 * @return true if the file does not exist or the user agrees
	 */
	public static boolean confirmOverwrite(Component parent, File file, String helpId) {
		return !file.exists() || askOverwriting(parent, file.getAbsolutePath(), helpId);
	}

	/**
	 * Asks whether an existing file of a file system may be overwritten.
	 * @param connection the connection the file was resolved with; the name
	 * shown leaves out its credentials
	 * @return true if the file does not exist or the user agrees
	 */
	public static boolean confirmOverwrite(Component parent, FileObject file, VfsConnection connection, String helpId) {
		try {
			if (!file.exists()) {
				return true;
			}
		} catch (FileSystemException e) {
			Messages.log(java.util.logging.Level.WARNING, e.getMessage());
		}
		return askOverwriting(parent, file.getName().getFriendlyURI(), helpId);
	}

	/**
	 * Asks, file by file, which existing files may be overwritten (buttons: overwrite,
	 * overwrite all, keep, cancel).
	 * @param files the files to write
	 * @return the files to write: those that don't exist and those the user agreed to
	 * overwrite; null if the user cancelled
	 */
	public static File[] askOverwrite(Component parent, File[] files, String helpId) {
		Vector chosen = new Vector(files.length);
		boolean all = false;
		for (int i = 0; i < files.length; i++) {
			if (all || !files[i].exists()) {
				chosen.addElement(files[i]);
				continue;
			}
			ChoiceDialog dialog = createQuestion(parent);
			dialog.setTitle(Messages.getString(ChoiceDialog.class, "OVERWRITING"));
			dialog.setHelpId(helpId);
			dialog.setMessage(Messages.getString(ChoiceDialog.class, "ASK_OVERWRITING").replace("%file%", files[i].getAbsolutePath()));
			dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
			dialog.addButton(Messages.getString(ChoiceDialog.class, "BUTTON_OVERWRITE"));
			dialog.addButton(Messages.getString(ChoiceDialog.class, "BUTTON_OVERWRITE_ALL"));
			dialog.addButton(Messages.getString(ChoiceDialog.class, "BUTTON_KEEP"));
			dialog.addButton(CANCEL);
			dialog.setDefaultButton(2);
			int answer = dialog.showDialog();
			if (answer == 3 || answer == -1) {
				return null;
			}
			all = answer == 1;
			if (answer != 2) {
				chosen.addElement(files[i]);
			}
		}
		return (File[]) chosen.toArray(new File[chosen.size()]);
	}

	/**
	 * Asks whether to quit while tasks still run.
	 * @param parent a component of the owner window
	 * @param running the tracker of the tasks that run in the foreground
	 * @param background the tracker of the tasks that run in the background
	 * @return true if no task runs or the user agrees to quit
	 */
	public static boolean confirmQuit(Component parent, TaskTracker running, TaskTracker background) {
		if (!running.hasActiveTasks() && !background.hasActiveTasks()) {
			return true;
		}
		ChoiceDialog dialog = createQuestion(parent);
		dialog.setMessage(Messages.getString(ChoiceDialog.class, "ASK_QUIT"));
		dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
		dialog.addButton(YES);
		dialog.addButton(NO);
		dialog.setDefaultButton(1);
		return dialog.showDialog() == 0;
	}

	/**
	 * Asks whether to turn on an option that overwrites files, and so may lose data.
	 * @param parent a component of the owner window
	 * @param helpId the help shown by F1
	 * @return true if the user answers yes
	 */
	public static boolean confirm(Component parent, String helpId) {
		return ask(parent, Messages.getString(ChoiceDialog.class, "ASK_DATALOSS"), helpId);
	}

	/**
	 * Asks a yes/no question.
	 * @param parent a component of the owner window
	 * @param text the question
	 * @param helpId the help shown by F1, or <code>null</code>
	 * @return true if the user answers yes
	 */
	private static boolean ask(Component parent, String text, String helpId) {
		ChoiceDialog dialog = createQuestion(parent);
		dialog.setHelpId(helpId);
		dialog.setMessage(text);
		dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
		dialog.addButton(YES);
		dialog.addButton(NO);
		dialog.setDefaultButton(1);
		return dialog.showDialog() == 0;
	}

	/**
	 * Asks whether to install the unlimited strength policy files of the
	 * Java runtime, which the PGP functions need.
	 * @param parent a component of the owner window
	 * @param jvmVersion the version of the running Java
	 * @param url where the policy files are offered, or <code>null</code>
	 * @return true if the user agrees
	 */
	public static boolean confirmJcePolicyInstall(Component parent, String jvmVersion, String url) {
		String text = Messages.getString(ChoiceDialog.class, "ASK_JCE_POLICY").replace("%version%", jvmVersion)
			.replace("%url%", (url != null) ? url : "-");
		return ask(parent, text, null);
	}

	private static boolean askOverwriting(Component parent, String name, String helpId) {
		ChoiceDialog dialog = createQuestion(parent);
		dialog.setTitle(Messages.getString(ChoiceDialog.class, "OVERWRITING"));
		dialog.setHelpId(helpId);
		dialog.setMessage(Messages.getString(ChoiceDialog.class, "ASK_OVERWRITING").replace("%file%", name));
		dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
		dialog.addButton(Messages.getString(ChoiceDialog.class, "BUTTON_OVERWRITE"));
		dialog.addButton(Messages.getString(ChoiceDialog.class, "BUTTON_KEEP"));
		dialog.setDefaultButton(1);
		return dialog.showDialog() == 0;
	}

	public void setMessage(String message) {
		messageArea.setText(message);
	}

	/**
	 * Sets the help shown by F1.
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	/**
	 * Lets a key close the dialog without an answer.
	 */
	public void setEscapeKey(int keyCode) {
		getRootPane().registerKeyboardAction(this, "escape",
				KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Shows a check box below the message (such as "do not ask again").
	 */
	public void setCheckBox(String label, boolean selected) {
		checkBox.setText(label);
		checkBox.setSelected(selected);
		checkBox.setVisible(true);
	}

	public boolean isCheckBoxSelected() {
		return checkBox.isSelected();
	}

	/**
	 * Adds a standard button, or returns it if it is there.
	 * @param code {@link #OK}, {@link #CANCEL}, {@link #YES}, {@link #NO},
	 * {@link #SKIP}, {@link #RETRY} or {@link #CLOSE}
	 */
	public JButton addButton(int code) {
		int index = codes.indexOf(Integer.valueOf(code));
		if (index >= 0) {
			return (JButton) buttons.elementAt(index);
		}
		String text;
		switch (code) {
			case OK: text = UIManager.getString("OptionPane.okButtonText"); break;
			case CANCEL: text = UIManager.getString("OptionPane.cancelButtonText"); break;
			case YES: text = UIManager.getString("OptionPane.yesButtonText"); break;
			case NO: text = UIManager.getString("OptionPane.noButtonText"); break;
			case SKIP: text = Messages.getString(ChoiceDialog.class, "BUTTON_SKIP"); break;
			case RETRY: text = Messages.getString(ChoiceDialog.class, "BUTTON_RETRY"); break;
			case CLOSE: text = Messages.getString(ChoiceDialog.class, "BUTTON_CLOSE"); break;
			default: throw new IllegalArgumentException("Unknown button code " + code);
		}
		return add(text, code);
	}

	/**
	 * Adds a button with a text of its own.
	 */
	public JButton addButton(String text) {
		return add(text, -1);
	}

	private JButton add(String text, int code) {
		JButton button = new JButton(text);
		button.setActionCommand("button");
		button.addActionListener(this);
		buttons.addElement(button);
		codes.addElement(Integer.valueOf(code));
		buttonBar.add(button);
		return button;
	}

	/**
	 * Sets the button (by its index) that answers Enter.
	 */
	public void setDefaultButton(int index) {
		defaultIndex = index;
	}

	/**
	 * Shows the dialog and waits for the answer.
	 * @return the index of the button pressed, -1 if closed otherwise
	 */
	public int showDialog() {
		setVisible(true);
		return result;
	}

	/**
	 * Shows the dialog (however it is shown, {@link #getResult} then answers
	 * without showing it again) or hides it.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			result = -1;
			shown = true;
			if (defaultIndex >= 0 && defaultIndex < buttons.size()) {
				getRootPane().setDefaultButton((JButton) buttons.elementAt(defaultIndex));
			}
		}
		super.setVisible(visible);
	}

	/**
	 * Returns the answer, showing the dialog first if it has not been shown.
	 */
	public int getResult() {
		if (!shown) {
			showDialog();
		}
		return result;
	}

	/**
	 * Answers a button, the escape key or the help key.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if ("help".equals(event.getActionCommand())) {
			if (helpId != null) {
				Messages.showHelp(helpId);
			}
			return;
		}
		result = buttons.indexOf(event.getSource());
		dispose();
	}

}
