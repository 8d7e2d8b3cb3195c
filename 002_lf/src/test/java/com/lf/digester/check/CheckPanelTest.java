package com.lf.digester.check;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.dialog.FileChooserDialog;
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
		if (Messages.getInstance().getMainFrame() != null) return;
		System.setProperty("user.home", Files.createTempDirectory("digester-home").toString());
		DigesterGUI.main(new String[] {"-configdir", "cfg"});
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}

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
		JButton check = find(CheckPanel.class).buttonCheck_I18N;
		SwingUtilities.invokeAndWait(() -> files.open(sums.toString(), true));
		for (int i = 0; i < 100 && !check.isEnabled(); i++) Thread.sleep(100);
		assertTrue(check.isEnabled());
	}

	@Test
	public void checksAnMd5FileAndShowsTheOneChangedFile() throws Exception {
		Files.write(dir.resolve("a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("b.txt"), "xyz".getBytes(StandardCharsets.UTF_8));
		Path sums = dir.resolve("sums.md5");
		Files.write(sums, (md5("abc") + "  a.txt\n" + md5("xyz") + "  b.txt\n").getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("b.txt"), "xyZ".getBytes(StandardCharsets.UTF_8));

		Thread t = new Thread(MainWindowHandler::checkFiles);
		t.start();
		FileChooserDialog chooser = find(FileChooserDialog.class);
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
}

