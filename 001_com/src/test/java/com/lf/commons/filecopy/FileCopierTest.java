/*
 * Builds FileCopier tasks with createTask and runs them directly on the test thread. One test
 * copies 70000 random bytes and expects identical bytes in both target and source. The other
 * closes the task before it runs and expects the source file of the move to keep its bytes. The
 * two calls differ only in their final argument.
 */
package com.lf.commons.filecopy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.net.ProgressTask;

/**
 * A copy through the file copier's task lands byte for byte in the target folder; a cancelled
 * move keeps its source.
 */
class FileCopierTest {

	@TempDir
	Path folder;

	@Test
	void copiesFileByteForByte() throws Exception {
		// A fixed seed of 7 makes the random content the same on every run.
		byte[] data = new byte[70000];
		new Random(7).nextBytes(data);
		Path source = Files.createDirectories(folder.resolve("in")).resolve("data.bin");
		Files.write(source, data);
		Path target = Files.createDirectories(folder.resolve("out"));

		ProgressTask task = FileCopier.createTask(new Object[] { source.toFile() }, null,
				new Object[] { target.toFile() }, null, FileCopier.OVERWRITE_EXISTING, "UTF-8", false, null, false);
		// Running the task's runnable directly makes the copy finish before the asserts.
		task.getTask().run();

		assertArrayEquals(data, Files.readAllBytes(target.resolve("data.bin")));
		assertArrayEquals(data, Files.readAllBytes(source)); // a copy, not a move
	}

	@Test
	void cancelledMoveKeepsSource() throws Exception {
		Path source = Files.createDirectories(folder.resolve("in")).resolve("data.bin");
		Files.write(source, new byte[] { 1, 2, 3 });
		Path target = Files.createDirectories(folder.resolve("out"));

		ProgressTask task = FileCopier.createTask(new Object[] { source.toFile() }, null,
				new Object[] { target.toFile() }, null, FileCopier.OVERWRITE_EXISTING, "UTF-8", false, null, true);
		// Closing before run stands for the user's cancel; the source must still hold 1, 2, 3.
		task.setClosed(true); // the user cancels the move
		task.getTask().run();

		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(source));
	}
}
