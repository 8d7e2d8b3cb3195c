/*
 * Tests JarInfo on a small JAR built in a JUnit temporary folder. One test waits for the entry
 * tree, which loads on another thread, and then checks its shape and the extracted files; the
 * other checks that extract refuses an entry whose path leads out of the target folder.
 */
package com.lf.commons.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JAR Info lists a JAR's entries as a tree and extracts the JAR into a folder.
 */
class JarInfoTest {

	@TempDir
	Path dir;

	/**
	 * Each name becomes one entry; a name ending in "/" is a directory entry without data, and any
	 * other entry holds its own name as UTF-8 bytes, so an extracted file's text tells which entry
	 * it came from.
	 */
	private File jar(String... names) throws Exception {
		File jar = dir.resolve("test.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : names) {
				out.putNextEntry(new JarEntry(name));
				if (!name.endsWith("/")) out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return jar;
	}

	@Test
	void listsEntriesAndExtracts() throws Exception {
		File jar = jar("a/", "a/b.txt", "c.txt");
		JarInfo info = new JarInfo(new JFrame(), new Properties());
		info.open(jar.getPath());
		TreeModel model = info.entriesTree.getModel();
		// Polls up to 100 times, 50 ms apart, until the root has children; the model is fetched
		// again each round, since the tree may be given a new one.
		for (int i = 0; i < 100 && model.getChildCount(model.getRoot()) == 0; i++) {
			Thread.sleep(50); // the entries load on a thread of their own
			SwingUtilities.invokeAndWait(() -> {});
			model = info.entriesTree.getModel();
		}
		assertEquals(2, model.getChildCount(model.getRoot()));
		assertEquals("b.txt", String.valueOf(model.getChild(model.getChild(model.getRoot(), 0), 0)));

		File target = dir.resolve("out").toFile();
		target.mkdir();
		assertTrue(info.extract(null, jar, target, ResourceBundle.getBundle(JarInfo.class.getName())));
		assertEquals("a/b.txt", Files.readString(target.toPath().resolve("a/b.txt")));
		assertEquals("c.txt", Files.readString(target.toPath().resolve("c.txt")));
	}

	@Test
	void refusesEntryOutsideTarget() throws Exception {
		// The entry "../evil.txt" would land in the temporary folder, the parent of "out", which
		// is why that folder is checked below.
		File jar = jar("../evil.txt");
		File target = dir.resolve("out").toFile();
		target.mkdir();
		JarInfo info = new JarInfo(new JFrame(), new Properties());
		assertFalse(info.extract(null, jar, target, ResourceBundle.getBundle(JarInfo.class.getName())));
		assertFalse(dir.resolve("evil.txt").toFile().exists());
	}
}
