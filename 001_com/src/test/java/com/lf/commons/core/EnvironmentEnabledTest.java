package com.lf.commons.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import org.apache.commons.vfs2.FileSystemException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The environment's switch for remote file systems, as the command line sets it:
 * local names resolve either way, remote ones only while enabled; and its files
 * cache with a limit, as the preferences set it.
 */
class EnvironmentEnabledTest {

	@TempDir
	Path dir;

	/**
	 * Environment is one shared instance, so each test puts back enabled and limit 0. Otherwise
	 * the next test would inherit them.
	 */
	@AfterEach
	void enableAgain() {
		Environment.getInstance().setEnabled(true);
		Environment.getInstance().setVfsLimit(0);
	}

	/** Preferences > OK sets a cache limit; names still resolve through the manager it makes. */
	@Test
	void namesResolveWithACacheLimit() throws Exception {
		Environment env = Environment.getInstance();
		env.setVfsLimit(5);
		// A limit of 5 must still give a working manager for local names.
		assertEquals("file", env.resolveFile(dir.toUri().toString()).getName().getScheme());
	}

	@Test
	void remoteNamesResolveOnlyWhileEnabled() throws Exception {
		Environment env = Environment.getInstance();
		env.setEnabled(false);
		assertEquals("file", env.resolveFile(dir.toUri().toString()).getName().getScheme());
		// While disabled, a non-local scheme such as ram is refused with FileSystemException,
		// while file URIs above still resolve.
		assertThrows(FileSystemException.class, () -> env.resolveFile("ram:///digests/a.md5"));
		env.setEnabled(true);
		assertEquals("ram", env.resolveFile("ram:///digests/a.md5").getName().getScheme());
	}
}
