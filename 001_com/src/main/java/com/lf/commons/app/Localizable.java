package com.lf.commons.app;

import com.lf.commons.config.Options;

/**
 * A part of the application window whose state (texts, table layouts,
 * choices) is kept in the options. The window calls {@link #loadSettings}
 * when it restores its parts and {@link #saveSettings} when it stores them,
 * then tells each part with {@link #onLoad} or {@link #onSave}.
 */
public interface Localizable {

	/**
	 * Restores the state from the options.
	 * @param prefix the key prefix of this part's options
	 * @param options the options
	 */
	void loadSettings(String prefix, Options options);

	/**
	 * Stores the state in the options.
	 * @param prefix the key prefix of this part's options
	 * @param options the options
	 */
	void saveSettings(String prefix, Options options);

	/**
	 * Called after the window has restored all its parts.
	 * @param window the window
	 * @param prefix the key prefix of this part's options
	 */
	void onLoad(AppWindow window, String prefix);

	/**
	 * Called after the window has stored all its parts.
	 * @param window the window
	 * @param prefix the key prefix of this part's options
	 */
	void onSave(AppWindow window, String prefix);
}
