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
 * local names resolve either way, remote ones only while enabled.
 */
class EnvironmentEnabledTest {

	@TempDir
	Path dir;

	@AfterEach
	void enableAgain() {
		Environment.getInstance().setEnabled(true);
	}

	@Test
	void remoteNamesResolveOnlyWhileEnabled() throws Exception {
		Environment env = Environment.getInstance();
		env.setEnabled(false);
		assertEquals("file", env.resolveFile(dir.toUri().toString()).getName().getScheme());
		assertThrows(FileSystemException.class, () -> env.resolveFile("ram:///digests/a.md5"));
		env.setEnabled(true);
		assertEquals("ram", env.resolveFile("ram:///digests/a.md5").getName().getScheme());
	}
}
