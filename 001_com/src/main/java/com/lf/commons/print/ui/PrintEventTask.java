/*
 * Dispatches a preview-panel action by comparing the event source with the panel's controls. Save
 * writes a PDF on the current thread. Print and cancel both start a separate thread that runs
 * PrintReportTask. Refresh copies the flag-enabled combo and scale choices into the print options,
 * hides the host, then asks the PrintingManager to rebuild the preview.
 */
package com.lf.commons.print.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.printing.PageLayout;
import com.lf.commons.printing.PrintOptions;
import com.lf.commons.printing.PrintingManager;
import com.lf.commons.combo.ComboItem;

import java.awt.event.ActionEvent;

class PrintEventTask implements Runnable {
	final PrintPreviewPanel owner;
	final ActionEvent event;

	PrintEventTask(PrintPreviewPanel owner, ActionEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		Object source = event.getSource();
		if (source == owner.viewer.getButtonSave()) {
			owner.savePdf();
		} else if (source == owner.viewer.getButtonPrint() || source == owner.host.getCancelButton()) {
			new Thread(new PrintReportTask(this), "[commons] Printing Printer").start();
		} else if (source == owner.buttonRefresh_I18N) {
			PrintingManager manager = (PrintingManager) Messages.getObject("PrintingManager", (Object) null);
			// Refresh silently does nothing when no manager is registered under "PrintingManager"
			// or there is no host.
			if (manager == null || owner.host == null) {
				return;
			}
			PrintOptions printOpts = (PrintOptions) owner.pageSource.getTask();
			// only the options whose bit is set in the flags are applied
			int options = printOpts.getEnabledFlags();
			if ((options & 1) == 1) {
				try {
					// Each setting has its own try, so one bad value is printed and skipped
					// without blocking the others.
					printOpts.setOrientation(((Byte) ((ComboItem) owner.orientationCombo.getSelectedItem()).getValue()).byteValue());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// For example, flags 6 apply paper size and DPI but leave orientation and scale
			// untouched.
			if ((options & 2) == 2) {
				try {
					printOpts.setPaperSize(((Integer) ((ComboItem) owner.paperCombo.getSelectedItem()).getValue()).intValue());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if ((options & 4) == 4) {
				try {
					printOpts.setDpi((Integer) ((ComboItem) owner.resolutionCombo.getSelectedItem()).getValue());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if ((options & 8) == 8) {
				try {
					// The scale field is read as an integer percentage, so non-numeric text throws
					// and leaves the page layout unchanged.
					int percentage = Integer.parseInt(owner.textFieldScale_I18N.getText());
					PageLayout pageLayout = PageLayout.fromPercent(percentage);
					printOpts.setPageLayout(pageLayout);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// The host is hidden before the manager rebuilds the preview.
			owner.host.setVisible(false);
			manager.refreshPreview(owner.autoRefresh, null, null, owner.settings, owner.pageSource, false);
		}
	}
}
