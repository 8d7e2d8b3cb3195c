/*
 * Drives the login, connection, message, file chooser and choice dialogs as a user would. A modal
 * dialog is opened on a CompletableFuture pool thread, so the test thread stays free to fill in
 * fields and click buttons on the event thread through invokeAndWait. It then reads the dialog's
 * result from the future with a five-second timeout. Dialogs built inside a static call are found
 * by scanning Window.getWindows for a showing instance of their class.
 */
package com.lf.commons.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The login, network connection and message dialogs, filled in and confirmed
 * as a user does (run under Xvfb).
 */
class DialogsTest {

	/** Waits until the event thread has run what is queued, twice (a click queues its handler). */
	private static void flush() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		// The event queue runs tasks in order, so this second empty task runs only after anything
		// the first pass queued.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Shows a (modal) dialog on its own thread, as a caller waiting for its result does. */
	private static CompletableFuture<Integer> show(java.util.function.Supplier<Integer> showDialog, java.awt.Window dialog)
			throws Exception {
		// supplyAsync runs the supplier on the common pool, so a modal showDialog blocks that
		// worker and not the test thread.
		CompletableFuture<Integer> result = CompletableFuture.supplyAsync(showDialog);
		// The test thread polls every 50 ms for up to 5 s; if the dialog never appears, the
		// assertion fails instead of the test hanging.
		long end = System.currentTimeMillis() + 5000;
		while (!dialog.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(dialog.isShowing());
		return result;
	}

	/** @return the combo box below the container offering the value */
	private static JComboBox findCombo(Container container, Object value) {
		// The search is depth first. A combo box matches only if one of its ComboItem entries has
		// the value, and a non-matching combo box is not searched further. Other containers are
		// searched recursively, and null means no match anywhere below.
		for (Component child : container.getComponents()) {
			if (child instanceof JComboBox) {
				JComboBox combo = (JComboBox) child;
				for (int i = 0; i < combo.getItemCount(); i++) {
					Object item = combo.getItemAt(i);
					if (item instanceof ComboItem && value.equals(((ComboItem) item).getValue()))
						return combo;
				}
			} else if (child instanceof Container) {
				JComboBox found = findCombo((Container) child, value);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void loginDialogFilledInAndConfirmed() throws Exception {
		LoginDialog dialog = LoginDialog.create(null, "Login", "Account");
		CompletableFuture<Integer> result = show(dialog::showDialog, dialog);
		SwingUtilities.invokeAndWait(() -> {
			dialog.getUserField().setText("alice");
			dialog.getPasswordField().setText("secret");
		});
		// With both a user and a password entered, OK is enabled.
		assertTrue(dialog.getOkButton().isEnabled());
		SwingUtilities.invokeAndWait(() -> dialog.getOkButton().doClick());
		// The future completes only once the dialog has closed, with RESULT_OK as the value
		// showDialog returned.
		assertEquals(LoginDialog.RESULT_OK, result.get(5, TimeUnit.SECONDS).intValue());
		assertEquals("alice", dialog.getUser());
		assertEquals("secret", dialog.getPassword());
		assertFalse(dialog.isVisible());
		dialog.dispose();
	}

	@Test
	void loginDialogWithEmptyPasswordCannotBeConfirmed() throws Exception {
		LoginDialog dialog = LoginDialog.create(null, "Login", "Account");
		CompletableFuture<Integer> result = show(dialog::showDialog, dialog);
		SwingUtilities.invokeAndWait(() -> {
			dialog.getUserField().setText("alice");
			// The click happens while the password is still empty and is expected to leave the
			// dialog open.
			dialog.getOkButton().doClick();
		});
		// Handlers queued by the click must have run before the enabled state and visibility are
		// checked.
		flush();
		assertFalse(dialog.getOkButton().isEnabled());
		assertTrue(dialog.isVisible());
		SwingUtilities.invokeAndWait(() -> dialog.getCancelButton().doClick());
		assertEquals(LoginDialog.RESULT_CANCEL, result.get(5, TimeUnit.SECONDS).intValue());
		assertFalse(dialog.isVisible());
		dialog.dispose();
	}

	@Test
	void connectionDialogAddsANamedConnectionOnOk() throws Exception {
		ConnectionDialog[] holder = new ConnectionDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			holder[0] = new ConnectionDialog((Dialog) null, VfsUtils.getManager());
			// An empty list makes the connection created by Add the only one, as the size check
			// later expects.
			holder[0].setConnections(new Vector());
		});
		ConnectionDialog dialog = holder[0];
		// Without a showDialog method, setVisible blocks in the supplier and getMode becomes the
		// result. The future is not kept, and the mode is read directly after OK.
		show(() -> { dialog.setVisible(true); return dialog.getMode(); }, dialog);
		SwingUtilities.invokeAndWait(() -> dialog.buttonAdd_I18N.doClick());
		flush();
		// the user picks the protocol of the new connection
		JComboBox protocols = findCombo(dialog.getContentPane(), "ftp");
		SwingUtilities.invokeAndWait(() -> {
			// The ftp entry is chosen by its index; selecting it is what creates the new
			// connection counted below.
			for (int i = 0; i < protocols.getItemCount(); i++) {
				if ("ftp".equals(((ComboItem) protocols.getItemAt(i)).getValue()))
					protocols.setSelectedIndex(i);
			}
		});
		flush();
		assertEquals(1, dialog.getConnections().size());
		// the server of the new connection can be filled in
		assertTrue(((Container) dialog.currentPanel.getComponent()).getComponent(0).isEnabled());
		SwingUtilities.invokeAndWait(() -> dialog.textFieldName_I18N.setText("Backup server"));
		flush();
		// the new connection lacks its host: it cannot be connected to yet
		assertFalse(dialog.buttonConnect_I18N.isEnabled());
		assertTrue(dialog.getOkButton().isEnabled());
		SwingUtilities.invokeAndWait(() -> dialog.getOkButton().doClick());
		flush();
		// OK on a newly added connection leaves the dialog in MODE_NEW and hides it.
		assertEquals(ConnectionDialog.MODE_NEW, dialog.getMode());
		assertFalse(dialog.isVisible());
		VfsConnection connection = (VfsConnection) dialog.getConnections().elementAt(0);
		assertEquals("Backup server", connection.getName(""));
		assertEquals("ftp", connection.getProtocol(""));
		dialog.dispose();
	}

	@Test
	void messageDialogShownAndClosed() throws Exception {
		JFrame frame = new JFrame("Owner");
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		// The owner frame is shown first, so the dialog opens over a visible window.
		MessageDialog dialog = MessageDialog.create(frame, "Status", "Result", "All files checked", new JLabel("3 files"));
		// modal: showDialog waits until the user presses a button
		CompletableFuture<Integer> result = show(dialog::showDialog, dialog);
		SwingUtilities.invokeAndWait(() -> dialog.getOkButton().doClick());
		assertEquals(MessageDialog.BUTTON_OK, result.get(5, TimeUnit.SECONDS).intValue());
		assertFalse(dialog.isVisible());
		dialog.dispose();
		frame.dispose();
	}
	/** Without an owner window the file chooser still waits for the user's choice and returns it. */
	@Test
	void fileChooserWithoutOwnerReturnsTheChosenFile() throws Exception {
		// The path is absolute so it compares equal to the File the chooser returns.
		File chosen = new File(System.getProperty("java.io.tmpdir"), "chosen.txt").getAbsoluteFile();
		CompletableFuture<File[]> files = CompletableFuture.supplyAsync(() -> FileChooserDialog.chooseFiles(null, "Open",
				null, null, false, null, JFileChooser.FILES_ONLY, false, null, (ConfigEvent) null, null,
				FileChooserDialog.DEFAULT_MODE, null, null, null, null));
		FileChooserDialog[] dialog = new FileChooserDialog[1];
		// Up to 100 tries of 50 ms, about 5 s, to find the showing chooser; if none appears,
		// dialog[0] stays null and the next step fails.
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof FileChooserDialog && w.isShowing()) dialog[0] = (FileChooserDialog) w;
		}
		SwingUtilities.invokeAndWait(() -> {
			// The name is typed and Approve clicked in one event-thread task, so no other event
			// runs between them.
			dialog[0].setFileName(chosen.getPath());
			dialog[0].buttonApprove_I18N.doClick();
		});
		assertArrayEquals(new File[] { chosen }, files.get(5, TimeUnit.SECONDS));
	}

	/** The generator's and the sync panel's overwrite check boxes pass a help id: the question is the data-loss text. */
	@Test
	void overwriteQuestionShowsItsTextAndKeepsTheHelpId() throws Exception {
		CompletableFuture<Boolean> answer = CompletableFuture.supplyAsync(() -> ChoiceDialog.confirm(null, "javahelp://digester?mapid=x"));
		ChoiceDialog[] dialog = new ChoiceDialog[1];
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof ChoiceDialog && w.isShowing()) dialog[0] = (ChoiceDialog) w;
		}
		// Values are read on the event thread before the click closes the dialog, and asserted
		// afterwards on the test thread.
		String[] seen = new String[2];
		SwingUtilities.invokeAndWait(() -> {
			seen[0] = dialog[0].messageArea.getText();
			seen[1] = dialog[0].helpId;
			((javax.swing.JButton) dialog[0].buttons.elementAt(0)).doClick();
		});
		assertEquals(com.lf.commons.core.Messages.getString(ChoiceDialog.class, "ASK_DATALOSS"), seen[0]);
		assertEquals("javahelp://digester?mapid=x", seen[1]);
		// Clicking the first button makes confirm return true.
		assertTrue(answer.get(5, TimeUnit.SECONDS));
	}
}
