/*
 * Builds a one-entry zip whose comment is the header string, then imports it with FileCopier.copy
 * into a settings folder. The archive's file must replace the existing file of the same path. An
 * entry named "../escaped.txt" must make the import throw an IOException without writing anything
 * outside the folder.
 */
package com.lf.commons.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.io.FileCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import of a configuration archive: the header names the program that
 * wrote it, and the archive's files replace those of the settings folder; an
 * entry pointing out of the folder is refused.
 */
class ConfigArchiveTest {

	/**
	 * Writes dir/config.zip with one UTF-8 text entry; the zip comment is what ArchiveInfo returns
	 * as the header.
	 */
	private static File zip(Path dir, String comment, String entry, String text) throws IOException {
		File file = dir.resolve("config.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.setComment(comment);
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		return file;
	}

	@Test
	void importReplacesSettings(@TempDir Path dir) throws IOException {
		File archive = zip(dir, "digester-1.2.3_4", "conf/digester.xml", "<new/>");
		assertEquals("digester-1.2.3_4", new ArchiveInfo(archive).getHeader());

		Path settings = dir.resolve("settings");
		Files.createDirectories(settings.resolve("conf"));
		// An existing file with old content, so the check can tell that the import replaced it.
		Files.write(settings.resolve("conf/digester.xml"), "<old/>".getBytes(StandardCharsets.UTF_8));
		FileCopier.copy(archive, settings.toFile());
		assertEquals("<new/>", new String(Files.readAllBytes(settings.resolve("conf/digester.xml")), StandardCharsets.UTF_8));
	}

	@Test
	void entryOutsideFolderIsRefused(@TempDir Path dir) throws IOException {
		// Resolved against the settings folder, this entry would land in dir itself, one level up.
		File archive = zip(dir, "digester-1.2.3_4", "../escaped.txt", "x");
		File settings = dir.resolve("settings").toFile();
		assertThrows(IOException.class, () -> FileCopier.copy(archive, settings));
		// Besides the exception, nothing may have been created at the escaped location.
		assertFalse(dir.resolve("escaped.txt").toFile().exists());
	}
}
