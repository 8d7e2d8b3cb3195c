package com.lf.commons.lookandfeel;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.FontUIResource;

/**
 * The application LAF manager holds a collection of available LAFs.
 */
public class LookAndFeelManager implements ActionListener, MenuListener {

	/** constant indicator to place the check box menu items at the top */
	public static final int POSITION_TOP = 1;

	/** constant indicator to place the check box menu items at the bottom */
	public static final int POSITION_BOTTOM = 2;

    /** the key for look&feel specific error background colors */
    public static final String ERROR_BACKGROUND_KEY = "ui.lf.TextField.errorBackground";

    /** the key for look&feel specific error foreground colors */
    public static final String ERROR_FOREGROUND_KEY = "ui.lf.TextField.errorForeground";

    /** the key for look&feel specific highlight background colors */
    public static final String HIGHLIGHT_BACKGROUND_KEY = "ui.lf.highlightBackground";

    /** the key for look&feel specific highlight foreground colors */
    public static final String HIGHLIGHT_FOREGROUND_KEY = "ui.lf.highlightForeground";


    /** the collection of available look&feels*/
	protected Hashtable/*<String,LookAndFeelTheme>*/ themesByName;

	/** internal listeners list*/
	protected Vector/*<ThemeChangeListener>*/ listeners;

    /** the menu for direct access */
    private JMenu themeMenu;

    /** indicates whether themes get assigned to groups (or not) */
    private boolean groupThemes = false;

    /** the static menu components assigned to the menu */
    private Component[] staticMenuItems;

    /** indicates the position of the menu items */
    private int menuPosition;
    
    
    /** the scale of the font sizes in percent */
    protected int fontScale = 100;
    
    /** the original fonts properties before scaling */
    protected Hashtable/*<String,Font>*/ originalFonts;


	/**
	 * Constructor - registers the installed look&feels and a set of commonly known
	 * third-party look&feels.
	 */
	public LookAndFeelManager() {

        // array and hashtable
        listeners = new Vector(0);
		themesByName = new Hashtable(11);
		
		UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();

		// add look&feels
		for (int i=0; i < infos.length; i++) {
			registerTheme(LookAndFeelFactory.getLookAndFeel(infos[i].getClassName()));
			Messages.log(Level.CONFIG, "Found look & feel " + infos[i].getClassName());
		}
		
		// search for commonly known items on startup
		String packageName = "com.jtattoo.plaf.";
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"acryl.AcrylLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"aero.AeroLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"aluminium.AluminiumLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"bernstein.BernsteinLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"fast.FastLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"hifi.HiFiLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"luna.LunaLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"mcwin.McWinLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"mint.MintLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"noire.NoireLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"smart.SmartLookAndFeel"));
		
		packageName = "com.jgoodies.looks.";
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"windows.WindowsLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"plastic.PlasticLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"plastic.Plastic3DLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel(packageName+"plastic.PlasticXPLookAndFeel"));
		
		registerTheme(LookAndFeelFactory.getLookAndFeel("com.incors.plaf.alloy.AlloyLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel("com.birosoft.liquid.LiquidLookAndFeel"));
		registerTheme(LookAndFeelFactory.getLookAndFeel("com.apple.laf.AquaLookAndFeel"));
	}


	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {

		super.finalize();

		// get list of registered components
		if (themesByName != null)
			themesByName.clear();
		if (listeners != null)
			listeners.removeAllElements();
	}


	/**
	 * Register the specified {@link LookAndFeelTheme} object to this manager.
	 * @param laf the {@link LookAndFeelTheme}
	 * @return <code>true</code>, if successful
	 */
	public boolean registerTheme(final LookAndFeelTheme laf) {

		try {
			themesByName.put(laf.getClassName(), laf);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}


	/**
	 * Get the {@link LookAndFeelTheme} element associated with the class name.
	 * @param key the classname
	 * @return the {@link LookAndFeelTheme} element or <code>null</code>, if
	 *         key does not exist
	 */
	public LookAndFeelTheme getTheme(final String key) {

		try {
			return (LookAndFeelTheme)themesByName.get(key);
		} catch(Exception e) {
			return null;
		}
	}


	/**
	 * Remove the {@link LookAndFeelTheme} element from this manager.
	 * @param key the classname
	 * @return <code>true</code>, if successful
	 */
	public boolean unregisterTheme(final String key) {

		try {
			themesByName.remove(key);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}


	/**
	 * Remove all registered data.
	 * @return <code>true</code>, if successful
	 */
	public boolean clearThemes() {

		try {
			themesByName.clear();
			return true;
		} catch (final Exception e) {
			return false;
		}
	}


	/**
	 * Get the names (registered keys in the hashtable) of all available themes
	 * for a given look&feel, or an empty array (non-<code>null</code>), if there are no
	 * themes, or <code>name</code> does not exist.
	 * @param name the look&feel 
	 * @return the list of themes
	 */
	public String[] getThemeNames(final String name) {

		try {
			return ((LookAndFeelTheme)themesByName.get(name)).getThemeNames();
		} catch(final Exception e) {
			return new String[0];
		}
	}


	/**
	 * Set the properties for a theme of a look&feel managed by this LAF manager.
	 * @param name   the name of the look&feel
	 * @param theme  the theme in this look&feel
	 * @param p      the properties
	 */
	public void setThemeProperties(final String name, final String theme, final Properties p) {
		((LookAndFeelTheme)themesByName.get(name)).addThemeProperties(theme,p);
	}


	/**
	 * Activate the look&feel and theme associated with the passed classname.
	 * This function only activates a look&feel whose class is available
	 * and which is registered to this manager.
	 * @param name  the registered look&feel name that will be activated
	 * @param theme the theme within the specified look&feel
	 * @return <code>true</code>, if successful
	 */
	public boolean activateTheme(final String name, final String theme) {

		// flag indicating success (or not)
		boolean ok = false;
		String logMessage = "Activating new look & feel " + name;

		// remove fonts, if scaled
		final boolean scaled = isFontScaled();
		final int f = fontScale;
		if (scaled) {
			setFontScale(100, false);
			restoreFonts();
		}

		try {
			// is class available? then integrate
			if (isClassAvailable(name) && isRegistered(name)) {

				final LookAndFeelTheme l = (LookAndFeelTheme)themesByName.get(name);
				logMessage += " with parameters";
				ok = l.setTheme(theme);
			}
		} catch (final Exception e) {
		}
		
		// log info about event
		Messages.log(Level.CONFIG, logMessage + (ok ? ": successful" : ": failed"));

		// success?
		if (ok) {

			// inform all listeners about the new look&feel and its parameters
			for (final Object listener : listeners) {
				
				((ThemeChangeListener)listener).onThemeChanged(name, theme);
			}

			// scaled? -> restore
			if (scaled) {
				setFontScale(f, true);
			}
		}

		return ok;
	}


	/**
	 * Can the class be found?
	 * @param key the name of the class
	 * @return <code>true</code>, if available
	 */
	public static boolean isClassAvailable(final String key) {
		
		try {
			Class.forName(key);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}


	/**
	 * Is the item registered?
	 * @param key the key
	 * @return <code>true</code>, if available
	 */
	public boolean isRegistered(final String key) {

		try {
			return themesByName.containsKey(key);
		} catch (final Exception e) {
			return false;
		}
	}


	/**
	 * Get an array of available themes managed by this look&feel manager, sorted by
	 * name, or an empty array, if an error happens or no look&feels exist.
	 * @return all themes that are available on the running platform
	 */
	public String[] getAvailableNames() {

		// expected size is low
		final Vector v = new Vector(3);
		try {
			// filter
			final Enumeration keys = themesByName.keys();
			while(keys.hasMoreElements()) {
				final String key = (String)keys.nextElement();
				if (LookAndFeelManager.isClassAvailable(key)) {
					v.addElement(key);
				}
			}
		} catch(final Exception e) {
			v.removeAllElements();
		}
		Collections.sort(v);
		// copy
		final int size = v.size();
		final String[] list = new String[size];
		for(int i = 0; i < size; i++) {
			list[i] = (String)v.elementAt(i);
		}
		v.removeAllElements();
		
		return list;
	}


	/**
	 * Iterate through the available themes and return the one that is currently active.
	 * @return the currently active theme, or
	 *         <code>null</code> if no theme can be found or an exception occurred
	 */
	public LookAndFeelTheme findActiveTheme() {

		try {
			LookAndFeelTheme laf;
			final Enumeration keys = themesByName.keys();
			while (keys.hasMoreElements()) {
				final String key = (String)keys.nextElement();
				laf = (LookAndFeelTheme)themesByName.get(key);
				if (laf.isActive()) {
					return laf;
				}
			}
		} catch(final Exception e) {
		}
		return null;
	}


	/**
	 * Get the activatable look&feel names which are available on the system
	 * and registered to this {@link LookAndFeelManager}.
	 * @return all names that are registered and available on the running platform
	 */
	public String[] getRegisteredNames() {

		// expected size is low
		final Vector v = new Vector(3);
		try {
			// filter
			final String[] list = getAvailableNames();
			final int count = list.length;
			for (int c=0; c < count; c++) {
				if (isRegistered(list[c])) {
					v.addElement(list[c]);
				}
			}
		} catch(final Exception e) {
			v.removeAllElements();
		}
		Collections.sort(v);
		// copy
		final int size = v.size();
		final String[] list = new String[size];
		for(int i = 0; i < size; i++) {
			list[i] = (String)v.elementAt(i);
		}
		v.removeAllElements();
		
		return list;
	}

	
	/**
	 * Add {@link JCheckBoxMenuItem} theme menu items to the supplied {@link JMenu}
	 * object. Also, the specified menu's {@link javax.swing.event.MenuListener} interface
	 * is registered to this manager.
	 * @param menu   the specified theme menu, which receives the menu items for a
	 *               L&F instance
	 * @param group flag indicating (if <code>true</code>) that the groups are taken into account
	 *               and expand some menu items, or (if <code>false</code>), no groups are taken
	 *               into account
	 * @param position position of the items within the menu; use one of <code>POSITION_TOP</code> and
	 *                 	<code>POSITION_BOTTOM</code>
	 */
	public void attachToMenu(final JMenu menu, final boolean group, final int position) {

		if (menu == null) {
			throw new NullPointerException();
		}
		if (!(position == POSITION_TOP || position == POSITION_BOTTOM)) {
			throw new IllegalArgumentException("Item position invalid");
		}
		
		themeMenu = menu;
		groupThemes = group;
		themeMenu.addMenuListener(this);
		
		// extract static menu component list
		final int count = themeMenu.getMenuComponentCount();
		staticMenuItems = new Component[count];
		for (int i=0; i < count; i++) {
			staticMenuItems[i] = themeMenu.getMenuComponent(i);
		}
		
		// store menu vs. component order
		menuPosition = position;
	}


	/**
	 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
	 */
	public void menuCanceled(final MenuEvent e) {
		// nothing to do
	}


	/**
	 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
	 */
	public void menuDeselected(final MenuEvent e) {
		// nothing to do
	}


	/**
	 * Listener for theme menu selection events: create dynamic {@link JCheckBoxMenuItem}
	 * collection in the theme menu.
	 *
	 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
	 */
	public void menuSelected(final MenuEvent e) {

		// first remove all from menu
		JMenu others = null;
		themeMenu.removeAll();
		
		// item position specified listing?
		// first reassign static component to this menu
		if (menuPosition == POSITION_BOTTOM) {

			for (Component menuItem : staticMenuItems) {
				themeMenu.add(menuItem);
			}
		}

		// get theme names
		String[] keys = getAvailableNames();

		// group names?
		final Hashtable/*<String,JMenu>*/ groups = new Hashtable(0);
		final Vector groupNames = new Vector(0);
		String groupName = Messages.getString(LookAndFeelManager.class, "OTHERS");
		if (groupThemes) {

			// group for themes without a group of their own
			groupNames.addElement(groupName);
			others = new JMenu(groupName);
			groups.put(groupName, others);
		}

		// collect themes and their groups
		final Vector v = new Vector(keys.length);
		for (int i=0; i < keys.length; i++) {
			final LookAndFeelTheme lf = getTheme(keys[i]);
			// get group
			final String group = lf.getGroup();
			if (group != null && !groupNames.contains(group)) {
				groupNames.addElement(group);
				groups.put(group, new JMenu(group));
			}
			// further info: active?
			if (lf.isActive() && group != null) {
				JMenu g = (JMenu)groups.get(group);
				if (g != null) {
					if (ArrayUtils.isHtmlDisabled()) {
						g.setText(group);
					} else {
						g.setText("<html><i>"+group+"</i></html>");
					}
				}
			}
			// add to list of items
			v.addElement(lf);
		}
		
		// sort themes
		final Comparator comparator = new ThemeComparator();
		Collections.sort(v, comparator);
		// sort groups
		Collections.sort(groupNames, new GroupComparator());
		// generate group menu items
		if (groupThemes) {
			String group;
			int len = groupNames.size();
			for (int i=0; i < len; i++) {
				group = (String)groupNames.elementAt(i);
				themeMenu.add((JMenuItem)groups.get(group));
			}
		}
		
		// for each theme element in the list
		int len = v.size();
		for (int i = 0; i < len; i++) {

				LookAndFeelTheme theme = null;
			try {
				theme = (LookAndFeelTheme)v.elementAt(i);
				groupName = theme.getGroup();
				if (groupName == null) {
					groupName = Messages.getString(LookAndFeelManager.class, "OTHERS");
				}
				keys = theme.getThemeNames();
				if (keys.length == 1) {

					// create the toggle menu item and add to menu
					final JCheckBoxMenuItem item = new JCheckBoxMenuItem();
					item.setText(theme.getDisplayName());
					final boolean b = theme.isThemeSelected(keys[0]);
					item.setSelected(b);
					item.setEnabled(!b);
					item.addActionListener(this);
					item.setActionCommand(theme.getClassName() +':'+ keys[0]);
					// group
					if (groupThemes) {
						JMenu current = (JMenu)groups.get(groupName);
						if (current != null) {
							current.add(item);
						} else {
							themeMenu.add(item);
						}
					} else {
						themeMenu.add(item);
					}

				} else if (keys.length >= 2) {

					// create sub-menu
					final JMenu submenu = new JMenu();
					String caption = theme.getDisplayName();
					if (theme.isActive() && !ArrayUtils.isHtmlDisabled()) {
						submenu.setText("<html><i>"+caption+"</i></html>");
					} else {
						submenu.setText(caption);
					}
					// group
					if (groupThemes) {
						JMenu current = (JMenu)groups.get(groupName);
						if (current != null) {
							current.add(submenu);
						} else {
							themeMenu.add(submenu);
						}
					} else {
						themeMenu.add(submenu);
					}

					// create items
					for (String key : keys) {
						// create item
						JCheckBoxMenuItem item = new JCheckBoxMenuItem();
						item.setText(key + " Theme");
						final boolean b = theme.isThemeSelected(key);
						item.setSelected(b);
						item.setEnabled(!b);
						item.addActionListener(this);
						item.setActionCommand(theme.getClassName() +':'+ key);
						// add to submenu
						submenu.add(item);
					}

				} else {
					// create the toggle menu item and add to menu
					final JCheckBoxMenuItem item = new JCheckBoxMenuItem();
					item.setText(theme.getDisplayName());
					final boolean b = theme.isActive();
					item.setSelected(b);
					item.setEnabled(!b);
					item.addActionListener(this);
					item.setActionCommand(theme.getClassName() +':');
					// group
					if (groupThemes) {
						JMenu current = (JMenu)groups.get(groupName);
						if (current != null) {
							current.add(item);
						} else {
							themeMenu.add(item);
						}
					} else {
						themeMenu.add(item);
					}
				}
			} catch(final Exception ex) {
			}
		}

		// remove others?
		if (others != null && others.getMenuComponentCount() == 0) {
			themeMenu.remove(others);
		}

		// item position specified listing?
		// re-add static components to this menu
		if (menuPosition == POSITION_TOP) {

			for (Component menuItem : staticMenuItems) {
				themeMenu.add(menuItem);
			}
		}
		
		// no items?
		if (themeMenu.getItemCount() == 0) {
			JMenuItem item = new JMenuItem();
			item.setText(Messages.getString(LookAndFeelManager.class, "NOT_AVAILABLE"));
			item.setEnabled(false);
			themeMenu.add(item);
		}
		
		// clean up
		v.removeAllElements();
		groups.clear();
		groupNames.removeAllElements();
	}
	
	
	/**
	 * Action invoked for {@link JMenuItem} objects registered to a L&F theme object. 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent e) {
		SwingUtilities.invokeLater(new ThemeMenuActionTask(this, e));
	}


	/**
	 * Add a listener to this look&feel manager.
	 * @param l the listener
	 */
	public void addListener(final ThemeChangeListener l) {
		listeners.addElement(l);
	}

	
	/**
	 * Remove a listener from this manager.
	 * @param l the listener
	 */
	public void removeListener(final ThemeChangeListener l) {
		listeners.remove(l);
	}
	
	
	/**
	 * Set whether frames and dialogs get decorations painted by the look&feel
	 * instead of the system's.
	 * @param style a {@link javax.swing.JRootPane} decoration style; <code>JRootPane.NONE</code> for the system's decorations
	 * @param update <code>true</code> indicates to update all windows
	 */
	public void setDecorationStyle(int style, boolean update) {
		boolean decorated = (style != javax.swing.JRootPane.NONE);
		javax.swing.JFrame.setDefaultLookAndFeelDecorated(decorated);
		javax.swing.JDialog.setDefaultLookAndFeelDecorated(decorated);
		if (update) {
			LookAndFeelTheme.updateAllWindows();
		}
	}
	
	
	/**
	 * Set the font scale.
	 * @param scaled the scale in percent
	 * @param update <code>true</code> indicates to update all windows
	 * @throws IllegalArgumentException if negative
	 */
	public void setFontScale(int scaled, boolean update) {
		
		if (scaled < 0) {
			throw new IllegalArgumentException("Scale factor must be >= 0");
		}
		if (scaled == fontScale) {
			return;
		}
		
		// set fonts
		final UIDefaults defaults = UIManager.getDefaults();

		// scale by original font or starting from 100%?
		if (originalFonts != null) {
			
			Messages.log(Level.CONFIG, "Scaling font sizes with factor " + scaled + "% (using original values)");

			// adjust all fonts
			final Enumeration keys = originalFonts.keys();
	        while(keys.hasMoreElements()) {
	        	final Object key = keys.nextElement();
	        	Font font = (Font)originalFonts.get(key);
	        	if (scaled != 100) {
	            	font = font.deriveFont((float)((double)font.getSize2D()*scaled/100.0));
	            	font = new FontUIResource(font);
	        	}
	        	defaults.remove(key);
	        	defaults.put(key, font);
	        }

		// from 100%, first store original fonts
		} else {

			Messages.log(Level.CONFIG, "Scaling font sizes with factor " + scaled + "% (remembering original values)");
			
			// store original font values
			originalFonts = new Hashtable(0);

			// create new font UI resources
        	Object key, val;
        	Font f;
        	FontUIResource fUI;
        	final Enumeration keys = defaults.keys();
	        while(keys.hasMoreElements()) {
	        	key = keys.nextElement();
	        	val = defaults.get(key);
	        	if (!(val instanceof Font)) {
	            	continue;
	            }
	        	// store in font table
	        	f = (Font)val;
	        	originalFonts.put(key, f);
	        	// scale font, encapsulate and add to defaults
	        	f = f.deriveFont((float)((double)f.getSize2D()*scaled/100.0));
	        	fUI = new FontUIResource(f);
	        	defaults.remove(key);
	        	defaults.put(key, fUI);
	        }
		}
		
		// store current scale
		fontScale = scaled;
		
		// update?
		if (update) {
			
			// update all windows
			LookAndFeelTheme.updateAllWindows();

			// inform all listeners about the changed font scale
			for (final Object listener : listeners) {
				((ThemeChangeListener)listener).onScaleChanged();
			}
		}
	}
	
	
	/**
	 * @return <code>true</code> if font scaling is active (i.e. original fonts are stored)
	 */
	public boolean isFontScaled() {
		return originalFonts != null;
	}
	
	
	/**
	 * Restore the fonts.
	 */
	protected synchronized void restoreFonts() {

		// restore original fonts, if available
		if (originalFonts != null) {
			// remove defaults
			final UIDefaults defaults = UIManager.getDefaults();
	        final Enumeration keys = originalFonts.keys();
	        while(keys.hasMoreElements()) {
	        	defaults.remove(keys.nextElement());
	        }
			// remove all fonts
			originalFonts.clear();
			originalFonts = null;
		}
	}
}
