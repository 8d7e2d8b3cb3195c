/*
 * Writes a small help set, its map and one page to a temporary folder, loads it as a HelpSet and
 * builds a menu from three help topics with JavaHelpMenus.build. The assertions fix which topics
 * get an item, their order, which items are enabled, and how findPage resolves a map id that
 * carries an anchor.
 */
package com.lf.commons.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.help.HelpSet;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The developers' help link menu: built from an application's help topics
 * against a help set written to a temporary folder.
 */
class JavaHelpMenusTest {

	@TempDir
	Path dir;

	@Test
	void linksToTopicsOfTheHelpSetWorkOthersAreDisabled() throws Exception {
		// The help set points to map.jhm and has html.regex as its home id; the map maps only that
		// id, to regex.html, so html.gone has no page.
		write("test.hs", "<?xml version='1.0' encoding='ISO-8859-1' ?>\n"
			+ "<helpset version=\"2.0\"><title>Test</title>"
			+ "<maps><homeID>html.regex</homeID><mapref location=\"map.jhm\"/></maps></helpset>\n");
		write("map.jhm", "<?xml version='1.0' encoding='ISO-8859-1' ?>\n"
			+ "<map version=\"2.0\"><mapID target=\"html.regex\" url=\"regex.html\"/></map>\n");
		write("regex.html", "<html><body><a name=\"syntax\">Regex</a></body></html>");
		HelpSet helpSet = new HelpSet(null, new File(dir.toFile(), "test.hs").toURI().toURL());

		HelpTopics topics = new HelpTopics() {
			@Override
			public String getHelpUrl(String helpId) {
				return (String) helpTopics.get(helpId);
			}

			@Override
			public Hashtable getHelpTopics() {
				return helpTopics;
			}

			@Override
			public void showHelpWindow(String topicId) {
			}
		};
		// The item texts begin with the ids, and A_REGEX comes first whatever order the Hashtable
		// iterates in.
		topics.getHelpTopics().put("B_MISSING", "javahelp://test?mapid=html.gone");
		topics.getHelpTopics().put("A_REGEX", "javahelp://test?mapid=html.regex#syntax");
		// An empty URL counts as no help: the count of 2 shows C_NONE gets no item.
		topics.getHelpTopics().put("C_NONE", "");

		JMenu menu = new JMenu();
		JavaHelpMenus.build(menu, topics, helpSet, null);

		assertEquals(2, menu.getItemCount(), "ids without help get no item");
		assertTrue(menu.getItem(0).getText().startsWith("A_REGEX"));
		assertTrue(menu.getItem(0).isEnabled());
		assertTrue(menu.getItem(1).getText().startsWith("B_MISSING"));
		assertFalse(menu.getItem(1).isEnabled());
		// The fragment survives the lookup: html.regex resolves to regex.html and #syntax is kept.
		assertTrue(JavaHelpMenus.findPage(helpSet, "html.regex#syntax").toString().endsWith("regex.html#syntax"));
	}

	private void write(String name, String text) throws Exception {
		Files.write(dir.resolve(name), text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
