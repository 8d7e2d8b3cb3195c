package com.lf.commons.logview;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.IconCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A docked window that holds {@link TaskView}s as tabs (the output, results
 * and find windows, the session windows). Subclasses fill {@link #info} with
 * the window's title, icon, size and place. The window tells its tabs when
 * they are attached ({@link TaskView#updateTask}), added ({@link TaskView#toggleSortOrder}),
 * shown ({@link TaskView#stopTasks}, e.g. the log tab starts refreshing), left
 * ({@link TaskView#deleteTasks}, it stops), detached ({@link TaskView#updateDetails}),
 * removed ({@link TaskView#deleteFinishedTasks}) and changed ({@link TaskView#restartTasks}),
 * and keeps its size, visibility and selected tab in the settings.
 */
public class ViewDescriptor
	extends
		JPanel
	implements
		Dockable,
		ConfigListener,
		ChangeListener
{
	/**
	 * What a window tells its desktop about itself.
	 */
	public static class Info
	{
		/** The title of the window's tab. */
		public String title = null;
		/** The tooltip of the window. */
		public String tooltip = null;
		/** The icon of the window's tab. */
		public URL iconUrl = null;
		/** The preferred width. */
		public int width = 0;
		/** The preferred height. */
		public int height = 0;
		/** The place of the window's tab in its desktop. */
		public int position = 0;
		/** True if the window floats apart from the desktop. */
		public boolean floating = false;
		/** True if the window is shown when it is added. */
		public boolean visible = true;
		/** The key of the window in the settings. */
		public String id = null;
	}

	/**
	 * The description of this window.
	 */
	protected final Info info = new Info();

	/**
	 * The same description, under the name the session windows use.
	 */
	protected final Info descriptor = info;

	/**
	 * The tabs, keyed by their names (read by the tasks that refresh them).
	 */
	public final Hashtable tabs = new Hashtable();

	/**
	 * The tabbed pane showing the tabs.
	 */
	protected final JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * The help id of this window, or <code>null</code>.
	 */
	protected String helpId = null;

	/**
	 * True if the tabs of this window are restored from the settings.
	 */
	protected boolean restorable = true;

	/**
	 * The desktop hosting this window, or <code>null</code>.
	 */
	protected CaptureSource captureSource = null;

	/**
	 * The tab that was last selected.
	 */
	protected TaskView selected = null;

	/**
	 * Counts the tabs added, to make their names unique.
	 */
	protected int tabCounter = 0;

	public ViewDescriptor()
	{
		super(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.addChangeListener(this);
		getActionMap().put(ActionSet.CLOSE_TAB, ActionGroup.createTarget(ActionSet.CLOSE_TAB, this::closeTab));
	}

	/**
	 * Returns the title of the window.
	 */
	@Override
	public String getTitle()
	{
		return (info.title != null) ? info.title : Dockable.super.getTitle();
	}

	/**
	 * Returns the icon of the window, or <code>null</code>.
	 */
	@Override
	public Icon getIcon()
	{
		return (info.iconUrl != null)
			? IconCache.getInstance().request(info.iconUrl.toString()) : null;
	}

	@Override
	public String getToolTipText()
	{
		return (info.tooltip != null) ? info.tooltip : super.getToolTipText();
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		if (info.width > 0)
		{
			size.width = info.width;
		}
		if (info.height > 0)
		{
			size.height = info.height;
		}
		return size;
	}

	/**
	 * Returns the help id of this window, or <code>null</code>.
	 */
	public String getHelpId()
	{
		return helpId;
	}

	/**
	 * Sets the place of the window's tab in its desktop.
	 */
	public void setDisplayOrder(int position)
	{
		info.position = position;
	}

	/**
	 * Lets the user hide the window through the desktop's docking menu, or not.
	 */
	public void setClosable(boolean closable)
	{
		putClientProperty("closable", Boolean.valueOf(closable));
	}

	/**
	 * Tells the desktop's window manager whether the window may be minimized.
	 */
	public void setMinimizable(boolean minimizable)
	{
		putClientProperty("minimizable", Boolean.valueOf(minimizable));
	}

	/**
	 * Sets the preferred width.
	 */
	public void setPreferredWidth(int width)
	{
		info.width = width;
	}

	/**
	 * Sets the preferred height.
	 */
	public void setPreferredHeight(int height)
	{
		info.height = height;
	}

	/**
	 * Sets the key of the window in the settings.
	 */
	public void setPanelId(String id)
	{
		info.id = id;
	}

	@Override
	public String getPanelId()
	{
		return (info.id != null) ? info.id : getClass().getName();
	}

	/**
	 * Returns the desktop hosting this window, or <code>null</code>.
	 */
	public CaptureSource getCaptureSource()
	{
		return (captureSource != null) ? captureSource : CaptureSource.getHost(this);
	}

	/**
	 * Returns the desktop hosting this window, or <code>null</code>.
	 */
	/**
	 * @return the desktop hosting this window, or <code>null</code>
	 */
	public CaptureSource getHost()
	{
		return getCaptureSource();
	}

	public CaptureSource getDesktop()
	{
		return getCaptureSource();
	}

	/**
	 * Shows this window in its desktop and selects it.
	 */
	public void activate()
	{
		CaptureSource source = getCaptureSource();
		if (source != null)
		{
			source.activate(this, false);
		}
	}

	/**
	 * Adds a tab, selects it and tells it it was attached and added.
	 * @param view the tab
	 * @return the name of the tab
	 */
	public String addTab(TaskView view)
	{
		String name = getTabKey(view);
		tabs.put(name, view);
		Component component = view.getComponent2();
		view.updateTask(this, name);
		tabbedPane.addTab(view.getTitle(), view.getIcon(), component, view.getSubtitle());
		view.toggleSortOrder();
		tabbedPane.setSelectedComponent(component);
		return name;
	}

	/**
	 * Returns the name under which a tab is or will be kept.
	 * @param view the tab
	 * @return its name
	 */
	public String getTabKey(TaskView view)
	{
		for (Enumeration e = tabs.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (tabs.get(key) == view)
			{
				return (String) key;
			}
		}
		return view.getClass().getSimpleName() + "." + (++tabCounter);
	}

	/**
	 * Removes a tab and tells it it was detached and removed.
	 * @param view the tab
	 * @return the tab, or <code>null</code> if this window didn't hold it
	 */
	public TaskView removeTab(TaskView view)
	{
		for (Enumeration e = tabs.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (tabs.get(key) == view)
			{
				return removeTabNamed(key);
			}
		}
		return null;
	}

	/**
	 * Removes the tab of a name and tells it it was detached and removed.
	 * @param name the name of the tab
	 * @return the tab, or <code>null</code> if there is none of that name
	 */
	public TaskView removeTabNamed(String name)
	{
		TaskView view = (TaskView) tabs.remove(name);
		if (view == null)
		{
			return null;
		}
		if (selected == view)
		{
			view.deleteTasks();
			selected = null;
		}
		tabbedPane.remove(view.getComponent2());
		view.updateDetails(this, name);
		view.deleteFinishedTasks();
		return view;
	}

	/**
	 * Closes the selected tab.
	 */
	public void closeTab()
	{
		TaskView view = getSelectedTab();
		if (view != null)
		{
			removeTab(view);
		}
	}

	/**
	 * Selects the tab showing a component.
	 * @param component the component of a tab (or the tab itself)
	 */
	public void selectTab(Component component)
	{
		TaskView view = getTabFor(component);
		if (view != null)
		{
			tabbedPane.setSelectedComponent(view.getComponent2());
		}
	}

	/**
	 * Shows the current title, icon and subtitle of every tab, e.g. after
	 * the connections of the tabs were checked. May be called off the event thread.
	 */
	public void updateTabs()
	{
		if (!javax.swing.SwingUtilities.isEventDispatchThread())
		{
			javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					updateTabs();
				}
			});
			return;
		}
		for (Enumeration e = tabs.elements(); e.hasMoreElements();)
		{
			TaskView view = (TaskView) e.nextElement();
			int index = tabbedPane.indexOfComponent(view.getComponent2());
			if (index >= 0)
			{
				tabbedPane.setTitleAt(index, view.getTitle());
				tabbedPane.setIconAt(index, view.getIcon());
				tabbedPane.setToolTipTextAt(index, view.getSubtitle());
			}
		}
	}

	/**
	 * Returns the selected tab, or <code>null</code>.
	 */
	public TaskView getSelectedTab()
	{
		return getTabFor(tabbedPane.getSelectedComponent());
	}

	/**
	 * Returns the name of the selected tab, or <code>null</code>.
	 */
	public String getActiveTabName()
	{
		TaskView view = getSelectedTab();
		return (view != null) ? getTabKey(view) : null;
	}

	/**
	 * Returns the tab showing a component, or <code>null</code>.
	 * @param component the component of a tab, or the tab component of its title
	 */
	public TaskView getTabFor(Component component)
	{
		if (component == null)
		{
			return null;
		}
		for (Enumeration e = tabs.elements(); e.hasMoreElements();)
		{
			TaskView view = (TaskView) e.nextElement();
			Component shown = view.getComponent2();
			int index = tabbedPane.indexOfComponent(shown);
			if (shown == component || view == component
				|| (index >= 0 && tabbedPane.getTabComponentAt(index) == component))
			{
				return view;
			}
		}
		return null;
	}

	/**
	 * Shows a tab as failed (red title) or not, and tells it it changed.
	 * @param view the tab
	 * @param failed true if the tab failed
	 */
	public void setFailed(TaskView view, boolean failed)
	{
		int index = tabbedPane.indexOfComponent(view.getComponent2());
		if (index >= 0)
		{
			tabbedPane.setForegroundAt(index, failed ? Color.RED : null);
			tabbedPane.setTitleAt(index, view.getTitle());
		}
		view.restartTasks();
	}

	/**
	 * Listens to tab changes.
	 */
	public void addTabChangeListener(ChangeListener listener)
	{
		tabbedPane.addChangeListener(listener);
	}

	/**
	 * Tells the tabs when the selected tab changes.
	 */
	@Override
	public void stateChanged(ChangeEvent event)
	{
		TaskView now = getSelectedTab();
		if (now == selected)
		{
			return;
		}
		if (selected != null)
		{
			selected.deleteTasks();
		}
		selected = now;
		if (now != null)
		{
			now.stopTasks();
		}
	}

	/**
	 * Called when a desktop takes up this window.
	 */
	public void captureSourceAttached(CaptureSource source, int index)
	{
		captureSource = source;
	}

	/**
	 * Called when a desktop lets go of this window.
	 */
	public void captureSourceDetached(CaptureSource source, int index)
	{
		if (captureSource == source)
		{
			captureSource = null;
		}
	}

	/**
	 * Called when this window becomes the selected one: its selected tab
	 * is activated.
	 */
	public void activated(int index)
	{
		selected = getSelectedTab();
		if (selected != null)
		{
			selected.stopTasks();
		}
	}

	/**
	 * Called when another window is selected: the selected tab is
	 * deactivated.
	 */
	public void deactivated(int index)
	{
		if (selected != null)
		{
			selected.deleteTasks();
			selected = null;
		}
	}

	/**
	 * Called when this window is shown.
	 */
	public void shown(int index)
	{
		info.visible = true;
	}

	/**
	 * Called when this window is hidden.
	 */
	public void hidden(int index)
	{
		info.visible = false;
	}

	@Override
	public void dockableAdded(CaptureSource parentWindow, int index)
	{
		captureSourceAttached(parentWindow, index);
	}

	@Override
	public void dockableRemoved(CaptureSource parentWindow, int index)
	{
		captureSourceDetached(parentWindow, index);
	}

	@Override
	public void dockableOpened(int index)
	{
		shown(index);
	}

	@Override
	public void dockableClosed(int index)
	{
		hidden(index);
	}

	@Override
	public void dockableActivated(int index)
	{
		activated(index);
	}

	@Override
	public void dockableDeactivated(int index)
	{
		deactivated(index);
	}

	/**
	 * Removes every tab.
	 */
	@Override
	public void disposeDockable()
	{
		Object[] names = tabs.keySet().toArray();
		for (int i = 0; i < names.length; i++)
		{
			removeTabNamed((String) names[i]);
		}
	}

	/**
	 * Restores the size and visibility of the window.
	 */
	@Override
	public void restoreState(String prefix, Settings settings)
	{
		info.width = settings.getInt(prefix + ".width", info.width);
		info.height = settings.getInt(prefix + ".height", info.height);
		info.visible = settings.getBoolean(prefix + ".visible", info.visible);
	}

	/**
	 * Saves the size and visibility of the window.
	 */
	@Override
	public void saveState(String prefix, Settings settings)
	{
		if (getWidth() > 0 && getHeight() > 0)
		{
			info.width = getWidth();
			info.height = getHeight();
		}
		settings.setInt(prefix + ".width", info.width);
		settings.setInt(prefix + ".height", info.height);
		settings.putBoolean(prefix + ".visible", info.visible);
	}

	/**
	 * Registers the tabs that keep settings with the configuration, under
	 * the name of this window followed by their names.
	 */
	@Override
	public void beforeAction(ConfigEvent event, String name)
	{
		if (info.id == null)
		{
			info.id = name;
		}
		for (Enumeration e = tabs.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (tabs.get(key) instanceof ConfigListener
				&& !event.isRegistered((ConfigListener) tabs.get(key)))
			{
				event.register(name + "." + key, (ConfigListener) tabs.get(key));
			}
		}
	}

	/**
	 * Unregisters the tabs registered by {@link #beforeAction(ConfigEvent, String)}.
	 */
	@Override
	public void afterAction(ConfigEvent event, String name)
	{
		for (Enumeration e = tabs.elements(); e.hasMoreElements();)
		{
			Object view = e.nextElement();
			if (view instanceof ConfigListener && event.isRegistered((ConfigListener) view))
			{
				event.unregister((ConfigListener) view);
			}
		}
	}
}
