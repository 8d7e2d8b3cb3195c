package com.lf.commons.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The commands of a main window ({@link ActionSet}s) that follow the focus:
 * each command runs the action of its name that the focused component, or the
 * nearest parent having one, keeps in its action map, and its buttons are
 * enabled only while there is such an action. Menu items and tool bar buttons
 * do not count as the focus: a click on them works on the component focused
 * before.
 */
public class ActionGroup implements PropertyChangeListener {

	/**
	 * The names views ({@link EditorView}) give the commands on what they
	 * show; their windows close and hide them.
	 */
	private static final String[][] VIEW_COMMANDS = { { ActionSet.DELETE, "Delete" }, { ActionSet.RENAME, "Rename" },
		{ ActionSet.FIND, "Find" }, { ActionSet.REFRESH, "Refresh" } };

	/** The commands of the group. */
	protected final Vector sets = new Vector(0);

	/** The actions of commands that their own windows enable. */
	protected final Vector kept = new Vector(0);

	/** The last focused component that is not a button of a command. */
	private WeakReference focus = new WeakReference(null);

	/**
	 * Creates the group and lets it follow the keyboard focus.
	 */
	public ActionGroup() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addPropertyChangeListener("permanentFocusOwner", this);
	}

	/**
	 * Adds a command: its buttons run the target action of the focused
	 * component and are enabled as that action is.
	 * @param set the command
	 */
	public void add(ActionSet set) {
		if (sets.contains(set))
			return;
		set.setGroup(this);
		sets.addElement(set);
		update(set);
	}

	/**
	 * Marks the action of a command as one that its window enables and runs
	 * itself (e.g. a save item of an editor): the group hands it on to a target
	 * action when the focused component has one, but never disables it.
	 * @param action the action of a command, see {@link ActionSet#getAction()}
	 */
	public void addAction(Action action) {
		if (!kept.contains(action))
			kept.addElement(action);
		action.setEnabled(true);
	}

	/**
	 * Makes the action a window keeps in its action map for a command, e.g.
	 * <code>getActionMap().put(ActionSet.REFRESH, ActionGroup.createTarget(ActionSet.REFRESH, this::refresh))</code>.
	 * @param name the command name
	 * @param task what the command does in the window
	 * @return the action
	 */
	public static Action createTarget(String name, final Runnable task) {
		return new AbstractAction(name) {
			public void actionPerformed(ActionEvent event) {
				task.run();
			}
		};
	}

	/**
	 * @return the component the commands work on, or null
	 */
	public Component getFocusedComponent() {
		return (Component) focus.get();
	}

	/**
	 * Finds the action of a command for the focused component: the action of
	 * that name in the action map of the component or of its nearest parent;
	 * a focused tab bar hands the command to its selected tab first.
	 * @param name the command name
	 * @return the action, or null
	 */
	public Action findTarget(String name) {
		for (Component c = getFocusedComponent(); c != null; c = c.getParent()) {
			Action target = (c instanceof JTabbedPane) ? findAction(((JTabbedPane) c).getSelectedComponent(), name) : null;
			target = (target != null) ? target : findAction(c, name);
			if (target != null)
				return target;
		}
		return null;
	}

	/**
	 * @return the action of a command name in the action map of a component,
	 *         or one handing the command on to the component's view, or null
	 */
	private Action findAction(Component c, String name) {
		ActionMap map = (c instanceof JComponent) ? ((JComponent) c).getActionMap() : null;
		Action target = (map != null) ? map.get(name) : null;
		if (target == null && c instanceof EditorView)
			target = findViewAction((EditorView) c, name);
		return (target != null && !isOwnAction(target)) ? target : null;
	}

	/**
	 * @return an action that carries out a command by the view's own name
	 *         for it (see {@link EditorView#getActionNames()}), or null
	 */
	private static Action findViewAction(final EditorView view, String name) {
		String[] names = view.getActionNames();
		for (int i = 0; names != null && i < VIEW_COMMANDS.length; i++) {
			final String label = VIEW_COMMANDS[i][1];
			if (VIEW_COMMANDS[i][0].equals(name) && Arrays.asList(names).contains(label))
				return createTarget(name, () -> view.onAction(new CommandItem(label, new AbstractButton[0])));
		}
		return null;
	}

	/**
	 * Runs the target action of a command with the focused component as the
	 * source of the event; nothing happens without an enabled target.
	 * @param name the command name
	 * @param event the event of the button
	 */
	public void perform(String name, ActionEvent event) {
		Action target = findTarget(name);
		if (target == null || !target.isEnabled())
			return;
		Component source = getFocusedComponent();
		target.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, name,
				event.getWhen(), event.getModifiers()));
		SwingUtilities.invokeLater(new UpdateTask(this));
	}

	/**
	 * Enables the commands as the targets of the focused component are.
	 */
	public void update() {
		for (int i = 0; i < sets.size(); i++)
			update((ActionSet) sets.elementAt(i));
	}

	/** Enables one command. */
	protected void update(ActionSet set) {
		Action action = set.getAction();
		if (kept.contains(action))
			return;
		Action target = findTarget(set.getName());
		action.setEnabled(target != null && target.isEnabled());
		// the buttons follow the action even where others enabled them (e.g. a dock's edit items)
		for (int i = 0; i < set.buttons.length; i++)
			if (set.buttons[i] != null)
				set.buttons[i].setEnabled(action.isEnabled());
	}

	/** @return true if the action is the action of a command of the group */
	private boolean isOwnAction(Action action) {
		for (int i = 0; i < sets.size(); i++)
			if (((ActionSet) sets.elementAt(i)).getAction() == action)
				return true;
		return false;
	}

	/** @return true if the component is a button of a command of the group */
	private boolean isCommandButton(Component component) {
		if (!(component instanceof AbstractButton))
			return false;
		for (int i = 0; i < sets.size(); i++) {
			ActionSet set = (ActionSet) sets.elementAt(i);
			for (int j = 0; j < set.buttons.length; j++)
				if (set.buttons[j] == component)
					return true;
		}
		return false;
	}

	/**
	 * Follows the permanent focus owner.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		Object owner = evt.getNewValue();
		if (!(owner instanceof Component) || isCommandButton((Component) owner))
			return;
		focus = new WeakReference(owner);
		update();
	}

	/** Enables the commands again after one has run. */
	static class UpdateTask implements Runnable {
		final ActionGroup owner;

		UpdateTask(ActionGroup owner) {
			this.owner = owner;
		}

		public void run() {
			owner.update();
		}
	}
}
