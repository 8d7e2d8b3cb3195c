package com.lf.commons.framework.pages;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * A page of an options dialog ({@link com.lf.commons.gui.AbstractOptionsDialog}):
 * a component that is built when it is first shown ({@link #activate()}), checks
 * its input before the dialog closes with OK ({@link #validateInput()}) and
 * reads and writes its values under a key prefix of the options.
 */
public interface OptionsPage extends Localizable {

	/**
	 * Writes the values of the page to the options.
	 * @param uid the key prefix of the page
	 * @param options the options
	 */
	void save(String uid, Options options);

	/**
	 * Reads the values of the page from the options.
	 * @param uid the key prefix of the page
	 * @param options the options
	 */
	void load(String uid, Options options);

	/** Same as {@link #load(String, Options)}. */
	@Override
	default void loadSettings(String prefix, Options options) {
		load(prefix, options);
	}

	/** Same as {@link #save(String, Options)}. */
	@Override
	default void saveSettings(String prefix, Options options) {
		save(prefix, options);
	}

	/** @return the text the dialog shows about the page */
	String getOverviewText();

	/** @return the large icon of the page (32x32) */
	ImageIcon getLargeIcon();

	/** @return the icon of the page in the tree of pages */
	ImageIcon getIcon();

	/** @return the title of the page */
	String getTitle();

	/** @return the component the dialog shows for the page */
	Component asComponent();

	/**
	 * Counts the input components of the page and registers them under the page's key.
	 * @param uid the key prefix of the page
	 * @return the number of components
	 */
	int countItems(String uid);

	/**
	 * Lets go of the components registered by {@link #countItems(String)}.
	 * @param uid the key prefix of the page
	 */
	void releaseItems(String uid);

	/** @return true once the page has built its components */
	boolean isInitialized();

	/** @return true if the input of the page is valid; invalid fields are marked */
	boolean validateInput();

	/**
	 * Called when the dialog takes up the page.
	 * @param window the window whose options the page edits
	 * @param uid the key prefix of the page
	 */
	void onStart(AppWindow window, String uid);

	/**
	 * Called when the dialog lets go of the page.
	 * @param window the window whose options the page edits
	 * @param uid the key prefix of the page
	 */
	void onStop(AppWindow window, String uid);

	/** Called when the page is shown: the page builds its components if not yet done. */
	void activate();

	/** Called when another page is shown. */
	void deactivate();

	/** Called when the dialog is opened again: the page drops unsaved input. */
	void onReset();

	/** Called when the dialog is disposed. */
	void onDispose();

}
