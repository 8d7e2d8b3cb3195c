/*
 * Event-thread step that asks the form for the component of params[index] in the current mode and
 * places it in the content panel, along with the form's label and icon. Only when a component
 * comes back does it set STATE_SHOWN, start ValidateTask on a thread and show the dialog.
 */
package com.lf.commons.ui.form;

import com.lf.commons.ui.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;

class ShowFormTask implements Runnable {

	final FormDialog owner;

	ShowFormTask(final FormDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {

		Component c = null;

		try {
			// If getCellComponent throws, c stays null and nothing below runs.
			c = owner.form.getCellComponent(owner.params[owner.index], owner.mode);

			if (owner.form.getLabel() != null) {
				owner.messageLabel.setText(owner.form.getLabel());
			}

			if (owner.form.getIcon() != null) {
				owner.iconLabel.setIcon(owner.form.getIcon());
			}

			owner.contentPanel.add(BorderLayout.CENTER, c);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		if (c != null) {
			// Keep the form read-only for now
			try {
				owner.form.setEditable(false);
			} catch (final Exception e) {
				e.printStackTrace();
			}

			// Form has been shown already
			owner.state = FormDialog.STATE_SHOWN;

			ComponentUtils.startThread(new ValidateTask(this));

			// The owner becomes visible...
			owner.superSetVisible(true);
		}
	}
}
