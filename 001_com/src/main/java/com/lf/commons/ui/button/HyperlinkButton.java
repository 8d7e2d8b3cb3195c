package com.lf.commons.ui.button;

import com.lf.commons.core.Messages;
import com.lf.commons.vfs.ConnectionUri;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * implementation of a html link displayed within a button.
 */
public class HyperlinkButton extends JButton implements ActionListener {

	/** the color used for link text display */
	private Color normalColor;

	/** the color used for the link text if the link is selected/clicked */
	private Color activeColor;

	/** the color used for link text display if the link has been visited before */
	private Color visitedColor;

	/** true, if the link text is underlined */
	private boolean underline;

	/** uri for link (might be null) */
	ConnectionUri link = null;

	/** true, if the link has been visited (previously) */
	boolean visited;

	/** basic text of the link (without underline tag) */
	private String linkText;

	/** together with the visited state, selects the visited color */
	private boolean hovered = false;

	/** if set a tooltip for the URI is displayed */
	private boolean toolTipEnabled = true;

	/**
	 * The default constructor will not initialize the Link.
	 */
	public HyperlinkButton() {
		init();
	}

	/**
	 * initialize this button to behave like a html link.
	 */
	public HyperlinkButton(String text, Icon icon, String the_link_uri) {
		// nothing to initialize at design time
		if (Beans.isDesignTime()) {
			return;
		}

		init();

		// set the uri for the link
		try {
			setLink(new ConnectionUri(the_link_uri));
		} catch (Exception e) {
			setLink((ConnectionUri) null);
		}

		// set the text and (optionally) modify it in case of a html link
		linkText = text;
		updateText();

		// set the icon
		super.setIcon(icon);
	}

	public HyperlinkButton(String text, Icon icon, ConnectionUri the_link) {
		// nothing to initialize at design time
		if (Beans.isDesignTime()) {
			return;
		}

		init();

		// set the uri for the link
		setLink(the_link);

		// set the text and (optionally) modify it in case of a html link
		linkText = text;
		updateText();

		// set the icon
		super.setIcon(icon);
	}

	/**
	 * centralized initialization.
	 */
	private void init() {
		updateUI();
		super.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		super.setBorderPainted(false);
		super.setContentAreaFilled(false);
		setForeground(normalColor);
		super.setMargin(new Insets(0, 0, 0, 0));
		super.addActionListener(this);
		super.setFocusable(false);
	}

	/**
	 * text change - underline the text only if this is necessary (really a link,
	 * underline activated).
	 */
	private void updateText() {
		String text = linkText;
		if (linkText != null) {
			if (underline && (link != null)) {
				if (text.startsWith("<html>")) {
					Messages.log(Level.WARNING,
									"Hyperlink text already contains HTML!");
				} else {
					text = "<html><u>" + linkText + "</u></html>";
				}
			}
		}
		// set the text
		super.setText(text);
	}

	/**
	 * sets the URI for this link (null possibles).
	 */
	public void setLink(ConnectionUri the_link) {
		// no empty URIs
		if ((the_link != null) && (the_link.getUriString().trim().length() == 0)) {
			the_link = null;
		}

		link = the_link;
		// update tooltip/text modification
		if (toolTipEnabled) {
			if (link != null) {
				super.setToolTipText(link.getUriString());
			} else {
				super.setToolTipText(null);
			}
		}
		updateText();
	}

	/**
	 * retrieves the URI associated to the button (null possibles).
	 */
	public ConnectionUri getLink() {
		return link;
	}

	/**
	 * the visited state of the button can have influence to the color of the
	 * text. This method allows to set the state.
	 */
	public void setVisited(boolean is_visited) {
		this.visited = is_visited;
	}

	/**
	 * returns the visited state of the link.
	 * 
	 * @return Boolean true if the link is already visited (only a hint for the
	 *         color display).
	 */
	public boolean isVisited() {
		return visited;
	}

	/**
	 * saves the color of this button.
	 */
	@Override
	public void setForeground(Color c) {
		normalColor = c;
		super.setForeground(c);
	}

	/**
	 * changes the color of an active link.
	 */
	public void setActiveColor(Color c) {
		activeColor = c;
	}

	/**
	 * returns the active color.
	 */
	public Color getActiveColor() {
		return activeColor;
	}

	/**
	 * changes the color of a visited link.
	 * 
	 * @param c
	 *            Color object that visualizes visited links.
	 */
	public void setVisitedColor(Color c) {
		visitedColor = c;
	}

	/**
	 * returns the visited color.
	 */
	public Color getVisitedColor() {
		return visitedColor;
	}

	/**
	 * @param u
	 *            Boolean true if the link text shows underlined (still depends
	 *            on URI != null).
	 */
	public void setUnderline(boolean u) {
		underline = u;
		updateText();
	}

	/**
	 * @return Boolean true if the link text shows underlined (still depends on
	 *         URI != null).
	 */
	public boolean isUnderline() {
		return underline;
	}

	/**
	 * sets the text for this button (this might change to a html text!)
	 */
	public void setText(String text) {
		this.linkText = text;
		updateText();
	}

	/**
	 * returns the basic text for this button (always without html tags!)
	 */
	public String getLinkText() {
		return this.linkText;
	}

	/**
	 * L&F change.
	 */
	public void updateUI() {
		super.updateUI();
		normalColor = UIManager.getColor("Hyperlink.foreground");
		activeColor = UIManager.getColor("Hyperlink.activeForeground");
		visitedColor = UIManager.getColor("Hyperlink.visitedForeground");
		underline = UIManager.getBoolean("Hyperlink.drawUnderline");
		updateText();
	}

	/**
	 * paints this button.
	 */
	protected void paintComponent(Graphics g) {
		if (link == null) {
			super.setForeground(UIManager.getColor("Label.foreground"));
			super.paintComponent(g);
			return;
		}

		ButtonModel model = super.getModel();
		if (model.isArmed() || model.isRollover()) {
			// ignore visited state
			super.setForeground(activeColor);
		} else {
			if ((hovered && visited) || (!super.isEnabled())) {
				super.setForeground(visitedColor);
			} else {
				super.setForeground(normalColor);
			}
		}
		super.paintComponent(g);
	}

	/**
	 * reaction to clicking on the link button.
	 */
	public void actionPerformed(ActionEvent e) {
		// enter by the AWT thread
		SwingUtilities.invokeLater(new LinkOpenTask(this));
	}

	/**
	 * retrieves the action cursor for this button.
	 */
	public Cursor getCursor() {
		Cursor c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		if (link != null) {
			c = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		}
		return c;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setToolTipEnabled(boolean enabled) {
		this.toolTipEnabled = enabled;
	}

	public boolean isToolTipEnabled() {
		return toolTipEnabled;
	}
}
