package com.lf.commons.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The parts of a support request, one row each, in a section per kind of
 * part (messages, files, licence, ...); the licence is shown on top. The
 * sections can be collapsed to their titles and expanded again.
 */
public class SupportDataPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The sections, one below the other. */
	private final JPanel sections = new JPanel();

	/** The rows panel of each section, by its title. */
	private final Map<String, JPanel> rows = new LinkedHashMap<String, JPanel>();

	private Component licenseInfo = null;

	/** An empty pane. */
	public SupportDataPane() {
		super(new BorderLayout(0, 6));
		sections.setLayout(new BoxLayout(sections, BoxLayout.Y_AXIS));
		sections.setOpaque(false);
		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(sections, BorderLayout.NORTH);
		add(top, BorderLayout.CENTER);
	}

	/**
	 * Shows the licence above the parts.
	 * @param info the licence panel, or <code>null</code> for none
	 */
	public void setLicenseInfo(LicenseInfo info) {
		if (licenseInfo != null) {
			remove(licenseInfo);
		}
		licenseInfo = info;
		if (info != null) {
			add(info, BorderLayout.NORTH);
		}
		revalidate();
	}

	/**
	 * Adds the row of a part at the end of its section; the section is made
	 * when its first row comes.
	 * @param section the title of the section, the kind of part
	 * @param row the row showing the part
	 */
	public void addRow(String section, Component row) {
		JPanel panel = rows.get(section);
		if (panel == null) {
			JLabel title = new JLabel(section);
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			title.setBorder(BorderFactory.createEmptyBorder(6, 4, 2, 4));
			title.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setOpaque(false);
			panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			rows.put(section, panel);
			sections.add(title);
			sections.add(panel);
		}
		if (row instanceof JPanel) {
			((JPanel) row).setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		panel.add(row);
		revalidate();
		repaint();
	}

	/**
	 * Shows the rows of every section, or only their titles.
	 * @param expanded true to show the rows
	 */
	public void setExpanded(boolean expanded) {
		for (JPanel panel : rows.values()) {
			panel.setVisible(expanded);
		}
		revalidate();
		repaint();
	}

	/**
	 * @return true if the rows of any section are shown
	 */
	public boolean isExpanded() {
		for (JPanel panel : rows.values()) {
			if (panel.isVisible()) {
				return true;
			}
		}
		return false;
	}
}
