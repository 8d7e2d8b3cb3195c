package com.lf.commons.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Collections;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.JHelpNavigator;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * The help window: a dialog that shows a JavaHelp help set with its
 * navigators (contents, index, search) beside the help pages.
 */
public class HelpDialog {

	private final JDialog dialog = new JDialog();
	private final JHelp help;

	/**
	 * @param helpSet the help set shown
	 */
	public HelpDialog(HelpSet helpSet) {
		help = new JHelp(helpSet);
		dialog.setTitle(helpSet.getTitle());
		dialog.getContentPane().add(help, BorderLayout.CENTER);
	}

	/** @return the dialog the help shows in */
	public JDialog getDialog() {
		return dialog;
	}

	public void setLocation(Point location) {
		dialog.setLocation(location);
	}

	public void setIconImage(Image image) {
		dialog.setIconImage(image);
	}

	/**
	 * Shows a topic of the help set.
	 * @param topicId the map id of the topic, e.g. <tt>html.pgpmenu#new</tt>; the map names whole
	 *            topics, so an anchor after the id (a place in the topic) is left out
	 * @throws javax.help.BadIDException if the help set has no such topic
	 */
	public void setCurrentID(String topicId) {
		int anchor = topicId.indexOf('#');
		help.setCurrentID(anchor < 0 ? topicId : topicId.substring(0, anchor));
	}

	/**
	 * Shows a topic of the help set and brings the help to the front.
	 * @param topicId the map id of the topic
	 */
	public void showTopic(String topicId) {
		setCurrentID(topicId);
		dialog.setVisible(true);
		dialog.toFront();
	}

	/**
	 * Selects the navigator shown beside the pages.
	 * @param mode the number of the navigator in the help set: 0 the contents, then index, search
	 */
	public void setMode(int mode) {
		help.setCurrentNavigator((JHelpNavigator) Collections.list(help.getHelpNavigators()).get(mode));
	}

	/**
	 * Sets the width of the navigators beside the pages.
	 */
	public void setDividerLocation(int location) {
		JSplitPane split = findSplit(help);
		if (split != null) {
			split.setDividerLocation(location);
		}
	}

	/**
	 * Sets the key that hides the help.
	 * @param keyCode a key code of {@link java.awt.event.KeyEvent}
	 */
	public void setCloseKey(int keyCode) {
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke(keyCode, 0), "close");
		dialog.getRootPane().getActionMap().put("close", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});
	}

	/**
	 * Shows a page of the help set and brings the help to the front.
	 * @param page the address of the page, possibly with an anchor
	 */
	public void showPage(URL page) {
		help.setCurrentURL(page);
		dialog.setVisible(true);
		dialog.toFront();
	}

	private static JSplitPane findSplit(Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JSplitPane) {
				return (JSplitPane) children[i];
			}
			if (children[i] instanceof Container) {
				JSplitPane split = findSplit((Container) children[i]);
				if (split != null) {
					return split;
				}
			}
		}
		return null;
	}
}
