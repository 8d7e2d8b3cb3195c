/*
 * Places a site of two PHP files in the VFS in-memory file system and adds a connection to it to
 * the shared VFS manager. It then opens the wizard over a desktop whose file window has that
 * connection selected. The wizard may show after invokeAndWait returns, so the test polls with
 * waitFor, which evaluates each condition on the event thread. It reaches the wizard through
 * showing and its buttons through the recursive button search. The second test saves a panel's
 * chosen connection to Settings and restores it into a new panel over the same list.
 */
package com.lf.commons.pgp2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lf.commons.choice.FileSelectionPanel;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.Settings;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.vfs.session.VfsSessionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;

/**
 * The Joomla wizard, opened from the event thread over a desktop with a file-system window,
 * offers the configured connections with the window's one chosen; the user connects (to a site
 * held in the in-memory file system of VFS), picks two PHP files, and Finish adds the Joomla access check of them to the desktop's tasks, which finds
 * the one without a _JEXEC guard (run under Xvfb).
 */
class JoomlaWizardTest {

	@Test
	void checksThePickedFilesAsADesktopTask() throws Exception {
		// a site on a server: the in-memory file system of VFS, host "localhost"
		write("ram:///localhost/site/index.php", "<?php\ndefined('_JEXEC') or die;\necho 'ok';\n");
		// Unlike index.php, this file lacks the defined('_JEXEC') line, so it is the one entry the
		// check should report.
		write("ram:///localhost/site/open.php", "<?php\necho 'open';\n");
		VfsConnection connection = new VfsConnection(VfsUtils.getManager(), "joomla-test");
		connection.setProtocol("ram");
		connection.getSettings().putString(VfsConnection.HOST, "localhost");
		connection.getSettings().putString(VfsConnection.PATH, "/site");
		// Added to the manager's shared connection list so the wizard can offer it; the finally
		// block removes it again, so other tests do not see it.
		VfsUtils.getManager().getConnections().addElement(connection);
		try {
			CaptureSource[] desktop = new CaptureSource[1];
			SwingUtilities.invokeAndWait(() -> {
				JFrame frame = new JFrame();
				desktop[0] = new CaptureSource();
				frame.getContentPane().add(desktop[0]);
				VfsSessionManager files = new VfsSessionManager();
				// The file window gets its menu and toolbar before its connection is selected; the
				// assertion below expects the wizard to preselect that same connection.
				desktop[0].addWindow(files);
				files.createMenu(new JMenu());
				files.addToolBarItems(new JToolBar(), 16, false);
				files.selectConnection(connection);
				JoomlaWizard.showJoomlaWizard(frame, desktop[0]);
			});

			JoomlaWizard[] wizard = new JoomlaWizard[1];
			// The assignment inside the condition keeps the found wizard for the steps that
			// follow.
			waitFor(() -> (wizard[0] = showing()) != null);
			SwingUtilities.invokeAndWait(() -> {
				assertSame(connection, wizard[0].sourcesPage.getFilter());
				// Clicks the first button whose action command is connect, found at any depth
				// below the sources page.
				button(wizard[0].sourcesPage, "connect").doClick();
			});
			// The connection opens later; a current file shows that its folder has been reached.
			waitFor(() -> wizard[0].sourcesPage.getCurrentFile() != null);
			SwingUtilities.invokeAndWait(() -> wizard[0].sourcesPage.getFileViewComponent().getSelectionField()
				.setText("\"localhost/site/index.php\" \"localhost/site/open.php\""));
			waitFor(() -> wizard[0].isButtonEnabled(Wizard.BUTTON_FINISH));
			SwingUtilities.invokeAndWait(() -> wizard[0].clickButton(Wizard.BUTTON_FINISH));

			ProgressTask[] task = new ProgressTask[1];
			// The task must exist under this name in the desktop's task manager and must have
			// finished successfully before the loop stops.
			waitFor(() -> (task[0] = desktop[0].getTaskManager().get("Commons_JoomlaAccessManualTask")) != null
				&& task[0].getStatus() == ProgressTask.STATUS_SUCCESS);
			assertNotNull(task[0]);
			// Only open.php lacks the guard, so the count is 1.
			assertEquals("1 entries are not protected", task[0].getLastMessage().trim());
		} finally {
			VfsUtils.getManager().getConnections().removeElement(connection);
		}
	}

	@Test
	void sourcesPageRestoresTheSavedConnection() throws Exception {
		Vector connections = new Vector();
		connections.addElement(new VfsConnection(VfsUtils.getManager(), "joomla-first"));
		connections.addElement(new VfsConnection(VfsUtils.getManager(), "joomla-second"));
		SwingUtilities.invokeAndWait(() -> {
			Settings settings = new Settings();
			FileSelectionPanel page = new FileSelectionPanel();
			page.setItemsVector(connections);
			page.setFilter((VfsConnection) connections.elementAt(1));
			// The restore below uses the same key; that key is the only link between the two
			// panels.
			page.saveState("Commons_JoomlaAccess.sources", settings);
			FileSelectionPanel reopened = new FileSelectionPanel();
			reopened.setItemsVector(connections);
			reopened.restoreState("Commons_JoomlaAccess.sources", settings);
			// assertSame requires the very element of the shared vector to be chosen again, not an
			// equal copy.
			assertSame(connections.elementAt(1), reopened.getFilter());
		});
	}

	private static void write(String url, String text) throws Exception {
		FileObject file = VfsUtils.getManager().resolveFile(url);
		file.createFile();
		try (OutputStream out = file.getContent().getOutputStream()) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Returns the first showing wizard among all of the application's windows, or null while none
	 * is shown yet.
	 */
	private static JoomlaWizard showing() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JoomlaWizard && window.isShowing()) {
				return (JoomlaWizard) window;
			}
		}
		return null;
	}

	/**
	 * Polls up to 300 times with a 50 ms pause between tries, about 15 seconds of sleep in all,
	 * then fails with timed out.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			boolean[] met = new boolean[1];
			// The condition runs on the event thread because it reads Swing state.
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			if (met[0]) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Depth-first search of the component tree for the first button with the given action command;
	 * returns null when none matches.
	 */
	private static AbstractButton button(Container container, String command) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
