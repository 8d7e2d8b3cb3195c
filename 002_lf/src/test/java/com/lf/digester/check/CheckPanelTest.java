/*
 * Drives the digester's running Swing main window as a user would, to check digest files and see
 * the results. startMainWindow starts the GUI once per JVM, and every test shares that one window.
 * As a result, docking changes carry over from one test to the next, and the network test puts the
 * file window back in front when it ends. Tests locate components by polling the showing windows
 * with find, and they click or open on the event thread through invokeAndWait. The URL test runs
 * this class's main in a child JVM, which starts the GUI with -urls and prints the results table
 * for the parent to read.
 */
package com.lf.digester.check;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.digester.core.DigesterSettings;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.digester.core.Messages;
import com.lf.digester.gui.DigesterGUI;
import com.lf.digester.gui.MainWindowHandler;
import com.lf.digester.ui.DigestTablesPanel;

/**
 * File > Check on the main window the program starts: the check panel's
 * options check an MD5 file and the results window shows the one changed file.
 */
public class CheckPanelTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void startMainWindow() throws Exception {
		// A main frame that already exists means the GUI was started earlier in this JVM, and a
		// second start would open another main window.
		if (Messages.getInstance().getMainFrame() != null) return;
		// Set before the GUI starts, so that the program's home lookups see a fresh temporary
		// folder and not the real home directory.
		System.setProperty("user.home", Files.createTempDirectory("digester-home").toString());
		DigesterGUI.main(new String[] {"-configdir", "cfg"});
		// The empty task returns only after the events queued so far have run, which includes
		// those posted during the start.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * The %02x format keeps the leading zero of each byte, for example 0x0a gives "0a", so the hex
	 * text is always 32 characters long.
	 */
	private static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}

	/**
	 * Polls at most 200 times, 100 ms apart, which is about 20 s. fail throws, so the generic
	 * return only satisfies the compiler.
	 */
	private static <T> T find(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				Object c = w.isShowing() ? find(type, w) : null;
				if (c != null) return type.cast(c);
			}
			Thread.sleep(100);
		}
		return fail(type.getSimpleName() + " not shown");
	}

	/**
	 * A depth-first search that returns the first match in child order. The component passed in
	 * counts as a candidate too.
	 */
	private static Object find(Class<?> type, Component c) {
		if (type.isInstance(c)) return c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				Object f = find(type, k);
				if (f != null) return f;
			}
		return null;
	}

	/** The file window shows beside the check panel: a digest file selected there enables Check. */
	@Test
	public void digestFileSelectedInTheFileWindowEnablesCheck() throws Exception {
		Path sums = dir.resolve("a.txt.md5");
		Files.write(dir.resolve("a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		Files.write(sums, (md5("abc") + "  a.txt\n").getBytes(StandardCharsets.UTF_8));
		DialogHost files = find(DialogHost.class);
		CheckPanel panel = find(CheckPanel.class);
		// The test reads the field directly because it shares the panel's package.
		JButton check = panel.buttonCheck_I18N;
		// the Check tab in front (other tests dock panels beside it), the file window beside it
		SwingUtilities.invokeAndWait(() -> CaptureSource.getHost(panel).activate(panel, false));
		SwingUtilities.invokeAndWait(() -> files.open(sums.toString(), true));
		// Check becomes enabled asynchronously after the file opens, so the test waits up to 10 s
		// before asserting.
		for (int i = 0; i < 100 && !check.isEnabled(); i++) Thread.sleep(100);
		assertTrue(check.isEnabled());
	}

	@Test
	public void checksAnMd5FileAndShowsTheOneChangedFile() throws Exception {
		Files.write(dir.resolve("a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("b.txt"), "xyz".getBytes(StandardCharsets.UTF_8));
		Path sums = dir.resolve("sums.md5");
		Files.write(sums, (md5("abc") + "  a.txt\n" + md5("xyz") + "  b.txt\n").getBytes(StandardCharsets.UTF_8));
		// b.txt is rewritten after its digest went into sums.md5, so the check should find a.txt
		// matching and b.txt mismatching.
		Files.write(dir.resolve("b.txt"), "xyZ".getBytes(StandardCharsets.UTF_8));

		// checkFiles runs off the test thread, leaving the test free to answer the file chooser it
		// opens. join waits at most 10 s.
		Thread t = new Thread(MainWindowHandler::checkFiles);
		t.start();
		FileChooserDialog chooser = find(FileChooserDialog.class);
		// The approve button is a private field, so the test reaches it by reflection.
		java.lang.reflect.Field open = FileChooserDialog.class.getDeclaredField("buttonApprove_I18N");
		open.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setFileName(sums.toString());
			try { ((JButton) open.get(chooser)).doClick(); } catch (Exception e) { throw new RuntimeException(e); }
		});
		t.join(10000);
		DigestTablesPanel results = find(DigestTablesPanel.class);
		String report = results.getContext().getMessage();
		assertTrue(report.contains("1 matching, 1 mismatching"), report);
	}

	/** DigesterGUI -urls: the check at the start shows each target URL's file type from the program's file types */
	@Test
	public void checkOfUrlsAtTheStartShowsTheTargetsFileType() throws Exception {
		Files.write(dir.resolve("a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("sums.md5"), (md5("abc") + "  a.txt\n").getBytes(StandardCharsets.UTF_8));
		// The check runs in a child JVM because main ends with System.exit. user.home is set to
		// the temporary folder, and stderr is merged into the output that gets scanned.
		Process child = new ProcessBuilder(new java.io.File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + dir,
				"-cp", System.getProperty("java.class.path"), getClass().getName(), dir.resolve("sums.md5").toUri().toString())
				.redirectErrorStream(true).start();
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		child.waitFor();
		// The expected type is looked up from this JVM's settings as the description of the
		// filterEditorText file filter.
		assertTrue(out.contains("a.txt: " + Messages.getInstance().getSettings().getFileFilter(DigesterSettings.filterEditorText).getDescription()), out);
	}

	/** the start of {@link #checkOfUrlsAtTheStartShowsTheTargetsFileType}: prints the type column of the URL results */
	public static void main(String[] args) throws Exception {
		try {
			DigesterGUI.main(new String[] {"-configdir", "cfg", "-urls", args[0]});
			// The start shows a choice dialog, and the URL check goes on only after its continue
			// button is clicked.
			ChoiceDialog hint = find(ChoiceDialog.class);
			// the program's settings and file types, registered as the program registers them
			DigesterSettings settings = Messages.getInstance().getSettings();
			ConfigEvent event = new ConfigEvent(((AppWindow) settings).getOptions());
			event.setFileFilters(settings.getFileFilters());
			// The program's options and file filters are registered as a config event. Without
			// this, the type column would have no file types to match.
			com.lf.commons.core.Messages.register(com.lf.commons.core.Messages.CONFIG_EVENT, event);
			String go = Messages.getText(DigesterGUI.class, "TRIAL_HINT_CONTINUE");
			SwingUtilities.invokeAndWait(() -> button(hint, go).doClick());
			DigestTablesPanel results = find(DigestTablesPanel.class);
			// This gives the URL results time to fill the table before it is printed.
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(() -> print(results));
		} finally {
			// Exiting in finally makes the child end even on failure, so the parent's readAllBytes
			// returns.
			System.exit(0);
		}
	}

	/**
	 * A depth-first search for a button whose text equals the given text exactly. It returns null
	 * when none is found.
	 */
	private static JButton button(Component c, String text) {
		if (c instanceof JButton && text.equals(((JButton) c).getText())) return (JButton) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				JButton b = button(k, text);
				if (b != null) return b;
			}
		return null;
	}

	private static void print(Component c) {
		// Only tables with more than three columns are printed, as name and type columns, for
		// example "a.txt: <description>".
		if (c instanceof JTable && ((JTable) c).getColumnCount() > 3)
			for (int row = 0; row < ((JTable) c).getRowCount(); row++)
				System.out.println(((JTable) c).getValueAt(row, 0) + ": " + ((JTable) c).getValueAt(row, 3));
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) print(k);
	}

	/**
	 * The network window, created and docked as MainFrame.buildLayout does for
	 * the licensed editions: its popup's Check Digests checks the objects
	 * selected in it (a changed file beside its .md5 file).
	 */
	@Test
	public void networkWindowPopupChecksTheSelectedObject() throws Exception {
		Files.write(dir.resolve("c.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		// The .md5 file holds the digest of "abd" while c.txt holds "abc", so the check finds no
		// match.
		Files.write(dir.resolve("c.txt.md5"), (md5("abd") + "  c.txt\n").getBytes(StandardCharsets.UTF_8));
		CaptureSource desktop = Messages.getInstance().getMainFrame().getDockingArea();
		ReportHost vfs = new ReportHost();
		SwingUtilities.invokeAndWait(() -> {
			vfs.setPanelId("VFS");
			vfs.addMenuProvider(new CheckMenuProvider((CheckPanel) desktop.getHosts(CheckPanel.class)[0]));
			// The network window is docked at position 2 and put in front, then opens the
			// temporary folder by its URL.
			desktop.addWindow(vfs, 2);
			desktop.activate(vfs, false);
			vfs.getBrowser().open(dir.toUri().toString());
		});
		JTable table = (JTable) find(JTable.class, vfs.getBrowser());
		// The test waits for both entries, c.txt and c.txt.md5, to be listed before it selects
		// one.
		for (int i = 0; i < 100 && table.getRowCount() < 2; i++) Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0); // c.txt
			// A right-button press flagged as a popup trigger makes the browser show its popup
			// menu.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		JMenuItem check = (JMenuItem) find(JPopupMenu.class).getComponent(0);
		assertEquals("checkfile", check.getActionCommand());
		SwingUtilities.invokeAndWait(check::doClick);
		String report = "";
		// The test polls finished tasks and takes the first string of each one's last log entry,
		// for up to 10 s, until it names URLs.
		for (int i = 0; i < 100 && !report.contains("URL"); i++, Thread.sleep(100))
			for (ProgressTask task : desktop.getTaskManager().getTasks())
				if (task.getEndTime() != null) report = ((String[]) task.getLog().lastElement())[0];
		assertTrue(report.contains("1 URL: no digest matches"), report);
		DialogHost files = find(DialogHost.class); // the file window is in front again, as in the default layout
		// The network window is removed and the file window brought back, so later tests find the
		// default layout.
		SwingUtilities.invokeAndWait(() -> { desktop.removeWindow(vfs); desktop.activate(files, false); });
	}
}

