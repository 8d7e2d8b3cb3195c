package com.lf.commons.docking;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;
import com.lf.commons.dock.CaptureSource;

/**
 * Stores and restores the window layout of a desktop: the area of each
 * docked window's tab (or the edge it is docked at), which windows are
 * hidden and which one is selected.
 * The place of a window is read back with
 * {@link DockingPositions#getPosition(String, Options, int)} when the window
 * is added; {@link #loadState(String, Options)} then hides and selects the
 * windows as they were.
 */
public class WindowConfigurator implements Localizable {

	/**
	 * The desktop whose layout is kept.
	 */
	protected final CaptureSource desktop;

	/**
	 * @param desktop the desktop whose layout is kept
	 */
	public WindowConfigurator(CaptureSource desktop) {
		this.desktop = desktop;
	}

	/**
	 * Hides the windows stored as hidden and selects the window stored as
	 * selected. Windows the layout does not name stay as they are.
	 *
	 * @param prefix the key prefix of the layout
	 * @param options the options holding the layout
	 */
	public void loadState(String prefix, Options options) {
		if (desktop == null) {
			return;
		}
		String selected = (String) options.get(prefix + ".selected", String.class, null);
		Dockable[] windows = desktop.getWindows();
		Dockable active = null;
		for (int i = 0; i < windows.length; i++) {
			String id = windows[i].getPanelId();
			if (options.getInt(DockingPositions.key(prefix, id), 0) < 0) {
				desktop.hideWindow(windows[i]);
			} else if (id.equals(selected)) {
				active = windows[i];
			}
		}
		if (active != null) {
			desktop.activate(active, false);
		}
	}

	/**
	 * Restores the layout as far as the desktop holds its windows yet.
	 */
	@Override
	public void loadSettings(String prefix, Options options) {
		loadState(prefix, options);
	}

	/**
	 * Stores where each window is shown (see {@link CaptureSource#getPosition(Dockable)};
	 * -1 for a hidden window) and the selected window.
	 */
	@Override
	public void saveSettings(String prefix, Options options) {
		if (desktop == null) {
			return;
		}
		Dockable[] windows = desktop.getWindows();
		for (int i = 0; i < windows.length; i++) {
			int position = desktop.getPosition(windows[i]);
			options.setInt(DockingPositions.key(prefix, windows[i].getPanelId()), position);
		}
		Dockable active = desktop.getActiveItem();
		if (active != null) {
			options.setString(prefix + ".selected", active.getPanelId());
		} else {
			options.remove(prefix + ".selected");
		}
	}

	/**
	 * Restores the layout once every part of the window has been restored.
	 */
	@Override
	public void onLoad(AppWindow window, String prefix) {
		loadState(prefix, window.getOptions());
	}

	/**
	 * The layout is complete once {@link #saveSettings(String, Options)} has
	 * run: nothing is left to do.
	 */
	@Override
	public void onSave(AppWindow window, String prefix) {
		// the layout was stored by saveSettings
	}

}
