package com.lf.commons.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * A command of the main window (cut, copy, save, ...) and the menu items and
 * tool bar buttons that give it. The command has no work of its own: its
 * {@link ActionGroup} hands it on to the action of the same name that the
 * focused component (or one of its parents) keeps in its action map, for
 * example the <code>"copy"</code> action of a text field or table. Once in a
 * group, the buttons are enabled only while such an action is there and
 * enabled (see {@link ActionGroup#addAction(Action)} for commands whose
 * window enables them itself).
 */
public class ActionSet {

	/** Name of the cut command. */
	public static final String CUT = "cut";

	/** Name of the copy command. */
	public static final String COPY = "copy";

	/** Name of the paste command. */
	public static final String PASTE = "paste";

	/** Name of the delete command. */
	public static final String DELETE = "delete";

	/** Name of the find command. */
	public static final String FIND = "find";

	/** Name of the refresh command. */
	public static final String REFRESH = "refresh";

	/** Name of the context help command. */
	public static final String HELP = "help";

	/** Name of the command that closes the selected tab of a window. */
	public static final String CLOSE_TAB = "closeTab";

	/** Name of the rename command. */
	public static final String RENAME = "rename";

	/** Name of the command that hides the focused window. */
	public static final String HIDE = "hide";

	/** Name of the command that stops the running job of a window. */
	public static final String ABORT = "abort";

	/** Name of the command that closes the connection of a window. */
	public static final String DISCONNECT = "disconnect";

	/** Name of the save command. */
	public static final String SAVE = "save";

	/** Name of the save-as command. */
	public static final String SAVE_AS = "saveAs";

	/** Name of the close command. */
	public static final String CLOSE = "close";

	/** The command name. */
	protected final String name;

	/** The buttons and menu items that give the command. */
	protected final AbstractButton[] buttons;

	/** The action run by the buttons. */
	protected final Action action;

	/** The group that finds the target of the command, or null. */
	protected ActionGroup group = null;

	/**
	 * @param name the command name: the key of the target action in the action maps
	 * @param buttons the buttons that give the command; null entries are skipped
	 */
	public ActionSet(String name, AbstractButton[] buttons) {
		this.name = name;
		this.buttons = (buttons != null) ? buttons : new AbstractButton[0];
		this.action = new SetAction(this);
		this.action.addPropertyChangeListener(new EnabledListener(this));
		for (int i = 0; i < this.buttons.length; i++) {
			if (this.buttons[i] != null) {
				this.buttons[i].addActionListener(action);
			}
		}
	}

	/** @return a cut command given by the buttons */
	public static ActionSet createCut(AbstractButton[] buttons) {
		return new ActionSet(CUT, buttons);
	}

	/** @return a copy command given by the buttons */
	public static ActionSet createCopy(AbstractButton[] buttons) {
		return new ActionSet(COPY, buttons);
	}

	/** @return a paste command given by the buttons */
	public static ActionSet createPaste(AbstractButton[] buttons) {
		return new ActionSet(PASTE, buttons);
	}

	/** @return a delete command given by the buttons */
	public static ActionSet createDelete(AbstractButton[] buttons) {
		return new ActionSet(DELETE, buttons);
	}

	/** @return a find command given by the buttons */
	public static ActionSet createFind(AbstractButton[] buttons) {
		return new ActionSet(FIND, buttons);
	}

	/** @return a refresh command given by the buttons */
	public static ActionSet createRefresh(AbstractButton[] buttons) {
		return new ActionSet(REFRESH, buttons);
	}

	/** @return a context help command given by the buttons */
	public static ActionSet createHelp(AbstractButton[] buttons) {
		return new ActionSet(HELP, buttons);
	}

	/** @return a close-tab command given by the buttons */
	public static ActionSet createCloseTab(AbstractButton[] buttons) {
		return new ActionSet(CLOSE_TAB, buttons);
	}

	/** @return a rename command given by the buttons */
	public static ActionSet createRename(AbstractButton[] buttons) {
		return new ActionSet(RENAME, buttons);
	}

	/** @return a hide-window command given by the buttons */
	public static ActionSet createHide(AbstractButton[] buttons) {
		return new ActionSet(HIDE, buttons);
	}

	/** @return an abort command given by the buttons */
	public static ActionSet createAbort(AbstractButton[] buttons) {
		return new ActionSet(ABORT, buttons);
	}

	/** @return a disconnect command given by the buttons */
	public static ActionSet createDisconnect(AbstractButton[] buttons) {
		return new ActionSet(DISCONNECT, buttons);
	}

	/** @return a save command given by the buttons */
	public static ActionSet createSave(AbstractButton[] buttons) {
		return new ActionSet(SAVE, buttons);
	}

	/** @return a save-as command given by the buttons */
	public static ActionSet createSaveAs(AbstractButton[] buttons) {
		return new ActionSet(SAVE_AS, buttons);
	}

	/** @return a close command given by the buttons */
	public static ActionSet createClose(AbstractButton[] buttons) {
		return new ActionSet(CLOSE, buttons);
	}

	/** @return the command name */
	public String getName() {
		return name;
	}

	/** @return the action the buttons run; its name is the command name */
	public Action getAction() {
		return action;
	}

	/** Lets the group of the command find its targets. */
	void setGroup(ActionGroup group) {
		this.group = group;
	}

	/** Runs the target action of the focused component. */
	static class SetAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		final ActionSet owner;

		SetAction(ActionSet owner) {
			super(owner.name);
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent e) {
			if (owner.group != null) {
				owner.group.perform(owner.name, e);
			}
		}
	}

	/** Keeps the buttons enabled as the action is. */
	static class EnabledListener implements PropertyChangeListener {

		final ActionSet owner;

		EnabledListener(ActionSet owner) {
			this.owner = owner;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if (!"enabled".equals(evt.getPropertyName()))
				return;
			boolean enabled = owner.action.isEnabled();
			for (int i = 0; i < owner.buttons.length; i++) {
				if (owner.buttons[i] != null)
					owner.buttons[i].setEnabled(enabled);
			}
		}
	}
}
