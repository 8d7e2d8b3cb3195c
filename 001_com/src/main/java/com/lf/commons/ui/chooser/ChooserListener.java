package com.lf.commons.ui.chooser;

import com.lf.commons.ui.renderer.LinkCell;
import com.lf.commons.ui.renderer.LinkListener;

import java.io.File;

/**
 * Called when the user chooses a file. As a {@link LinkListener} it turns the click on a file
 * link (a {@link LinkCell} whose tooltip holds the file's path) into the choice of that file.
 */
public interface ChooserListener extends LinkListener {

	/**
	 * Called when a file was chosen.
	 * @param event names the chosen file
	 */
	public void fileChosen(ChooserEvent event);

	/**
	 * Chooses the file the clicked link points at: its user object if that is a file, else
	 * the path in its tooltip.
	 */
	public default void onClick(final LinkCell cell) {
		Object file = cell.getUserObject();
		if (file == null && cell.getTooltip() != null) {
			file = new File(cell.getTooltip());
		}
		fileChosen(new ChooserEvent(cell, file));
	}

}
