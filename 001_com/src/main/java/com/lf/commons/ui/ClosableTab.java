package com.lf.commons.ui;

import com.lf.commons.core.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The component of a tab that can be closed: its title, and a close button
 * shown on the selected tab only. The close button fires to the action
 * listeners with the command {@link #getCloseCommand()}; the listener closes
 * the tab. Call {@link #update()} when the selected tab changes.
 */
public class ClosableTab extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String CLOSE_COMMAND = "closeTab";

	/** The title. */
	protected final JLabel label;

	/** The close button. */
	protected final JButton closeButton = new JButton();

	private final boolean closable;

	/**
	 * @param title the title of the tab
	 * @param icon the icon beside the title, or null
	 * @param toolTip the tool tip of the title, or null
	 * @param closable false to never show the close button
	 */
	public ClosableTab(String title, Icon icon, String toolTip, boolean closable) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		setOpaque(false);
		this.closable = closable;
		label = new JLabel(title, icon, JLabel.LEFT);
		label.setToolTipText(toolTip);
		closeButton.setIcon(IconCache.getIcon(String.valueOf(
				ClosableTab.class.getResource("/com/lf/commons/resource/close_14.png"))));
		closeButton.setToolTipText(Messages.getString(ClosableTab.class, "CLOSE"));
		closeButton.setActionCommand(CLOSE_COMMAND);
		closeButton.setPreferredSize(new Dimension(16, 16));
		closeButton.setBorder(BorderFactory.createEmptyBorder());
		closeButton.setContentAreaFilled(false);
		closeButton.setFocusable(false);
		closeButton.setVisible(false);
		add(label);
		add(closeButton);
	}

	/** @return the action command of the close button */
	public static String getCloseCommand() {
		return CLOSE_COMMAND;
	}

	/** @param listener told when the close button is clicked */
	public void addActionListener(ActionListener listener) {
		closeButton.addActionListener(listener);
	}

	/**
	 * Shows the close button if the tab is closable and is the selected tab
	 * of its tabbed pane.
	 */
	public void update() {
		boolean selected = false;
		Component parent = getParent();
		while (parent != null && !(parent instanceof JTabbedPane)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			JTabbedPane pane = (JTabbedPane) parent;
			int index = pane.indexOfTabComponent(this);
			selected = index >= 0 && index == pane.getSelectedIndex();
		}
		closeButton.setVisible(closable && selected);
		revalidate();
	}
}
