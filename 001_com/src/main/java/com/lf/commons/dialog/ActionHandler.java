/*
 * Carries out one action from the register dialog: run compares the event source with the dialog's
 * buttons and links and takes the matching branch. The OK, Cancel and root pane branches decide
 * whether dialog.key survives before the dialog is hidden. Loading from a file or from the
 * evaluation dialog fills the key text area and then clicks the register button. The register
 * branch parses that text into dialog.key and sets dialog.registered when the key is accepted. The
 * text must be in place before that click, because the register branch reads it.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.FileUtils;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class ActionHandler implements Runnable
	{
	final ActionEvent event;
	final RegisterDialog dialog;

	ActionHandler(RegisterDialog dialog, ActionEvent event)
		{
		this.dialog = dialog;
		this.event = event;
		}

	public void run()
		{
		Object source = event.getSource();
		if (source == dialog.getRootPane())
			{
			dialog.key = null;
			dialog.setVisible(false);
			}
		else if (source == dialog.buttonOK_I18N)
			{
			// Nothing was registered in this session, so the key is dropped before closing.
			if (!dialog.registered)
				{
				dialog.key = null;
				}
			else if (dialog.key.isValid())
				{
				if (dialog.tabbedPane.indexOfComponent(dialog.keyTab) != -1)
					dialog.tabbedPane.setSelectedIndex(dialog.tabbedPane.indexOfComponent(dialog.keyTab));

				// The choice result decides the outcome: 1 drops the key and closes, 2 returns
				// with the register dialog still open, and any other value closes with the key
				// kept.
				ChoiceDialog choice = ChoiceDialog.create(dialog);
				choice.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_REGISTER"));
				choice.addButton(3).setText(Messages.getString(RegisterDialog.class, "BUTTON_ACCEPT"));
				choice.addButton(4).setText(Messages.getString(RegisterDialog.class, "BUTTON_NOT_ACCEPT"));
				choice.addButton(2);
				choice.setMessage(Messages.getString(RegisterDialog.class, "DIALOG_AGREE"));
				choice.setDefaultButton(1);
				choice.setSize(440, 220);

				String name = "Commons_RegisterAccept";

				// The choice is registered under this name only while it is shown, and its result
				// is read before it is unregistered.
				Messages.register(name, choice); choice.setVisible(true);
				int choiceResult = choice.getResult();
				Messages.unregister(name);

				if (choiceResult == 1)
					{
					dialog.key = null;
					}
				else if (choiceResult == 2)
					{
					return;
					}
				}

			dialog.setVisible(false);
			}
		else if (source == dialog.buttonCancel_I18N)
			{
			dialog.key = null;
			dialog.setVisible(false);
			}
		else if (source == dialog.buttonFile_I18N)
			{
			// pop up file chooser dialog
			String encrypted = Messages.getString(RegisterDialog.class, "ENCRYPTED_SUFFIX");
			FileExtensionFilter keyFilter = (FileExtensionFilter) Messages.getObject("FilterLicensePGP",
					new FileExtensionFilter(new String[]
				{ "pgp txt" }, encrypted, true, "pgp"));

			File[] chosenFiles = FileChooserDialog.chooseFiles(dialog, Messages.getString(RegisterDialog.class, "OPEN"),
					Messages.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_REGISTER"), new FileExtensionFilter[]
				{ keyFilter }, true, keyFilter, 0, false, null, (com.lf.commons.config.ConfigEvent) null,
					"Commons_RegisterFile", FileChooserDialog.DEFAULT_MODE, null, null, JFileChooser.class, null);
			// Null means no file was chosen; only the first chosen file is used.
			if (chosenFiles == null)
				return;
			File chosenFile = chosenFiles[0];

			// check size
			if (chosenFile.length() > 65536)
				{
				// Files longer than 65536 bytes stop here: a 65536-byte file loads, while a
				// 65537-byte one only shows this message for 10000 ms and leaves the text area as
				// it was.
				String error = Messages.getString(RegisterDialog.class, "TOO_BIG");
				dialog.messageLabel.showUrlMessageTimed(error, MessageLabel.FLASH_ICON_URL, 10000);
				return;
				}

			// clear text area
			dialog.textAreaKey_I18N.setText("");
			// textDirty is reset after each setText so the loaded key counts as unedited text.
			dialog.textDirty = false;

			try
				{
				// load data from chosen file				
				byte[] keyBytes = FileUtils.readBytes(chosenFile.toURI().toURL());

				// set text
				dialog.textAreaKey_I18N.setText(new String(keyBytes));
				dialog.textDirty = false;

				// Scrolling is posted to the event queue, so it runs after this handler has
				// returned.
				SwingUtilities.invokeLater(new ScrollAfterFileLoadTask(this));

				if (dialog.tabbedPane.indexOfComponent(dialog.pasteTab) != -1)
					dialog.tabbedPane.setSelectedIndex(dialog.tabbedPane.indexOfComponent(dialog.pasteTab));
				}
			catch (Exception e)
				{
				// A read error is only printed; the register click below still runs on the text
				// area cleared above.
				e.printStackTrace();
				}

			// register the loaded key
			dialog.buttonRegister_I18N.doClick();
			}
		else if (source == dialog.buttonRegister_I18N)
			{
			boolean valid = false;
			try
				{
				// String.getBytes and new String both use the platform default charset, matching
				// how file and evaluation data were decoded into the text area.
				ByteArrayInputStream bos = new ByteArrayInputStream(dialog.textAreaKey_I18N.getText().getBytes());
				dialog.key.load(bos);
				// Only a status exactly equal to OK counts, and any exception from load leaves
				// valid false.
				valid = dialog.key.getStatus().equals("OK");
				bos.close();
				}
			catch (Exception ex)
				{
				ex.printStackTrace();
				}

			if (!valid)
				{
				String error = Messages.getString(RegisterDialog.class, "INVALID");
				dialog.messageLabel.showUrlMessageTimed(error, MessageLabel.FLASH_ICON_URL, 30000);
				}
			else
				{
				dialog.registered = true;
				String info = Messages.getString(RegisterDialog.class, "OK");
				dialog.messageLabel.showUrlMessageTimed(info, MessageLabel.INFO_ICON_URL, 10000);
				}

			dialog.updateFieldStates();
			dialog.updateButtons();
			}
		else if (source == dialog.hyperlinkButtonEval_I18N)
			{
			try
				{
				// Only result 1 with non-empty key data loads anything; a null result, another
				// result or empty data leaves the text area untouched.
				EvaluateDialogResult evalDialogResult = EvaluateDialogResult.show(Messages.getSetting("EvaluateDialog", null));
				if (evalDialogResult != null)
					{
					if (evalDialogResult.getResult() == 1)
						{
						byte[] keyBytes = evalDialogResult.getKeyData();
						if ((keyBytes == null) || (keyBytes.length < 1))
							return;

						// clear text area
						dialog.textAreaKey_I18N.setText("");
						dialog.textDirty = false;

						try
							{
							// set text
							dialog.textAreaKey_I18N.setText(new String(keyBytes));
							dialog.textDirty = false;

							SwingUtilities.invokeLater(new ScrollAfterEvalLoadTask(this));

							if (dialog.tabbedPane.indexOfComponent(dialog.pasteTab) != -1)
								dialog.tabbedPane.setSelectedIndex(dialog.tabbedPane.indexOfComponent(dialog.pasteTab));
							}
						catch (Exception e)
							{
							e.printStackTrace();
							}

						// register the received key
						dialog.buttonRegister_I18N.doClick();
						}
					}
				}
			catch (Exception ex)
				{
				ex.printStackTrace();
				}
			}
		else if (source == dialog.helpLink)
			{
			Messages.showHelp(dialog.helpTarget);
			}
		}
	}
