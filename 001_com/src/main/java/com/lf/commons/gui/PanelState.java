package com.lf.commons.gui;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.widgets.ButtonSpec;

import java.net.URL;

/**
 * The state of a docked options panel: what its window shows of it (title, tool tip,
 * icon, title bar buttons), where and how large it is placed, and the panel's own
 * run flags. The panel reads and writes the fields directly.
 */
public class PanelState {

	/** The name of the panel. */
	public String name;

	/** The id the panel's settings are stored under. */
	public String panelId;

	/** If the panel's window can be closed. */
	public boolean closable;

	/** The title shown on the panel's tab. */
	public String title;

	/** The tool tip of the panel's tab. */
	public String toolTip;

	/** The icon of the panel's tab. */
	public URL iconUrl;

	/** The preferred width in pixels. */
	public int preferredWidth;

	/** The preferred height in pixels. */
	public int preferredHeight;

	/** The position among the panels of the same area. */
	public int displayOrder;

	/** The priority among the panels, -1 for none. */
	public int priority = -1;

	/** The row of the panel in its area, -1 for none. */
	public int rowIndex = -1;

	/** The column of the panel in its area, -1 for none. */
	public int columnIndex = -1;

	/** The group of the panel in its area, -1 for none. */
	public int groupIndex = -1;

	/** The nesting level of the panel, -1 for none. */
	public int level = -1;

	/** If the panel's task starts by itself. */
	public boolean autoCheck;

	/** If the panel's task stops at the first error. */
	public boolean abortOnError;

	/** If the panel's task shows its progress. */
	public boolean showProgress;

	/** If the panel closes when its task is done. */
	public boolean autoClose;

	/** If the panel hides the other panels of its area. */
	public boolean exclusive;

	/** If the panel's task can be run again. */
	public boolean repeatable;

	/** The docking area that holds the panel, or null. */
	public CaptureSource container;

	/** The labels of the title bar buttons the panel asks for. */
	public String[] buttonLabels;

	/** The title bar buttons the window made for the panel, or null. */
	public ButtonSpec[] buttons;
}
