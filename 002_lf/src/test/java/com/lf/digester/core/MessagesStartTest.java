package com.lf.digester.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.i18n.I18nText;

import java.beans.Beans;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts {@link Messages} as DigesterGUI and DigesterCLI do, without a display,
 * twice in one temporary configuration folder: each start runs in a child JVM
 * (java.awt.headless and the singleton need a fresh one).
 */
class MessagesStartTest {

	@TempDir
	File configDir;

	@Test
	void startsHeadlessWithLogSettingsLocalesAndEvaluationEdition() throws Exception {
		// first start: no settings yet, English; it switches to German and saves
		assertEquals("eng_US|Support level|false", start());
		String log = log();
		assertTrue(log.contains("Arguments: -loglevel CONFIG"), log);
		assertTrue(log.contains("DIGEST-0015: No valid license found: running as evaluation edition"), log);
		// second start: the saved locale and look and feel are read back
		assertEquals("deu_DE|Supportstufe|false", start());
		log = log();
		assertTrue(log.contains("look & feel javax.swing.plaf.metal.MetalLookAndFeel with parameters: successful"), log);
	}

	private String log() throws Exception {
		return new String(Files.readAllBytes(new File(configDir, "digester.log").toPath()), StandardCharsets.UTF_8);
	}

	private String start() throws Exception {
		// The child's errors go to the test's own error output; only standard output is parsed.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").toString(),
			"-Djava.awt.headless=true", "-Dfile.encoding=UTF-8", "-Duser.home=" + configDir, "-cp", System.getProperty("java.class.path"),
			getClass().getName(), configDir.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Only the last output line is the result; lines before it may come from the start.
		String[] out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split("\\R");
		assertEquals(0, child.waitFor());
		return out[out.length - 1];
	}

	/** The start of DigesterGUI, up to Messages.start, in the folder args[0]. */
	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		Messages messages = Messages.getInstance();
		messages.setWorkDir(dir);
		// Design time stays on while the settings load and the locale is set, and is turned off
		// before start.
		Beans.setDesignTime(true);
		DigesterSettings settings = new DigesterSettings(dir, "Digester.conf", "keystore", "keystore.conf");
		settings.register("Settings", messages);
		I18nText saved = null;
		// A first start has no saved locale: the look-up throws IllegalArgumentException and
		// English is used.
		try {
			saved = (I18nText) settings.getValues().getValue("Settings:locale", I18nText.class);
		} catch (IllegalArgumentException none) {
		}
		settings.load(false);
		messages.setSettings(settings);
		Vector records = new Vector();
		messages.setLocale(saved != null ? saved : new I18nText("eng", "US"), records);
		Beans.setDesignTime(false);
		Hashtable options = new Hashtable();
		options.put("-loglevel", new String[] { "CONFIG" });
		messages.start(options, new String[] { "-loglevel", "CONFIG" }, records, new String[0]);
		settings.complete();
		String seen = messages.getLocale() + "|" + Messages.getText(DigesterEdition.class, "CONFIG_SUPPORT_LEVEL")
			+ "|" + messages.getEdition().isLicensed();
		// The locale switches after the output line is built and is then stored, so only the next
		// start reads German.
		messages.setLocale(new I18nText("deu", "DE"), records);
		settings.storeConfig();
		System.out.println(seen);
		// Ends the child with code 0, which start asserts.
		System.exit(0);
	}
}
