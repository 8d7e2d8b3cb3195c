package com.lf.commons.gui.status;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "about" tab of the status dialog: the product's splash image, icon,
 * name and version, and a text on its licence and platform.
 */
public class AboutTab implements StatusTab {

	private final JPanel panel = new JPanel(new BorderLayout(10, 10));
	private final JLabel splash = new JLabel();
	private final JLabel title = new JLabel();
	private final JTextArea info = new JTextArea();
	private String productName = "";
	private String productVersion = "";
	private AbstractDataItem model;

	public AboutTab() {
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		info.setEditable(false);
		info.setLineWrap(true);
		info.setWrapStyleWord(true);
		panel.add(splash, BorderLayout.NORTH);
		panel.add(title, BorderLayout.CENTER);
		panel.add(new JScrollPane(info), BorderLayout.SOUTH);
	}

	public void setProductName(String productName) {
		this.productName = productName;
		refresh();
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
		refresh();
	}

	/** Sets the icon shown before the product's name. */
	public void setIcon(ImageIcon icon) {
		title.setIcon(icon);
	}

	/** Sets the splash image shown at the top. */
	public void setSplash(ImageIcon image) {
		splash.setIcon(image);
	}

	/** Sets the text on licence and platform. */
	public void setInfoText(String text) {
		info.setText(text);
		info.setCaretPosition(0);
	}

	public String getTitle() {
		return Messages.getString(AboutTab.class, "TITLE");
	}

	public Component getComponent() {
		return panel;
	}

	public boolean isRefreshEnabled() {
		return false;
	}

	/** Shows the product's name and version. */
	public void refresh() {
		title.setText(productName + " " + productVersion);
	}

	/** Lets go of the images. */
	public void release() {
		splash.setIcon(null);
		title.setIcon(null);
	}

	public AbstractDataItem getModel() {
		return model;
	}

	public void setModel(AbstractDataItem model) {
		this.model = model;
	}
}
