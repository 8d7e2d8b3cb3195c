/*
 * Renders each PrintJob in a Swing list as a centered label, with the job name below a portrait or
 * landscape icon. The same label instance is returned for every cell.
 */
package com.lf.commons.print.ui;

import com.lf.commons.printing.PrintJob;
import com.lf.commons.printing.PrintingPage;
import com.lf.commons.ui.IconCache;

import java.awt.Component;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class OrientationCellRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Both icon URLs are resolved once, through the PrintingPage class loader, when the class
	 * loads.
	 */
	public static final URL PORTRAIT_ICON_URL = PrintingPage.class.getResource("/com/lf/commons/resource/portrait_167.png");
	public static final URL LANDSCAPE_ICON_URL = PrintingPage.class.getResource("/com/lf/commons/resource/landscape_167.png");

	public OrientationCellRenderer() {
		// Opacity is needed so the selection and list background colours set per cell actually
		// paint.
		super.setOpaque(true);
		super.setVerticalTextPosition(SwingConstants.BOTTOM);
		super.setHorizontalTextPosition(SwingConstants.CENTER);
		super.setHorizontalAlignment(SwingConstants.CENTER);
		super.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// Every list value must be a PrintJob, or the cast throws.
		PrintJob job = (PrintJob) value;
		// A null name shows as blank text.
		setText((job.getName() != null) ? job.getName() : "");
		setFont(list.getFont());
		// orientation 1 is portrait
		if (job.getOrientation() == 1) {
			setIcon(IconCache.getIcon(PORTRAIT_ICON_URL.toString()));
		} else {
			// Every orientation value other than 1 gets the landscape icon.
			setIcon(IconCache.getIcon(LANDSCAPE_ICON_URL.toString()));
		}
		return this;
	}
}
