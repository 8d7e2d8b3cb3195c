package com.lf.digester.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.lf.commons.config.Options;
import com.lf.commons.diagnostics.UpdatePanel;
import com.lf.commons.dialog.RegisterDialog;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.EvalDialog;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.tasks.find.FindTask;
import com.lf.commons.task.table.TaskPanel;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.web.CacheEntry;
import com.lf.commons.web.message.UpdateMessage;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.verify.check.DigestChecker;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as a user does, DigesterGUI.main with -configdir and -files, under Xvfb in a child
 * JVM (it leaves through System.exit): the main window opens and checks the file against its .md5 file;
 * File/Exit saves the window layout, and the next start opens the window where the last one was,
 * with the docked windows where they were.
 */
class DigesterGUITest {

	@TempDir
	File home;

	@Test
	void opensMainWindowWithFilesAndReopensWithItsSettings() throws Exception {
		File data = new File(home, "data"), file = new File(data, "a.txt");
		data.mkdirs();
		Files.write(file.toPath(), "hello\n".getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(data, "a.txt.md5").toPath(), "b1946ac92492d2347c6235b4d2611184  a.txt\n".getBytes(StandardCharsets.US_ASCII));

		List<String> first = start("-configdir", "cfg", "-files", file.toString());
		assertEquals("1 digest calculated, 1 file: all digests match.", first.get(0));
		assertEquals("Digester 1.0.0 (Evaluation)", first.get(1));
		assertEquals("1", first.get(2), "check tasks for the file");
		assertEquals("2", first.get(4), "languages in Setup/Language");
		String log = new String(Files.readAllBytes(new File(home, "cfg/digester.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Processing file " + file), log);
		assertTrue(new String(Files.readAllBytes(new File(home, "cfg/Digester.conf").toPath()), StandardCharsets.ISO_8859_1)
			.contains("MainWindow\\:this.bounds=100,80,900,700"));

		assertEquals("FileSystem=2 Tasks=3 Results=3", first.get(6), "windows by area");

		List<String> second = start("-configdir", "cfg");
		assertEquals("0", second.get(2));
		assertEquals("100,80,900,700", second.get(3));
		assertEquals("FileSystem=2 Tasks=1 Results=-1", second.get(6), "Tasks moved north, Results hidden");
	}

	/** -locale deu_DE: the main window's menus read their texts from deu_DE/texts.conf. */
	@Test
	void germanLocaleGivesGermanMenus() throws Exception {
		assertEquals("Datei", start("-configdir", "cfg", "-locale", "deu_DE").get(5));
	}

	/** A finished search of the file window is kept in Digester.conf by the listener MainFrame gives it. */
	@Test
	void finishedSearchIsKeptInTheOptions() throws Exception {
		File data = new File(home, "data"), found = new File(data, "a.txt");
		data.mkdirs();
		assertTrue(found.createNewFile() && new File(data, "b.bin").createNewFile());
		DigesterSettings settings = new DigesterSettings(home, "Digester.conf", "keystore", "keystore.conf");
		settings.load(false);
		FindTask task = new FindTask(data, ".txt", null);
		task.run();
		new FindResultsListener(null, false, settings).taskCompleted(null, task.getTitle(), task);
		settings.storeConfig();
		String conf = new String(Files.readAllBytes(new File(home, "Digester.conf").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(conf.contains("FindResults\\:Count=1") && conf.contains("FindResults\\:Text=.txt"), conf);
		assertEquals(found.getPath(), settings.getConfig().get("FindResults:File0"));
	}

	/** A header version kept by another program version is replaced by this version's when the options are read. */
	@Test
	void outdatedHeaderVersionIsReplaced() throws Exception {
		Files.write(new File(home, "Digester.conf").toPath(), "OptionsFiles\\:HeaderVersion=Digester 0.9\n".getBytes(StandardCharsets.ISO_8859_1));
		DigesterSettings settings = new DigesterSettings(home, "Digester.conf", "keystore", "keystore.conf");
		settings.load(false);
		assertEquals(com.lf.digester.core.Messages.getInstance().getPreferences().getDefaultHeaderVersion(),
			settings.getConfig().get("OptionsFiles:HeaderVersion"));
	}

	/** One start for the tests of the library's look-ups and the update check (see {@link Links}). */
	private static List<String> links;

	/**
	 * Starts {@link Links} once, with an update server on 127.0.0.1 that the program's update address
	 * (update.url of a deploy.properties put before the program's own on the class path) points at.
	 */
	private List<String> links() throws Exception {
		if (links == null) {
			Properties release = new Properties();
			release.setProperty("version", "1.1.0");
			Properties config = new Properties();
			config.setProperty("updateHint", "seen");
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			new UpdateMessage("1.0", new Properties(), new CacheEntry[] { new CacheEntry(null, null, release, "1.1.0") }, config)
				.writeResponse(answer, "UTF-8");
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/update", exchange -> {
				exchange.sendResponseHeaders(200, answer.size());
				try (OutputStream os = exchange.getResponseBody()) {
					answer.writeTo(os);
				}
			});
			server.start();
			File deploy = new File(home, "deploy/com/lf/digester/resource/deploy.properties");
			deploy.getParentFile().mkdirs();
			String text = new String(getClass().getResourceAsStream("/com/lf/digester/resource/deploy.properties").readAllBytes(),
				StandardCharsets.ISO_8859_1);
			Files.write(deploy.toPath(), text.replaceAll("(?m)^update\\.url=.*$", "update.url=http://127.0.0.1:"
				+ server.getAddress().getPort() + "/update").getBytes(StandardCharsets.ISO_8859_1));
			try {
				links = start(Links.class, new File(home, "deploy") + File.pathSeparator, "-configdir", "cfg");
			} finally {
				server.stop(0);
			}
		}
		return links;
	}

	/** Help > Check for Updates asks the update server by itself, shows its release and keeps the date and the answer's variables. */
	@Test
	void updateCheckAsksByItself() throws Exception {
		assertEquals("update 1.1.0 true seen", links().get(0));
	}

	/** Register's Buy and Evaluate links open the evaluation dialog; the sessions window's Monitor item opens the monitor. */
	@Test
	void libraryLooksUpTheProgramsDialogs() throws Exception {
		assertEquals("links true true monitor true", links().get(1));
	}

	/** The exported preferences carry the header the import (first commit) takes. */
	@Test
	void exportHeaderIsTakenByTheImport() throws Exception {
		String header = links().get(2);
		assertTrue(header.matches("^digester[\\-]1[\\.][0-9]+[\\.][0-9]+_[0-9]+$"), header);
	}

	private List<String> start(String... args) throws Exception {
		return start(getClass(), "", args);
	}

	private List<String> start(Class<?> main, String classPathStart, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").toString(),
			"-Duser.home=" + home, "-cp", classPathStart + System.getProperty("java.class.path"), main.getName()));
		command.addAll(List.of(args));
		Process child = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, child.waitFor(), out);
		String[] lines = out.trim().split("\\R");
		int n = (main == getClass()) ? 7 : 3;
		return List.of(lines).subList(lines.length - n, lines.length);
	}

	/**
	 * The child of the look-up tests: starts the program, uses Help > Check for Updates, Help > Register's links
	 * and the Monitor item of a network sessions window, writes the preferences' export archive, prints what it
	 * saw and leaves.
	 */
	static class Links {
		public static void main(String[] args) {
			try {
				run(args);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			System.exit(3);
		}

		private static void run(String[] args) throws Exception {
			new Thread(() -> DigesterGUI.main(args)).start();
			String[] seen = new String[1];
			for (int i = 0; i < 120 && seen[0] == null; i++) {
				Thread.sleep(500);
				SwingUtilities.invokeAndWait(() -> seen[0] = look(false));
			}
			com.lf.digester.core.Messages core = com.lf.digester.core.Messages.getInstance();
			MainFrame frame = core.getMainFrame();
			SwingUtilities.invokeAndWait(() -> frame.menuItemUpdate_I18N.doClick());
			waitFor(() -> showing(StatusDialog.class) != null);
			JTable table = find(find(showing(StatusDialog.class), UpdatePanel.class), JTable.class);
			boolean answered = waitFor(() -> table.getColumnCount() > 0 && table.getRowCount() > 0);
			Options options = core.getSettings().getConfig();
			SwingUtilities.invokeAndWait(() -> System.out.println("update " + (answered ? table.getValueAt(0, 0) : "none") + " "
				+ (options.get("UpdateTab:lastCheck") != null) + " " + options.get("updateHint")));
			closeDialogs(JDialog.class);

			SwingUtilities.invokeLater(() -> frame.menuItemRegister_I18N.doClick());
			waitFor(() -> showing(RegisterDialog.class) != null);
			boolean[] opened = new boolean[2];
			for (int i = 0; i < 2; i++) {
				Field link = RegisterDialog.class.getDeclaredField(i == 0 ? "hyperlinkButtonBuy_I18N" : "hyperlinkButtonEval_I18N");
				link.setAccessible(true);
				AbstractButton button = (AbstractButton) link.get(showing(RegisterDialog.class));
				SwingUtilities.invokeLater(button::doClick);
				opened[i] = waitFor(() -> showing(EvalDialog.class) != null);
				closeDialogs(EvalDialog.class);
			}
			closeDialogs(JDialog.class);

			SwingUtilities.invokeAndWait(() -> {
				VfsSessionManager sessions = new VfsSessionManager();
				JMenu menu = new JMenu();
				sessions.createMenu(menu);
				try {
					Field item = VfsSessionManager.class.getDeclaredField("monitorItem");
					item.setAccessible(true);
					((AbstractButton) item.get(sessions)).doClick();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			System.out.println("links " + opened[0] + " " + opened[1] + " monitor "
				+ waitFor(() -> showing(com.lf.commons.dialog.NetMonitor.class) != null));
			closeDialogs(JDialog.class);

			File archive = new File(core.getSettings().getConfigDir(), "export.zip");
			core.getSettings().checkExportTarget(archive, "lck$", core.getDeployProperties(), true);
			System.out.println(core.getSettings().loadArchiveInfo(archive).getHeader());
			archive.delete();
			SwingUtilities.invokeAndWait(() -> frame.menuItemExit_I18N.doClick());
			Thread.sleep(60000);
		}

		/** Waits up to 15 s for a condition checked on the event thread. */
		private static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
			boolean[] met = new boolean[1];
			for (int i = 0; i < 150 && !met[0]; i++) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			}
			return met[0];
		}

		private static Window showing(Class<?> type) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && type.isInstance(w)) {
					return w;
				}
			}
			return null;
		}

		private static void closeDialogs(Class<?> type) throws Exception {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && type.isInstance(w)) {
						w.setVisible(false);
					}
				}
			});
			Thread.sleep(500);
		}

		private static <T> T find(Container c, Class<T> type) {
			for (Component k : c.getComponents()) {
				if (type.isInstance(k)) {
					return type.cast(k);
				}
				T found = (k instanceof Container) ? find((Container) k, type) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		}
	}

	/**
	 * The child: starts the program, answers the evaluation hint with Continue and closes the other
	 * dialogs, prints the window title, the number of task rows, the window bounds and the number of
	 * languages offered, the File menu's text and where three docked windows are, moves the window,
	 * docks the tasks window at the top, hides the results window and leaves through File/Exit.
	 */
	public static void main(String[] args) throws Exception {
		new Thread(() -> DigesterGUI.main(args)).start();
		boolean files = List.of(args).contains("-files");
		for (int i = 0; i < 120; i++) {
			Thread.sleep(500);
			String[] seen = new String[1];
			SwingUtilities.invokeAndWait(() -> seen[0] = look(files));
			if (seen[0] != null) {
				System.out.println(seen[0]);
				SwingUtilities.invokeAndWait(() -> {
					MainFrame frame = com.lf.digester.core.Messages.getInstance().getMainFrame();
					frame.setBounds(100, 80, 900, 700);
					frame.getDockingArea().dockWindow(window(frame, "Tasks"), 1);
					frame.getDockingArea().hideWindow(window(frame, "Results"));
					frame.menuItemExit_I18N.doClick();
				});
				Thread.sleep(60000);
				break;
			}
		}
		System.exit(3);
	}

	private static boolean answered;

	private static String result;

	private static String look(boolean files) {
		MainFrame frame = com.lf.digester.core.Messages.getInstance().getMainFrame();
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog) {
				answered |= click(w, "Continue") || click(w, "Weiter") || click(w, "Close");
			}
		}
		if (frame == null || !frame.isShowing() || !answered) {
			return null;
		}
		int rows = rows(frame);
		if (files && rows == 0) {
			return null;
		}
		String layout = layout(frame);
		if (layout == null) {
			return null;
		}
		java.awt.Rectangle r = frame.getBounds();
		return result + "\n" + frame.getTitle() + "\n" + rows + "\n" + r.x + "," + r.y + "," + r.width + "," + r.height
			+ "\n" + frame.menuLanguage_I18N.getItemCount() + "\n" + frame.menuFile_I18N.getText() + "\n" + layout;
	}

	/** Where the file, tasks and results windows are: their area, -1 if hidden; null until the check panel and file window show. */
	private static String layout(MainFrame frame) {
		Dockable files = window(frame, "FileSystem"), check = window(frame, "CheckOptions");
		if (files == null || check == null || !files.getDockComponent().isShowing() || !check.getDockComponent().isShowing()) {
			return null;
		}
		String areas = "";
		for (String id : List.of("FileSystem", "Tasks", "Results")) {
			areas += " " + id + "=" + frame.getDockingArea().getPosition(window(frame, id));
		}
		return areas.trim();
	}

	private static Dockable window(MainFrame frame, String id) {
		for (Dockable window : frame.getDockingArea().getWindows()) {
			if (id.equals(window.getPanelId())) {
				return window;
			}
		}
		return null;
	}

	static boolean click(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				((AbstractButton) k).doClick();
				return true;
			}
			if (k instanceof Container && click((Container) k, text)) {
				return true;
			}
		}
		return false;
	}

	/** Counts the finished check tasks in the task window, keeping the last one's result. */
	private static int rows(Container c) {
		int n = 0;
		for (Component k : c.getComponents()) {
			if (k instanceof TaskPanel) {
				for (ProgressTask task : ((TaskPanel) k).getTaskManager().getTasks()) {
					// finished a second ago: its last log line is the check's summary
					if (task.getTask() instanceof DigestChecker && task.getEndTime() != null
						&& System.currentTimeMillis() - task.getEndTime().getTime() > 1000) {
						n++;
						result = ((String[]) task.getLog().lastElement())[0].trim();
					}
				}
			} else if (k instanceof Container) {
				n += rows((Container) k);
			}
		}
		return n;
	}

}
