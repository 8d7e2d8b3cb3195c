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

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.lf.commons.docking.Dockable;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.task.table.TaskPanel;
import com.lf.digester.verify.check.DigestChecker;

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
		assertEquals("Digester 3.0.0 (Evaluation)", first.get(1));
		assertEquals("1", first.get(2), "check tasks for the file");
		assertEquals("2", first.get(4), "languages in Setup/Language");
		String log = new String(Files.readAllBytes(new File(home, "cfg/digester.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Processing file " + file), log);
		assertTrue(new String(Files.readAllBytes(new File(home, "cfg/Digester.conf").toPath()), StandardCharsets.ISO_8859_1)
			.contains("MainWindow.this=100,80,900,700"));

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

	private List<String> start(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").toString(),
			"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), getClass().getName()));
		command.addAll(List.of(args));
		Process child = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, child.waitFor(), out);
		String[] lines = out.trim().split("\\R");
		return List.of(lines).subList(lines.length - 7, lines.length);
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

	private static boolean click(Container c, String text) {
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
