package com.lf.digester.sync;

import com.lf.commons.swing.cell.SourceEntry;
import com.lf.commons.util.ArrayUtils;
import com.lf.digester.core.Messages;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the entries and sizes of the source table.
 * 
 */
public class SourceCellRenderer extends DefaultTableCellRenderer {
	public static final URL flashIcon = SourceCellRenderer.class.getResource("/com/lf/digester/resource/flash_16.png");

	// a reference to the source panel, which provides the highlighted entry
	protected SourcePanel panel = null;

	/**
	 * The default constructor for JavaBeans.
	 * <p>
	 * <i>Do not use this constructor: it includes no reference to the related
	 * SourcePanel as source of the highlighted cell!</i>
	 * 
	 * @throws InstantiationException
	 *             forbids the usage
	 */
	public SourceCellRenderer() throws InstantiationException {
		super();
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * The default constructor.
	 * 
	 * @param panel
	 *            a reference to the {@link SourcePanel panel} to highlight
	 *            certain objects
	 */
	public SourceCellRenderer(SourcePanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// multi-selection colorizing
		if (isSelected) {
			Color background = UIManager.getDefaults().getColor("Table.selectionBackground");
			setBackground(background);
		}
		else {
			Color background = UIManager.getDefaults().getColor("Table.background");
			setBackground(background);
		}
		if (column == 1) {
			// column 1 holds the list entries
			SourceEntry entry = (SourceEntry) value;
			setText(entry.text);
			if (entry.toolTip != null)
				this.setToolTipText(entry.toolTip);
			else
				this.setToolTipText(null);

			this.setIcon(entry.icon);
			setHorizontalAlignment(SwingConstants.LEFT);

			// mark the highlighted entry
			if (this.panel != null && this.panel.highlighted != null) {
				if (ArrayUtils.contains(value, this.panel.highlighted))
					setBackground(Color.PINK);
			}
		}
		else if (column == 2) {
			if (value != null) {
				setText(ArrayUtils.formatSize(((Long) value).longValue()) + "   ");
				String snum = ArrayUtils.formatNumber(((Long) value).longValue()); 
				String sbytes = Messages.getString(getClass(), "BYTES") +  ' ';
				this.setToolTipText(snum + ' ' + sbytes);
			}
			else {
				setText(Messages.getString(SourceCellRenderer.class, "NOT_AVAILABLE"));
				this.setToolTipText(null);
			}
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return c;
	}
}
