package com.lf.commons.ui.toolbar;

import com.lf.commons.ui.button.LinkButton;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.AbstractButton;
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
	 * @param button the icon button of the entry; replaces the former one
	 */
	public void setButton(AbstractButton button) {
		if (this.button != null) {
			remove(this.button);
		}
		this.button = button;
		if (button != null) {
			add(button, BorderLayout.CENTER);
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
}
