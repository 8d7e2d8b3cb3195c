/*
 * Maps Swing look-and-feel class names to LookAndFeelTheme wrappers and keeps one shared
 * LookAndFeelManager, all in static state. getLookAndFeel creates a wrapper for a known name once
 * and keeps it in a shared cache, so later calls return the same object. getManager creates the
 * manager on first use. The manager's constructor calls getLookAndFeel for each installed and
 * well-known name, so the first getManager call also fills the cache.
 */
package com.lf.commons.lookandfeel;

import com.lf.commons.lookandfeel.aqua.AquaLookAndFeel;
import com.lf.commons.lookandfeel.alloy.AlloyLookAndFeel;
import com.lf.commons.lookandfeel.jgoodies.JGoodiesWindowsTheme;
import com.lf.commons.lookandfeel.jgoodies.Plastic3DTheme;
import com.lf.commons.lookandfeel.jgoodies.PlasticTheme;
import com.lf.commons.lookandfeel.jgoodies.PlasticXPTheme;
import com.lf.commons.lookandfeel.jtattoo.AcrylTheme;
import com.lf.commons.lookandfeel.jtattoo.AeroTheme;
import com.lf.commons.lookandfeel.jtattoo.AluminiumTheme;
import com.lf.commons.lookandfeel.jtattoo.BernsteinTheme;
import com.lf.commons.lookandfeel.jtattoo.FastTheme;
import com.lf.commons.lookandfeel.jtattoo.HiFiTheme;
import com.lf.commons.lookandfeel.jtattoo.LunaTheme;
import com.lf.commons.lookandfeel.jtattoo.McWinTheme;
import com.lf.commons.lookandfeel.jtattoo.MintTheme;
import com.lf.commons.lookandfeel.jtattoo.NoireTheme;
import com.lf.commons.lookandfeel.jtattoo.SmartTheme;
import com.lf.commons.lookandfeel.liquid.LiquidLookAndFeel;
import com.lf.commons.lookandfeel.standard.GtkLookAndFeel;
import com.lf.commons.lookandfeel.standard.MetalLookAndFeel;
import com.lf.commons.lookandfeel.standard.MotifLookAndFeel;
import com.lf.commons.lookandfeel.standard.NimbusLookAndFeel;
import com.lf.commons.lookandfeel.standard.WindowsClassicLookAndFeel;
import com.lf.commons.lookandfeel.standard.WindowsLookAndFeel;

import java.beans.Beans;
import java.util.Hashtable;

/**
 * Factory for obtaining {@link LookAndFeelTheme} instances (Singleton).
 *
 */
public class LookAndFeelFactory {

	/** the cache for created look&feel objects */
	protected static Hashtable cache = new Hashtable(0);

	/** the LAF manager */
	protected static LookAndFeelManager manager;


	/**
	 * Constructor - will fail at runtime
	 */
	public LookAndFeelFactory() throws InstantiationException {
		// Creating an instance works only inside a bean design-time environment. At run time every
		// call throws, so all use goes through the static members.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}


	/**
	 * Obtain the instance of LookAndFeel corresponding to the specified class name.
	 * @param className the class name of a {@link javax.swing.LookAndFeel} implementation
	 * @return the {@link LookAndFeelTheme} instance or <code>null</code>, if
	 *         <code>className</code> is unknown
	 */
 	public static synchronized LookAndFeelTheme getLookAndFeel(final String className) {

		// On a cache hit the stored wrapper is returned as is: two calls with the Metal class name
		// get the same MetalLookAndFeel object. A null className throws NullPointerException here,
		// because Hashtable rejects null keys.
		LookAndFeelTheme laf = (LookAndFeelTheme)cache.get(className);
		if (laf == null) {

			// Names must match exactly, including case. A wrapper is built whether or not the
			// named class can be loaded; availability is checked later by the manager.
			if (className.equals("javax.swing.plaf.metal.MetalLookAndFeel")) {

				laf = new MetalLookAndFeel();
			} else if (className.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {

				laf = new MotifLookAndFeel();
			} else if (className.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {

				laf = new WindowsLookAndFeel();
			} else if (className.equals("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel")) {

				laf = new WindowsClassicLookAndFeel();
			} else if (className.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel")) {

				laf = new GtkLookAndFeel();
			} else if (className.equals("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel") ||
					   className.equals( "javax.swing.plaf.nimbus.NimbusLookAndFeel") ) {

				// Both Nimbus package names lead here. Each is cached under the name it was given,
				// so the two names give two separate NimbusLookAndFeel instances.
				laf = new NimbusLookAndFeel();
			} else if (className.equals("com.jtattoo.plaf.acryl.AcrylLookAndFeel")) {

				laf = new AcrylTheme();
			} else if (className.equals("com.jtattoo.plaf.aero.AeroLookAndFeel")) {

				laf = new AeroTheme();
			} else if (className.equals("com.jtattoo.plaf.aluminium.AluminiumLookAndFeel")) {

				laf = new AluminiumTheme();
			} else if (className.equals("com.jtattoo.plaf.bernstein.BernsteinLookAndFeel")) {

				laf = new BernsteinTheme();
			} else if (className.equals("com.jtattoo.plaf.fast.FastLookAndFeel")) {

				laf = new FastTheme();
			} else if (className.equals("com.jtattoo.plaf.hifi.HiFiLookAndFeel")) {

				laf = new HiFiTheme();
			} else if (className.equals("com.jtattoo.plaf.luna.LunaLookAndFeel")) {

				laf = new LunaTheme();
			} else if (className.equals("com.jtattoo.plaf.mcwin.McWinLookAndFeel")) {

				laf = new McWinTheme();
			} else if (className.equals("com.jtattoo.plaf.mint.MintLookAndFeel")) {

				laf = new MintTheme();
			} else if (className.equals("com.jtattoo.plaf.noire.NoireLookAndFeel")) {

				laf = new NoireTheme();
			} else if (className.equals("com.jtattoo.plaf.smart.SmartLookAndFeel")) {

				laf = new SmartTheme();
			} else if (className.equals("com.jgoodies.looks.windows.WindowsLookAndFeel")) {

				laf = new JGoodiesWindowsTheme();
			} else if (className.equals("com.jgoodies.looks.plastic.PlasticLookAndFeel")) {

				laf = new PlasticTheme();
			} else if (className.equals("com.jgoodies.looks.plastic.Plastic3DLookAndFeel")) {

				laf = new Plastic3DTheme();
			} else if (className.equals("com.jgoodies.looks.plastic.PlasticXPLookAndFeel")) {

				laf = new PlasticXPTheme();
			} else if (className.equals("com.incors.plaf.alloy.AlloyLookAndFeel")) {

				laf = new AlloyLookAndFeel();
			} else if (className.equals("com.birosoft.liquid.LiquidLookAndFeel")) {

				laf = new LiquidLookAndFeel();
			} else if (className.equals("com.apple.laf.AquaLookAndFeel")) {

				laf = new AquaLookAndFeel();
			}

			// Unknown names are not cached, so each later call for them runs the whole chain again
			// and again returns null.
			if (laf != null) {

				cache.put(className, laf);
			}
		}

		// The result is null only when the name matched none of the branches above.
		return laf;
	}


	/**
	 * Remove all cached look&feels
	 */
	public static void clearCache() {
		// After clearing, the next getLookAndFeel call builds new wrappers. Wrappers already
		// handed out, for example those registered in an existing manager, stay in use and are no
		// longer the cached ones.
		cache.clear();
	}


	/**
	 * Tests whether the requested look&feel is in the cache.
	 * @param className the class name to check
	 * @return <code>true</code> if in cache
	 */
	public static boolean isCached(final String className) {
		// This is true only for a name that getLookAndFeel has resolved since the last clearCache;
		// unknown names are never cached.
		return cache.containsKey(className);
	}
	
	
	/**
	 * Initializes and/or obtains a {@link LookAndFeelManager} instance and return it.
	 * Thread-safe.
	 * @return the static instance of the {@link LookAndFeelManager}
	 */
	public static synchronized LookAndFeelManager getManager() {

		// The manager's constructor runs while this class lock is held. Its calls into
		// getLookAndFeel lock the same class from the same thread, which Java allows because the
		// lock is reentrant.
		if (manager == null) {
			manager = new LookAndFeelManager();
		}
		return manager;
	}
	

	/**
	 * Reset the {@link LookAndFeelManager} instance.
	 */
	public static void resetManager() {
		// The next getManager call builds a fresh manager, which starts with no listeners and no
		// menu attached. The wrapper cache is left untouched, so the new manager registers the
		// same cached wrappers.
		LookAndFeelFactory.manager = null;
	}


	/**
	 * @return <code>true</code>, if the {@link LookAndFeelManager} instance
	 *         was initialized (i.e. not <code>null</code>) 
	 */
	public static boolean hasManager() {
		// Unlike getManager, this never creates a manager; it only reports whether one exists.
		return LookAndFeelFactory.manager != null;
	}
}
