package com.lf.digester.algorithm;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lf.commons.app.AppWindow;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.digester.core.Messages;
import com.lf.digester.gui.DigesterGUI;
import com.lf.digester.gui.MainWindowHandler;

/**
 * The compare and first-time dialogs, opened on the main window the program
 * starts (evaluation edition, temporary configuration folder).
 */
public class DialogsTest {

	@BeforeAll
	static void startMainWindow() throws Exception {
		if (Messages.getInstance().getMainFrame() != null) return;
		System.setProperty("user.home", Files.createTempDirectory("digester-home").toString());
		DigesterGUI.main(new String[] {"-configdir", "cfg"});
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static String compare(String digest, String value) throws Exception {
		DigestCompareDialog[] d = new DigestCompareDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = DigestCompareDialog.createFor(Messages.getInstance().getMainFrame());
			d[0].textFieldDigest_I18N.setText(digest);
			d[0].textFieldValue_I18N.setText(value);
			d[0].getCompareButton().doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		return d[0].statusPanel.getMessageLabel().getText();
	}

	@Test
	public void compareDialogTellsEqualFromDifferentDigests() throws Exception {
		String equal = compare("900150983cd24fb0d6963f7d28e17f72", " 900150983CD24FB0D6963F7D28E17F72 ");
		String different = compare("900150983cd24fb0d6963f7d28e17f72", "900150983cd24fb0d6963f7d28e17f73");
		assertEquals(Messages.getString(DigestCompareDialog.class, "STATUS_OK"), equal);
		assertEquals(Messages.getString(DigestCompareDialog.class, "STATUS_MISMATCH"), different);
		assertNotEquals(equal, different);
		assertFalse(equal.contains("STATUS_"), equal);
	}

	@Test
	public void firstTimeDialogSavesDoNotShowAgain() throws Exception {
		Method show = DigesterGUI.class.getDeclaredMethod("showFirstTimeDialog");
		show.setAccessible(true);
		Thread t = new Thread(() -> { try { show.invoke(null); } catch (Exception e) { throw new RuntimeException(e); } });
		t.start();
		FirstTimeDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof FirstTimeDialog && w.isShowing()) dialog = (FirstTimeDialog) w;
		}
		assertNotNull(dialog, "first-time dialog not shown");
		FirstTimeDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> { shown.setFlagSelected(true); shown.getCloseButton().doClick(); });
		t.join(10000);
		assertFalse(t.isAlive());
		assertFalse(PreferenceStore.booleanOption("OptionsSuppressed",
				((AppWindow) Messages.getInstance().getSettings()).getValues(), "SUPPRESSED_FIRST_TIME_DIALOG", true));
		// storing the settings (as on exit) keeps it: the Questions page does not write back what it read at start
		((AppWindow) Messages.getInstance().getSettings()).storeConfig();
		assertFalse(PreferenceStore.booleanOption("OptionsSuppressed",
				((AppWindow) Messages.getInstance().getSettings()).getValues(), "SUPPRESSED_FIRST_TIME_DIALOG", true));
	}

	private static <T> T shown(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(100);
		}
		return fail(type.getSimpleName() + " not shown");
	}

	private static JTable table(java.awt.Container c) {
		return showing(c, JTable.class);
	}

	/** the first component of a type shown in a container */
	private static <T> T showing(java.awt.Container c, Class<T> type) {
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing()) return type.cast(k);
			if (k instanceof java.awt.Container && showing((java.awt.Container) k, type) != null) return showing((java.awt.Container) k, type);
		}
		return null;
	}

	/** A fresh configuration: every table page of Setup > Preferences lists its options with their defaults. */
	@Test
	public void optionsPagesListTheirDefaults() throws Exception {
		Thread t = new Thread(MainWindowHandler::applyOptions);
		t.start();
		OptionsDialog dialog = shown(OptionsDialog.class);
		for (String page : new String[] {"OptionsFiles", "OptionsFileTypes", "OptionsDownload", "OptionsDocking",
				"OptionsFileSystem", "OptionsVFS", "OptionsEditor", "OptionsDialogs", "OptionsSuppressed",
				"OptionsDragAndDrop", "OptionsGUI", "OptionsSupport", "OptionsEnergy"}) {
			SwingUtilities.invokeAndWait(() -> { dialog.showPage(page); dialog.validate(); });
			SwingUtilities.invokeAndWait(() -> {
				JTable table = table(dialog.getContentPane());
				assertTrue(table.getRowCount() > 0, page);
				int set = 0;
				for (int r = 0; r < table.getRowCount(); r++)
					if (!"".equals(table.getValueAt(r, 0))) set++;
				assertTrue(set > 0, page);
			});
		}
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
		t.join(10000);
		assertFalse(t.isAlive());
	}

	/** File limits are saved under the name the checker's limits are read from. */
	@Test
	public void fileLimitsPageSavesTheLimitTheCheckerReads() throws Exception {
		Thread t = new Thread(MainWindowHandler::applyOptions);
		t.start();
		OptionsDialog dialog = shown(OptionsDialog.class);
		SwingUtilities.invokeAndWait(() -> { dialog.showPage("OptionsLimits"); dialog.validate(); });
		SwingUtilities.invokeAndWait(() -> {
			showing(dialog.getContentPane(), javax.swing.JTextField.class).setText("2");
			dialog.getRootPane().getDefaultButton().doClick();
		});
		t.join(10000);
		assertFalse(t.isAlive());
		AppWindow settings = (AppWindow) Messages.getInstance().getSettings();
		assertEquals(2, com.lf.digester.filelimits.FileLimitsPanel.loadMaxFiles("OptionsLimits", settings.getPreferences(), 1000));
	}

	/** Texts, not keys: the dialog titles on the Questions page, the error title, the clear tooltip, the export filter. */
	@Test
	public void rawKeysHaveTexts() throws Exception {
		assertEquals("Question", com.lf.commons.gui.WindowUtil.getTitle(com.lf.commons.dialog.ChoiceDialog.class));
		assertEquals("Download OpenPGP keys", com.lf.commons.gui.WindowUtil.getTitle(com.lf.commons.dialogs.KeyDownloadDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			com.lf.commons.dialog.ChoiceDialog error = com.lf.commons.dialog.ChoiceDialog.createError(null);
			assertEquals("Error", error.getTitle());
			error.dispose();
			assertEquals("Clear the message", new com.lf.commons.ui.EventHandler() {
				String tip() { return ((javax.swing.JComponent) buttons.getComponent(0)).getToolTipText(); }
			}.tip());
		});
		assertEquals("Digester preferences (*.zip)", Messages.getInstance().getSettings()
			.getFileFilter(com.lf.digester.core.DigesterSettings.filterConfigArchiveFiles).getDescription());
	}

	@Test
	public void optionsDialogSavesAChoiceToTheConfigurationFile() throws Exception {
		Thread t = new Thread(MainWindowHandler::applyOptions);
		t.start();
		OptionsDialog dialog = shown(OptionsDialog.class);
		String question = Messages.getString(OptionsDialog.class, "SUPPRESSED_URL_CHECK_DIALOG");
		SwingUtilities.invokeAndWait(() -> {
			dialog.showPage("OptionsSuppressed");
			dialog.validate();
		});
		SwingUtilities.invokeAndWait(() -> {
			JTable table = table(dialog.getContentPane());
			for (int r = 0; r < table.getRowCount(); r++)
				if (question.equals(table.getValueAt(r, 2))) table.setValueAt(Boolean.FALSE, r, 0);
			dialog.getRootPane().getDefaultButton().doClick();
		});
		t.join(10000);
		assertFalse(t.isAlive());
		AppWindow settings = (AppWindow) Messages.getInstance().getSettings();
		assertFalse(PreferenceStore.getFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_URL_CHECK_DIALOG", true));
		Messages m = Messages.getInstance();
		File conf = new File(m.getWorkDir(), m.getDeployProperties().getProductName() + ".conf");
		String text = new String(Files.readAllBytes(conf.toPath()));
		assertTrue(text.contains("SUPPRESSED_URL_CHECK_DIALOG=false"), conf + ": " + text);
	}

	@Test
	public void unlicensedEditionOffersNoGeneratorCalculatorOrSync() throws Exception {
		com.lf.digester.gui.MainFrame frame = Messages.getInstance().getMainFrame();
		assertNull(Messages.getInstance().getEditionInfo().getEdition());
		shown(com.lf.commons.dialog.ChoiceDialog.class); // the trial hint, shown once startup has set the menus
		for (String name : new String[] {"menuItemGenerateFile_I18N", "menuItemSync_I18N"}) {
			java.lang.reflect.Field f = com.lf.digester.gui.MainFrame.class.getDeclaredField(name);
			f.setAccessible(true);
			assertFalse(((javax.swing.JMenuItem) f.get(frame)).isEnabled(), name);
		}
		com.lf.commons.dock.CaptureSource area = frame.getDockingArea();
		assertEquals(1, area.getHosts(com.lf.digester.check.CheckPanel.class).length);
		assertEquals(0, area.getHosts(com.lf.digester.generator.DigestGeneratorPanel.class).length);
		assertEquals(0, area.getHosts(com.lf.digester.sync.SyncPanel.class).length);
	}
}
