package com.lf.commons.window;

import com.lf.commons.dock.CaptureSource;

import java.net.URL;

/**
 * What a docked panel tells its desktop about itself (title, icon, size,
 * place and window flags) and what the desktop gives it back (itself as the
 * host, the toolbar buttons of the panel's title bar).
 */
public class PanelInfo {

	/** The title of the panel's tab. */
	public String title;

	/** The tooltip of the panel's tab. */
	public String tooltip;

	/** The icon of the panel's tab. */
	public URL iconUrl;

	/** The preferred size of the panel. */
	public int preferredWidth;
	public int preferredHeight;

	/** How the panel is shown: docked (0) or as a tab (1). */
	public int displayMode;

	/** The flags of the window the panel is shown in when it floats. */
	public boolean closable;
	public boolean maximizable;
	public boolean resizable;
	public boolean modal;
	public boolean alwaysOnTop;
	public boolean iconifiable;

	/** The place of the floating window, -1 for none. */
	public int locationX = -1;
	public int locationY = -1;

	/** The anchor, order and sort positions of the panel's tab, -1 for none. */
	public int anchorIndex = -1;
	public int orderIndex = -1;
	public int sortIndex = -1;

	/** The desktop hosting the panel, or <code>null</code>. */
	public CaptureSource host;

	/** The labels of the title bar buttons the panel offers. */
	public String[] buttonLabels;

	/** The title bar buttons the desktop gave the panel, or <code>null</code>. */
	public Object[] toolbarButtons;

	/** The key of the panel in the settings. */
	public String panelId;
}
