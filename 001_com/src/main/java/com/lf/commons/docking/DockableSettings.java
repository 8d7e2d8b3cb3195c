package com.lf.commons.docking;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.CommandItem;

import java.net.URL;

/**
 * The state of a docked window: its title, icon, docked and floating
 * geometry, the desktop that hosts it and the commands it takes part in.
 * A window keeps one and hands its fields out through its accessors.
 */
public class DockableSettings {

	/** The key of the window in the settings and the stored layout. */
	public String id;

	/** The title of the window's tab. */
	public String title;

	/** The tool tip of the window's tab. */
	public String toolTip;

	/** The icon of the window's tab. */
	public URL iconUrl;

	/** The size of the window while docked. */
	public int width;
	public int height;

	/** The position of the window in its desktop. */
	public int position;

	/** The state of the window. */
	public boolean visible;
	public boolean floating;
	public boolean resizable;
	public boolean maximized;
	public boolean minimized;
	public boolean undecorated;

	/** True if the user may close the window. */
	public boolean closable;

	/** The bounds of the window while floating; -1 for none yet. */
	public int floatX = -1;
	public int floatY = -1;
	public int floatWidth = -1;
	public int floatHeight = -1;

	/** The place of the window's divider; -1 for none yet. */
	public int dividerLocation = -1;

	/** The desktop that hosts the window, <code>null</code> while not docked. */
	public CaptureSource parentWindow;

	/** The names of the commands the window takes part in. */
	public String[] actionNames;

	/** The commands the desktop handed to the window, <code>null</code> while none. */
	public CommandItem[] actions;
}
