package com.lf.commons.android;

import com.lf.commons.file.StreamPumper;

import java.beans.Beans;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

import org.apache.tools.ant.Task;

/**
 * Runs a process, forwards its output and error streams and exits the VM with the exit code of the process.
 */

public class AppStarter extends Task {
	/**
	 * Constructor for design-time use only.
	 */
	@SneakyThrows
	public AppStarter() {
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Main constructor
	 */
	public AppStarter(String[] params) {
		int exit_code = -1;
		try {
			Process process = Runtime.getRuntime().exec(params);

			Charset charset = Charset.defaultCharset();
			String charset_name = charset.name();

			StreamPumper input_threshold_pumper = new StreamPumper(process.getInputStream(), System.out, charset_name);
			StreamPumper error_threshold_pumper = new StreamPumper(process.getErrorStream(), System.err, charset_name);

			input_threshold_pumper.start();
			error_threshold_pumper.start();

			exit_code = process.waitFor();
			input_threshold_pumper.join();
			error_threshold_pumper.join();
		} catch (Exception exception) {
			exit_code = -1;
		}
		System.exit(exit_code);
	}

	/**
	 * Run a process.
	 */
	public static void runProcess(String[] params) {
		new AppStarter(params);
	}
}
