/*
 * Sets up the quick-check text field with a localized hint and a QuickCheckDocumentListener for
 * edits, and disables buttonGo_I18N at start.
 */
package com.lf.digester.gui;

import com.lf.commons.ui.ComponentCollector;
import com.lf.digester.core.Messages;

class QuickCheckInitTask
implements Runnable
{
	final MainFrame panel;

	QuickCheckInitTask
	(
			MainFrame panel
	)
	{
		this.panel = panel;
	}

	@Override
	public void run
	(
	)
	{
		String message =
			Messages.getText(
				MainFrame.class,
				"QUICK_CHECK_HINT"
			);

		ComponentCollector.setHint(
			panel.fieldQuickCheck_I18N.getTextField(),
			message
		);
		panel.fieldQuickCheck_I18N.getTextField().getDocument().addDocumentListener(
				new QuickCheckDocumentListener(
						this
				)
		);
		
		// buttonGo_I18N starts disabled; this task itself never enables it.
		panel.buttonGo_I18N.setEnabled(false);
	}
}
