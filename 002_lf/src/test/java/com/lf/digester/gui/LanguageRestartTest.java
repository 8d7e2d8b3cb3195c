package com.lf.digester.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Setup/Language/German under the installed launcher (-Dexe4j.moduleName): the restart question is
 * asked once, the locale is stored and the program ends (child JVM under Xvfb).
 */
class LanguageRestartTest {

	@TempDir
	File home;

	@Test
	void germanAsksRestartOnceStoresLocaleAndEnds() throws Exception {
		// The program runs in a child JVM because it ends with System.exit and a restart. The
		// user.home property keeps its configuration inside the temporary folder.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").toString(),
			"-Duser.home=" + home, "-Dexe4j.moduleName=digester", "-cp", System.getProperty("java.class.path"),
			getClass().getName(), "-configdir", "cfg").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// This read returns only when the child closes its output, so it also drains the pipe and
		// the child never blocks on writing.
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, child.waitFor(), out);
		assertTrue(out.contains("restart questions: 1"), out);
		String conf = new String(Files.readAllBytes(new File(home, "cfg/Digester.conf").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(conf.contains("deu_DE"), conf);
	}

	/**
	 * Changed only on the event thread; the shutdown hook reads it at exit.
	 */
	private static int questions;

	/** The child: continues the evaluation hint, then picks German and answers each restart question with Restart. */
	public static void main(String[] args) throws Exception {
		// The hook prints the count however the program ends, and the parent reads it from the
		// output.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("restart questions: " + questions)));
		// The program runs on a thread of its own so this loop can keep polling.
		new Thread(() -> DigesterGUI.main(args)).start();
		// Index 0 is set once German is picked and index 1 once the hint is continued. It is an
		// array because lambdas capture only effectively final locals.
		boolean[] picked = new boolean[2];
		for (int i = 0; i < 240; i++) {
			Thread.sleep(250);
			// Windows are scanned on the event thread only.
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog) {
						if (DigesterGUITest.click(w, "Restart")) {
							questions++;
						}
						picked[1] |= DigesterGUITest.click(w, "Continue");
					}
				}
				// The language menu is used at most once, and only after the hint is answered, no
				// task runs and more than one language is listed.
				MainFrame frame = com.lf.digester.core.Messages.getInstance().getMainFrame();
				// as a user: once the evaluation hint is answered and the program is idle
				if (!picked[0] && picked[1] && frame != null && !frame.dockingArea.getTaskTracker().hasActiveTasks() && frame.isShowing() && frame.menuLanguage_I18N.getItemCount() > 1) {
					picked[0] = true;
					for (int k = 0; k < frame.menuLanguage_I18N.getItemCount(); k++) {
						JMenuItem item = frame.menuLanguage_I18N.getItem(k);
						if (item.getActionCommand().endsWith("deu_DE")) {
							SwingUtilities.invokeLater(item::doClick);
						}
					}
				}
			});
		}
		// Reached only after 240 polls of 250 ms, about a minute; exit code 3 fails the test.
		System.exit(3);
	}

}
