package com.lf.commons.dock;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.docking.Dockable;
import com.lf.commons.document.options.DockState;
import com.lf.commons.gui.MonitoredEventQueue;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.lookandfeel.LookAndFeelFactory;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.net.TaskManager;
import com.lf.commons.tasks.TaskTracker;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.ToolbarHandler;
import com.lf.commons.widgets.ButtonSpec;
import com.lf.commons.widgets.ConfigurablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The desktop of an application window. It hosts dockable windows as tabs
 * in the area each is added at: north, west, south or east of the center, or
 * the center, laid out by a {@link DockPanel} whose splitter bars size the
 * areas (a hidden window stays with the desktop and can be shown again), shows
 * messages in its status bar and runs tasks in the background.
 * A component finds the desktop it lies in with
 * {@link ButtonSelection#findSource(Component)}.
 * <p>A window can also be docked at an edge of the desktop (see
 * {@link #dockWindow(Dockable, int)}, or the popup menu of its tab): it gets
 * a toggle button in the bar of that edge, which shows the window beside the
 * tabs. The {@link DockMenuController} the desktop makes runs these buttons,
 * their popup menu (open, close, hide, mode, own frame, dock to another edge,
 * move) and the submenu of the docking menu that lists the docked windows.</p>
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
	 * The tabs of the shown windows of the center.
	 */
	protected final JTabbedPane tabs = new JTabbedPane();

	/**
	 * The tabs of each area: the center (0), north (1), west (2), south (3), east (4).
	 */
	protected final JTabbedPane[] panes = new JTabbedPane[] { tabs, new JTabbedPane(), new JTabbedPane(),
		new JTabbedPane(), new JTabbedPane() };

	/**
	 * Lays out the tabs of the areas around the center tabs.
	 */
	protected final DockPanel areas = new DockPanel();

	/**
	 * The item of each area's tabs in {@link #areas}, holding the size the area asks for.
	 */
	private final TaskItem[] areaItems = new TaskItem[5];

	/**
	 * The area of each window (an Integer, 0 to 4), kept while it is hidden.
	 */
	private final Hashtable areaOf = new Hashtable();

	/**
	 * The windows told they are active: the selected tab of each area and
	 * the selected window.
	 */
	private Vector activated = new Vector(0);

	/**
	 * The tabs whose selection changed last.
	 */
	private JTabbedPane lastPane = tabs;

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

	/** The bar of buttons of the windows docked at the north edge. */
	protected final JPanel topPanel = new JPanel(new GridBagLayout());

	/** The bar of buttons of the windows docked at the west edge. */
	protected final JPanel leftPanel = new JPanel(new GridBagLayout());

	/** The bar of buttons of the windows docked at the east edge. */
	protected final JPanel rightPanel = new JPanel(new GridBagLayout());

	/** The bar of buttons of the windows docked at the south edge. */
	protected final JPanel bottomPanel = new JPanel(new GridBagLayout());

	/** The buttons opened at the north edge, the shown one on top. */
	protected final Stack topStack = new Stack();

	/** The buttons opened at the west edge, the shown one on top. */
	protected final Stack leftStack = new Stack();

	/** The buttons opened at the east edge, the shown one on top. */
	protected final Stack rightStack = new Stack();

	/** The buttons opened at the south edge, the shown one on top. */
	protected final Stack bottomStack = new Stack();

	/** Holds the window shown at each edge (north, west, south, east). */
	private final JPanel[] edgeHolders = new JPanel[] { new JPanel(new BorderLayout()),
		new JPanel(new BorderLayout()), new JPanel(new BorderLayout()), new JPanel(new BorderLayout()) };

	/** Holds the south edge: its shown window, its bar and the status bar. */
	private final JPanel southBox = new JPanel(new BorderLayout());

	/** The item of each button of a docked window. */
	protected final Hashtable taskItems = new Hashtable();

	/** The item of each window docked out of the tabs. */
	private final Hashtable windowItems = new Hashtable();

	/** The keys of the opened docked windows, the last opened on top. */
	protected final Stack dockOrder = new Stack();

	/** The button of each command of the docked windows' submenu. */
	protected final Hashtable buttonsByCommand = new Hashtable();

	/** The frame each floating item lies in. */
	private final Hashtable frames = new Hashtable();

	/** Runs the buttons, their popup menu and the docked windows' submenu. */
	protected final DockMenuController controller;

	/** The popup menu of the buttons. */
	protected final JPopupMenu dockPopup = new JPopupMenu();

	/** Opens the window of the button. */
	protected final JMenuItem toggleItem = new JMenuItem();

	/** Closes the window of the button. */
	protected final JMenuItem closeItem = new JMenuItem();

	/** Hides the button; the docked windows' submenu docks it again. */
	protected final JMenuItem hideItem = new JMenuItem();

	/** Mode 1: the window is shown beside the tabs. */
	protected final JCheckBoxMenuItem modeItem1 = new JCheckBoxMenuItem();

	/** Mode 2: the window closes when another docked window gets the focus. */
	protected final JCheckBoxMenuItem modeItem2 = new JCheckBoxMenuItem();

	/** Mode 3: the window fills the center. */
	protected final JCheckBoxMenuItem modeItem3 = new JCheckBoxMenuItem();

	/** Moves the window into a frame of its own. */
	protected final JCheckBoxMenuItem frameItem = new JCheckBoxMenuItem();

	/** Keeps a mode 2 window open. */
	protected final JCheckBoxMenuItem visibilityItem = new JCheckBoxMenuItem();

	/** The submenu of the edges the button can move to. */
	protected final JMenu popupItems = new JMenu();

	/** Docks the button at the north edge. */
	protected final JMenuItem dockToTopItem = new JMenuItem();

	/** Docks the button at the west edge. */
	protected final JMenuItem dockToLeftItem = new JMenuItem();

	/** Docks the button at the east edge. */
	protected final JMenuItem dockToRightItem = new JMenuItem();

	/** Docks the button at the south edge. */
	protected final JMenuItem dockToBottomItem = new JMenuItem();

	/** Moves the button up in a west or east bar. */
	protected final JMenuItem moveBeforeItem = new JMenuItem();

	/** Moves the button down in a west or east bar. */
	protected final JMenuItem moveAfterItem = new JMenuItem();

	/** Moves the button left in a north or south bar. */
	protected final JMenuItem moveBeforeAltItem = new JMenuItem();

	/** Moves the button right in a north or south bar. */
	protected final JMenuItem moveAfterAltItem = new JMenuItem();

	/** The submenu of the docking menu listing the docked windows. */
	protected final JMenu dockMenu = new JMenu();

	/** Holds a window of mode 3 while it fills the center. */
	protected final JPanel centerPanel = new JPanel(new BorderLayout());

	/** The center while no tab is shown: the splash component. */
	protected final DockCenter singleCenter;

	/** The center holding the tabs. */
	protected final DockCenter tabbedCenter;

	/** The center shown when no window fills it. */
	protected DockCenter currentCenter;

	/** The docked window selected last, or <code>null</code>. */
	protected TaskItem currentCenterItem = null;

	/** The docked window selected before a window filled the center. */
	protected TaskItem previousCenter = null;

	/** True while a window of mode 3 fills the center. */
	protected boolean centerActive = false;

	/** Where a window goes when its frame is closed: a {@link DockState}. */
	protected int dockTarget = DockState.CENTER;

	/** Selects the docked window whose frame gets the focus. */
	protected final DockWindowListener focusListener = new DockWindowListener(this);

	/** Selects the docked window a component of which gets the focus. */
	private final DockFocusListener componentFocusListener = new DockFocusListener(this);

	/** True while the desktop does not follow the focus. */
	boolean suppressFocus = false;

	/** Whether the frames of floating windows are iconified with the main frame. */
	boolean syncMinimize = true;

	/** Whether the frames of floating windows are restored with the main frame. */
	boolean syncRestore = true;

	/** Iconifies and restores the floating windows with the main frame, once set. */
	private MinimizeSyncListener minimizeSync = null;

	/** The popup menu of the tabs: docks a tab's window at an edge. */
	private final JPopupMenu tabPopup = new JPopupMenu();

	/**
	 * Shows the help of the selected window: the desktop's "help" action,
	 * which the main window's Help item finds while the focus is in the desktop.
	 */
	protected final Action helpAction = new AbstractAction(ActionSet.HELP) {
		@Override
		public void actionPerformed(ActionEvent event) {
			showHelp(active);
		}
	};

	/**
	 * Hides the selected window: the desktop's "hide" action, which the main
	 * window's Hide item finds while the focus is in the desktop.
	 */
	protected final Action hideAction = ActionGroup.createTarget(ActionSet.HIDE, () -> hideWindow(active));

	/**
	 * A center of the desktop: the tabs, or the splash component.
	 */
	protected class DockCenter extends JPanel {

		DockCenter(Component content) {
			super(new BorderLayout());
			if (content != null) {
				add(content, BorderLayout.CENTER);
			}
		}

		/**
		 * Takes a docked window's component out of this center.
		 * @param item the item of the window
		 */
		public void detach(TaskItem item) {
			Component component = item.getComponent();
			if (item.getWindow() != null && paneOf(component) != null) {
				removeTab(item.getWindow());
			} else if (component.getParent() == this) {
				remove(component);
				revalidate();
			}
		}
	}

	/**
	 * Creates an empty desktop: the areas around the center tabs, an empty
	 * bar for the windows docked at each edge, the status bar below.
	 */
	public CaptureSource() {
		super(new BorderLayout());
		areas.setCenterComponent(tabs);
		tabbedCenter = new DockCenter(areas);
		singleCenter = new DockCenter(null);
		currentCenter = tabbedCenter;
		add(tabbedCenter, BorderLayout.CENTER);
		JPanel north = new JPanel(new BorderLayout());
		north.add(topPanel, BorderLayout.NORTH);
		north.add(edgeHolders[0], BorderLayout.CENTER);
		JPanel west = new JPanel(new BorderLayout());
		west.add(leftPanel, BorderLayout.WEST);
		west.add(edgeHolders[1], BorderLayout.CENTER);
		JPanel east = new JPanel(new BorderLayout());
		east.add(edgeHolders[3], BorderLayout.CENTER);
		east.add(rightPanel, BorderLayout.EAST);
		southBox.add(edgeHolders[2], BorderLayout.NORTH);
		southBox.add(bottomPanel, BorderLayout.CENTER);
		southBox.add(eventHandler, BorderLayout.SOUTH);
		add(north, BorderLayout.NORTH);
		add(west, BorderLayout.WEST);
		add(east, BorderLayout.EAST);
		add(southBox, BorderLayout.SOUTH);
		for (int area = 0; area < panes.length; area++) {
			panes[area].addChangeListener(this);
			if (area > 0) {
				areaItems[area] = new TaskItem(panes[area]);
			}
		}
		helpAction.setEnabled(false);
		getActionMap().put(ActionSet.HELP, helpAction);
		hideAction.setEnabled(false);
		getActionMap().put(ActionSet.HIDE, hideAction);
		controller = new DockMenuController(this);
		createPopupMenus();
		LookAndFeelFactory.getManager().addListener(controller);
	}

	/**
	 * Makes the popup menu of the buttons, the docked windows' submenu and
	 * the popup menu of the tabs.
	 */
	private void createPopupMenus() {
		JMenuItem[] items = new JMenuItem[] { toggleItem, closeItem, hideItem, modeItem1, modeItem2, modeItem3,
			frameItem, visibilityItem, popupItems, moveBeforeItem, moveAfterItem, moveBeforeAltItem,
			moveAfterAltItem, dockToTopItem, dockToLeftItem, dockToRightItem, dockToBottomItem };
		String[] keys = new String[] { "OPEN", "CLOSE", "HIDE", "MODE_DOCKED", "MODE_AUTO_HIDE", "MODE_CENTER",
			"MODE_FRAME", "PINNED", "DOCK_TO", "MOVE_UP", "MOVE_DOWN", "MOVE_LEFT", "MOVE_RIGHT", "DOCK_TOP",
			"DOCK_LEFT", "DOCK_RIGHT", "DOCK_BOTTOM" };
		for (int i = 0; i < items.length; i++) {
			items[i].setText(Messages.getString(CaptureSource.class, keys[i]));
			if (items[i] != popupItems) {
				items[i].addActionListener(controller);
			}
			if (i <= 12) {
				dockPopup.add(items[i]);
			}
			if (i == 2 || i == 7) {
				dockPopup.addSeparator();
			}
		}
		dockPopup.addPopupMenuListener(controller);
		dockMenu.setText(Messages.getString(CaptureSource.class, "DOCKED_WINDOWS"));
		dockMenu.addMenuListener(controller);

		String[] edgeKeys = new String[] { "DOCK_TOP", "DOCK_LEFT", "DOCK_BOTTOM", "DOCK_RIGHT" };
		for (int edge = 1; edge <= 4; edge++) {
			JMenuItem item = new JMenuItem(Messages.getString(CaptureSource.class, edgeKeys[edge - 1]));
			item.setActionCommand(String.valueOf(edge));
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					Object window = tabPopup.getClientProperty(Dockable.class);
					if (window != null) {
						dockWindow((Dockable) window, Integer.parseInt(event.getActionCommand()));
					}
				}
			});
			tabPopup.add(item);
		}
		MouseAdapter popupListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showTabPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showTabPopup(e);
			}
		};
		for (int area = 0; area < panes.length; area++) {
			panes[area].addMouseListener(popupListener);
		}
	}

	/**
	 * Shows the popup menu of a tab on a popup click.
	 */
	private void showTabPopup(MouseEvent e) {
		JTabbedPane pane = (JTabbedPane) e.getSource();
		int tab = pane.indexAtLocation(e.getX(), e.getY());
		if (!e.isPopupTrigger() || tab < 0 || !dockingEnabled) {
			return;
		}
		Component component = pane.getComponentAt(tab);
		for (int i = 0; i < windows.size(); i++) {
			Dockable window = (Dockable) windows.elementAt(i);
			if (window.getDockComponent() == component) {
				tabPopup.putClientProperty(Dockable.class, window);
				tabPopup.show(pane, e.getX(), e.getY());
				return;
			}
		}
	}

	/**
	 * Docks a window at an edge of the desktop: its tab (or the button it
	 * has at another edge) goes, a button at the edge shows it.
	 * @param window the window; it is added to the desktop if needed
	 * @param edge 1 north, 2 west, 3 south, 4 east
	 * @return the button of the window
	 */
	public JToggleButton dockWindow(Dockable window, int edge) {
		if (!windows.contains(window)) {
			addWindow(window);
		}
		TaskItem item = (TaskItem) windowItems.get(window);
		if (item == null) {
			item = new TaskItem(window, this);
			windowItems.put(window, item);
		}
		dockTo(item);
		JToggleButton button = placeIn(item, edge);
		ButtonSelection.toggle(button);
		return button;
	}

	/**
	 * Takes an item out of the place it has, to be docked at another edge:
	 * its frame is closed, its tab goes, its button (closed) leaves its bar.
	 * @param item the item
	 */
	protected void dockTo(TaskItem item) {
		if (item.isFramed()) {
			controller.applyDockState(item, DockState.HIDDEN);
		}
		item.setFloating(false);
		JToggleButton button = buttonOf(item);
		if (button != null) {
			close(item, button);
			Container bar = button.getParent();
			if (bar != null) {
				bar.remove(button);
				bar.revalidate();
				bar.repaint();
			}
		} else {
			currentCenter.detach(item);
		}
	}

	/**
	 * Puts the button of an item into the bar of an edge (made the first
	 * time) and shows it, not selected.
	 * @param item the item
	 * @param edge 1 north, 2 west, 3 south, 4 east
	 * @return the button
	 */
	protected JToggleButton placeIn(TaskItem item, int edge) {
		JToggleButton button = buttonOf(item);
		if (button == null) {
			button = new JToggleButton(item.getTitle(), item.getIcon());
			button.addActionListener(controller);
			button.setComponentPopupMenu(dockPopup);
			taskItems.put(button, item);
			Vector parts = new Vector(0);
			ComponentUtils.collectComponents(item.getComponent(), parts, null);
			for (int i = 0; i < parts.size(); i++) {
				((Component) parts.elementAt(i)).addFocusListener(componentFocusListener);
			}
		}
		if (button.getParent() != null) {
			button.getParent().remove(button);
		}
		JPanel bar = (edge == 1) ? topPanel : (edge == 2) ? leftPanel : (edge == 3) ? bottomPanel : rightPanel;
		GridBagConstraints constraints = new GridBagConstraints();
		if (bar == topPanel || bar == bottomPanel) {
			constraints.gridx = bar.getComponentCount();
			constraints.gridy = 0;
			constraints.insets = new Insets(0, 0, 0, 2);
		} else {
			constraints.gridx = 0;
			constraints.gridy = bar.getComponentCount();
			constraints.insets = new Insets(0, 0, 2, 0);
		}
		bar.add(button, constraints);
		item.setPosition(edge);
		button.setSelected(false);
		button.setVisible(true);
		button.setEnabled(!centerActive);
		item.setVisibleFlag(true);
		bar.revalidate();
		bar.repaint();
		return button;
	}

	/**
	 * Returns the button of an item, or <code>null</code>.
	 */
	protected JToggleButton buttonOf(TaskItem item) {
		Enumeration keys = taskItems.keys();
		while (keys.hasMoreElements()) {
			JToggleButton button = (JToggleButton) keys.nextElement();
			if (taskItems.get(button) == item) {
				return button;
			}
		}
		return null;
	}

	/**
	 * Returns the stack of the bar a button lies in, or <code>null</code>.
	 */
	private Stack stackOf(JToggleButton button) {
		Container bar = button.getParent();
		return (bar == topPanel) ? topStack : (bar == leftPanel) ? leftStack
			: (bar == bottomPanel) ? bottomStack : (bar == rightPanel) ? rightStack : null;
	}

	/**
	 * Closes the window of a button without telling the button's listeners:
	 * a window filling the center gives it back, a window shown at its edge
	 * leaves it.
	 */
	private void close(TaskItem item, JToggleButton button) {
		if (!button.isSelected()) {
			return;
		}
		if (centerActive && currentCenterItem == item) {
			controller.restoreFromCenter(item);
		}
		button.setSelected(false);
		Stack stack = stackOf(button);
		if (stack != null && stack.contains(button)) {
			stack.remove(button);
			updateStack(stack);
		}
		dockOrder.remove(item.getKey());
	}

	/**
	 * Shows the window of the top button of a stack at its edge; the other
	 * buttons of the edge's bar are up (but for a window filling the center).
	 * @param stack one of the four stacks
	 */
	protected void updateStack(Stack stack) {
		int edge = (stack == topStack) ? 0 : (stack == leftStack) ? 1 : (stack == bottomStack) ? 2 : 3;
		JPanel holder = edgeHolders[edge];
		holder.removeAll();
		for (int i = stack.size() - 1; i >= 0; i--) {
			// a window filling the center is not shown at its edge
			if (((TaskItem) taskItems.get(stack.elementAt(i))).getMode() == 3) {
				stack.removeElementAt(i);
			}
		}
		JToggleButton top = stack.isEmpty() ? null : (JToggleButton) stack.peek();
		JPanel bar = (edge == 0) ? topPanel : (edge == 1) ? leftPanel : (edge == 2) ? bottomPanel : rightPanel;
		Component[] buttons = bar.getComponents();
		for (int i = 0; i < buttons.length; i++) {
			if (((TaskItem) taskItems.get(buttons[i])).getMode() != 3) {
				((JToggleButton) buttons[i]).setSelected(buttons[i] == top);
			}
		}
		if (top != null) {
			holder.add(((TaskItem) taskItems.get(top)).getComponent(), BorderLayout.CENTER);
		}
		holder.revalidate();
		holder.repaint();
	}

	/**
	 * Takes a docked window out of sight: it is closed and its button
	 * hidden (a window in the tabs loses its tab); the docked windows'
	 * submenu docks it again.
	 * @param item the item
	 */
	protected void detach(TaskItem item) {
		JToggleButton button = buttonOf(item);
		if (button != null) {
			close(item, button);
			button.setVisible(false);
		} else {
			currentCenter.detach(item);
		}
		item.setVisibleFlag(false);
		item.setDockedFlag(false);
		if (currentCenterItem == item) {
			selectCenter((TaskItem) null);
		}
	}

	/**
	 * Puts a window back into the dock after its frame was closed.
	 * @param item the item
	 * @param show true to open it there
	 */
	protected void applyState(TaskItem item, boolean show) {
		JToggleButton button = buttonOf(item);
		if (button != null) {
			button.setVisible(true);
			item.setVisibleFlag(true);
			if (show && !button.isSelected()) {
				ButtonSelection.toggle(button);
			}
		} else if (item.getWindow() != null) {
			windowItems.remove(item.getWindow());
			if (show) {
				activate(item.getWindow(), false);
			} else {
				addWindow(item.getWindow());
			}
		}
	}

	/**
	 * Keeps the size a shown window has before it moves into a frame.
	 * @param item the item
	 */
	protected void refreshItem(TaskItem item) {
		item.setWidth(item.getComponent().getWidth());
		item.beforeHide(item.getPosition());
	}

	/**
	 * Notes the frame a window floats in from now on.
	 * @param item the item
	 */
	protected void registerItem(TaskItem item) {
		Frame frame = DialogUtils.getFrameOf(item.getComponent());
		if (frame != null) {
			frames.put(item, frame);
		}
	}

	/**
	 * Forgets the frame a window floated in, also in the registry of open windows.
	 * @param item the item
	 */
	protected void releaseItem(TaskItem item) {
		Frame frame = (Frame) frames.remove(item);
		if (frame != null) {
			Messages.unregister(frame.getName());
		}
	}

	/**
	 * Lets the frames of floating windows be iconified and restored with the
	 * main frame (from the first frame on).
	 * @param frame a frame a window floats in
	 */
	protected void trackFrame(JFrame frame) {
		Window main = (ownerFrame != null) ? ownerFrame : SwingUtilities.getWindowAncestor(this);
		if (minimizeSync == null && main instanceof JFrame) {
			minimizeSync = new MinimizeSyncListener(this, (JFrame) main);
			main.addWindowListener(minimizeSync);
		}
	}

	/**
	 * Returns the state handed to a docked window's item when it is shown
	 * or hidden: its edge, or 0 in a frame or in the center.
	 */
	protected int captureState(TaskItem item) {
		return (item.isFloating() || item.getMode() == 3) ? 0 : item.getPosition();
	}

	/**
	 * Returns the items of the docked windows.
	 */
	protected Vector getItems() {
		return new Vector(taskItems.values());
	}

	/**
	 * Returns the items of the docked windows on screen.
	 */
	protected Vector getVisibleItems() {
		Vector shown = getItems();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (!((TaskItem) shown.elementAt(i)).getComponent().isShowing()) {
				shown.removeElementAt(i);
			}
		}
		return shown;
	}

	/**
	 * Selects the docked window that got the focus.
	 */
	protected void activate(TaskItem item) {
		if (item != currentCenterItem) {
			selectCenter(item);
		}
	}

	/**
	 * Closes the open windows of mode 2 that are not pinned and don't hold
	 * the component that got the focus.
	 * @param focused the component
	 */
	protected void onFocus(Component focused) {
		Vector buttons = new Vector(taskItems.keySet());
		for (int i = 0; i < buttons.size(); i++) {
			JToggleButton button = (JToggleButton) buttons.elementAt(i);
			TaskItem item = (TaskItem) taskItems.get(button);
			Component component = item.getComponent();
			boolean inside = focused == component
				|| (component instanceof Container && ComponentUtils.containsComponent(focused, (Container) component));
			if (button.isSelected() && item.getMode() == 2 && !item.isPinned() && !inside) {
				suppressFocus = true;
				try {
					ButtonSelection.toggle(button);
				} finally {
					suppressFocus = false;
				}
			}
		}
	}

	/**
	 * Makes a docked window the selected window of the desktop; with
	 * <code>null</code> the selected tab's window is selected.
	 * @param item the item, or <code>null</code>
	 */
	protected void selectCenter(TaskItem item) {
		currentCenterItem = item;
		setActive((item != null && item.getWindow() != null) ? item.getWindow() : getTabWindow());
	}

	/**
	 * Selects the docked window of a key (see {@link #selectCenter(TaskItem)}).
	 */
	protected void selectKey(String key) {
		Enumeration items = taskItems.elements();
		while (items.hasMoreElements()) {
			TaskItem item = (TaskItem) items.nextElement();
			if (key.equals(item.getKey())) {
				selectCenter(item);
				return;
			}
		}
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
	 * Returns the place of a window's tab in its area, or -1 if the window
	 * is hidden or not hosted.
	 */
	public int getTabIndex(Dockable window) {
		JTabbedPane pane = paneOf(window.getDockComponent());
		return (pane != null) ? pane.indexOfComponent(window.getDockComponent()) : -1;
	}

	/**
	 * Returns where a window is shown: the area of its tab (1 north, 2 west,
	 * 3 south, 4 east, 0 the center) or the edge it is docked at (also while
	 * it floats in a frame of its own).
	 * @return the place, or -1 if the window is hidden or not hosted
	 */
	public int getPosition(Dockable window) {
		TaskItem item = (TaskItem) windowItems.get(window);
		if (item != null) {
			JToggleButton button = buttonOf(item);
			return (item.isFramed() || (button != null && button.isVisible())) ? item.getPosition() : -1;
		}
		return (getTabIndex(window) >= 0) ? ((Integer) areaOf.get(window)).intValue() : -1;
	}

	/**
	 * Returns the tabs holding a component, or <code>null</code>.
	 */
	private JTabbedPane paneOf(Component component) {
		for (int area = 0; area < panes.length; area++) {
			if (panes[area].indexOfComponent(component) >= 0) {
				return panes[area];
			}
		}
		return null;
	}

	/**
	 * Shows the tabs of an area (1 to 4) beside the center while they hold a
	 * window; their size grows to what a newly shown window asks for. Off the
	 * event thread this is done in the event thread, as sizes are read there.
	 */
	private void updateArea(final int area) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateArea(area);
				}
			});
			return;
		}
		JTabbedPane pane = panes[area];
		boolean docked = pane.getParent() != null;
		if (pane.getTabCount() == 0) {
			if (docked) {
				areas.undockWindow(area);
			}
		} else {
			Dimension size = pane.getPreferredSize();
			TaskItem item = areaItems[area];
			if (!docked || size.width > item.getPreferredWidth() || size.height > item.getPreferredHeight()) {
				item.setPreferredWidth(Math.max(size.width, item.getPreferredWidth()));
				item.setPreferredHeight(Math.max(size.height, item.getPreferredHeight()));
				areas.dockWindow(item, area);
			}
		}
		areas.revalidate();
		areas.repaint();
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
	 * Adds a window to the desktop and shows its tab, after the tabs of its
	 * area. A window keeps the area it is first added at.
	 * @param window the window
	 * @param position the area of its tab: 1 north, 2 west, 3 south, 4 east, else the center
	 */
	public void addWindow(Dockable window, int position) {
		if (!windows.contains(window)) {
			windows.addElement(window);
			areaOf.put(window, Integer.valueOf((position >= 1 && position <= 4) ? position : 0));
			synchronized (HOSTS) {
				HOSTS.put(window, this);
			}
			window.dockableAdded(this, windows.size() - 1);
		}
		TaskItem item = (TaskItem) windowItems.get(window);
		if (item != null) {
			showDocked(item, false);
			return;
		}
		Component component = window.getDockComponent();
		if (paneOf(component) == null) {
			int area = ((Integer) areaOf.get(window)).intValue();
			panes[area].addTab(window.getTitle(), window.getIcon(), component);
			if (area == 0) {
				showSplash();
			} else {
				updateArea(area);
			}
			window.dockableOpened(indexOf(window));
		}
	}

	/**
	 * Adds a window to the desktop and shows its tab after the tabs of the center.
	 * @param window the window
	 */
	public void addWindow(Dockable window) {
		addWindow(window, 0);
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
		addWindow(window);
		TaskItem item = (TaskItem) windowItems.get(window);
		if (item != null) {
			showDocked(item, true);
		} else {
			lastPane = paneOf(window.getDockComponent());
			lastPane.setSelectedComponent(window.getDockComponent());
			setActive(window);
		}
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
			paneOf(window.getDockComponent()).setTitleAt(tab, window.getTitle());
			paneOf(window.getDockComponent()).setIconAt(tab, window.getIcon());
		}
		TaskItem item = (TaskItem) windowItems.get(window);
		JToggleButton button = (item != null) ? buttonOf(item) : null;
		if (button != null) {
			button.setText(item.getTitle());
			button.setIcon(item.getIcon());
		}
	}

	/**
	 * Shows a window docked out of the tabs: its frame comes to the front,
	 * or its button is shown (and with <code>open</code> pressed).
	 */
	private void showDocked(TaskItem item, boolean open) {
		JToggleButton button = buttonOf(item);
		Frame frame = (Frame) frames.get(item);
		if (item.isFramed() && frame != null) {
			frame.setState(Frame.NORMAL);
			frame.toFront();
		} else if (button != null) {
			item.setFloating(false);
			button.setVisible(true);
			item.setVisibleFlag(true);
			if (open && !button.isSelected()) {
				ButtonSelection.toggle(button);
			}
		}
	}

	/**
	 * Returns the window of the selected tab of the tabs whose selection
	 * changed last, or <code>null</code>.
	 */
	private Dockable getTabWindow() {
		return windowOf(lastPane.getSelectedComponent());
	}

	/**
	 * Returns the window of a component, or <code>null</code>.
	 */
	private Dockable windowOf(Component selected) {
		for (int i = 0; i < windows.size() && selected != null; i++) {
			Dockable window = (Dockable) windows.elementAt(i);
			if (window.getDockComponent() == selected) {
				return window;
			}
		}
		return null;
	}

	/**
	 * Hides the tab of a window; the window stays with the desktop.
	 */
	public void hideWindow(Dockable window) {
		TaskItem item = (TaskItem) windowItems.get(window);
		if (item != null) {
			if (item.isFramed()) {
				controller.applyDockState(item, DockState.HIDDEN);
			}
			detach(item);
			return;
		}
		removeTab(window);
	}

	/**
	 * Removes the tab of a window, if it has one.
	 */
	private void removeTab(Dockable window) {
		JTabbedPane pane = paneOf(window.getDockComponent());
		if (pane != null) {
			pane.removeTabAt(pane.indexOfComponent(window.getDockComponent()));
			if (pane == tabs) {
				showSplash();
			} else {
				updateArea(((Integer) areaOf.get(window)).intValue());
			}
			lastPane = pane;
			setActive((active == window) ? getTabWindow() : active);
			window.dockableClosed(indexOf(window));
		}
	}

	/**
	 * Removes a window from the desktop.
	 */
	public void removeWindow(Dockable window) {
		hideWindow(window);
		TaskItem item = (TaskItem) windowItems.remove(window);
		JToggleButton button = (item != null) ? buttonOf(item) : null;
		if (button != null) {
			taskItems.remove(button);
			Container bar = button.getParent();
			if (bar != null) {
				bar.remove(button);
				bar.revalidate();
				bar.repaint();
			}
		}
		int index = windows.indexOf(window);
		if (index < 0) {
			return;
		}
		if (active == window) {
			setActive(null);
		}
		windows.removeElementAt(index);
		areaOf.remove(window);
		synchronized (HOSTS) {
			HOSTS.remove(window);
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
	 * center while no window's tab is shown there.
	 * @param splash the component, or <code>null</code> for none
	 */
	public void setSplashComponent(JComponent splash) {
		singleCenter.removeAll();
		this.splash = splash;
		if (splash != null) {
			singleCenter.add(splash, BorderLayout.CENTER);
		}
		showSplash();
	}

	/**
	 * Shows the splash component in place of the center tabs while they show no tab.
	 */
	protected void showSplash() {
		boolean empty = tabs.getTabCount() == 0 && splash != null;
		areas.setCenterComponent(empty ? singleCenter : tabs);
		areas.revalidate();
		areas.repaint();
		currentCenter = tabbedCenter;
		if (centerActive) {
			// a docked window fills the center; the current center comes back after it
			return;
		}
		Component center = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if (center != currentCenter) {
			if (center != null) {
				remove(center);
			}
			add(currentCenter, BorderLayout.CENTER);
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
				addWindow(list[i]);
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
						&& ((JTabbedPane) e.getSource()).indexAtLocation(e.getX(), e.getY()) >= 0) {
						setMaximized(eventHandler.isVisible());
					}
				}
			};
			for (int area = 0; area < panes.length; area++) {
				panes[area].addMouseListener(maximizeListener);
			}
		}
	}

	/**
	 * Maximizes the selected window, or restores the desktop.
	 */
	protected void setMaximized(boolean maximized) {
		eventHandler.setVisible(!maximized);
		for (int area = 0; area < panes.length; area++) {
			if (!maximizeSplit && panes[area].getSelectedIndex() >= 0) {
				panes[area].setTabLayoutPolicy(maximized ? JTabbedPane.SCROLL_TAB_LAYOUT
					: (grid ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT));
			}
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
		for (int area = 0; area < panes.length; area++) {
			panes[area].setTabLayoutPolicy(grid ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT);
		}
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
	 * Tells the windows when the selected tab of an area changes.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		lastPane = (JTabbedPane) event.getSource();
		setActive(getTabWindow());
	}

	/**
	 * Tells the windows that are no longer active, then those that became
	 * active: the selected tab of each area and the selected window are active.
	 */
	private void updateActivated() {
		Vector now = new Vector(0);
		for (int area = 0; area < panes.length; area++) {
			Dockable window = windowOf(panes[area].getSelectedComponent());
			if (window != null) {
				now.addElement(window);
			}
		}
		if (active != null && !now.contains(active)) {
			now.addElement(active);
		}
		Vector before = activated;
		activated = now;
		for (int i = 0; i < before.size(); i++) {
			if (!now.contains(before.elementAt(i))) {
				((Dockable) before.elementAt(i)).dockableDeactivated(indexOf((Dockable) before.elementAt(i)));
			}
		}
		for (int i = 0; i < now.size(); i++) {
			if (!before.contains(now.elementAt(i))) {
				((Dockable) now.elementAt(i)).dockableActivated(indexOf((Dockable) now.elementAt(i)));
			}
		}
	}

	/**
	 * Tells the active windows that they are no longer active, then again
	 * that they are: once the layout is built, they find the windows added
	 * after them (e.g. the file window they follow).
	 */
	public void refreshActivated() {
		Vector before = activated;
		activated = new Vector(0);
		for (int i = 0; i < before.size(); i++) {
			((Dockable) before.elementAt(i)).dockableDeactivated(indexOf((Dockable) before.elementAt(i)));
		}
		updateActivated();
	}

	/**
	 * Makes a window the selected one and tells the windows.
	 * @param now the window, or <code>null</code>
	 */
	private void setActive(Dockable now) {
		active = now;
		updateActivated();
		for (int i = 0; i < editMenuItems.length; i++) {
			editMenuItems[i].setEnabled(now != null);
		}
		helpAction.setEnabled(hasHelp(now));
		hideAction.setEnabled(now != null);
		if (actionGroup != null) {
			actionGroup.update();
		}
	}

	/**
	 * Returns true if a window has a help page: a help id, or a "Help"
	 * command of its own among the commands or title bar buttons it offers.
	 * @param window the window, or <code>null</code>
	 */
	protected boolean hasHelp(Dockable window) {
		if (window instanceof ViewDescriptor) {
			return ((ViewDescriptor) window).getHelpId() != null;
		}
		String[] names = (window instanceof EditorView) ? ((EditorView) window).getActionNames()
			: (window instanceof ToolbarHandler) ? ((ToolbarHandler) window).getButtonLabels()
			: (window instanceof ConfigurablePanel) ? ((ConfigurablePanel) window).getButtonLabels() : null;
		return names != null && Arrays.asList(names).contains("Help");
	}

	/**
	 * Shows the help page of a window: the page of its help id, or what its
	 * own "Help" command shows.
	 * @param window the window; nothing happens if it has no help
	 */
	protected void showHelp(Dockable window) {
		if (!hasHelp(window)) {
			return;
		}
		if (window instanceof ViewDescriptor) {
			Messages.showHelp(((ViewDescriptor) window).getHelpId());
		} else if (window instanceof EditorView) {
			((EditorView) window).onAction(new CommandItem("Help", new AbstractButton[0]));
		} else if (window instanceof ToolbarHandler) {
			ToolbarHandler handler = ((ToolbarHandler) window).getHandler();
			handler.onToolbarAction(new CommandItem("Help", new AbstractButton[0]));
		} else {
			((ConfigurablePanel) window).handleButtonAction(new ButtonSpec("Help"));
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
		southBox.remove(eventHandler);
		eventHandler = statusBar;
		southBox.add(statusBar, BorderLayout.SOUTH);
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
		for (int area = 0; area < panes.length; area++) {
			panes[area].setTabPlacement(side ? mode : JTabbedPane.TOP);
		}
	}

	/**
	 * Sets the frame the desktop lies in; its Help item shows the help of
	 * the selected window wherever the focus is in the frame.
	 */
	public void setOwnerFrame(JFrame frame) {
		ownerFrame = frame;
		if (frame != null) {
			frame.getRootPane().getActionMap().put(ActionSet.HELP, helpAction);
		}
	}

	/**
	 * Returns the frame the desktop lies in, or <code>null</code>.
	 */
	public JFrame getOwnerFrame() {
		return ownerFrame;
	}

	/**
	 * Lets a menu list the windows: a checked item for each shown tab's
	 * window; choosing an item shows or hides its window. The windows docked
	 * at an edge follow in a submenu.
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
			if (windowItems.containsKey(window)) {
				continue;
			}
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(window.getTitle(), window.getIcon());
			item.setSelected(paneOf(window.getDockComponent()) != null);
			Component component = window.getDockComponent();
			boolean closable = !(component instanceof JComponent)
				|| !Boolean.FALSE.equals(((JComponent) component).getClientProperty("closable"));
			item.setEnabled(dockingEnabled && (closable || !item.isSelected()));
			item.setActionCommand(String.valueOf(i));
			item.addActionListener(this);
			menu.add(item);
		}
		if (!taskItems.isEmpty()) {
			if (menu.getItemCount() > 0) {
				menu.addSeparator();
			}
			menu.add(dockMenu);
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
