package com.lf.commons.ui.button;

import java.awt.event.ActionEvent;

/**
 * A button drawn as a link text, e.g. the label under a tool bar button. It
 * runs its action listeners like any button; its link only gives it the look
 * of a link (colours and hand cursor) and is not opened.
 */
public class LinkButton extends HyperlinkButton {

	private static final long serialVersionUID = 1L;

	public LinkButton() {
		super();
	}

	/**
	 * @param underlined true to underline the text (while a link is set)
	 */
	public void setUnderlined(boolean underlined) {
		setUnderline(underlined);
	}

	/**
	 * @param highlighted true to draw the text in the active colour while the
	 *        mouse is over it
	 */
	public void setHighlighted(boolean highlighted) {
		setRolloverEnabled(highlighted);
		getModel().setRollover(false);
	}

	/**
	 * Marks the link as visited; the link itself is not opened.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		setVisited(true);
	}
}
