package com.lf.commons.pgp2;

/**
 * Is told by a {@link Wizard} what happens to a page it was added for with
 * {@link Wizard#addPage(WizardPage, WizardListener)}.
 */
public interface WizardListener {

	/**
	 * The wizard opened.
	 * @param source the page listened to
	 */
	public void onOpen(WizardPage source);

	/**
	 * The wizard closed.
	 * @param source the page listened to
	 */
	public void onClose(WizardPage source);

	/**
	 * The wizard was cancelled.
	 * @param source the page listened to
	 */
	public void onCancel(WizardPage source);

	/**
	 * The page is entered from the page before it, whose choice (files,
	 * keys, ...) it shows.
	 * @param source the page listened to
	 */
	public void onFilesChanged(WizardPage source);

	/**
	 * The wizard finished.
	 * @param source the page listened to
	 */
	public void onFinish(WizardPage source);
}
