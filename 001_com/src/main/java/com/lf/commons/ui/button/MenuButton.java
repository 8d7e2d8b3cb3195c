package com.lf.commons.ui.button;

import com.lf.commons.condition.Condition;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Clicks left of the rightmost 20 pixels fire the listeners added through addActionListener;
 * clicks inside them open a popup built from the menu items.
 */
public class MenuButton extends JButton implements ActionListener, MouseListener {

	/** navigation character used to show the popup menu */
	public static final char ARROW = (char) 0x25BC;

	/** array of MenuItems within the popup menu */
	private Vector menuItems;

	/**
	 * list of all actions that are associated to the pressing of this button to
	 * fire
	 */
	Vector actionListeners;

	/** the popup menu that shows the menu items */
	private JPopupMenu popupMenu = null;

	/**
	 * the default constructor.
	 */
	public MenuButton() {
		init();
	}

	/**
	 * constructor initializing the button with the specified Action.
	 */
	public MenuButton(Action action) {
		super(action);
		init();
	}

	/**
	 * constructor initializing the button with the specified Icon.
	 */
	public MenuButton(Icon icon) {
		super(icon);
		init();
	}

	/**
	 * constructor initializing the button with the specified text.
	 */
	public MenuButton(String text) {
		super(text);
		init();
	}

	/**
	 * constructor initializing the button with the specified text and icon.
	 */
	public MenuButton(String text, Icon icon) {
		super(text, icon);
		init();
	}

	/**
	 * initializes this class.
	 */
	private void init() {
		// start without text unless one was given
		if (getText() == null || getText().length() == 0)
			setText("");

		super.setHorizontalAlignment(SwingConstants.RIGHT);
		menuItems = new Vector(0);
		// Registered with super so this button stays out of actionListeners and mouseClicked never
		// loops back into actionPerformed.
		super.addActionListener(this);
		super.addMouseListener(this);
		// JButton(Action) registers the action through the overridden addActionListener before
		// init runs, so a vector created there must be kept.
		if (actionListeners == null)
			actionListeners = new Vector(0);
	}

	/**
	 * finalizer intended to cleanup the arrays.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (menuItems != null) {
			menuItems.removeAllElements();
		}
		if (actionListeners != null) {
			actionListeners.removeAllElements();
		}
	}

	/**
	 * uses the specified text.
	 */
	public void setText(String text) {
		if (text == null)
			text = "";
		// Every text, including an empty one, gets two trailing spaces, so getText returns the
		// padded value; paint draws the arrow over the right end.
		super.setText(text + "  ");
	}

	/**
	 * adds an action to fire when the button is used.
	 */
	public void addActionListener(ActionListener l) {
		if (actionListeners == null)
			actionListeners = new Vector(0);
		actionListeners.addElement(l);
	}

	/**
	 * removes an action fired when the button is used.
	 */
	public void removeActionListener(ActionListener l) {
		actionListeners.removeElement(l);
	}

	/**
	 * associates a new menu item.
	 */
	public void addMenuItem(MenuItem item) {
		menuItems.addElement(item);
		// menu has to be rebuild
		popupMenu = null;
	}

	/**
	 * retrieves the menu items.
	 */
	public MenuItem[] getMenuItems() {
		// Returns a new array; replacing its elements leaves the button's list unchanged.
		int size = menuItems.size();
		MenuItem[] items = new MenuItem[size];
		for (int i = 0; i < size; i++) {
			items[i] = (MenuItem) menuItems.elementAt(i);
		}
		return items;
	}

	/**
	 * sets a new action command.
	 */
	public void setActionCommand(String command) {
		super.setActionCommand(command);
		popupMenu = null;
	}

	/**
	 * paints the button within the specified graphics object.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		g.setPaintMode();
		g.setColor(getForeground());
		g.setFont(new Font("Dialog", Font.PLAIN, 8));

		// antialiasing possible?
		if (g instanceof Graphics2D) {
			RenderingHints rh = new RenderingHints(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			((Graphics2D) g).addRenderingHints(rh);
		}

		// draw arrow
		if (getParent() instanceof JToolBar) {
			// Drawn after super.paint so it lies on top, at fixed offsets within the 20 pixels
			// that open the popup.
			g.drawString("" + ARROW, getWidth() - 12, 12);
		} else {
			g.drawString("" + ARROW, getWidth() - 14, 13);
		}
	}

	/**
	 * performs any action defined within the popup menu.
	 */
	public void actionPerformed(ActionEvent e) {
		// enter the AWT thread
		SwingUtilities.invokeLater(new MenuItemActionTask(this, e));
	}

	/**
	 * reaction of clicking on the button.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			// right mouse button is ignored
			return;
		}
		// With a width of 100, x below 80 fires the listeners and x from 80 to 99 opens the popup.
		if (e.getPoint().getX() < super.getWidth() - 20) {
			// mouse click on button area -> fire event
			ActionEvent ae = new ActionEvent(e.getSource(), e.getID(),
					getActionCommand(), e.getWhen(), e.getModifiers());
			// fire event to all listeners
			for (Iterator iter = actionListeners.iterator(); iter.hasNext();) {
				// Listeners run synchronously in insertion order; one that adds or removes
				// listeners here makes the iterator throw ConcurrentModificationException.
				ActionListener l = (ActionListener) iter.next();
				l.actionPerformed(ae);
			}
		} else {
			// mouse click on arrow area -> show popup menu
			if (popupMenu == null) {
				// create popup menu (if not created before)
				popupMenu = new JPopupMenu();
			} else {
				// remove items (previous creation)
				popupMenu.removeAll();
			}

			// current action command
			String act = super.getActionCommand();

			// create all menu items and add to popup menu
			for (Iterator iter = menuItems.iterator(); iter.hasNext();) {
				// Items are recreated on every open, so each condition is evaluated against
				// mi.context at click time.
				MenuItem mi = (MenuItem) iter.next();

				// Compared by identity: only the shared SEPARATOR instance becomes a separator.
				if (mi == MenuItem.SEPARATOR) {
					popupMenu.addSeparator();
					continue;
				}

				// icon associated to this item (might be null)
				ImageIcon icon = mi.getIcon();
				// descriptive text of this item
				String text = mi.getText();

				// condition associated with this item (might be null)
				Condition condition = mi.getCondition();
				// command associated with this item (must not be null)
				String command = mi.getCommand();
				// true if item is active (false shows the item 'grayed')
				boolean active = ((condition == null) || condition
						.isSatisfied(mi.context));

				// italic text if the action command of the button refers to
				// this menu item
				if ((command != null) && command.equals(act) && active) {
					// Marked only when the item is enabled and its command equals the button's
					// current action command.
					text = "<html><i>" + text + "</i></html>";
				}

				JMenuItem item;
				// create an menu item with or without an icon
				if (icon != null) {
					item = new JMenuItem(text, icon);
				} else {
					item = new JMenuItem(text);
				}

				// set active/inactive state
				item.setEnabled(active);

				// the command for the entire button is defined here
				item.setActionCommand(command);

				// all items sense action events
				item.addActionListener(this);

				// Each item carries its own command and reports to this button, so a selection
				// arrives at actionPerformed with that command.
				popupMenu.add(item);
			}

			// show the menu at the mouse position
			popupMenu.show(this, e.getX(), e.getY());
		}
	}

	/**
	 * actions that add sense when the mouse pointer has entered the button.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * actions that add sense when the mouse pointer has left the button.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * actions that add sense when the mouse button has been pressed.
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * actions that add sense when the mouse button has been released.
	 */
	public void mouseReleased(MouseEvent e) {
	}
}
