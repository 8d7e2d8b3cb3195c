/*
 * Drives the wizard on the event thread. It writes a small file, selects it in the file page's
 * chooser and presses Next. It then checks that the format page is current, Next is enabled, and
 * the selection array holds only the PGP box.
 */
package com.lf.commons.pgp2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.choice.ChoicePanel;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The encrypt wizard leads from the file page to the format page, which offers
 * its formats with PGP chosen, so Next goes on (run under Xvfb).
 */
class EncryptWizardTest {

	@TempDir
	File dir;

	@Test
	void formatPageOffersPgpChosen() throws Exception {
		File plain = new File(dir, "plain.txt");
		Files.writeString(plain.toPath(), "text");
		SwingUtilities.invokeAndWait(() -> {
			EncryptWizard wizard = new EncryptWizard(null);
			// Non-modal, so setVisible returns at once inside invokeAndWait instead of blocking
			// the event thread.
			wizard.setModal(false);
			wizard.setVisible(true);
			// Only the file page's direct children are searched; a chooser nested deeper would not
			// get the file.
			for (Component child : wizard.getFilePage().getComponents()) {
				if (child instanceof JFileChooser) {
					((JFileChooser) child).setSelectedFile(plain);
				}
			}
			wizard.clickButton(Wizard.BUTTON_NEXT);
			assertSame(wizard.getFormatPage(), wizard.getCurrentPage());
			assertTrue(wizard.isButtonEnabled(Wizard.BUTTON_NEXT));
			assertArrayEquals(new String[] { "checkBoxPGP" },
					(String[]) wizard.getFormatPage().getSelection().get(ChoicePanel.SELECTION_ARRAY, String[].class));
			// Closing as cancelled ends the wizard before the test returns.
			wizard.close(Wizard.CANCELLED);
		});
	}
}
