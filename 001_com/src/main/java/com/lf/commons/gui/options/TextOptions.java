package com.lf.commons.gui.options;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.framework.pages.OptionsPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * An option page that only shows a text: e.g. the overview of a group of pages.
 * It stores nothing.
 */
public class TextOptions extends JPanel implements OptionsPage {

	private final String text;
	private final String title;
	private boolean initialized = false;

	/**
	 * @param text the text the page shows
	 * @param title the title of the page
	 */
	public TextOptions(String text, String title) {
		super(new BorderLayout());
		this.text = text;
		this.title = title;
	}

	public void save(String uid, Options options) {
		// a text page stores nothing
	}

	public void load(String uid, Options options) {
		// a text page reads nothing
	}

	public void onLoad(AppWindow window, String prefix) {
	}

	public void onSave(AppWindow window, String prefix) {
	}

	public String getOverviewText() {
		return text;
	}

	public ImageIcon getLargeIcon() {
		return null;
	}

	public ImageIcon getIcon() {
		return null;
	}

	public String getTitle() {
		return title;
	}

	public Component asComponent() {
		return this;
	}

	public int countItems(String uid) {
		return 0;
	}

	public void releaseItems(String uid) {
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean validateInput() {
		return true;
	}

	public void onStart(AppWindow window, String uid) {
	}

	public void onStop(AppWindow window, String uid) {
	}

	/** Builds the text area on first show. */
	public void activate() {
		if (initialized) {
			return;
		}
		initialized = true;
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setBackground(UIManager.getColor("Panel.background"));
		area.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(new JScrollPane(area), BorderLayout.CENTER);
	}

	public void deactivate() {
	}

	public void onReset() {
	}

	public void onDispose() {
	}

}
