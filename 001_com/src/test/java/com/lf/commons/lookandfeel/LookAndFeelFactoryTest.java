/*
 * Switches the Swing look and feel between Metal and Nimbus through LookAndFeelFactory on the
 * event thread and checks which one is active. It then asks for a look and feel whose classes are
 * not on the test class path and expects it to refuse without changing the active one.
 */
package com.lf.commons.lookandfeel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * {@link LookAndFeelFactory} hands out the look and feels by class name and
 * switches them; one from a library not on the class path refuses.
 */
class LookAndFeelFactoryTest {

	@Test
	void switchesLookAndFeel() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			LookAndFeelTheme metal = LookAndFeelFactory.getLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			// setTheme both installs Metal and selects its Ocean theme.
			assertTrue(metal.setTheme("Ocean"));
			assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
			assertTrue(metal.isThemeSelected("Ocean"));
			assertFalse(metal.isThemeSelected("Default Metal"));

			LookAndFeelTheme nimbus = LookAndFeelFactory.getLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			assertTrue(nimbus.setTheme(nimbus.getThemeNames().length > 0 ? nimbus.getThemeNames()[0] : ""));
			assertTrue(nimbus.isActive());
			assertFalse(metal.isActive());
			// Metal remains cached after Nimbus replaced it.
			assertTrue(LookAndFeelFactory.isCached("javax.swing.plaf.metal.MetalLookAndFeel"));

			LookAndFeelTheme acryl = LookAndFeelFactory.getLookAndFeel("com.jtattoo.plaf.acryl.AcrylLookAndFeel");
			assertFalse(acryl.isSupported());
			assertFalse(acryl.setTheme("Default"));
			// The refused switch leaves Nimbus active.
			assertTrue(nimbus.isActive());
		});
	}
}
