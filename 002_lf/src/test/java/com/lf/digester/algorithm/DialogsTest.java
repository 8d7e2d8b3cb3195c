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

	/** Help on a topic opens the help window on that topic, its contents beside it. */
	@Test
	public void helpOpensTheTopic() throws Exception {
		com.lf.commons.gui.HelpDialog help = (com.lf.commons.gui.HelpDialog) com.lf.digester.core.DialogCache.getInstance()
			.request(com.lf.digester.core.DialogCache.helpDialogId);
		javax.help.JHelp jhelp = (javax.help.JHelp) help.getDialog().getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().getHelpTopics().showHelpWindow("javahelp://digester?mapid=html.pgpmenu#new"));
		assertTrue(help.getDialog().isShowing());
		assertEquals("html.pgpmenu", jhelp.getModel().getCurrentID().id);
		assertSame(jhelp.getHelpNavigators().nextElement(), jhelp.getCurrentNavigator());
		SwingUtilities.invokeAndWait(() -> help.getDialog().setVisible(false));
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
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JTable && k.isShowing()) return (JTable) k;
			if (k instanceof java.awt.Container && table((java.awt.Container) k) != null) return table((java.awt.Container) k);
		}
		return null;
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
