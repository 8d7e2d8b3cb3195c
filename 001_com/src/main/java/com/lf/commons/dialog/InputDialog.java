package com.lf.commons.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.lf.commons.swing.TextValidator;

/**
 * A modal dialog that asks the user for a line of text, with an OK and a
 * Cancel button. The answer is {@link ChoiceDialog#OK} or
 * {@link ChoiceDialog#CANCEL}, or -1 if the dialog was closed otherwise.
 */
public class InputDialog extends ChoiceDialog {

	protected final JTextField field = new JTextField();
	protected final JLabel hintLabel = new JLabel();

	/**
	 * The validators the text must pass before the dialog closes with OK.
	 */
	protected final Vector validators = new Vector(0);

	/**
	 * The proposed answers, shown once {@link #setOptions(String[])} is called.
	 */
	protected JComboBox options = null;

	protected InputDialog(Window owner) {
		super(owner);
		JPanel center = new JPanel(new BorderLayout(5, 5));
		// The message area moves from the content pane into a panel of its own, so that the
		// question, the field and the hint stack above the buttons.
		getContentPane().remove(messageArea);
		center.add(messageArea, BorderLayout.NORTH);
		center.add(field, BorderLayout.CENTER);
		center.add(hintLabel, BorderLayout.SOUTH);
		getContentPane().add(center, BorderLayout.CENTER);
		// Enter in the field sends an action event to this dialog. actionPerformed handles it as
		// OK, before it looks up the buttons.
		field.setActionCommand("button");
		field.addActionListener(this);
		addButton(OK);
		addButton(CANCEL);
		setDefaultButton(0);
	}

	/**
	 * Creates a dialog owned by the window of a component.
	 * @param parent a component of the owner window
	 * @param icon the icon shown beside the question, or <code>null</code>
	 * @param message the question
	 * @param hint a note shown below the text field, or <code>null</code>
	 */
	public static InputDialog create(Component parent, Icon icon, String message, String hint) {
		// A null parent leaves the dialog without an owner.
		Window owner = null;
		if (parent instanceof Window) {
			owner = (Window) parent;
		} else if (parent != null) {
			owner = SwingUtilities.getWindowAncestor(parent);
		}
		InputDialog dialog = new InputDialog(owner);
		dialog.iconLabel.setIcon(icon);
		dialog.setMessage(message);
		dialog.hintLabel.setText(hint);
		return dialog;
	}

	/**
	 * Sets the text of the field.
	 * @param text the text
	 * @param selected true to select it, so that typing replaces it
	 */
	public void setText(String text, boolean selected) {
		field.setText(text);
		if (selected) {
			field.selectAll();
		}
	}

	/**
	 * Returns the text the user entered.
	 */
	public String getText() {
		return field.getText();
	}

	/**
	 * Sets whether the user may change the text.
	 */
	public void setEditable(boolean editable) {
		field.setEditable(editable);
	}

	/**
	 * Adds a validator the text must pass before the dialog closes with OK.
	 */
	public void addListener(TextValidator validator) {
		validators.addElement(validator);
	}

	/**
	 * Proposes answers in a list beside the field; choosing one puts it into
	 * the field.
	 * @param values the proposed answers
	 */
	public void setOptions(String[] values) {
		if (options == null) {
			options = new JComboBox();
			options.setActionCommand("options");
			options.addActionListener(this);
			((JPanel) field.getParent()).add(options, BorderLayout.EAST);
		}
		// While the list is rebuilt, this dialog stops listening to it. Otherwise the selection
		// changes from removeAllItems and addItem would be handled as a choice and overwrite the
		// text in the field.
		options.removeActionListener(this);
		options.removeAllItems();
		for (int i = 0; i < values.length; i++) {
			options.addItem(values[i]);
		}
		options.addActionListener(this);
		// The first proposal fills the field only when it is empty, so text set earlier is kept.
		if (values.length > 0 && field.getText().length() == 0) {
			field.setText(values[0]);
		}
	}

	/**
	 * Returns true if every validator accepts the text.
	 */
	protected boolean isTextValid() {
		for (int i = 0; i < validators.size(); i++) {
			if (!((TextValidator) validators.elementAt(i)).validate(field)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Answers OK (also Enter in the field), Cancel or the escape key with the
	 * code of the button rather than its index. OK is refused, with a beep,
	 * while a validator rejects the text.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (options != null && event.getSource() == options) {
			if (options.getSelectedItem() != null) {
				field.setText(options.getSelectedItem().toString());
			}
			return;
		}
		if (event.getSource() == field) {
			if (!isTextValid()) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			result = OK;
			dispose();
			return;
		}
		int index = buttons.indexOf(event.getSource());
		// OK is checked here, before the superclass gets the event and can close the dialog.
		if (index >= 0 && ((Integer) codes.elementAt(index)).intValue() == OK && !isTextValid()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.actionPerformed(event);
		// At this point result is the index of the button pressed. It is mapped to the code stored
		// at the same index in codes. A negative result, meaning the dialog was closed otherwise,
		// stays as it is.
		if (result >= 0) {
			result = ((Integer) codes.elementAt(result)).intValue();
		}
	}

}
