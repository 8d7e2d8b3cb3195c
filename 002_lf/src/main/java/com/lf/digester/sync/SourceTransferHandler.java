/*
 * Lets the source panel accept dropped file lists or component lists and adds each dropped item as
 * a source. canImport refuses when the panel's dropEnabled flag is off, when the first flavor is
 * neither flavor, or when ArrayUtils.contains matches an item against an existing row; importData
 * runs that check again before calling addSource for each item.
 */
package com.lf.digester.sync;

import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.gui.DefaultButtonBinder;
import com.lf.commons.util.ArrayUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.InvalidDnDOperationException;
import java.util.List;

import javax.swing.TransferHandler;

class SourceTransferHandler extends TransferHandler {
	final SourcePanel panel;

	public SourceTransferHandler(SourcePanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		if (!this.panel.dropEnabled) {
			return false;
		}
		try {
			Transferable trans = support.getTransferable();
			// Only the first flavor is examined, so a transferable listing another flavor first is
			// refused even if it also offers a file list.
			DataFlavor[] dflavor = trans.getTransferDataFlavors();
			// only file lists or the component flavor are accepted
			if (!dflavor[0].equals(DataFlavor.javaFileListFlavor)) {
				if (!dflavor[0].equals(ComponentCollector.COMPONENT_FLAVOR))
					return false;
			}
			for (Object i : (List) trans.getTransferData(dflavor[0])) {
				// check for duplicates
				for (Object[] e : this.panel.rows) {
					if (ArrayUtils.contains(i, e)) {
						return false;
					}
				}
			}
			return true;
		}
		catch (InvalidDnDOperationException e) {
			// data is not readable while dragging; duplicates are checked again on drop
			return true;
		}
		catch (Exception e) {
			// Any other failure is printed and falls through to refusing the drop.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		if (!this.panel.dropEnabled) {
			return false;
		}
		// At drop time the data is readable, so duplicates skipped while dragging are caught here.
		if (!canImport(support))
			return false;
		try {
			Transferable trans = support.getTransferable();
			DataFlavor[] dflavor = trans.getTransferDataFlavors();
			List list = (List) trans.getTransferData(dflavor[0]);

			for (Object o : list) {
				this.panel.addSource(o);
			}
			// The binder is built only when at least one item was added.
			if (!list.isEmpty()) {
				new DefaultButtonBinder(this.panel.table);
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
