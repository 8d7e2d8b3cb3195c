package com.lf.digester.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs DigesterCLITask from a build file in Ant, as a user does: the task starts the
 * command line launcher, which runs DigesterCLI and writes the digest files.
 */
public class DigesterCLITaskTest {

	@TempDir
	Path dir;

	@Test
	public void writesDigestFilesInAnt() throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		Path a = Files.write(data.resolve("a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		// extmd5 sets the digest file's extension, so the run must write a.txt.md5sum, which the
		// assertion below reads.
		project("<generate/><headless/><md5/><md2 value='false'/><extmd5 value='.md5sum'/><gnupertarget/><failonerror/>")
				.executeTarget("digest");

		// %032x pads with leading zeros, since BigInteger drops them; a digest starting with a
		// zero byte would otherwise come out shorter than 32 hex digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(a))));
		assertEquals(md5 + " *a.txt", new String(Files.readAllBytes(data.resolve("a.txt.md5sum")), StandardCharsets.UTF_8).trim());
	}

	@Test
	public void failsTheBuildOnAMismatch() throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		Files.write(data.resolve("a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		// A digest line that a.txt's content does not match, so with failonerror the check's
		// failure must reach Ant as a BuildException.
		Files.write(data.resolve("a.txt.md5"), "00000000000000000000000000000000 *a.txt\n".getBytes(StandardCharsets.UTF_8));
		Project project = project("<check/><headless/><checkgnu/><md5/><failonerror/>");
		assertThrows(BuildException.class, () -> project.executeTarget("digest"));
	}

	/** @return a build whose target runs the task with the options on the data folder */
	private Project project(String options) throws Exception {
		// the launcher, as digestercli beside the example build, with this test's class path
		Path launcher = dir.resolve("digestercli");
		// The launcher is a /bin/sh script, so this test needs a shell; the child JVM gets the
		// temporary folder as user.home and the test's own class path, so DigesterCLI runs from
		// the same classes.
		Files.write(launcher, ("#!/bin/sh\nexec '" + new File(System.getProperty("java.home"), "bin/java")
				+ "' -Duser.home='" + dir + "' -cp '" + System.getProperty("java.class.path")
				+ "' com.lf.digester.cli.DigesterCLI \"$@\"\n").getBytes(StandardCharsets.UTF_8));
		// Without the execute bit the task cannot start the script.
		launcher.toFile().setExecutable(true);
		Path build = dir.resolve("build.xml");
		// The dirset names the data folder under the temporary directory as the only target.
		Files.write(build, ("<project default='digest'>"
				+ "<taskdef name='digestercli' classname='" + DigesterCLITask.class.getName() + "'/>"
				+ "<target name='digest'><digestercli executable='" + launcher + "'>" + options
				+ "<dirset dir='" + dir + "' includes='data'/>"
				+ "</digestercli></target></project>").getBytes(StandardCharsets.UTF_8));

		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, build.toFile());
		return project;
	}
}
