/*
 * Drives the export wizard and then the import wizard on the event thread against one
 * ResourceFactory holding two connections. Each wizard is non-modal so that setVisible returns.
 * Each starts with Next disabled until a connection's check box, found by its component name, is
 * clicked. The export then passes through the backup parts page to the file page, while the import
 * goes straight to the file page. The Settings produced by Finish are read after invokeAndWait
 * returns.
 */
package com.lf.commons.pgp2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.backup.CompositePage;
import com.lf.commons.choice.ChoicePanel;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.serial.Settings;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data export and import wizards: the connections of a session manager are offered,
 * Next waits for one to be checked, the export's backup parts and the backup file follow, and
 * Finish hands all choices on in the wizard's settings.
 */
class DataWizardsTest {

	@TempDir
	File dir;

	@Test
	void exportAndImportWizardsHandOnConnectionsPartsAndFile() throws Exception {
		ResourceFactory manager = new ResourceFactory();
		// Each connection is registered under its id, c1 or c2, with a display name in its
		// Settings. The ids are the component names of the check boxes found later.
		for (String[] c : new String[][] { { "c1", "Shop" }, { "c2", "Archive" } }) {
			Settings settings = new Settings();
			settings.setString(ConfigItem.KEY_NAME, c[1]);
			manager.addConnection(c[0], new ConfigItem(c[0], settings, manager));
		}
		File backup = new File(dir, "shop.xml");

		// A one-element array carries the wizard's settings out of the lambda.
		Settings[] exported = new Settings[1];
		SwingUtilities.invokeAndWait(() -> {
			ExportWizard wizard = new ExportWizard(null, manager);
			wizard.setModal(false);
			wizard.setVisible(true);
			assertFalse(wizard.isButtonEnabled(Wizard.BUTTON_NEXT));
			// There are no settings before Finish.
			assertNull(wizard.getSettings());
			find(wizard.getSelectionPage(), "c1").doClick();
			wizard.clickButton(Wizard.BUTTON_NEXT);
			assertSame(wizard.getCompositePage(), wizard.getCurrentPage());
			// Clicking the driver box turns it off. The saved settings show EXPORT_DRIVER false,
			// while EXPORT_SERVER, left untouched, is true.
			find(wizard.getCompositePage(), CompositePage.EXPORT_DRIVER).doClick();
			wizard.clickButton(Wizard.BUTTON_NEXT);
			assertSame(wizard.getFilePage(), wizard.getCurrentPage());
			// Finish stays disabled until a file is chosen.
			assertFalse(wizard.isButtonEnabled(Wizard.BUTTON_FINISH));
			// The chooser's selected file comes back under the SELECTION key as a one-element
			// array of its absolute path.
			chooser(wizard.getFilePage()).setSelectedFile(backup);
			wizard.clickButton(Wizard.BUTTON_FINISH);
			exported[0] = wizard.getSettings();
		});
		assertArrayEquals(new String[] { "c1" }, (String[]) exported[0].get(ChoicePanel.SELECTION_ARRAY, String[].class));
		assertEquals(Boolean.TRUE, exported[0].get(CompositePage.EXPORT_SERVER, Boolean.class));
		assertEquals(Boolean.FALSE, exported[0].get(CompositePage.EXPORT_DRIVER, Boolean.class));
		assertArrayEquals(new String[] { backup.getAbsolutePath() }, (String[]) exported[0].get("SELECTION", String[].class));

		Settings[] imported = new Settings[1];
		SwingUtilities.invokeAndWait(() -> {
			ImportWizard wizard = new ImportWizard(null, manager);
			wizard.setModal(false);
			wizard.setVisible(true);
			assertFalse(wizard.isButtonEnabled(Wizard.BUTTON_NEXT));
			find(wizard.getSelectionPage(), "c2").doClick();
			// Next becomes enabled as soon as one connection is checked.
			assertTrue(wizard.isButtonEnabled(Wizard.BUTTON_NEXT));
			wizard.clickButton(Wizard.BUTTON_NEXT);
			// The import has no parts page, so Next leads straight to the file page.
			assertSame(wizard.getFilePage(), wizard.getCurrentPage());
			chooser(wizard.getFilePage()).setSelectedFile(backup);
			wizard.clickButton(Wizard.BUTTON_FINISH);
			imported[0] = wizard.getSettings();
		});
		assertArrayEquals(new String[] { "c2" }, (String[]) imported[0].get(ChoicePanel.SELECTION_ARRAY, String[].class));
		assertArrayEquals(new String[] { backup.getAbsolutePath() }, (String[]) imported[0].get("SELECTION", String[].class));
	}

	/**
	 * Depth-first search for a button whose component name matches. It returns null if there is
	 * none.
	 */
	private static AbstractButton find(Container container, String name) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && name.equals(child.getName())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = find((Container) child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Looks only at the page's direct children, not deeper.
	 */
	private static JFileChooser chooser(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JFileChooser) {
				return (JFileChooser) child;
			}
		}
		return null;
	}
}
