/*
 * Builds a four-page wizard on the event thread and steps from the algorithm page to the mode
 * page. It switches the mode to the summary branch, steps again and finishes. It then checks the
 * result, the kept selections, and that the mode survives a save and restore through Options.
 */
package com.lf.commons.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lf.commons.app.AppWindow;
import com.lf.commons.choice.ChoicePanel;
import com.lf.commons.config.Options;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.wizard.pages.ModeSelectionPage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A wizard of algorithm choices and a mode page that branches: Next follows the
 * selected mode, Finish ends it, and the choices and the mode are kept in the options.
 */
class WizardDialogTest {

	static class TestWizard extends WizardDialog {
		final ChoicePanel algorithms = new ChoicePanel();
		final ModeSelectionPage modes = new ModeSelectionPage();
		final ChoicePanel files = new ChoicePanel();
		final ChoicePanel summary = new ChoicePanel();

		TestWizard() {
			algorithms.setTitle("Algorithms");
			algorithms.addChoice("checkBoxMD5", "MD5");
			algorithms.addChoice("checkBoxSHA256", "SHA-256");
			algorithms.selectChoice("checkBoxMD5");
			algorithms.setMinSelection(1);
			// setParent names the page that Next goes to, so the first next() lands on the mode
			// page.
			algorithms.setParent(modes);
			files.setTitle("Files");
			files.addChoice("gnu", "GNU");
			files.selectChoice("gnu");
			summary.setTitle("Summary");
			summary.addChoice("ok", "OK");
			summary.selectChoice("ok");
			modes.setTitle("Mode");
			// Each mode choice carries the page that follows it, so after the switch to calconly,
			// Next lands on summary.
			modes.addChoice("files", "Digest files", files);
			modes.addChoice("calconly", "Calculate only", summary);
			modes.setSelectedChoice("files");
			setFirstPage(algorithms);
		}

		/**
		 * Both hooks are empty; the mode's state is kept only through saveState and restoreState.
		 */
		public void onLoad(AppWindow window, String prefix) {
		}

		public void onSave(AppWindow window, String prefix) {
		}
	}

	@Test
	void modeBranchesAndChoicesAreKept() throws Exception {
		// The array carries the wizard out of the lambda, which can only capture effectively final
		// locals.
		TestWizard[] holder = new TestWizard[1];
		SwingUtilities.invokeAndWait(() -> {
			TestWizard wizard = new TestWizard();
			holder[0] = wizard;
			// setModal(false) keeps setVisible from blocking until the dialog closes.
			wizard.setModal(false);
			wizard.setSideWidth(120);
			wizard.setVisible(true);
			wizard.next();
			assertSame(wizard.modes, wizard.getCurrentPage());
			wizard.modes.setSelectedChoice("calconly");
			wizard.next();
			assertSame(wizard.summary, wizard.getCurrentPage());
			// Steps are algorithms, mode, then the chosen branch, so the summary page sits at
			// index 2.
			assertEquals(2, wizard.stepList.getSelectedIndex());
			assertEquals("Summary", wizard.stepList.getModel().getElementAt(2));
			wizard.close(Wizard.FINISHED);
		});
		TestWizard wizard = holder[0];
		assertEquals(Wizard.FINISHED, wizard.getResult());
		assertArrayEquals(new String[] { "checkBoxMD5" },
			(String[]) wizard.algorithms.getSelection().get(ChoicePanel.SELECTION_ARRAY, String[].class));
		assertEquals("calconly", wizard.modes.getSelection().get(ModeSelectionPage.SELECTION_KEY, String.class));

		Options options = new Options();
		wizard.modes.saveState("GenerateWizard", options);
		// The mode is changed before restoring, so the final check shows that the value came from
		// the options.
		wizard.modes.setSelectedChoice("files");
		wizard.modes.restoreState("GenerateWizard", options);
		assertEquals("calconly", wizard.modes.getSelection().get(ModeSelectionPage.SELECTION_KEY, String.class));
	}
}
