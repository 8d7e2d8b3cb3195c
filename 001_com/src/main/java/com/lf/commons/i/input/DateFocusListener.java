package com.lf.commons.i.input;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

class DateFocusListener extends FocusAdapter {
	/* (non-Javadoc)
	 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		String val = this.owner.textField_I18N.getText();

		// finally check if we have a short date field that has reached its
		// minimal length
		if (this.owner.quickFormat != null && val.length() == this.owner.quickPattern.length()) {
			try {
				Date date = this.owner.quickFormat.parse(val);
				this.owner.textField_I18N.setText(this.owner.dateFormat.format(date));
			} catch (Exception exc) {
				// tolerate this
			}
		}
	}

	DateFocusListener(DatePanel datePanel) {
		super();
		this.owner = datePanel;
	}

	final DatePanel owner;
}
