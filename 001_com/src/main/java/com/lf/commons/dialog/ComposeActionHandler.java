/*
 * Routes the action, checkbox, mouse, window-state and removal events of a ComposeDialog to that
 * dialog's methods and fields. Buttons change the preview, the selection or the tree expansion, or
 * set the dialog result and hide it. Checkbox changes keep the preview list in step with the
 * ticked boxes. A popup trigger stores the clicked entry's index in the select and deselect menu
 * items' action commands, which actionPerformed later parses back. Most paths end by refreshing
 * the selection and the button states.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.RemoveEvent;
import com.lf.commons.ui.RemoveListener;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.filebrowser.GradientPanel;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JCheckBox;

class ComposeActionHandler implements RemoveListener, ActionListener, ItemListener, MouseListener, WindowStateListener {
	final ComposeDialog dialog;
	
	ComposeActionHandler(final ComposeDialog k) {
		dialog = k;
	}
	
	@Override
	public void actionPerformed(final ActionEvent event) {
		Object source = event.getSource();
		// ComposeCloseListener sends this root-pane event when the window is closing, so closing
		// hides the dialog without setting a result.
		if (source == dialog.getRootPane()) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonMessage_I18N) {
			// Starts a new message: preview is turned on, and the message is replaced by one built
			// from two empty strings before the editor is reset.
			dialog.setPreview(true);
			dialog.setMessage(ComposeDialog.createMessage("", ""));
			dialog.composeEditor.reset();
			dialog.updateSelection();
			dialog.updateButtons();
		} else if (source == dialog.buttonAttach_I18N) {
			dialog.attachFile();
		} else if (source == dialog.buttonSelectNone_I18N) {
			dialog.deselect((FileEntry) null);
		} else if (source == dialog.buttonSelectAll_I18N) {
			dialog.select(null);
		} else if (source == dialog.buttonExpand_I18N) {
			dialog.expandAll();
		} else if (source == dialog.buttonCollapse_I18N) {
			dialog.collapseAll();
		} else if (source == dialog.toggleButtonPreview_I18N) {
			dialog.setPreview(dialog.toggleButtonPreview_I18N.isSelected());
			dialog.updateButtons();
		} else if (source == dialog.buttonSubmit_I18N
		|| source == dialog.buttonSave_I18N) {
			// Submit and save share this validation. If it fails, the dialog stays open and result
			// is unchanged.
			if (!dialog.validate(0L)) {
				return;
			}
			if (source == dialog.buttonSubmit_I18N) {
				// Result codes: 1 for submit, 3 for save and 2 for cancel.
				dialog.result = 1;
			} else {
				dialog.result = 3;
			}
			dialog.setVisible(false);
		} else if (source == dialog.buttonCancel_I18N) {
			dialog.result = 2;
			dialog.setVisible(false);
		} else if (source == dialog.selectItem) {
			// The action command holds the index that showPopup wrote, so a command of "4" selects
			// itemAt(4).
			int index = Integer.parseInt(dialog.selectItem.getActionCommand());
			dialog.select(dialog.itemAt(index));
		} else if (source == dialog.deselectItem) {
			int index = Integer.parseInt(dialog.deselectItem.getActionCommand());
			dialog.deselect(dialog.itemAt(index));
		} else if (source == dialog.buttonHelp) {
			Messages.showHelp(dialog.helpId);
		}
	}
	
	@Override
	public void itemStateChanged(final ItemEvent event) {
		JCheckBox source = (JCheckBox) event.getSource();
		AbstractDataItem item = (AbstractDataItem) dialog.boxes.get(source);
		// The preview list changes only while preview is on and the box maps to an item. Both the
		// box's index among the boxes and its position in its parent go to insert.
		if (dialog.toggleButtonPreview_I18N.isSelected() && item != null) {
			int index = dialog.indexOfBox(source);
			int i = ComponentUtils.indexOf(source.getParent(), (Component) source);
			if (source.isSelected()) {
				dialog.previewList.insert(index, item, i);
			} else {
				// An unticked item that is also the current one is cleared first, so the current
				// item never refers to something no longer previewed.
				if (item == dialog.getCurrentItem()) {
					dialog.clearCurrent();
				}
				dialog.previewList.remove(item);
			}
		}
		dialog.updateSelection();
		dialog.updateButtons();
	}
	
	@Override
	public void windowStateChanged(final WindowEvent event) {
		dialog.updateButtons();
	}
	
	@Override
	public void mouseClicked(final MouseEvent event) {
	}
	
	@Override
	public void mouseEntered(final MouseEvent event) {
	}
	
	@Override
	public void mouseExited(final MouseEvent event) {
	}
	
	@Override
	public void mousePressed(final MouseEvent event) {
		showPopup(event);
	}
	
	@Override
	public void mouseReleased(final MouseEvent event) {
		showPopup(event);
	}
	
	protected void showPopup(MouseEvent event) {
		// Press and release both call here because, depending on the platform, the popup trigger
		// comes on either one.
		if (event.isPopupTrigger()) {
			GradientPanel panel = (GradientPanel) event.getSource();
			FileEntry fileEntry = dialog.entryOf(panel);
			// The same entry index goes into both menu items, so either menu choice acts on the
			// clicked entry.
			dialog.selectItem.setActionCommand(String.valueOf(dialog.indexOfEntry(fileEntry)));
			dialog.deselectItem.setActionCommand(String.valueOf(dialog.indexOfEntry(fileEntry)));
			dialog.popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
	
	@Override
	public void onRemoved(RemoveEvent e) {
		// A removal that does not match a preview item is ignored.
		AbstractDataItem item = dialog.previewList.itemFor(e);
		if (item == null) {
			return;
		}
		JCheckBox box = (JCheckBox) ArrayUtils.findKey(dialog.boxes, item);
		// The listener is detached while unticking, so itemStateChanged does not run and remove
		// the already-removed item from the preview list again.
		box.removeItemListener(this);
		box.setSelected(false);
		box.addItemListener(this);
		if (item == dialog.getCurrentItem()) {
			dialog.clearCurrent();
		}
		dialog.updateSelection();
		dialog.updateButtons();
	}
}
