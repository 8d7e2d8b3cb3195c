package com.lf.commons.session;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.IconCache;

import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Prepresents a tab offering access to a
 * unique relational database connectiondatabase session
 */
abstract public class SessionTab implements TaskView, EditorView {

	/**
	 * The icon for a SessionTab in connected state
	 */
	public static URL icon = SessionTab.class.getResource(
			"/com/lf/commons/resource/data_16.png");

	/**
	 * The icon for a SessionTab in disconnected state
	 */
	public static URL deleteIcon = SessionTab.class.getResource(
			"/com/lf/commons/resource/data_delete_16.png");

	/**
	 * The tab holding this session
	 */
	protected ViewDescriptor tabPane = null;

	/**
	 * Whether the tab is to be presented with a close button
	 */
	protected boolean closable = false;

	/**
	 * The database session
	 */
	protected AbstractDatabase session = null;

	/**
	 * Context of this connection
	 */
	protected ConnectionManager2 manager = null;

	/**
	 * The tab title
	 */
	protected String title = null;

	/**
	 * The tab tooltip
	 */
	protected String tooltip = null;

	/**
	 * The component to feed the tab
	 */
	protected Component component = null;

	/**
	 * An array of names by which this item may be known
	 */
	protected String[] labels = null;

	/**
	 * An array of command items associated with this database session
	 */
	protected CommandItem[] actions = null;

	/**
	 * Help section id
	 */
	protected String helpId = null;

	/**
	 * The connection state seen at the last refresh
	 */
	protected boolean wasConnected = false;

	/**
	 * Interested listeners
	 */
	protected Vector listeners;

	/**
	 * Prevent java visual bean editor from instantiating this
	 * @throws InstantiationException
	 */
	public SessionTab() throws InstantiationException {
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Construct a sesssion tab
	 * @param session the database session connection
	 * @param title the tab title
	 * @param tooltip the tab tooltip
	 * @param closable whether to offer a close button
	 */
	public SessionTab(AbstractDatabase session, String title, String tooltip, boolean closable) {
		Messages.localize(this, SessionTab.class);
		this.session = session;
		this.manager = session.getContext();
		this.title = title;
		this.tooltip = tooltip;
		this.closable = closable;
		this.wasConnected = this.session.isConnected();
		this.listeners = new Vector(0);
	}

	/**
	 * Destruct me
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (this.listeners != null) this.listeners.removeAllElements();
	}

	/**
	 * The tab title
	 * @return a string
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * The tab tooltip
	 * @return a string
	 */
	public String getSubtitle() {
		return this.tooltip;
	}

	/**
	 * Tab icon
	 * @return an icon
	 */
	public Icon getIcon() {
		String s = this.deleteIcon.toString();
		if (this.session.isConnected()) {
			if (this.session.getIcon()!=null) return this.session.getIcon();
			s = this.icon.toString();
		}
		return (ImageIcon)IconCache.getInstance().request (s);
	}

	/**
	 * The tab component
	 * @return a component
	 */
	public Component getComponent2() {
		return this.component;
	}

	/**
	 * Whether the tab is to be presented with a close button
	 * @return true=draw the X, false=no button
	 */
	public boolean isRunning() {
		return this.closable;
	}

	/**
	 * Remembers the tab pane and notifies the listeners
	 * that this tab was attached to it
	 * @param p the tab pane targeted
	 * @param id our id
	 */
	public void updateTask(ViewDescriptor p, String id) {
		this.tabPane = p;
		for (ViewListener listener : (Vector<ViewListener>) this.listeners) {
			listener.viewAttached (p, id, this);
		}
	}

	/**
	 * Notifies the listeners that this tab was added
	 */
	public void toggleSortOrder() {
		for (ViewListener listener : (Vector<ViewListener>) this.listeners) {
			listener.viewAdded (this);
		}
	}

	/**
	 * Notifies the listeners that this tab was detached
	 * @param p the tab pane targeted
	 * @param id our id
	 */
	public void updateDetails(ViewDescriptor p, String id) {
		for (ViewListener listener : (Vector<ViewListener>) this.listeners) {
			listener.viewDetached (p, id, this);
		}
	}

	/**
	 * Notifies the listeners that this tab was removed
	 */
	public void stopTasks() {
		for (ViewListener listener : (Vector<ViewListener>) this.listeners) {
			listener.viewRemoved (this);
		}
	}

	/**
	 * Notifies the listeners that this tab was activated
	 */
	public void deleteTasks() {
		for (ViewListener listener : (Vector<ViewListener>) this.listeners) {
			listener.viewActivated (this);
		}
	}

	/**
	 * Notifies the listeners that this tab was deactivated
	 */
	public void deleteFinishedTasks() {
		for (ViewListener listener : (Vector<ViewListener>) this.listeners) {
			listener.viewDeactivated (this);
		}
	}

	/**
	 * Notifies the listeners that this tab has changed
	 */
	public void restartTasks() {
		for (ViewListener listener : (Vector<ViewListener>) this.listeners) {
			listener.viewChanged (this);
		}
	}

	/**
	 * The tab pane holding this tab
	 * @return the tab pane
	 */
	public ViewDescriptor getSelection() {
		return this.tabPane;
	}

	/**
	 * Returns this instance
	 */
	public EditorView getMenu() {
		return this;
	}

	/**
	 * The names by which this item may be known
	 * @return array of tags
	 */
	public String[] getLabels() {
		return this.labels;
	}

	/**
	 * Forgets the command items
	 */
	public void clearActions() {
		this.actions = null;
	}

	/**
	 * Set the help section id
	 * @param helpId the help section id
	 */
	public void setHelpId (String helpId) {
		this.helpId = helpId;
	}

	/**
	 * We will test the connection if it has died
	 * and, if configured, try to reconnect
	 */
	public void refreshConnection() {
		if (this.wasConnected && (!this.session.isConnected())) {
			this.manager.supportsHandle (this.session);

			// closedown procedures
			this.resetTasks();

			// reconnect to last connection details
			ConfigItem connection = this.manager.getHandleConnection (this.session);
			Connection sqlConnection = this.session.getConnection2();
			if (sqlConnection!=null) Messages.log(Level.WARNING, "Detected dead peer "+connection.getName("?")); //$NON-NLS-1$
			if (connection.isEnabled(false) && (sqlConnection!=null)) {
				Messages.log(Level.CONFIG, "Trying to reconnect "+connection.getName("?")); //$NON-NLS-1$
				this.manager.testHandle (this.session, false);
			}
		}
		else
			if (!this.wasConnected && (this.session.isConnected()))
				// opening up procedures
				this.resetTasks();

		// save present connection state for next time
		this.wasConnected = this.session.isConnected();
	}

	/**
	 * The database session of this tab
	 * @return the database session
	 */
	public AbstractDatabase getSession() {
		return this.session;
	}

	/**
	 * Add a new ViewListener to our chain
	 * @param el the ViewListener to register
	 */
	public void addListener (ViewListener el) {
		this.listeners.addElement (el);
	}

	/**
	 * Remove an old ViewListener from our chain
	 * @param el the ViewListener to deregister
	 */
	public void removeListener (ViewListener el) {
		this.listeners.remove (el);
	}

}
