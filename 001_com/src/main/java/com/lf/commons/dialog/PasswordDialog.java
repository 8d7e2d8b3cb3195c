package com.lf.commons.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that asks the user for a password or passphrase, with an OK and a Cancel
 * button. The answer is {@link ChoiceDialog#OK} or {@link ChoiceDialog#CANCEL}, or -1 if the
 * dialog was closed otherwise.
 */
public class PasswordDialog extends ChoiceDialog
{
	protected final JPasswordField passwordField = new JPasswordField(24);
	protected final JLabel fieldLabel = new JLabel();
	protected final JLabel hintLabel = new JLabel();

	/** True once the fields are laid out. */
	protected boolean laidOut = false;

	protected PasswordDialog(Window owner)
	{
		super(owner);
		passwordField.setActionCommand("button");
		passwordField.addActionListener(this);
	}

	/**
	 * Creates a dialog owned by the window of a component.
	 *
	 * @param parent a component of the owner window
	 * @param subtitle the text shown above the field
	 * @param hint a note shown below the field, or <code>null</code>
	 * @return the dialog; call {@link #layoutFields()} and {@link #addButtons()} before showing it
	 */
	public static PasswordDialog create(Component parent, String subtitle, String hint)
	{
		Window owner = null;
		if (parent instanceof Window) {
			owner = (Window) parent;
		} else if (parent != null) {
			owner = SwingUtilities.getWindowAncestor(parent);
		}
		PasswordDialog dialog = new PasswordDialog(owner);
		dialog.setMessage(subtitle);
		dialog.hintLabel.setText(hint);
		return dialog;
	}

	/** Sets the label beside the password field. */
	public void setFieldLabel(String label)
	{
		fieldLabel.setText(label);
	}

	/** Puts the label, the field and the hint below the subtitle. */
	public void layoutFields()
	{
		if (laidOut) {
			return;
		}
		laidOut = true;
		JPanel row = new JPanel(new BorderLayout(5, 5));
		row.add(fieldLabel, BorderLayout.WEST);
		row.add(passwordField, BorderLayout.CENTER);
		JPanel center = new JPanel(new BorderLayout(5, 5));
		getContentPane().remove(messageArea);
		center.add(messageArea, BorderLayout.NORTH);
		center.add(row, BorderLayout.CENTER);
		center.add(hintLabel, BorderLayout.SOUTH);
		getContentPane().add(center, BorderLayout.CENTER);
	}

	/** Adds the OK and Cancel buttons, OK answering Enter. */
	public void addButtons()
	{
		addButton(OK);
		addButton(CANCEL);
		setDefaultButton(0);
	}

	/** Lets a key close the dialog without an answer. */
	public void setCloseKey(int keyCode)
	{
		setEscapeKey(keyCode);
	}

	/** Sets whether the user may type into the field. */
	public void setInteractive(boolean interactive)
	{
		passwordField.setEditable(interactive);
		passwordField.setFocusable(interactive);
	}

	/** @return the password field */
	public JPasswordField getPasswordField()
	{
		return passwordField;
	}

	/** Selects the text of the field, so that typing replaces it. */
	public void selectAll()
	{
		passwordField.selectAll();
	}

	/** @return the password the user entered (empty if none) */
	public String getPassphrase()
	{
		return new String(passwordField.getPassword());
	}

	/** Answers OK (also Enter in the field) or Cancel with the code of the button. */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == passwordField) {
			result = OK;
			dispose();
			return;
		}
		super.actionPerformed(event);
		if (result >= 0 && codes.size() > result) {
			result = ((Integer) codes.elementAt(result)).intValue();
		}
	}
}
