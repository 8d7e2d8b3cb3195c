package com.lf.digester.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Enables the go button of the quick check bar while its field holds a
 * file name or URL.
 */
class QuickCheckDocumentListener
implements DocumentListener
{
	final QuickCheckInitTask task;

	QuickCheckDocumentListener
	(
			QuickCheckInitTask task
	)
	{
		this.task = task;
	}

	void update
	(
	)
	{
		task.panel.buttonGo_I18N.setEnabled(
				task.panel.fieldQuickCheck_I18N.getEditorText().trim().length() > 0
		);
	}

	@Override
	public void insertUpdate
	(
			DocumentEvent e
	)
	{
		update();
	}

	@Override
	public void removeUpdate
	(
			DocumentEvent e
	)
	{
		update();
	}

	@Override
	public void changedUpdate
	(
			DocumentEvent e
	)
	{
		update();
	}
}
