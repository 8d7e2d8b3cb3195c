/*
 * Starts the program's main window once per JVM, with a temporary home and config folder, then
 * drives its dialogs from the test thread: digest compare, help, the first-time dialog, preference
 * pages, the generate wizard and the sync panel. Calls that block until a dialog closes run on a
 * thread of their own, and the test finds the dialog by polling Window.getWindows. Work on
 * components goes through invokeAndWait, and an empty invokeAndWait lets events queued by earlier
 * steps run first. Generator and sync tests dock those panels by hand and undock them in finally,
 * so the evaluation layout other tests check stays as it started.
 */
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
import com.lf.commons.config.Options;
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
		// Skips the start when a main frame already exists in this JVM, so the program is started
		// only once however many test classes use it.
		if (Messages.getInstance().getMainFrame() != null) return;
		// user.home is set to a fresh temporary folder before main runs, so each run begins from
		// an empty home.
		System.setProperty("user.home", Files.createTempDirectory("digester-home").toString());
		DigesterGUI.main(new String[] {"-configdir", "cfg"});
		// An empty task returns only after the event queue has run what main queued before it.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Fills the compare dialog's two fields, clicks Compare and returns the status label text. The
	 * second, empty invokeAndWait lets events posted by the click run before the label is read.
	 */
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
		// The second value differs only by surrounding spaces and upper-case letters, so an OK
		// status means the dialog trims and ignores case. The next call changes only the last hex
		// digit and must give a mismatch.
		String equal = compare("900150983cd24fb0d6963f7d28e17f72", " 900150983CD24FB0D6963F7D28E17F72 ");
		String different = compare("900150983cd24fb0d6963f7d28e17f72", "90d3ec88cd651c2a7c2617215c4a0222");
		assertEquals(Messages.getString(DigestCompareDialog.class, "STATUS_OK"), equal);
		assertEquals(Messages.getString(DigestCompareDialog.class, "STATUS_MISMATCH"), different);
		assertNotEquals(equal, different);
		// Fails if the status shows the raw key, which would mean the message text is missing.
		assertFalse(equal.contains("STATUS_"), equal);
	}

	/** Help on a topic opens the help window on that topic, its contents beside it. */
	@Test
	public void helpOpensTheTopic() throws Exception {
		// The dialog comes from the dialog cache, and the first component of its content pane is
		// taken to be the JHelp viewer.
		com.lf.commons.gui.HelpDialog help = (com.lf.commons.gui.HelpDialog) com.lf.digester.core.DialogCache.getInstance()
			.request(com.lf.digester.core.DialogCache.helpDialogId);
		javax.help.JHelp jhelp = (javax.help.JHelp) help.getDialog().getContentPane().getComponent(0);
		// The address names map id html.pgpmenu plus an anchor. The assertions expect that id to
		// become current and the first navigator to be the one shown.
		SwingUtilities.invokeAndWait(() -> Messages.getInstance().getHelpTopics().showHelpWindow("javahelp://digester?mapid=html.pgpmenu#new"));
		assertTrue(help.getDialog().isShowing());
		assertEquals("html.pgpmenu", jhelp.getModel().getCurrentID().id);
		assertSame(jhelp.getHelpNavigators().nextElement(), jhelp.getCurrentNavigator());
		SwingUtilities.invokeAndWait(() -> help.getDialog().setVisible(false));
	}

	@Test
	public void firstTimeDialogSavesDoNotShowAgain() throws Exception {
		// showFirstTimeDialog is private and static, so it is called by reflection with a null
		// target. It runs on its own thread because it does not return until the dialog is closed,
		// as the join after Close shows.
		Method show = DigesterGUI.class.getDeclaredMethod("showFirstTimeDialog");
		show.setAccessible(true);
		Thread t = new Thread(() -> { try { show.invoke(null); } catch (Exception e) { throw new RuntimeException(e); } });
		t.start();
		FirstTimeDialog dialog = null;
		// Polls every 100 ms, for up to about 10 s, for a showing FirstTimeDialog.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof FirstTimeDialog && w.isShowing()) dialog = (FirstTimeDialog) w;
		}
		assertNotNull(dialog, "first-time dialog not shown");
		FirstTimeDialog shown = dialog;
		// Ticks the don't-show-again flag and clicks Close in one event task. The 10 s join,
		// followed by isAlive being false, proves the reflective call returned.
		SwingUtilities.invokeAndWait(() -> { shown.setFlagSelected(true); shown.getCloseButton().doClick(); });
		t.join(10000);
		assertFalse(t.isAlive());
		// The default passed is true, so reading false proves the dialog wrote the flag.
		assertFalse(PreferenceStore.booleanOption("OptionsSuppressed",
				((AppWindow) Messages.getInstance().getSettings()).getValues(), "SUPPRESSED_FIRST_TIME_DIALOG", true));
		// storing the settings (as on exit) keeps it: the Questions page does not write back what it read at start
		((AppWindow) Messages.getInstance().getSettings()).storeConfig();
		assertFalse(PreferenceStore.booleanOption("OptionsSuppressed",
				((AppWindow) Messages.getInstance().getSettings()).getValues(), "SUPPRESSED_FIRST_TIME_DIALOG", true));
	}

	/**
	 * Polls all windows up to 100 times at 100 ms for a showing instance of the type. fail throws,
	 * so its generic return value only satisfies the compiler.
	 */
	private static <T> T shown(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(100);
		}
		return fail(type.getSimpleName() + " not shown");
	}

	/**
	 * Returns the first showing JTable found under the container, or null if there is none.
	 */
	private static JTable table(java.awt.Container c) {
		return showing(c, JTable.class);
	}

	/** the first component of a type shown in a container */
	private static <T> T showing(java.awt.Container c, Class<T> type) {
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing()) return type.cast(k);
			// Searches each child container depth first and, on a hit, runs the same search again
			// to return it. The result is therefore the first match in component order, and null
			// when nothing matches.
			if (k instanceof java.awt.Container && showing((java.awt.Container) k, type) != null) return showing((java.awt.Container) k, type);
		}
		return null;
	}

	/** A fresh configuration: every table page of Setup > Preferences lists its options with their defaults. */
	@Test
	public void optionsPagesListTheirDefaults() throws Exception {
		// applyOptions opens the options dialog and returns only after it closes, so it runs on
		// its own thread while the test finds the dialog through shown.
		Thread t = new Thread(MainWindowHandler::applyOptions);
		t.start();
		OptionsDialog dialog = shown(OptionsDialog.class);
		for (String page : new String[] {"OptionsFiles", "OptionsFileTypes", "OptionsDownload", "OptionsDocking",
				"OptionsFileSystem", "OptionsVFS", "OptionsEditor", "OptionsDialogs", "OptionsSuppressed",
				"OptionsDragAndDrop", "OptionsGUI", "OptionsSupport", "OptionsEnergy"}) {
			// Each page is shown and validated in one event task, and its table is read in a later
			// task, so events queued by the page switch run before the read.
			SwingUtilities.invokeAndWait(() -> { dialog.showPage(page); dialog.validate(); });
			SwingUtilities.invokeAndWait(() -> {
				JTable table = table(dialog.getContentPane());
				assertTrue(table.getRowCount() > 0, page);
				// Counts rows whose first cell is not the empty string. Every page must list at
				// least one row and at least one set value.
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
			// Puts "2" into the first showing text field of the limits page and clicks the root
			// pane's default button. loadMaxFiles, with 1000 as its fallback, must then return 2,
			// which shows the limit was stored under the "OptionsLimits" name.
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
		// getTitle yields the title text for a dialog class; a raw key here would not equal these
		// English texts.
		assertEquals("Question", com.lf.commons.gui.WindowUtil.getTitle(com.lf.commons.dialog.ChoiceDialog.class));
		assertEquals("Download OpenPGP keys", com.lf.commons.gui.WindowUtil.getTitle(com.lf.commons.dialogs.KeyDownloadDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			com.lf.commons.dialog.ChoiceDialog error = com.lf.commons.dialog.ChoiceDialog.createError(null);
			assertEquals("Error", error.getTitle());
			error.dispose();
			// An anonymous subclass reaches the inherited buttons field and reads the tooltip of
			// its first component.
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
		// The question's text is looked up by key. The row whose third column shows that text has
		// its first column set to false, and then the default button saves the page.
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
		// The default is true, so false shows the choice reached the options. The .conf file,
		// named after the product in the work folder, must then contain the key set to false.
		assertFalse(PreferenceStore.getFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_URL_CHECK_DIALOG", true));
		Messages m = Messages.getInstance();
		File conf = new File(m.getWorkDir(), m.getDeployProperties().getProductName() + ".conf");
		String text = new String(Files.readAllBytes(conf.toPath()));
		assertTrue(text.contains("SUPPRESSED_URL_CHECK_DIALOG=false"), conf + ": " + text);
	}

	@Test
	public void unlicensedEditionOffersNoGeneratorCalculatorOrSync() throws Exception {
		com.lf.digester.gui.MainFrame frame = Messages.getInstance().getMainFrame();
		// A null edition means no licence is installed, which is the evaluation case this test
		// expects.
		assertNull(Messages.getInstance().getEditionInfo().getEdition());
		shown(com.lf.commons.dialog.ChoiceDialog.class); // the trial hint, shown once startup has set the menus
		// The generate and sync menu items are private fields of MainFrame, read by reflection;
		// each must be disabled.
		for (String name : new String[] {"menuItemGenerateFile_I18N", "menuItemSync_I18N"}) {
			java.lang.reflect.Field f = com.lf.digester.gui.MainFrame.class.getDeclaredField(name);
			f.setAccessible(true);
			assertFalse(((javax.swing.JMenuItem) f.get(frame)).isEnabled(), name);
		}
		com.lf.commons.dock.CaptureSource area = frame.getDockingArea();
		// Exactly one check panel is docked, and no generator or sync panel.
		assertEquals(1, area.getHosts(com.lf.digester.check.CheckPanel.class).length);
		assertEquals(0, area.getHosts(com.lf.digester.generator.DigestGeneratorPanel.class).length);
		assertEquals(0, area.getHosts(com.lf.digester.sync.SyncPanel.class).length);
	}

	/** docks the generator and sync panels as MainFrame.buildLayout does for a licensed edition (no licence is made) */
	private static com.lf.digester.sync.SyncPanel licensedPanels() throws Exception {
		com.lf.commons.dock.CaptureSource area = Messages.getInstance().getMainFrame().getDockingArea();
		com.lf.digester.sync.SyncPanel[] sync = new com.lf.digester.sync.SyncPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			com.lf.digester.generator.DigestGeneratorPanel generator = new com.lf.digester.generator.DigestGeneratorPanel();
			generator.setPanelId("GenerateOptions");
			area.addWindow(generator, 4);
			sync[0] = new com.lf.digester.sync.SyncPanel();
			// The sync panel is linked to this generator, whose "<Default>" template the sync
			// tests later pick for a source.
			sync[0].setGenerator(generator);
			sync[0].setPanelId("Sync");
			area.addWindow(sync[0], 4);
			area.activate(sync[0], false); // in front, as a user uses it
		});
		return sync[0];
	}

	/** undocks the licensed panels again, so that the evaluation edition's windows stay as they start */
	private static void closeLicensedPanels() throws Exception {
		com.lf.commons.dock.CaptureSource area = Messages.getInstance().getMainFrame().getDockingArea();
		SwingUtilities.invokeAndWait(() -> {
			// Removes every hosted window of either type, so panels docked by earlier calls are
			// gone too.
			for (Class<?> type : new Class<?>[] {com.lf.digester.sync.SyncPanel.class, com.lf.digester.generator.DigestGeneratorPanel.class})
				for (com.lf.commons.docking.Dockable d : area.getHosts(type)) area.removeWindow(d);
		});
	}

	/**
	 * getDeclaredField sees only fields declared on that very class, so the caller names the
	 * declaring class, which can differ from the owner's runtime class.
	 */
	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** goes through a wizard's pages with Next and ends it with Finish */
	private static void finish(com.lf.commons.pgp2.Wizard wizard) throws Exception {
		// Clicks Next while it is enabled, at most 10 times, then clicks Finish. Each state read
		// and each click is its own event task, so a page change completes before the next read.
		for (int i = 0; i < 10; i++) {
			boolean[] next = new boolean[1];
			SwingUtilities.invokeAndWait(() -> next[0] = wizard.isButtonEnabled(com.lf.commons.pgp2.Wizard.BUTTON_NEXT));
			if (!next[0]) break;
			SwingUtilities.invokeAndWait(() -> wizard.clickButton(com.lf.commons.pgp2.Wizard.BUTTON_NEXT));
		}
		SwingUtilities.invokeAndWait(() -> wizard.clickButton(com.lf.commons.pgp2.Wizard.BUTTON_FINISH));
	}

	/**
	 * Hashes the whole file with the named JDK algorithm and formats it as lower-case hex, which
	 * gives the expected value independently of the program.
	 */
	private static String hex(String algorithm, File file) throws Exception {
		return java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath())));
	}

	/** runs the Generate Wizard (calculator) on a file with MD5 and SHA-256, writing digest files or, in "calculate only" mode, showing them */
	private static void runGenerateWizard(File data, boolean writeFiles) throws Exception {
		// generateFiles shows the calculator wizard, so it runs on its own thread. The join only
		// waits up to 10 s and asserts nothing.
		Thread t = new Thread(MainWindowHandler::generateFiles);
		t.start();
		com.lf.digester.calculator.CalculatorWizard wizard = shown(com.lf.digester.calculator.CalculatorWizard.class);
		// Sets the wizard's private file chooser to the one file, refreshes the file page so it
		// takes that selection, selects SHA-256 on the algorithm page, and picks the "files" or
		// "calconly" mode.
		SwingUtilities.invokeAndWait(() -> {
			try {
				Object page = field(wizard, com.lf.digester.calculator.CalculatorWizard.class, "filePage");
				((javax.swing.JFileChooser) field(page, com.lf.commons.choice.FilePage.class, "chooser")).setSelectedFiles(new File[] {data});
				((com.lf.commons.choice.FilePage) page).refresh();
				((com.lf.commons.choice.ChoicePanel) field(wizard, com.lf.digester.calculator.CalculatorWizard.class, "algorithmPage")).selectChoice("checkBoxSHA256");
				((com.lf.commons.wizard.pages.ModeSelectionPage) field(wizard, com.lf.digester.calculator.CalculatorWizard.class, "modePage")).setSelectedChoice(writeFiles ? "files" : "calconly");
			} catch (Exception e) { throw new RuntimeException(e); }
		});
		finish(wizard);
		t.join(10000);
	}

	/**
	 * Returns true if any text component or label anywhere below the container contains the text.
	 * String.valueOf turns a null label text into "null" instead of failing.
	 */
	private static boolean showsText(java.awt.Container c, String text) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof javax.swing.text.JTextComponent && ((javax.swing.text.JTextComponent) k).getText().contains(text)) return true;
			if (k instanceof javax.swing.JLabel && String.valueOf(((javax.swing.JLabel) k).getText()).contains(text)) return true;
			if (k instanceof java.awt.Container && showsText((java.awt.Container) k, text)) return true;
		}
		return false;
	}

	/** @return true if a table in the container shows the text in a cell */
	private static boolean showsCell(java.awt.Container c, String text) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JTable) {
				JTable table = (JTable) k;
				// Each cell value goes through String.valueOf, so a null cell is compared as
				// "null" rather than throwing.
				for (int r = 0; r < table.getRowCount(); r++)
					for (int col = 0; col < table.getColumnCount(); col++)
						if (String.valueOf(table.getValueAt(r, col)).contains(text)) return true;
			}
			if (k instanceof java.awt.Container && showsCell((java.awt.Container) k, text)) return true;
		}
		return false;
	}

	/** closes the result tabs of the generator, so that other tests find their own */
	private static void closeResults(java.awt.Container c) {
		for (java.awt.Component k : c.getComponents()) {
			// getComponents returns an array copy, so removing while looping is fine. Removed
			// result panels are not searched further.
			if (k instanceof com.lf.digester.ui.DigestTablesPanel) c.remove(k);
			else if (k instanceof java.awt.Container) closeResults((java.awt.Container) k);
		}
	}

	@Test
	public void generateWizardWritesDigestFilesAndCalculatorShowsThem() throws Exception {
		File dir = Files.createTempDirectory("generate").toFile();
		File data = new File(dir, "a.txt");
		Files.writeString(data.toPath(), "generate wizard\n");
		// The evaluation edition docks no generator or sync panel, so they are added by hand
		// before the wizard runs.
		licensedPanels();
		try {
			runGenerateWizard(data, true);
			File md5 = new File(dir, "a.txt.md5"), sha256 = new File(dir, "a.txt.sha256");
			// Waits up to 10 s for the SHA-256 file, then half a second more so the writes can
			// finish before the files are read.
			for (int i = 0; i < 100 && !sha256.isFile(); i++) Thread.sleep(100);
			Thread.sleep(500);
			// Each digest file holds lower-case hex, a space, an asterisk and the file name. trim
			// drops the line end.
			assertEquals(hex("MD5", data) + " *a.txt", Files.readString(md5.toPath()).trim());
			assertEquals(hex("SHA-256", data) + " *a.txt", Files.readString(sha256.toPath()).trim());

			// Changing the content gives a digest that differs from the written files, so a match
			// in a main-window table cell can only come from the calculate-only run.
			Files.writeString(data.toPath(), "calculator\n");
			runGenerateWizard(data, false);
			String digest = hex("SHA-256", data);
			java.awt.Container frame = Messages.getInstance().getMainFrame().getContentPane();
			boolean[] shown = new boolean[1];
			for (int i = 0; i < 100 && !shown[0]; i++) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> shown[0] = showsCell(frame, digest));
			}
			assertTrue(shown[0], "calculated digest not shown");
			// Three entries (the data file and its two digest files): the calculate-only run must
			// not add a file.
			assertEquals(3, dir.list().length, java.util.Arrays.toString(dir.list()));
		} finally {
			// Removing the result tabs and the licensed panels in finally leaves the layout other
			// tests expect, even after a failure.
			SwingUtilities.invokeAndWait(() -> closeResults(Messages.getInstance().getMainFrame().getContentPane()));
			closeLicensedPanels();
		}
	}

	/** the sync panel's mapping "it": the data folder to a target folder, without preview */
	private static void syncMapping(com.lf.digester.sync.SyncPanel sync, File data, File target) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// on the event thread: createOptions has the panel ignore its events meanwhile
			Options options = sync.createOptions(new com.lf.digester.sync.TemplateStore().getTemplateCopy("<Default>"), null, false,
					new Object[] {data}, new Object[] {target}, "copy");
			// Preview and signatures are turned off in the options before the template is added,
			// so the selected mapping runs without either.
			options.set("checkBoxPreview", false);
			options.set("checkBoxSignatures", false);
			sync.addTemplate("it", options);
			sync.selectTemplate("it");
		});
		// Polls up to 10 s until the current options report a source, then an empty event task
		// lets the queued table updates run.
		for (int i = 0; i < 100 && sync.getCurrentOptions().getInt("sources", 0) == 0; i++) Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** a folder and a file as sources, each with a target of its own kind in the same row: Synchronize is on */
	@Test
	public void syncTakesAFolderAndAFileWithTargetsOfTheirKind() throws Exception {
		File dir = Files.createTempDirectory("synckinds").toFile();
		File data = new File(dir, "data"), target = new File(dir, "target"), b = new File(dir, "b.txt"), copyB = new File(dir, "copy.txt");
		data.mkdirs();
		target.mkdirs();
		Files.writeString(b.toPath(), "beta\n");
		Files.writeString(copyB.toPath(), "old\n");
		com.lf.digester.sync.SyncPanel sync = licensedPanels();
		try {
			SwingUtilities.invokeAndWait(() -> {
				// Sources and targets pair by position: the data folder goes to the target folder,
				// and b.txt goes to copy.txt.
				sync.addTemplate("kinds", sync.createOptions(new com.lf.digester.sync.TemplateStore().getTemplateCopy("<Default>"), null, false,
						new Object[] {data, b}, new Object[] {target, copyB}, "copy"));
				sync.selectTemplate("kinds");
			});
			javax.swing.JButton button = (javax.swing.JButton) field(sync, com.lf.digester.sync.SyncPanel.class, "buttonSync_I18N");
			boolean[] on = new boolean[1];
			// Checks the button on the event thread, then sleeps 100 ms, up to 50 times. On
			// failure the button's tooltip becomes the message.
			for (int i = 0; i < 50 && !on[0]; i++, Thread.sleep(100)) SwingUtilities.invokeAndWait(() -> on[0] = button.isEnabled());
			assertTrue(on[0], button.getToolTipText());
		} finally {
			closeLicensedPanels();
		}
	}

	/** a mapping chosen on the event thread fills the panel's tables on the event thread */
	@Test
	public void syncMappingIsAppliedOnTheEventThread() throws Exception {
		File dir = Files.createTempDirectory("syncthread").toFile();
		com.lf.digester.sync.SyncPanel sync = licensedPanels();
		try {
			com.lf.digester.sync.SourcePanel sources = (com.lf.digester.sync.SourcePanel) field(sync, com.lf.digester.sync.SyncPanel.class, "sourcesTable");
			java.util.List<String> threads = new java.util.concurrent.CopyOnWriteArrayList<>();
			// The listener records the thread name of each model event. At least one event is
			// required, and every name must start with AWT-EventQueue, the event dispatch thread's
			// name prefix.
			SwingUtilities.invokeAndWait(() -> sources.getTable().getModel().addTableModelListener(e -> threads.add(Thread.currentThread().getName())));
			syncMapping(sync, dir, new File(dir, "target"));
			assertFalse(threads.isEmpty());
			for (String name : threads) assertTrue(name.startsWith("AWT-EventQueue"), name);
		} finally {
			closeLicensedPanels();
		}
	}

	/**
	 * Waits up to 10 s, reading isEnabled from the test thread, then asserts and clicks on the
	 * event thread. An off button fails with its tooltip.
	 */
	private static void synchronize(com.lf.digester.sync.SyncPanel sync) throws Exception {
		javax.swing.JButton button = (javax.swing.JButton) field(sync, com.lf.digester.sync.SyncPanel.class, "buttonSync_I18N");
		for (int i = 0; i < 100 && !button.isEnabled(); i++) Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> { assertTrue(button.isEnabled(), "Synchronize is off: " + button.getToolTipText()); button.doClick(); });
	}

	@Test
	public void syncWritesTheDigestFilesOfTheSourceTemplateIntoTheTarget() throws Exception {
		File dir = Files.createTempDirectory("sync").toFile();
		File data = new File(dir, "data"), target = new File(dir, "target");
		data.mkdirs();
		target.mkdirs();
		Files.writeString(new File(data, "a.txt").toPath(), "sync\n");
		com.lf.digester.sync.SyncPanel sync = licensedPanels();
		AppWindow settings = (AppWindow) Messages.getInstance().getSettings();
		// SUPPRESSED_SYNC_GENERATE_OPTIONS is false for this test and set back to true in finally.
		PreferenceStore.setFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_SYNC_GENERATE_OPTIONS", false);
		try {
			syncMapping(sync, data, target);
			// the user picks the generator's template for the source, then synchronizes
			com.lf.digester.sync.SourcePanel sources = (com.lf.digester.sync.SourcePanel) field(sync, com.lf.digester.sync.SyncPanel.class, "sourcesTable");
			// findByValue maps the template name "<Default>" to the combo's item, which is then
			// selected.
			SwingUtilities.invokeAndWait(() -> sources.getTemplateCombo().setSelectedItem(
					com.lf.commons.combo.ComboBoxes.findByValue(sources.getTemplateCombo(), "<Default>")));
			synchronize(sync);
			// the generator's default template writes SHA-1 digests (GNU format)
			File sha = new File(target, "a.txt.sha");
			// Polls up to 10 s for target/a.txt.sha to appear.
			for (int i = 0; i < 100 && !sha.isFile(); i++) Thread.sleep(100);
			assertTrue(sha.isFile(), java.util.Arrays.toString(target.list()));
			assertEquals(hex("SHA-1", new File(data, "a.txt")) + " *a.txt", Files.readString(sha.toPath()).trim());
		} finally {
			PreferenceStore.setFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_SYNC_GENERATE_OPTIONS", true);
			closeLicensedPanels();
		}
	}

	@Test
	public void syncWizardMappingHoldsTheChosenSourcesAndTargets() throws Exception {
		File dir = Files.createTempDirectory("syncwizard").toFile();
		File data = new File(dir, "data"), target = new File(dir, "target");
		data.mkdirs();
		target.mkdirs();
		Files.writeString(new File(data, "a.txt").toPath(), "sync wizard\n");
		com.lf.digester.sync.SyncPanel sync = licensedPanels();
		AppWindow settings = (AppWindow) Messages.getInstance().getSettings();
		try {
			// the generator's template was chosen for the source before (its question answered)
			PreferenceStore.setFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_SYNC_GENERATE_OPTIONS", false);
			com.lf.digester.sync.SourcePanel sources = (com.lf.digester.sync.SourcePanel) field(sync, com.lf.digester.sync.SyncPanel.class, "sourcesTable");
			SwingUtilities.invokeAndWait(() -> sources.getTemplateCombo().setSelectedItem(
					com.lf.commons.combo.ComboBoxes.findByValue(sources.getTemplateCombo(), "<Default>")));
			// The flag is true again before the wizard runs. The check after Finish then expects
			// no showing question dialog that contains "Apply".
			PreferenceStore.setFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_SYNC_GENERATE_OPTIONS", true);
			// showInfoDialog opens the SyncWizard here, and runs on its own thread so the test can
			// drive the wizard.
			Thread t = new Thread(MainWindowHandler::showInfoDialog);
			t.start();
			com.lf.digester.algorithms.SyncWizard wizard = shown(com.lf.digester.algorithms.SyncWizard.class);
			SwingUtilities.invokeAndWait(() -> { try {
				// The counts and numbered keys under the prefixes "s" and "t" give the sources and
				// targets pages one folder each. The name field gets "wizard", the name the new
				// mapping is stored under.
				Options chosen = new Options();
				chosen.setInt("s.count", 1);
				chosen.put("s.1", data.getAbsolutePath());
				chosen.setInt("t.count", 1);
				chosen.put("t.1", target.getAbsolutePath());
				Class<?> type = com.lf.digester.algorithms.SyncWizard.class;
				((com.lf.commons.wizard.pages.FileSelectionPage) field(wizard, type, "sourcesPage")).restoreOptions("s", chosen);
				((com.lf.commons.wizard.pages.FileSelectionPage) field(wizard, type, "targetsPage")).restoreOptions("t", chosen);
				Object page = field(wizard, type, "generateOptions");
				((javax.swing.JTextField) field(page, page.getClass(), "textFieldName_I18N")).setText("wizard");
			} catch (Exception e) { throw new RuntimeException(e); } });
			finish(wizard);
			t.join(10000);
			// Waits up to 10 s for the panel to select the "wizard" template, then one more second
			// so that any question dialog has time to show before the window check.
			for (int i = 0; i < 100 && !"wizard".equals(sync.getSelectedTemplate()); i++) Thread.sleep(100);
			Thread.sleep(1000);
			for (Window w : Window.getWindows())
				assertFalse(w instanceof com.lf.commons.dialog.ChoiceDialog && w.isShowing() && showsText(w, "Apply"), "question after Finish");
			Options mapping = sync.getTemplate("wizard", true);
			for (int i = 0; i < 100 && mapping.get("target_1_1.entry", String.class, null) == null; i++, Thread.sleep(100))
				mapping = sync.getTemplate("wizard", true); // the wizard's finish goes on in a thread of its own
			// The source is stored under sources_1.entry and its first target under
			// target_1_1.entry, both as absolute paths.
			assertEquals(data.getAbsolutePath(), mapping.get("sources_1.entry", String.class, null));
			assertEquals(target.getAbsolutePath(), mapping.get("target_1_1.entry", String.class, null));
			// Preview is cleared on the panel itself, so Synchronize copies the file straight away
			// and its content can be compared.
			SwingUtilities.invokeAndWait(() -> { try {
				((javax.swing.JCheckBox) field(sync, com.lf.digester.sync.SyncPanel.class, "checkBoxPreview_I18N")).setSelected(false);
			} catch (Exception e) { throw new RuntimeException(e); } });
			synchronize(sync);
			File copy = new File(target, "a.txt");
			for (int i = 0; i < 100 && !copy.isFile(); i++) Thread.sleep(100);
			assertEquals("sync wizard\n", Files.readString(copy.toPath()));
		} finally {
			closeLicensedPanels();
		}
	}
}
