package com.lf.commons.core;

import com.lf.commons.gui.HelpDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Fills a menu with the help links of an application (a tool for developers):
 * one item per help id of the {@link HelpTopics}, labelled with the id and its
 * topic, that opens the help window at the topic. Items whose topic is missing
 * from the help set are disabled, so broken help links show at a glance.
 */
public class JavaHelpMenus {

	private static final Logger LOG = Logger.getLogger(JavaHelpMenus.class.getName());

	private JavaHelpMenus() {
	}

	/**
	 * Replaces the items of the menu with the help links.
	 * 
	 * @param menu the menu filled
	 * @param topics the help ids and their help URLs
	 * @param helpSet the help set the topics are looked up in
	 * @param dialog the help window the topics are shown in
	 */
	public static void build(JMenu menu, HelpTopics topics, HelpSet helpSet, final HelpDialog dialog) {
		menu.removeAll();

		Hashtable table = topics.getHelpTopics();
		List<String> ids = new ArrayList<String>();
		for (Object key : table.keySet()) {
			ids.add(String.valueOf(key));
		}
		Collections.sort(ids);

		int broken = 0;
		for (String id : ids) {
			String url = (String) table.get(id);
			if (url == null || url.length() == 0) {
				continue; // the id has no help
			}
			String topic = HelpTopics.extractTopicId(url);
			JMenuItem item = new JMenuItem(id + " \u2192 " + topic);
			item.setToolTipText(url);

			final URL page = findPage(helpSet, topic);
			if (page == null) {
				item.setEnabled(false);
				++broken;
			} else {
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						dialog.showPage(page);
					}
				});
			}
			menu.add(item);
		}
		if (broken > 0) {
			LOG.log(Level.WARNING, "{0} help links point to no topic of the help set", Integer.valueOf(broken));
		}
	}

	/**
	 * @param helpSet the help set
	 * @param topic a map id, possibly followed by <tt>#anchor</tt>
	 * @return the page of the topic or null if the help set lacks it
	 */
	static URL findPage(HelpSet helpSet, String topic) {
		int hash = topic.indexOf('#');
		String mapId = (hash >= 0) ? topic.substring(0, hash) : topic;
		Map map = helpSet.getCombinedMap();
		if (mapId.length() == 0 || !map.isValidID(mapId, helpSet)) {
			return null;
		}
		try {
			URL page = map.getURLFromID(Map.ID.create(mapId, helpSet));
			if (page != null && hash >= 0) {
				page = new URL(page, topic.substring(hash));
			}
			return page;
		} catch (MalformedURLException e) {
			LOG.log(Level.FINE, "bad help page " + topic, e);
			return null;
		}
	}
}
