/*
 * The helper run builds a java command from the running VM's home and this test's class path, made
 * absolute, then starts the given main class in the temporary folder with headless AWT. It returns
 * stdout and stderr merged once the process has exited with status 0.
 */
package com.lf.commons.vfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mains of VfsUtils and ConnectionFileManager run as their code says (each ends the
 * Java VM, so each runs in a VM of its own), in a local working folder.
 */
class VfsMainsTest {

	@TempDir
	Path folder;

	private String run(Class<?> main) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Entries are made absolute because the child runs in another working folder, where
			// relative entries would resolve elsewhere.
			classPath.append(classPath.length() > 0 ? File.pathSeparator : "").append(new File(entry).getAbsolutePath());
		}
		ProcessBuilder builder = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
				classPath.toString(), main.getName());
		builder.directory(folder.toFile());
		// Merging stderr into stdout lets one read drain both streams and puts all output in a
		// failure message.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		// Reading to the end before waitFor keeps a full output pipe from stalling the child.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	@Test
	void vfsUtilsMainWalksUpTheParents() throws Exception {
		String output = run(VfsUtils.class);
		assertTrue(output.contains("child =sftp://files.example:666/home/jdoe/"), output);
		assertTrue(output.contains("parent=sftp://files.example:666/home/"), output);
	}

	@Test
	void connectionFileManagerMainResolvesLocalFile() throws Exception {
		String output = run(ConnectionFileManager.class);
		assertTrue(output.contains("url=file://"), output);
		assertTrue(output.contains("abfuhrtermine_2012.ics"), output);
	}
}
