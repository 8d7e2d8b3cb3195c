package com.lf.commons.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An entry opened from a zip file reads its text; closing its stream lets go of the zip file.
 */
class ZipUtilsTest {

	@TempDir
	Path folder;

	@Test
	void closingTheEntryClosesTheZipFile() throws Exception {
		Path zip = folder.resolve("a.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("inner.txt"));
			out.write("inner".getBytes("UTF-8"));
			out.closeEntry();
		}

		try (InputStream in = ZipUtils.openZipEntry(zip.toString(), "inner.txt")) {
			assertEquals("inner", new String(in.readAllBytes(), "UTF-8"));
		}

		// no descriptor of this process is left open on the zip file
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(zip.toRealPath());
				} catch (Exception e) {
					return false;
				}
			}));
		}
	}
}
