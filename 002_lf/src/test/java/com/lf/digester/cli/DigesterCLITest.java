/*
 * Runs DigesterCLI through cli in a separate JVM for each call, then checks the exit code and the
 * merged output. The generated, checked, calculated and synced digests are compared with values
 * computed here by MessageDigest. Each test gets its own temporary folder, which serves as
 * user.home and holds the data tree that folder builds. The last two tests call CommandLineBuilder
 * directly, inside the test JVM.
 */
package com.lf.digester.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Options;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DigesterCLI run as a user runs it: a java process of its own (it ends with System.exit),
 * with no display, so -headless must keep it off the screen.
 */
class DigesterCLITest {

	record Run(int code, String out) {
	}

	/**
	 * The child uses this test's class path, with home as user.home.
	 */
	static Run cli(File home, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), DigesterCLI.class.getName()));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// Removing DISPLAY leaves the child with no X display on Unix-like systems.
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		// The output is read to the end before waitFor, so a child writing a lot can't stall on a
		// full pipe. It is decoded with the default charset.
		String out = new String(process.getInputStream().readAllBytes());
		// waitFor returns false after 120 s, and the assertion message then shows what the child
		// printed.
		assertTrue(process.waitFor(120, TimeUnit.SECONDS), out);
		return new Run(process.exitValue(), out);
	}

	static File folder(File dir) throws Exception {
		File data = new File(dir, "data");
		// mkdirs also creates data itself, giving data/a.txt and data/sub/c.txt.
		new File(data, "sub").mkdirs();
		Files.writeString(new File(data, "a.txt").toPath(), "alpha\n");
		Files.writeString(new File(data, "sub/c.txt").toPath(), "gamma\n");
		return data;
	}

	static String hex(String algorithm, File file) throws Exception {
		// HexFormat.of() gives lowercase hex without separators.
		return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath())));
	}

	static String read(File file) throws Exception {
		// trim drops the trailing line break of the written file.
		return Files.readString(file.toPath()).trim();
	}

	@Test
	void generatesGnuBsdAndXmlFiles(@TempDir File dir) throws Exception {
		File data = folder(dir);
		File a = new File(data, "a.txt");
		// -subdirectories lets the run reach sub/c.txt. -gnupertarget writes one "<hex> *name"
		// file beside each target.
		Run gnu = cli(dir, "-generate", "-headless", "-md5", "-sha256", "-gnupertarget", "-subdirectories", "-targets", data.getPath());
		assertEquals(0, gnu.code(), gnu.out());
		assertEquals(hex("MD5", a) + " *a.txt", read(new File(data, "a.txt.md5")));
		File c = new File(data, "sub/c.txt");
		assertEquals(hex("SHA-256", c) + " *c.txt", read(new File(data, "sub/c.txt.sha256")));

		// The second run covers a.txt alone. -overwrite replaces the a.txt.sha256 written by the
		// first run with the BSD form.
		Run bsd = cli(dir, "-generate", "-headless", "-sha256", "-bsdpertarget", "-xmlpertarget", "-overwrite",
				"-xmlintermediates", "linear", "-xmllinearevery", "1", "-maxintermediates", "3", "-targets", a.getPath());
		assertEquals(0, bsd.code(), bsd.out());
		assertEquals("SHA-256 (a.txt) = " + hex("SHA-256", a), read(new File(data, "a.txt.sha256")));
		String xml = read(new File(data, "a.txt.digest"));
		assertTrue(xml.contains(">" + hex("SHA-256", a) + "</digest>"));
		// the digest and -maxintermediates 3 of the 6 possible intermediate digests
		assertEquals(4, xml.split("<digest ").length - 1, xml);
	}

	@Test
	void checksAndNamesTheMismatch(@TempDir File dir) throws Exception {
		File data = folder(dir);
		File a = new File(data, "a.txt");
		Files.writeString(new File(data, "a.txt.md5").toPath(), hex("MD5", a) + " *a.txt\n");
		Files.writeString(new File(data, "sub/c.txt.sha256").toPath(), hex("SHA-256", new File(data, "sub/c.txt")) + " *c.txt\n");
		// Both runs use the same arguments. -failonerror turns a mismatch into exit code 1.
		String[] check = { "-check", "-headless", "-checkgnu", "-md5", "-sha256", "-subdirectories", "-failonerror", "-targets", data.getPath() };
		Run match = cli(dir, check);
		assertEquals(0, match.code(), match.out());
		assertTrue(match.out().contains("all digests match"), match.out());

		// Changing a.txt after its .md5 file was written makes only the MD5 check fail.
		Files.writeString(a.toPath(), "changed\n");
		Run mismatch = cli(dir, check);
		assertEquals(1, mismatch.code(), mismatch.out());
		assertTrue(mismatch.out().contains("MISMATCH MD5 " + a.getPath()), mismatch.out());
	}

	@Test
	void calculatesOnly(@TempDir File dir) throws Exception {
		File a = new File(folder(dir), "a.txt");
		// -calculateonly prints the digest line and writes no .md5 file.
		Run run = cli(dir, "-generate", "-calculateonly", "-headless", "-md5", "-targets", a.getPath());
		assertEquals(0, run.code(), run.out());
		assertTrue(run.out().contains("MD5 (" + a.getPath() + ") = " + hex("MD5", a)), run.out());
		assertFalse(new File(a.getPath() + ".md5").exists());
	}

	@Test
	void syncsTheChangedDigest(@TempDir File dir) throws Exception {
		File data = folder(dir);
		File a = new File(data, "a.txt");
		File copy = new File(dir, "copy");
		copy.mkdirs();
		String[] sync = { "-sync", "-headless", "-md5", "-optdigest", "-overwrite", "-sourceset", data.getPath(), "-targetset", "copy", copy.getPath() };
		Files.writeString(new File(data, "a.txt.md5").toPath(), "00 *a.txt\n");
		assertEquals(0, cli(dir, sync).code());
		// After this write the source .md5 matches a.txt, and the second sync must carry it into
		// copy.
		Files.writeString(new File(data, "a.txt.md5").toPath(), hex("MD5", a) + " *a.txt\n");
		Run run = cli(dir, sync);
		assertEquals(0, run.code(), run.out());
		assertEquals(hex("MD5", a) + " *a.txt", read(new File(copy, "a.txt.md5")));
	}

	@Test
	void unknownOptionPrintsTheUsage(@TempDir File dir) throws Exception {
		// An unknown option makes the run exit with code 1 after printing the usage.
		Run run = cli(dir, "-nosuchoption");
		assertEquals(1, run.code(), run.out());
		assertTrue(run.out().contains("Unknown option: -nosuchoption") && run.out().contains("Usage: digestercli"), run.out());
		// options are read as written: -MD5 is not -md5
		run = cli(dir, "-generate", "-headless", "-MD5", "-gnupertarget", "-targets", folder(dir).getPath());
		assertEquals(1, run.code(), run.out());
		assertTrue(run.out().contains("Unknown option: -MD5"), run.out());
	}

	/** -pgppertarget without -extpgp: the signature files take the generate template's extension, not the target's name */
	@Test
	void signatureFilesTakeTheTemplateExtension() {
		// A raw table maps each option to its argument array. A flag that takes no arguments gets
		// an empty array.
		Hashtable args = new Hashtable();
		args.put("-pgppertarget", new String[0]);
		Options options = CommandLineBuilder.readGenerateSettings(args, new Hashtable(), null, new Hashtable(), null);
		assertTrue(options.isSelected("checkBoxPGPTarget"));
		assertEquals(".asc", options.get("textFieldPGPExtension"));
	}

	/** RIPEMD-320 alone with linear intermediates: the generate command asks for the intermediate digests */
	@Test
	void generateArgsKeepTheIntermediatesOfRipemd320() {
		// These options are built by hand as the settings would hold them, with RIPEMD-320 as the
		// only algorithm chosen.
		Options options = new Options();
		options.put("checkBoxRIPEMD320", Boolean.TRUE);
		options.put("textFieldRIPEMD320", ".rmd320");
		options.put("radioButtonLinear", Boolean.TRUE);
		List<String> args = Arrays.asList(CommandLineBuilder.buildGenerateArgs(options, null, null, true, false, false));
		assertTrue(args.contains("-xmlintermediates"), args.toString());
	}
}
