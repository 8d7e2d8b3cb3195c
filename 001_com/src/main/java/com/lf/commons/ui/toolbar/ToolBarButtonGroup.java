package com.lf.commons.ui.toolbar;

import com.lf.commons.ui.button.LinkButton;

import java.awt.BorderLayout;
import java.awt.Font;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A tool bar entry: an icon button with a clickable label under it. Both give
 * the same command; the label can be hidden.
 */
public class ToolBarButtonGroup extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The label under the button. */
	protected final LinkButton labelButton = new LinkButton();

	/** The icon button, or null. */
	protected AbstractButton button = null;

	public ToolBarButtonGroup() {
		super(new BorderLayout(0, 0));
		setOpaque(false);
		labelButton.setHorizontalAlignment(SwingConstants.CENTER);
		Font font = labelButton.getFont();
		if (font != null) {
			labelButton.setFont(font.deriveFont(font.getSize2D() - 1f));
		}
		add(labelButton, BorderLayout.SOUTH);
	}

	/**
	 * @param button the icon button of the entry; replaces the former one.
	 * It comes first among the entry's buttons (a search by action command finds
	 * it) and the label is enabled as it is.
	 */
	public void setButton(AbstractButton button) {
		if (this.button != null) {
			remove(this.button);
		}
		this.button = button;
		if (button != null) {
			add(button, BorderLayout.CENTER, 0);
			labelButton.setEnabled(button.isEnabled());
			button.addPropertyChangeListener("enabled", event -> labelButton.setEnabled(button.isEnabled()));
		}
		revalidate();
	}

	/** @return the icon button, or null */
	public AbstractButton getButton() {
		return button;
	}

	/** @return the label under the button */
	public LinkButton getLabelButton() {
		return labelButton;
	}

	/** @param text the text of the label */
	public void setLabel(String text) {
		labelButton.setText(text);
	}

	/** @param visible true to show the label */
	public void setLabelVisible(boolean visible) {
		labelButton.setVisible(visible);
		revalidate();
	}

	/** @return the action command of the icon button, or null */
	public String getActionCommand() {
		return (button != null) ? button.getActionCommand() : null;
	}

	/**
	 * Makes tool bar entries that give the commands of menu items: each button
	 * clicks its item and is enabled with it.
	 * @param toolBar the tool bar the caller puts the entries on
	 * @param items the menu items
	 * @param icons the icon names under <tt>/com/lf/commons/resource/</tt>, one per item
	 * @param size the icon size (16 or 24; the 16 pixel icon if there is no 24 pixel one)
	 * @param labels true to show the labels under the buttons
	 * @return the entries
	 */
	public static ToolBarButtonGroup[] forMenuItems(JToolBar toolBar, JMenuItem[] items, String[] icons, int size, boolean labels) {
		ToolBarButtonGroup[] groups = new ToolBarButtonGroup[items.length];
		for (int i = 0; i < items.length; i++) {
			final JMenuItem item = items[i];
			URL url = (size >= 24) ? ToolBarButtonGroup.class.getResource("/com/lf/commons/resource/" + icons[i] + "_24.png") : null;
			if (url == null) {
				url = ToolBarButtonGroup.class.getResource("/com/lf/commons/resource/" + icons[i] + "_16.png");
			}
			JButton button = new JButton(new ImageIcon(url));
			button.setToolTipText(item.getText());
			button.setActionCommand(item.getActionCommand());
			button.setFocusable(false);
			button.setRolloverEnabled(toolBar.isRollover());
			button.setEnabled(item.isEnabled());
			item.addPropertyChangeListener("enabled", event -> button.setEnabled(item.isEnabled()));
			button.addActionListener(event -> item.doClick(0));
			groups[i] = new ToolBarButtonGroup();
			groups[i].setButton(button);
			groups[i].setLabel(item.getText());
			groups[i].setLabelVisible(labels);
			groups[i].getLabelButton().addActionListener(event -> item.doClick(0));
		}
		return groups;
	}
}
