package com.lf.commons.dock;

import com.lf.commons.docking.Dockable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A component docked at an edge of a {@link DockHost}, with the size it asks
 * for there: its preferred width (west and east edges) and height (north and
 * south edges), which the dock updates as the user drags the splitter bars.
 * <p>In a {@link CaptureSource} the item is a window with a toggle button at
 * an edge (position 1 = north, 2 = west, 3 = south, 4 = east; 0 while the
 * window is a tab of the center): its mode (1 = shown beside the center,
 * 2 = hidden again when another docked window gets the focus unless pinned,
 * 3 = filling the center), whether it floats in a frame of its own, and the
 * place and size of that frame.</p>
 */
public class TaskItem {

	private final Component component;

	private int preferredWidth;

	private int preferredHeight;

	/** The window of a desktop, or <code>null</code> for a plain component. */
	private final Dockable window;

	/** The desktop of the window, or <code>null</code>. */
	private final CaptureSource dock;

	private int position = 0;

	private int mode = 1;

	private boolean floating = false;

	private boolean pinned = false;

	private boolean open = false;

	private boolean dockedFlag = false;

	private boolean visibleFlag = false;

	private int x = -1;

	private int y = -1;

	private int width;

	private int savedWidth = 0;

	private int savedHeight = 0;

	private int windowState = -1;

	/**
	 * Creates the item of a component; it asks for the component's preferred size.
	 * @param component the component to dock
	 */
	public TaskItem(Component component) {
		this(component, null, null);
	}

	/**
	 * Creates the item of a desktop's window.
	 * @param window the window
	 * @param dock the desktop that hosts it
	 */
	public TaskItem(Dockable window, CaptureSource dock) {
		this(window.getDockComponent(), window, dock);
	}

	private TaskItem(Component component, Dockable window, CaptureSource dock) {
		if (component == null) {
			throw new NullPointerException();
		}
		this.component = component;
		this.window = window;
		this.dock = dock;
		this.preferredWidth = component.getPreferredSize().width;
		this.preferredHeight = component.getPreferredSize().height;
		this.width = preferredWidth;
	}

	/**
	 * Returns the docked component.
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * Returns the width the item asks for at a west or east edge.
	 */
	public int getPreferredWidth() {
		return preferredWidth;
	}

	/**
	 * Sets the width the item asks for at a west or east edge.
	 */
	public void setPreferredWidth(int width) {
		preferredWidth = width;
	}

	/**
	 * Returns the height the item asks for at a north or south edge.
	 */
	public int getPreferredHeight() {
		return preferredHeight;
	}

	/**
	 * Sets the height the item asks for at a north or south edge.
	 */
	public void setPreferredHeight(int height) {
		preferredHeight = height;
	}

	/**
	 * Returns the window of the item, or <code>null</code> for a plain component.
	 */
	public Dockable getWindow() {
		return window;
	}

	/**
	 * Returns the title: the window's, else the component's name.
	 */
	public String getTitle() {
		return (window != null) ? window.getTitle() : component.getName();
	}

	/**
	 * Returns the icon of the window as an image icon, or <code>null</code>.
	 */
	public ImageIcon getIcon() {
		Icon icon = (window != null) ? window.getIcon() : null;
		if (icon == null || icon instanceof ImageIcon) {
			return (ImageIcon) icon;
		}
		BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()),
			Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(component, image.getGraphics(), 0, 0);
		return new ImageIcon(image);
	}

	/**
	 * Returns the key of the item in the dock: the window's panel id, else
	 * the component's name.
	 */
	public String getKey() {
		return (window != null) ? window.getPanelId() : component.getName();
	}

	/**
	 * Returns the component whose window owns the frame the item floats in.
	 */
	public Component getWindowOwner() {
		return (dock != null) ? dock : component;
	}

	/**
	 * Returns the edge of the item's button: 1 north, 2 west, 3 south,
	 * 4 east, 0 in the center.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Sets the edge of the item's button.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns the mode: 1 shown beside the center, 2 hidden when another
	 * docked window gets the focus, 3 filling the center.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets the mode (see {@link #getMode()}).
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Returns true while the item floats in a frame of its own. */
	public boolean isFloating() {
		return floating;
	}

	/** Sets whether the item floats in a frame of its own. */
	public void setFloating(boolean floating) {
		this.floating = floating;
	}

	/** Returns true if the item stays shown when another window gets the focus. */
	public boolean isPinned() {
		return pinned;
	}

	/** Sets whether the item stays shown when another window gets the focus. */
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/** Sets whether the frame of a floating item is open. */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/** Returns true while the item floats in an open frame. */
	public boolean isFramed() {
		return floating && open;
	}

	/** Returns true if the item was shown in the dock (its button down). */
	public boolean isDockedFlag() {
		return dockedFlag;
	}

	/** Sets whether the item is shown in the dock (its button down). */
	public void setDockedFlag(boolean docked) {
		dockedFlag = docked;
	}

	/** Sets whether the item's button is shown. */
	public void setVisibleFlag(boolean visible) {
		visibleFlag = visible;
	}

	/** Returns the left of the item's frame, -1 before it floated. */
	public int getX() {
		return x;
	}

	/** Sets the left of the item's frame. */
	public void setX(int x) {
		this.x = x;
	}

	/** Returns the top of the item's frame, -1 before it floated. */
	public int getY() {
		return y;
	}

	/** Sets the top of the item's frame. */
	public void setY(int y) {
		this.y = y;
	}

	/** Returns the width the item last had. */
	public int getWidth() {
		return width;
	}

	/** Sets the width the item last had. */
	public void setWidth(int width) {
		this.width = width;
	}

	/** Returns the height of the item at a north or south edge. */
	public int getHeight() {
		return preferredHeight;
	}

	/** Sets the height of the item at a north or south edge. */
	public void setHeight(int height) {
		preferredHeight = height;
	}

	/** Returns the width of the item's frame, 0 before it floated. */
	public int getSavedWidth() {
		return savedWidth;
	}

	/** Sets the width of the item's frame. */
	public void setSavedWidth(int width) {
		savedWidth = width;
	}

	/** Returns the height of the item's frame, 0 before it floated. */
	public int getSavedHeight() {
		return savedHeight;
	}

	/** Sets the height of the item's frame. */
	public void setSavedHeight(int height) {
		savedHeight = height;
	}

	/** Returns the width of the item at a west or east edge. */
	public int getSavedWidthOther() {
		return preferredWidth;
	}

	/** Returns the state of the item's frame ({@link Frame#NORMAL}, ...), -1 before it floated. */
	public int getWindowState() {
		return windowState;
	}

	/** Sets the state of the item's frame. */
	public void setWindowState(int state) {
		windowState = state;
	}

	/**
	 * Keeps the state of the item's frame after the main frame was
	 * iconified or restored.
	 * @param event {@link WindowEvent#WINDOW_ICONIFIED} or {@link WindowEvent#WINDOW_DEICONIFIED}
	 */
	public void applyWindowState(int event) {
		windowState = (event == WindowEvent.WINDOW_ICONIFIED) ? Frame.ICONIFIED : Frame.NORMAL;
	}

	/**
	 * Called before the item is shown: it asks for its width at a west or
	 * east edge, for its height at a north or south edge.
	 * @param place the edge (1..4), 0 in the center or a frame
	 */
	public void beforeShow(int place) {
		Dimension size = component.getPreferredSize();
		if (place == 2 || place == 4) {
			component.setPreferredSize(new Dimension(preferredWidth, size.height));
		} else if (place == 1 || place == 3) {
			component.setPreferredSize(new Dimension(size.width, preferredHeight));
		}
	}

	/**
	 * Called after the item was shown: tells its window.
	 * @param place the edge (1..4), 0 in the center or a frame
	 */
	public void afterShow(int place) {
		if (window != null) {
			window.dockableOpened(dock.indexOf(window));
		}
	}

	/**
	 * Called before the item is hidden: keeps the size it has at its edge.
	 * @param place the edge (1..4), 0 in the center or a frame
	 */
	public void beforeHide(int place) {
		if ((place == 2 || place == 4) && component.getWidth() > 0) {
			preferredWidth = component.getWidth();
		} else if ((place == 1 || place == 3) && component.getHeight() > 0) {
			preferredHeight = component.getHeight();
		}
	}

	/**
	 * Called after the item was hidden: tells its window.
	 * @param place the edge (1..4), 0 in the center or a frame
	 */
	public void afterHide(int place) {
		if (window != null) {
			window.dockableClosed(dock.indexOf(window));
		}
	}

}
