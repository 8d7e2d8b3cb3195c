package com.lf.commons.session;

import com.lf.commons.serial.Settings;
import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.config.ComponentParams;
import java.awt.Component;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds Database Session tab panels so that the user may access
 * a single, unique relational database connectiondatabase session
 */
public class SessionPane extends ViewDescriptor {

	/**
	 * Refresh interval task associated with
	 * sessions being managed by this pane
	 */
	protected Runnable refreshTask = null;

	/**
	 * Last time we ran our PeriodicRefresh
	 */
	protected Date lastRefresh = new Date();

	/**
	 * The holder referencing this pane
	 */
	protected Holder holder = null;

	/**
	 * Additional tasks run with the refresh interval
	 */
	protected Vector refreshListeners = null;

	/**
	 * Construct with the default title and tooltip
	 */
	public SessionPane() {
		this (Messages.getMessage (SessionPane.class, "TITLE_"), //$NON-NLS-1$
				Messages.getMessage (SessionPane.class, "TOOLTIP")); //$NON-NLS-1$
	}

	/**
	 * Construct our instance of the module
	 * @param title the title of this pane
	 * @param tooltip the tooltip of this pane
	 */
	public SessionPane(String title, String tooltip) {
		if (Beans.isDesignTime())
			return;
		this.descriptor.title = title;
		this.descriptor.tooltip = tooltip;
		this.descriptor.iconUrl = SessionPane.class.getResource("/com/lf/commons/resource/data_16.png"); //$NON-NLS-1$
		this.descriptor.width = 190;
		this.descriptor.height = 190;
		this.descriptor.position = 1;
		this.descriptor.visible = true;
		this.descriptor.id = SessionPane.class.getSimpleName();
		this.holder = new Holder (this);
		this.restorable = false;
		this.refreshTask = new PeriodicRefresh (this);
		this.helpId = Messages.getString ("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW"); //$NON-NLS-1$
	}

	/**
	 * Destruct me
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (this.refreshListeners != null) this.refreshListeners.removeAllElements();
	}

	/**
	 * Returns the key of a tab, which must be a SessionTab here
	 * @param tab the tab to be scanned
	 * @return the key string
	 */
	public String getTabKey (TaskView tab) {
		if (!(tab instanceof SessionTab))
			throw new IllegalArgumentException ("Tabs must be of the type SessionTab here!"); //$NON-NLS-1$
		return super.getTabKey (tab);
	}

	/**
	 * Start the global refresh task
	 * @param orientation passed on to the superclass
	 */
	public void activated(int orientation) {
		super.activated (orientation);
		CaptureSource cs = this.getCaptureSource();
		if (cs!=null) {
			EventHandler handler = cs.getEventHandler();
			handler.addTask(this.refreshTask);
			if (this.refreshListeners != null) {
				for (Runnable task : (Vector<Runnable>) this.refreshListeners) {
					handler.addTask(task);
				}
			}
		}
	}

	/**
	 * Stop the global refresh task
	 * @param orientation passed on to the superclass
	 */
	public void deactivated(int orientation) {
		super.deactivated (orientation);
		CaptureSource cs = this.getCaptureSource();
		if (cs!=null) {
			cs.getEventHandler().removeTask(this.refreshTask);
			if (this.refreshListeners != null) {
				for (Runnable task : (Vector<Runnable>) this.refreshListeners) {
					cs.getEventHandler().removeTask(task);
				}
			}
		}
	}

	/**
	 * Find the tab containing this database connectiondatabase session
	 * @param peer the session connection to find
	 * @return the tab containing this session, or null
	 */
	public TaskView findTab (AbstractDatabase peer) {
		String s;
		for (Enumeration e=this.tabs.keys(); e.hasMoreElements(); ) {
			s = (String)e.nextElement();
			SessionTab tab = (SessionTab)this.tabs.get (s);
			if (tab.getSession() == peer)
				return tab;
		}
		return null;
	}

	/**
	 * Find the tab that shares a db connection with this database connectiondatabase session
	 * @param peer the session connection to find
	 * @return the tab containing this session, or null
	 */
	public TaskView findTabByPeer (AbstractDatabase peer) {
		ConfigItem t, u;
		SessionTab tab, found = null;
		String s;
		for (Enumeration e=this.tabs.keys(); e.hasMoreElements(); ) {
			s = (String)e.nextElement();
			tab = (SessionTab)this.tabs.get (s);
			t = tab.getSession().getContext().getHandleConnection (tab.getSession());
			u = peer.getContext().getHandleConnection (peer);
			if (t.getKey("+").equals (u.getKey("-"))) //$NON-NLS-1$ //$NON-NLS-2$
				found = tab;
		}
		return found;
	}

	/**
	 * Obtain the session of the selected tab,
	 * if the selected tab holds a SessionTab,
	 * else null
	 * @return selected session or null
	 */
	public AbstractDatabase getSelectedSession() {
		SessionTab tab = (SessionTab)this.getSelectedTab();
		if (tab!=null)
			return tab.getSession();
		return null;
	}

	/**
	 * Obtain a list of ALL open database connection sessions (including disconnected ones)
	 * @return an array of database connection sessions in no particular order
	 */
	public AbstractDatabase[] getSessions() {
		AbstractDatabase[] connections = new AbstractDatabase[0];
		int n;
		SessionTab tab;
		n = this.tabbedPane.getTabCount();
		for (int i=0; i<n; i++) {
			Component tabComponent =
				(Component)this.tabbedPane.getTabComponentAt(i);
			if (tabComponent!=null) {
				tab = (SessionTab)super.getTabFor (tabComponent);
				if (tab!=null)
					connections = (AbstractDatabase[])ArrayUtils.append (connections,
						tab.getSession());
			}
		}
		return connections;
	}

	/**
	 * Obtain a list of ALL open and connected database connection sessions
	 * @return an array of database connection sessions in no particular order
	 */
	public AbstractDatabase[] getConnectedSessions() {
		AbstractDatabase[] sessions = this.getSessions();
		AbstractDatabase[] connections = new AbstractDatabase[0];
		for (AbstractDatabase database : sessions) {
			if (database.isConnected()) {
				connections = (AbstractDatabase[])ArrayUtils.append (connections, database);
			}
		}
		return connections;
	}

	/**
	 * Obtain a list of METADATA-DISTINCT (concrete name determines this)
	 * list of open and connected database connection sessions
	 * @return an array of database connection sessions in no particular order
	 */
	public AbstractDatabase[] getDistinctSessions() {
		AbstractDatabase[] sessions = this.getSessions();
		String[] keywords = new String[0];
		AbstractDatabase[] connections = new AbstractDatabase[0];
		String s;
		for (AbstractDatabase database : sessions) {
			s = database.getContext().getHandleName (database);
			if (database.isConnected() && (!ArrayUtils.contains (s, keywords))) {
				connections = (AbstractDatabase[])ArrayUtils.append (connections, database);
				keywords = (String[])ArrayUtils.append (keywords, s);
			}
		}
		return connections;
	}

	/**
	 * You can add your own monitoring task to the
	 * global refresh interval handler
	 * @param task the task to attach
	 */
	public void addRefreshListener (Runnable task) {
		if (this.refreshListeners == null)
			this.refreshListeners = new Vector(0);
		this.refreshListeners.addElement (task);
	}

	/**
	 * You may remove a previously attached refresh monitor
	 * from the global refresh interval handler
	 * @param task the task to remove
	 */
	public void removeRefreshListener (Runnable task) {
		if (this.refreshListeners != null)
			this.refreshListeners.remove (task);
	}

	/**
	 * Saves the settings, including those of the tabbed pane
	 * @param id the sub-class identifier to use in addition to what's presently set
	 * @param settings the settings object
	 */
	public void saveState(String id, Settings settings) {
		super.saveState(id, settings);
		ComponentParams.save (id, settings, this.tabbedPane, "tabbedPane"); //$NON-NLS-1$
	}

	/**
	 * Loads the settings, including those of the tabbed pane
	 * @param id the sub-class identifier to use in addition to what's presently set
	 * @param settings the settings object
	 */
	public void restoreState(String id, Settings settings) {
		super.restoreState(id, settings);
		ComponentParams.load (id, settings, this.tabbedPane, "tabbedPane"); //$NON-NLS-1$
	}
}
