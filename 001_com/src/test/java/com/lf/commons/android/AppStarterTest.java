package com.lf.commons.android;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Runs {@link AppStarter#runProcess(String[])} in a child JVM, since it ends the VM.
 */
class AppStarterTest {
	/** Child JVM entry: hands its arguments to the starter. */
	public static void main(String[] args) {
		AppStarter.runProcess(args);
	}

	@Test
	void forwardsOutputAndExitCode() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child gets this test's classpath so it finds this class and AppStarter. It runs "sh
		// -c", so it needs a POSIX shell.
		Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				AppStarterTest.class.getName(), "sh", "-c", "echo started; exit 3").start();
		// Reading the output to its end before waitFor keeps the child from blocking on a full
		// pipe.
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(3, child.waitFor());
		assertEquals("started", out.trim());
	}
}
