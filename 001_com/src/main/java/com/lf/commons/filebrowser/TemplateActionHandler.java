/*
 * Handles one action event from the template selector's controls, run as a Runnable that holds the
 * event and its TemplateSelector owner. The add, delete and rename buttons each open a modal
 * dialog. The dialog is registered with Messages under a tag while it is shown, and the handler
 * returns early when showDialog gives 2 or -1. Otherwise it changes the owner's template list and
 * calls every TemplateChangeListener in owner.changeListeners with the matching mode. A second,
 * separate check handles the combo box and the sort toggle, and both are skipped while the owner's
 * rebuilding flag is set.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dialog.TemplateDialog;
import com.lf.commons.ui.validation.ExistingNamesValidator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;


/**
 * Dispatches by comparing the event source by identity against the owner's component fields, so
 * only events from those exact components have any effect.
 */
class TemplateActionHandler implements Runnable {

	final ActionEvent evt;
	final TemplateSelector owner;
	
	TemplateActionHandler(TemplateSelector owner, ActionEvent evt) {
		this.owner = owner;
		this.evt = evt;
	}
	
	@Override
	public void run() {
		Object source = evt.getSource();
		
		if (source == owner.buttonAdd_I18N) {
			final String BUNDLE_KEY = "DIALOG_TITLE";
			String title = Messages.getString(TemplateSelector.class, BUNDLE_KEY);
			String borderTitle = Messages.getString(TemplateSelector.class, "DIALOG_BORDER_TITLE");
			TemplateDialog dialog = TemplateDialog.create(this.owner, title, borderTitle);
			String topic = Messages.getHelpId("COMMONS_HELP_ID_NEW_TEMPLATE_DIALOG");
			dialog.setHelpTopic(topic);
			dialog.setEscapeKeyCode(KeyEvent.VK_ESCAPE);

			dialog.setLocationRelativeTo(dialog.getOwner());

			dialog.setSize(new Dimension(440, 220));
			
			// Every id is replaced in place by its resolved name, and the preselected template is
			// resolved the same way, so the dialog lists and preselects display names.
			String[] ids = this.owner.getTemplateIds();
			
			for (int i = 0; i < ids.length; ++i)
				ids[i] = TemplateSelector.resolveTemplateName(ids[i]);
			
			dialog.setTemplates(ids, TemplateSelector.resolveTemplateName(this.owner.preselectedTemplate));

			final String tag = "Commons_AddTemplate";
			Messages.registerDialog(tag, dialog);
			int result = dialog.showDialog();
			Messages.unregisterDialog(tag);
			
			if (result == 2 || result == -1) // dialog was cancelled or closed
				return;
			
			// The entered name is resolved and used as both arguments of addTemplate. Listeners
			// get MODE_ADDED with the new id and the resolved template chosen to copy from, and
			// only then is the new template selected.
			String templateId = TemplateSelector.resolveTemplateName(dialog.getTemplateName());
			this.owner.addTemplate(templateId, templateId);
			
			String copyTemplateId = TemplateSelector.resolveTemplateName(dialog.getSelectedTemplate());
			
			Vector listeners = this.owner.changeListeners;
			
			for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
				TemplateChangeListener listener = (TemplateChangeListener)iter.next();
				listener.onResult(this.owner, TemplateChangeListener.MODE_ADDED, templateId, copyTemplateId);
			}
			
			this.owner.selectTemplate(templateId);
		} else if (source == owner.buttonDelete_I18N) {
			ChoiceDialog dialog = ChoiceDialog.create(this.owner);
			String topic = Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_TEMPLATE_DELETE");
			dialog.setHelpId(topic);
			String templateId = this.owner.getSelectedTemplate();
			// quoteReplacement makes characters such as $ or a backslash in the id literal. An id
			// "a$1" then appears as "a$1" in the message instead of being read as a group
			// reference.
			String message = Messages.getString(TemplateSelector.class, "ASK_DELETE_TEMPLATE")
			                                .replaceAll("(%id%)", Matcher.quoteReplacement(templateId));
			dialog.setMessage(message);
			dialog.setEscapeKey(KeyEvent.VK_ESCAPE);


			dialog.setLocationRelativeTo(dialog.getOwner());
			dialog.setSize(new Dimension(440, 220));
			dialog.addButton(Messages.getString(TemplateSelector.class, "BUTTON_DELETE"));
			dialog.addButton(Messages.getString(TemplateSelector.class, "BUTTON_KEEP"));
			dialog.setDefaultButton(2);
			dialog.setDefaultButton(1);
			String TAG = "Commons_TemplateDelete";
			Messages.registerDialog(TAG, dialog);
			int result = dialog.showDialog();
			Messages.unregisterDialog(TAG);
			
			// Together with the next check, removal and notification happen only when showDialog
			// returns a value other than 1, 2 or -1.
			if (result == 1)
				return;
			
			if (result == 2 || result == -1)
				return;
		
			// The template is removed from the owner before listeners get MODE_DELETED, which
			// passes null as the second argument.
			owner.removeTemplate(templateId);
			
        	Vector listeners = owner.changeListeners;
			for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
				TemplateChangeListener listener = (TemplateChangeListener)iter.next();
				listener.onResult(owner, TemplateChangeListener.MODE_DELETED, templateId, null);
			}
		} else if (source == owner.buttonRename_I18N) {
			String ask = Messages.getString(TemplateSelector.class, "ASK_RENAME");
			String hint = Messages.getString(TemplateSelector.class, "HINT_UNIQUE_NAME");
			
			InputDialog dialog = InputDialog.create(this.owner, this.owner.buttonRename_I18N.getIcon(), ask, hint);
			dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_TEMPLATE_RENAME"));

			String oldTemplateId = this.owner.getSelectedTemplate();
			String[] existingNames = this.owner.getTemplateIds();
			
			// Only the first entry equal to the current name is set to null, so the validator does
			// not reject the unchanged name. For example, ids {"A","B"} with "B" selected become
			// {"A", null}.
			for (int i = 0; i < existingNames.length; ++i) {
				if (existingNames[i].equals(oldTemplateId)) {
					existingNames[i] = null;
					break;
				}
			}
			
			ExistingNamesValidator nameValidator = new ExistingNamesValidator(existingNames);
			dialog.addListener(nameValidator);
			dialog.setText(oldTemplateId, true);
			dialog.setEscapeKey(KeyEvent.VK_ESCAPE);


			dialog.setLocationRelativeTo(dialog.getOwner());
			dialog.setSize(new Dimension(440, 220));
			
			String TAG = "Commons_TemplateDelete";
			Messages.registerDialog(TAG, dialog);
			int result = dialog.showDialog();
			Messages.unregisterDialog(TAG);
			
			if (result == 2 || result == -1) {
				return;
			}
			
			String newTemplateName = dialog.getText();
			
			// Do nothing if nothing changed
			if (newTemplateName.equals(oldTemplateId))
				return;
			
        	Vector templateChangeListeners = this.owner.changeListeners;
			Iterator iter;
			
			// Listeners receive MODE_RENAMED with the old and new names before the owner renames
			// the template, so during the callback the owner still holds the old name.
			for (iter = templateChangeListeners.iterator(); iter.hasNext(); ) {
				TemplateChangeListener listener = (TemplateChangeListener)iter.next();
				listener.onResult(owner, TemplateChangeListener.MODE_RENAMED, oldTemplateId, newTemplateName);
			}
			
			this.owner.renameTemplate(oldTemplateId, newTemplateName);
		}
		
		// No if-else, because actions can occur for both the add, delete and rename button AND the combo box!
		if (source == this.owner.comboBoxTemplates_I18N) {
			// A rebuild of the list fires combo box events, and this check keeps them from
			// updating the button states until the rebuild is done.
			if (this.owner.rebuilding)
				return;
			
			this.owner.updateButtonStates();
			
		} else if (source == this.owner.toggleButtonSort_I18N) {
			if (this.owner.rebuilding)
				return;
			
			// Toggling sort rebuilds the whole template list, which sets rebuilding while it runs.
			this.owner.rebuildTemplateList();
			
		}
	}
}
