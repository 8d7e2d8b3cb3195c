package com.lf.commons.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.attachment.Attachment;
import com.lf.commons.attachment.types.FileAttachment;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The support request dialog driven through its buttons as the user clicks
 * them: parts deselected and selected, previewed, removed from the preview,
 * a message written, and the request submitted or cancelled.
 */
class ComposeDialogTest {

	@TempDir
	Path folder;

	@Test
	void buttonsComposeTheRequest() throws Exception {
		// A two-line log file that serves as the file part of the request.
		File log = Files.writeString(folder.resolve("app.log"), "started\nstopped\n").toFile();
		SwingUtilities.invokeAndWait(() -> {
			// All three arguments are null, and the whole test runs on the event thread.
			ComposeDialog dialog = ComposeDialog.create(null, null, null);
			try {
				Attachment note = ComposeDialog.textEntry("Note", "the check hangs");
				FileAttachment file = new FileAttachment(null, log, Attachment.KIND_TEXT);
				dialog.addMessageEntry(note);
				dialog.addFile(file);
				// The note is a message entry, so only the file counts here.
				assertEquals(1, dialog.getFiles().length);

				// Select none unchecks the message entries too, so both lists are empty.
				dialog.buttonSelectNone_I18N.doClick();
				assertEquals(0, dialog.getFiles().length);
				assertEquals(0, dialog.getMessageEntries().length);
				dialog.buttonSelectAll_I18N.doClick();
				assertEquals(file, dialog.getFiles()[0]);

				// The preview shows the checked parts; unchecking one takes its preview away
				dialog.toggleButtonPreview_I18N.doClick();
				// One preview for the note and one for the file.
				assertEquals(2, dialog.previewList.getComponentCount());
				// boxes is searched by value to get the note's check box.
				JCheckBox noteBox = (JCheckBox) com.lf.commons.util.ArrayUtils.findKey(dialog.boxes, note);
				noteBox.setSelected(false);
				assertEquals(1, dialog.previewList.getComponentCount());
				// Closing the file's preview unchecks its box
				JPanel preview = (JPanel) dialog.previewList.getComponent(0);
				((JButton) ((JPanel) preview.getComponent(0)).getComponent(1)).doClick();
				// Closing the last preview empties the list and unchecks the file, so no file
				// remains selected.
				assertEquals(0, dialog.previewList.getComponentCount());
				assertEquals(0, dialog.getFiles().length);

				// A new message, written and submitted
				dialog.buttonMessage_I18N.doClick();
				dialog.composeEditor.setSubjectAndText("Hang", "The check never ends.");
				// Submit records its choice and keeps the written message as the only entry.
				dialog.buttonSubmit_I18N.doClick();
				assertEquals(ComposeDialog.CHOICE_SUBMIT, dialog.getChoice());
				Attachment[] messages = dialog.getMessageEntries();
				assertEquals(1, messages.length);
				assertEquals("Hang", messages[0].getTitle());
				assertEquals("The check never ends.", messages[0].getText());

				// Cancel after submit replaces the choice.
				dialog.buttonCancel_I18N.doClick();
				assertEquals(ComposeDialog.CHOICE_CANCEL, dialog.getChoice());
				// Closing the window hides it, the choice stays
				dialog.setModal(false);
				dialog.setVisible(true);
				assertTrue(dialog.isVisible());
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
				assertFalse(dialog.isVisible());
				assertEquals(ComposeDialog.CHOICE_CANCEL, dialog.getChoice());
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			} finally {
				dialog.dispose();
			}
		});
	}
}
