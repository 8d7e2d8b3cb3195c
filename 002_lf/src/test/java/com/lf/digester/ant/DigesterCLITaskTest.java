package com.lf.digester.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs DigesterCLITask from a build file in Ant, as a user does, with a
 * launcher that records the command line it is given.
 */
public class DigesterCLITaskTest {

	@TempDir
	Path dir;

	@Test
	public void passesOptionsAndFoldersToTheCommandLine() throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		Files.write(data.resolve("a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
		Path args = dir.resolve("args.txt");
		Path launcher = dir.resolve("digestercli");
		Files.write(launcher, ("#!/bin/sh\necho \"$@\" > '" + args + "'\n").getBytes(StandardCharsets.UTF_8));
		launcher.toFile().setExecutable(true);
		Path build = dir.resolve("build.xml");
		Files.write(build, ("<project default='digest'>"
				+ "<taskdef name='digestercli' classname='" + DigesterCLITask.class.getName() + "'/>"
				+ "<target name='digest'><digestercli executable='" + launcher + "'>"
				+ "<generate/><md5/><sha256/><md2 value='false'/><extmd5 value='.md5sum'/><gnupertarget/>"
				+ "<dirset dir='" + dir + "' includes='data'/>"
				+ "</digestercli></target></project>").getBytes(StandardCharsets.UTF_8));

		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, build.toFile());
		project.executeTarget("digest");

		String line = new String(Files.readAllBytes(args), StandardCharsets.UTF_8).trim();
		assertEquals("-generate -md5 -sha256 -extmd5 .md5sum -gnupertarget -targets "
				+ data.toFile().getAbsolutePath(), line);
	}
}
