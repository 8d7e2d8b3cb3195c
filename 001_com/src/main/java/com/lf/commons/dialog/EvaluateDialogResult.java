package com.lf.commons.dialog;

import java.awt.Dialog;

/**
 * The outcome of the evaluation dialog the register dialog opens: whether the
 * user asked for an evaluation licence, and the licence text received.
 */
public interface EvaluateDialogResult {

	/** @return 1 if the user asked for an evaluation licence, else another number */
	int getResult();

	/** @return the evaluation licence file's bytes, or <code>null</code> if none came */
	byte[] getKeyData();

	/**
	 * Shows the evaluation dialog registered (setting <tt>EvaluateDialog</tt>).
	 * @param dialog the registered dialog, or <code>null</code>
	 * @return its outcome once closed, or <code>null</code> if it gives none
	 */
	static EvaluateDialogResult show(Object dialog) {
		if (dialog instanceof Dialog) {
			((Dialog) dialog).setVisible(true);
		}
		return (dialog instanceof EvaluateDialogResult) ? (EvaluateDialogResult) dialog : null;
	}
}
