package com.lf.commons.dock;

import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.MonitoredEventQueue;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.net.TaskManager;
import com.lf.commons.tasks.TaskTracker;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.StatusBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The desktop of an application window. It hosts dockable windows as tabs
 * (a hidden window stays with the desktop and can be shown again), shows
 * messages in its status bar and runs tasks in the background.
 * A component finds the desktop it lies in with
 * {@link ButtonSelection#findSource(Component)}.
 */
public class CaptureSource extends JPanel implements ChangeListener, MenuListener, ActionListener {

	/** The event queue of all windows, made on first use. */
	private static MonitoredEventQueue eventQueue;

	private static final Logger LOGGER = Logger.getLogger(CaptureSource.class.getName());

	/**
	 * The desktop of each hosted window.
	 */
	private static final Map HOSTS = new WeakHashMap();

	/**
	 * Every window of the desktop, shown or hidden, in the order added.
	 */
	protected final Vector windows = new Vector(0);

	/**
	 * The tabs of the shown windows.
	 */
	protected final JTabbedPane tabs = new JTabbedPane();

	/**
	 * The status bar.
	 */
	protected EventHandler eventHandler = new EventHandler();

	/**
	 * The tasks that run.
	 */
	protected final Vector tasks = new Vector(0);

	/**
	 * Answers which of the tasks run.
	 */
	protected final TaskTracker taskTracker = new TaskTracker(tasks);

	/**
	 * Runs the tasks of the desktop and keeps them, running or ended, for the tasks window.
	 */
	protected final TaskManager taskManager = new TaskManager(tasks);

	/**
	 * The selected window, or <code>null</code>.
	 */
	protected Dockable active = null;

	/**
	 * The items of the edit menu: they act on the selected window.
	 */
	protected JMenuItem[] editMenuItems = new JMenuItem[0];

	/**
	 * False while the user may not show or hide windows.
	 */
	protected boolean dockingEnabled = true;

	/**
	 * The frame the desktop lies in, or <code>null</code>.
	 */
	protected JFrame ownerFrame = null;

	/**
	 * The commands of the main window that follow the selected window, or <code>null</code>.
	 */
	protected ActionGroup actionGroup = null;

	/**
	 * Fills the desktop while no tab is shown, or <code>null</code>.
	 */
	protected JComponent splash = null;

	/** whether a double click on a tab maximizes its window */
	protected boolean maximizable = false;

	/** whether the rows of tabs stay as they are above a maximized window */
	protected boolean maximizeSplit = true;

	/** whether the tabs wrap into rows */
	protected boolean grid = false;

	/** maximizes a window on a double click on its tab, once set */
	private java.awt.event.MouseListener maximizeListener = null;

	public CaptureSource() {
		super(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		add(eventHandler, BorderLayout.SOUTH);
		tabs.addChangeListener(this);
	}

	/**
	 * Returns the desktop that hosts a window or the component of a window,
	 * hidden or not.
	 * @param window a window or a component
	 * @return the desktop, or <code>null</code>
	 */
	public static CaptureSource getHost(Object window) {
		synchronized (HOSTS) {
			CaptureSource host = (CaptureSource) HOSTS.get(window);
			if (host != null || !(window instanceof Component)) {
				return host;
			}
			Object[] hosted = HOSTS.keySet().toArray();
			for (int i = 0; i < hosted.length; i++) {
				if (((Dockable) hosted[i]).getDockComponent() == window) {
					return (CaptureSource) HOSTS.get(hosted[i]);
				}
			}
			return null;
		}
	}

	/**
	 * Returns the windows of a type that the desktop of a component hosts.
	 * @param component a component of the desktop
	 * @param type the class of the windows
	 * @return the windows, none if the component lies in no desktop
	 */
	public static Dockable[] findHosts(Component component, Class type) {
		CaptureSource source = ButtonSelection.findSource(component);
		return (source != null) ? source.getHosts(type) : new Dockable[0];
	}

	/**
	 * Returns true if a desktop hosts the window, so that it can be shown
	 * and activated.
	 */
	public static boolean canActivate(Object window) {
		return window != null && getHost(window) != null;
	}

	/**
	 * Returns true if the window is hosted and on screen.
	 */
	public static boolean isShowing(Object window) {
		return canActivate(window) && ((Dockable) window).getDockComponent().isShowing();
	}

	/**
	 * Returns true if the window is hosted but not on screen: its desktop
	 * has to show it first.
	 */
	public static boolean isHidden(Object window) {
		return canActivate(window) && !((Dockable) window).getDockComponent().isShowing();
	}

	/**
	 * Returns true if the object can be hosted by a desktop.
	 */
	public static boolean isDockable(Object window) {
		return window instanceof Dockable;
	}

	/**
	 * Returns the windows of the desktop, shown or hidden.
	 */
	public Dockable[] getWindows() {
		return (Dockable[]) windows.toArray(new Dockable[windows.size()]);
	}

	/**
	 * Returns the windows of a type, shown or hidden.
	 * @param type the class (or interface) of the windows
	 * @return an array of that type holding the windows
	 */
	public Dockable[] getHosts(Class type) {
		Vector found = new Vector(0);
		for (int i = 0; i < windows.size(); i++) {
			if (type.isInstance(windows.elementAt(i))) {
				found.addElement(windows.elementAt(i));
			}
		}
		Class kind = Dockable.class.isAssignableFrom(type) ? type : Dockable.class;
		return (Dockable[]) found.toArray((Object[]) Array.newInstance(kind, found.size()));
	}

	/**
	 * Returns the first window of a type, or <code>null</code>.
	 */
	public Dockable getService(Class type) {
		Dockable[] found = getHosts(type);
		return (found.length >= 1) ? found[0] : null;
	}

	/**
	 * Returns the position of a window in the desktop, or -1.
	 */
	public int indexOf(Dockable window) {
		return windows.indexOf(window);
	}

	/**
	 * Returns the place of a window's tab, or -1 if the window is hidden or
	 * not hosted.
	 */
	public int getTabIndex(Dockable window) {
		return tabs.indexOfComponent(window.getDockComponent());
	}

	/**
	 * Returns true if this desktop hosts the window.
	 */
	public boolean isHosted(Dockable window) {
		return windows.contains(window);
	}

	/**
	 * Returns the selected window, or <code>null</code>.
	 */
	public Dockable getActiveItem() {
		return active;
	}

	/**
	 * Adds a window to the desktop and shows its tab.
	 * @param window the window
	 * @param position the place of its tab among the shown ones
	 */
	public void addWindow(Dockable window, int position) {
		if (!windows.contains(window)) {
			windows.addElement(window);
			synchronized (HOSTS) {
				HOSTS.put(window, this);
			}
			window.dockableAdded(this, windows.size() - 1);
		}
		Component component = window.getDockComponent();
		if (tabs.indexOfComponent(component) < 0) {
			int at = Math.max(0, Math.min(position, tabs.getTabCount()));
			tabs.insertTab(window.getTitle(), window.getIcon(), component, null, at);
			showSplash();
			window.dockableOpened(indexOf(window));
		}
	}

	/**
	 * Adds a window to the desktop and shows its tab after the shown ones.
	 * @param window the window
	 */
	public void addWindow(Dockable window) {
		addWindow(window, tabs.getTabCount());
	}

	/**
	 * Shows a window (adding it if needed) and selects it.
	 * @param window the window; nothing happens for <code>null</code>
	 * @param focus true to give the focus to the window
	 */
	public void activate(Dockable window, boolean focus) {
		if (window == null) {
			return;
		}
		addWindow(window, tabs.getTabCount());
		tabs.setSelectedComponent(window.getDockComponent());
		if (focus) {
			window.getDockComponent().requestFocusInWindow();
		}
	}

	/**
	 * Shows the current title and icon of a window on its tab, e.g. after
	 * the state of what it shows changed. May be called off the event thread.
	 * @param window the window; nothing happens if its tab isn't shown
	 */
	public void updateTab(final Dockable window) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateTab(window);
				}
			});
			return;
		}
		int tab = getTabIndex(window);
		if (tab >= 0) {
			tabs.setTitleAt(tab, window.getTitle());
			tabs.setIconAt(tab, window.getIcon());
		}
	}

	/**
	 * Hides the tab of a window; the window stays with the desktop.
	 */
	public void hideWindow(Dockable window) {
		int tab = tabs.indexOfComponent(window.getDockComponent());
		if (tab >= 0) {
			tabs.removeTabAt(tab);
			showSplash();
			window.dockableClosed(indexOf(window));
		}
	}

	/**
	 * Removes a window from the desktop.
	 */
	public void removeWindow(Dockable window) {
		hideWindow(window);
		int index = windows.indexOf(window);
		if (index < 0) {
			return;
		}
		windows.removeElementAt(index);
		synchronized (HOSTS) {
			HOSTS.remove(window);
		}
		if (active == window) {
			active = null;
			window.dockableDeactivated(index);
		}
		window.dockableRemoved(this, index);
	}

	/**
	 * Removes a window from the desktop and lets it release what it holds.
	 */
	public void disposeWindow(Dockable window) {
		removeWindow(window);
		window.disposeDockable();
	}

	/**
	 * Removes every window.
	 * @return <code>true</code> if no window is left
	 */
	public boolean closeAll() {
		Dockable[] all = getWindows();
		for (int i = all.length - 1; i >= 0; i--) {
			removeWindow(all[i]);
		}
		return windows.isEmpty();
	}

	/**
	 * Sets a component (e.g. the program's splash image) that fills the
	 * desktop while no window's tab is shown.
	 * @param splash the component, or <code>null</code> for none
	 */
	public void setSplashComponent(JComponent splash) {
		if (this.splash != null) {
			remove(this.splash);
		}
		this.splash = splash;
		showSplash();
	}

	/**
	 * Shows the splash component in place of the tabs while no tab is shown.
	 */
	protected void showSplash() {
		boolean empty = tabs.getTabCount() == 0 && splash != null;
		Component center = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
		Component wanted = empty ? splash : tabs;
		if (center != wanted) {
			if (center != null) {
				remove(center);
			}
			add(wanted, BorderLayout.CENTER);
			revalidate();
			repaint();
		}
	}

	/**
	 * Returns the desktop as the manager of its window list.
	 */
	public CaptureSource getWindowManager() {
		return this;
	}

	/**
	 * Makes the desktop hold the given windows: windows not held yet are
	 * added (their tabs shown last), held windows not given are removed.
	 * @param list the windows
	 */
	public void setWindows(Dockable[] list) {
		Vector wanted = new Vector(java.util.Arrays.asList(list));
		Dockable[] held = getWindows();
		for (int i = 0; i < held.length; i++) {
			if (!wanted.contains(held[i])) {
				removeWindow(held[i]);
			}
		}
		for (int i = 0; i < list.length; i++) {
			if (!windows.contains(list[i])) {
				addWindow(list[i], tabs.getTabCount());
			}
		}
	}

	/**
	 * Sets how a window is maximized: with <code>maximized</code>, a double
	 * click on a tab lets its window fill the desktop (the status bar is
	 * hidden) until the next double click; with <code>split</code> the rows
	 * of tabs stay as they are, else they shrink to a single scrolling row.
	 * @param maximized whether windows can be maximized
	 * @param split whether the rows of tabs stay
	 */
	public void setMaximizeOptions(boolean maximized, boolean split) {
		this.maximizable = maximized;
		this.maximizeSplit = split;
		if (!maximized) {
			setMaximized(false);
		}
		if (maximizeListener == null) {
			maximizeListener = new java.awt.event.MouseAdapter() {
				@Override
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (maximizable && e.getClickCount() == 2
						&& tabs.indexAtLocation(e.getX(), e.getY()) >= 0) {
						setMaximized(eventHandler.isVisible());
					}
				}
			};
			tabs.addMouseListener(maximizeListener);
		}
	}

	/**
	 * Maximizes the selected window, or restores the desktop.
	 */
	protected void setMaximized(boolean maximized) {
		eventHandler.setVisible(!maximized);
		if (!maximizeSplit && tabs.getSelectedIndex() >= 0) {
			tabs.setTabLayoutPolicy(maximized ? JTabbedPane.SCROLL_TAB_LAYOUT
				: (grid ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT));
		}
		revalidate();
	}

	/**
	 * Sets how the tabs are laid out: with <code>grid</code> they wrap into
	 * rows, else they scroll in one row; with <code>split</code> the rows
	 * stay as they are above a maximized window (see {@link #setMaximizeOptions(boolean, boolean)}).
	 * @param split tabs shown above a maximized window
	 * @param grid tabs in rows
	 */
	public void setSplitAndGrid(boolean split, boolean grid) {
		this.grid = grid;
		this.maximizeSplit = split;
		tabs.setTabLayoutPolicy(grid ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	/**
	 * Returns the tracker of the tasks this desktop runs.
	 */
	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	/**
	 * Returns the manager that runs the tasks of this desktop.
	 */
	public TaskManager getTaskManager() {
		return taskManager;
	}

	/**
	 * Tells the windows when the selected tab changes.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		Component selected = tabs.getSelectedComponent();
		Dockable now = null;
		for (int i = 0; i < windows.size() && selected != null; i++) {
			Dockable window = (Dockable) windows.elementAt(i);
			if (window.getDockComponent() == selected) {
				now = window;
			}
		}
		if (now == active) {
			return;
		}
		if (active != null) {
			active.dockableDeactivated(indexOf(active));
		}
		active = now;
		if (now != null) {
			now.dockableActivated(indexOf(now));
		}
		for (int i = 0; i < editMenuItems.length; i++) {
			editMenuItems[i].setEnabled(now != null);
		}
		if (actionGroup != null) {
			actionGroup.update();
		}
	}

	/**
	 * Sets the commands of the main window; they are enabled anew whenever
	 * another window is selected.
	 */
	public void setActionGroup(ActionGroup group) {
		actionGroup = group;
	}

	/**
	 * Replaces the status bar of the desktop.
	 */
	public void setStatusBar(StatusBar statusBar) {
		remove(eventHandler);
		eventHandler = statusBar;
		add(statusBar, BorderLayout.SOUTH);
		revalidate();
	}

	/**
	 * Sets the items of the edit menu; they are enabled while a window is
	 * selected.
	 */
	public void setEditMenuItems(JMenuItem[] items) {
		editMenuItems = (items != null) ? items : new JMenuItem[0];
		for (int i = 0; i < editMenuItems.length; i++) {
			editMenuItems[i].setEnabled(active != null);
		}
	}

	/**
	 * Lets the user show and hide windows through the docking menu, or not.
	 */
	public void setDockingEnabled(boolean enabled) {
		dockingEnabled = enabled;
	}

	/**
	 * Sets the side of the desktop the window tabs are placed on.
	 * @param mode {@link JTabbedPane#TOP}, BOTTOM, LEFT or RIGHT; other values place them on top
	 */
	public void setDockingMode(int mode) {
		boolean side = mode == JTabbedPane.TOP || mode == JTabbedPane.BOTTOM || mode == JTabbedPane.LEFT
			|| mode == JTabbedPane.RIGHT;
		tabs.setTabPlacement(side ? mode : JTabbedPane.TOP);
	}

	/**
	 * Sets the frame the desktop lies in.
	 */
	public void setOwnerFrame(JFrame frame) {
		ownerFrame = frame;
	}

	/**
	 * Returns the frame the desktop lies in, or <code>null</code>.
	 */
	public JFrame getOwnerFrame() {
		return ownerFrame;
	}

	/**
	 * Lets a menu list the windows: a checked item for each shown one;
	 * choosing an item shows or hides its window.
	 */
	public void setDockingMenu(JMenu menu) {
		menu.addMenuListener(this);
	}

	/**
	 * Fills the docking menu with the windows as it opens.
	 */
	@Override
	public void menuSelected(MenuEvent event) {
		JMenu menu = (JMenu) event.getSource();
		menu.removeAll();
		for (int i = 0; i < windows.size(); i++) {
			Dockable window = (Dockable) windows.elementAt(i);
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(window.getTitle(), window.getIcon());
			item.setSelected(tabs.indexOfComponent(window.getDockComponent()) >= 0);
			Component component = window.getDockComponent();
			boolean closable = !(component instanceof JComponent)
				|| !Boolean.FALSE.equals(((JComponent) component).getClientProperty("closable"));
			item.setEnabled(dockingEnabled && (closable || !item.isSelected()));
			item.setActionCommand(String.valueOf(i));
			item.addActionListener(this);
			menu.add(item);
		}
	}

	@Override
	public void menuDeselected(MenuEvent event) {
	}

	@Override
	public void menuCanceled(MenuEvent event) {
	}

	/**
	 * Shows or hides the window of a docking menu item.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		int index = Integer.parseInt(event.getActionCommand());
		if (index < windows.size()) {
			Dockable window = (Dockable) windows.elementAt(index);
			if (((JCheckBoxMenuItem) event.getSource()).isSelected()) {
				activate(window, true);
			} else {
				hideWindow(window);
			}
		}
	}

	/**
	 * Moves a task window into the desktop: adds it if needed and shows its tab.
	 * @param task the task window
	 */
	public void dockTask(Dockable task) {
		addWindow(task);
	}

	/**
	 * Returns the status bar of the desktop.
	 */
	public EventHandler getEventHandler() {
		return eventHandler;
	}

	/**
	 * Same as {@link #getEventHandler()}.
	 */
	public EventHandler getStatusBar() {
		return eventHandler;
	}

	/**
	 * Returns the event queue of the windows, which tells its monitors when
	 * the event thread hangs; it is pushed on the system queue on first use.
	 */
	public MonitoredEventQueue getEventQueue() {
		synchronized (CaptureSource.class) {
			if (eventQueue == null) {
				eventQueue = new MonitoredEventQueue();
				Toolkit.getDefaultToolkit().getSystemEventQueue().push(eventQueue);
			}
			return eventQueue;
		}
	}

	/**
	 * Runs a task in the background through the desktop's {@link TaskManager};
	 * the tasks window lists it.
	 * @param task the task
	 * @param icon the icon of the task (the tasks window shows the task's own)
	 * @param taskId names the thread of the task; <code>null</code> for the task's title
	 * @param whenDone run in the event thread once the task has ended, or <code>null</code>
	 */
	public void addTask(final ProgressTask task, Icon icon, String taskId, final Runnable whenDone) {
		taskManager.start(task, taskId, whenDone);
	}

}
