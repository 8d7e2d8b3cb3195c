package com.lf.commons.gui;

import com.lf.commons.core.Messages;
import com.lf.commons.widgets.checklist.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that lets the user tick items of a {@link CheckBoxList}
 * and answers with OK ({@link #OK}) or Cancel ({@link #CANCEL}).
 */
public class SelectionDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** The answer of the OK button. */
	public static final int OK = 1;

	/** The answer of the Cancel button, the escape key and closing the window. */
	public static final int CANCEL = 2;

	protected final CheckBoxList list = new CheckBoxList();
	protected final JButton okButton = new JButton();
	protected final JButton cancelButton = new JButton();
	protected String helpId = null;
	/**
	 * Cancel unless the OK button is pressed.
	 */
	protected int result = CANCEL;

	protected SelectionDialog(Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		okButton.setText(Messages.getString(SelectionDialog.class, "OK"));
		cancelButton.setText(Messages.getString(SelectionDialog.class, "CANCEL"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// F1 works anywhere in the focused dialog; see actionPerformed.
		getRootPane().registerKeyboardAction(this, "help",
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Enter presses OK.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Creates a dialog owned by the window of a component.
	 * @param parent a component of the owner window
	 * @param title the title of the dialog
	 * @param header the text above the list
	 * @param hint the tool tip of the list, or <code>null</code>
	 */
	public static SelectionDialog create(Component parent, String title, String header, String hint) {
		Window owner = (parent instanceof Window) ? (Window) parent
				: (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		SelectionDialog dialog = new SelectionDialog(owner);
		dialog.setTitle(title);
		dialog.list.setToolTipText(hint);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(dialog.okButton);
		buttons.add(dialog.cancelButton);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(header), BorderLayout.NORTH);
		content.add(new JScrollPane(dialog.list), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		return dialog;
	}

	/** The list of check boxes the dialog shows. */
	public JComponent getListComponent() {
		return list;
	}

	/** Sets the help shown by F1. */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	/**
	 * Lets a key (such as {@link KeyEvent#VK_ESCAPE}) cancel the dialog.
	 */
	public void setMode(int keyCode) {
		getRootPane().registerKeyboardAction(this, "escape",
				KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Shows the dialog and waits for the answer.
	 * @return {@link #OK} or {@link #CANCEL}
	 */
	public int showDialog() {
		// Reset on each showing: closing the window disposes it without an action, so the answer
		// stays cancel.
		result = CANCEL;
		// The dialog is modal, so this blocks until actionPerformed or the close button disposes
		// it.
		setVisible(true);
		return result;
	}

	public void actionPerformed(ActionEvent event) {
		// Help leaves the dialog open and the answer unchanged.
		if ("help".equals(event.getActionCommand())) {
			if (helpId != null) {
				Messages.showHelp(helpId);
			}
			return;
		}
		// Every other command, including the key from setMode, cancels.
		result = (event.getSource() == okButton) ? OK : CANCEL;
		dispose();
	}
}
