/*
 * Builds a folder of three small files, runs the generator, checker and synchronizer on it through
 * the same task-polling loop, and compares what they write or count with digests the JDK computes
 * itself. The settings hook runs once before any test and installs settings on the Messages
 * singleton, then keeps its key ring in a static field. Generation and checking use the same two
 * algorithms, MD5 and SHA-256, so every count is files times entries per file. Signing tests add a
 * PGP target and keys, and the key-download test works with key rings of its own and the shared
 * default key servers.
 */
package com.lf.digester.verify.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.io.KeyServers;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.tasks.TaskRunner;
import com.lf.commons.util.VectorMap;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.DigestGenerator;
import com.lf.digester.generator.TemplateStore;
import com.lf.digester.sync.DigestSynchronizer;
import com.lf.digester.ui.DigestEntry;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Hashtable;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The digest engine as DigesterCLI runs it, without a window (null hosts): generate, check, sign
 * and sync a folder of three files. In package verify.check to read the checker's counts.
 */
class DigestEngineTest {

	/**
	 * folder writes the file at index i with "content i", so the three files differ and so do all
	 * their digests.
	 */
	static final String[] NAMES = { "a.txt", "b.txt", "c.txt" };
	/**
	 * Set once in settings() and passed to every generate and check, except where a test builds a
	 * PgpKeyRing of its own.
	 */
	static PgpKeyRing ring;

	/** settings in a config folder of their own and the program's key ring, as DigesterCLI has them */
	@BeforeAll
	static void settings() throws Exception {
		// The Messages singleton outlives a single test class in the same JVM, so settings already
		// installed there are kept; only when none exist is a fresh temporary config folder
		// loaded.
		if (Messages.getInstance().getSettings() == null) {
			DigesterSettings settings = new DigesterSettings(Files.createTempDirectory("digester").toFile(),
					"Digester.conf", "keystore", "keystore.conf");
			settings.load(false);
			Messages.getInstance().setSettings(settings);
		}
		// Read only after the settings are in place on the singleton.
		ring = Messages.getInstance().getPgpKeyRing();
	}

	static File folder(File dir) throws Exception {
		File data = new File(dir, "data");
		data.mkdirs();
		for (int i = 0; i < NAMES.length; i++) {
			// The contents are "content 0", "content 1" and "content 2", each ending in a newline.
			Files.writeString(new File(data, NAMES[i]).toPath(), "content " + i + "\n");
		}
		return data;
	}

	static String hex(String algorithm, File file) throws Exception {
		// HexFormat.of() writes lowercase hex without separators, the form the digest files are
		// compared against.
		return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath())));
	}

	static String read(File dir, String name) throws Exception {
		return Files.readString(new File(dir, name).toPath()).trim();
	}

	/** runs a task as DigesterCLI does: started, then polled until it ends */
	static ProgressMonitor run(ProgressMonitor task) throws Exception {
		TaskRunner runner = new TaskRunner();
		// The first call starts the task, and its result is not looked at; each later call polls
		// it, and the loop stops when process returns false.
		runner.process(task);
		while (runner.process(task)) {
			Thread.sleep(20);
		}
		return task;
	}

	/** the default generate template with MD5 and SHA-256 in the given formats */
	static Options generateOptions(boolean gnu, boolean bsd, boolean xml) {
		// Starts from the generator's default template, then leaves SHA-1 off so each file gets
		// MD5 and SHA-256 only.
		Options options = new TemplateStore().createDefaults();
		options.set("checkBoxMD5", true);
		options.set("checkBoxSHA1", false);
		options.set("checkBoxSHA256", true);
		options.set("checkBoxGNUTarget", gnu);
		options.set("checkBoxBSDTarget", bsd);
		options.set("checkBoxXMLTarget", xml);
		// Lets a later generate in the same folder replace the digest files of an earlier one, as
		// generateGnuBsdXmlMatchTheJdk does three times.
		options.set("checkBoxOverwrite", true);
		return options;
	}

	/** the check settings DigesterCLI starts from, with MD5 and SHA-256 */
	static Options checkOptions() {
		// The stored "CheckOptions" read into empty options, then set to the same two algorithms
		// as generateOptions.
		Options options = CheckPanel.readSettings("CheckOptions", new Options(), true);
		options.set("checkBoxSHA1", false);
		options.set("checkBoxSHA256", true);
		options.set("checkBoxMismatch", false);
		return options;
	}

	static void generate(File data, Options options, KeyPairInformation... keys) throws Exception {
		// With no keys given, the varargs array is empty and nothing is signed.
		ProgressMonitor task = DigestGenerator.createTask(null, new File[] { data }, null, options, null, null, true, true,
				false, checkOptions(), null, null, 65535L, null, keys, null, ring, null);
		assertEquals(ProgressMonitor.STATUS_SUCCESS, run(task).getStatus());
	}

	static DigestChecker check(File data) throws Exception {
		// Checks the whole folder for MD5 and SHA-256 only; the signatures are checked against the
		// shared ring.
		ProgressMonitor task = DigestChecker.createTask(null, new File[] { data }, checkOptions(), null, null, true, false,
				null, null, null, null, null, new String[] { "MD5", "SHA-256" }, new Hashtable(), 65535L, false, null, false, ring);
		return (DigestChecker) run(task).getTask();
	}

	@Test
	void generateGnuBsdXmlMatchTheJdk(@TempDir File dir) throws Exception {
		File data = folder(dir);
		generate(data, generateOptions(true, false, false));
		for (String name : NAMES) {
			File file = new File(data, name);
			// GNU format: the hex digest, a space, then an asterisk before the file name.
			assertEquals(hex("MD5", file) + " *" + name, read(data, name + ".md5"));
			assertEquals(hex("SHA-256", file) + " *" + name, read(data, name + ".sha256"));
		}
		// The BSD run overwrites the .md5 files written by the GNU run, so only MD5 is compared
		// here.
		generate(data, generateOptions(false, true, false));
		for (String name : NAMES) {
			assertEquals("MD5 (" + name + ") = " + hex("MD5", new File(data, name)), read(data, name + ".md5"));
		}
		generate(data, generateOptions(false, false, true));
		for (String name : NAMES) {
			String xml = read(data, name + ".digest");
			assertTrue(xml.contains(">" + hex("SHA-256", new File(data, name)) + "<"), xml);
			assertTrue(xml.contains(">" + hex("MD5", new File(data, name)) + "<"), xml);
			// the digest files themselves are not digested
			assertFalse(new File(data, name + ".md5.digest").exists());
		}
	}

	@Test
	void checkFindsTheChangedEntry(@TempDir File dir) throws Exception {
		File data = folder(dir);
		generate(data, generateOptions(true, false, false));
		DigestChecker all = check(data);
		// Three files times two algorithms gives 6 matches.
		assertEquals(6, all.matchedCount);
		assertEquals(0, all.mismatchedCount);

		Files.writeString(new File(data, "b.txt").toPath(), "changed\n");
		DigestChecker changed = check(data);
		// Only b.txt changed, so its MD5 and SHA-256 entries mismatch (2) and the other two files
		// still match (4).
		assertEquals(4, changed.matchedCount);
		assertEquals(2, changed.mismatchedCount);
		for (Object o : changed.fileTargets) {
			DigestEntry entry = (DigestEntry) o;
			boolean isB = entry.getFile().getName().equals("b.txt");
			// The entries of b.txt must carry status 5, and all the others status 4.
			assertEquals(isB ? 5 : 4, entry.getStatus(), entry.getFile() + " " + entry.getAlgorithm());
		}
	}

	/** a digest URL that names a target no longer there: that entry fails, the run goes on */
	@Test
	void missingUrlTargetFailsOnlyItsEntry(@TempDir File dir) throws Exception {
		File data = folder(dir);
		File sums = new File(data, "sums.md5");
		// Two lines: a correct MD5 for a.txt, and b.txt's digest under the name gone.txt, which
		// does not exist in the folder.
		Files.writeString(sums.toPath(), hex("MD5", new File(data, "a.txt")) + " *a.txt\n" + hex("MD5", new File(data, "b.txt")) + " *gone.txt\n");
		// No files are given; the check starts from the digest file itself, resolved as a file
		// URI.
		ProgressMonitor task = DigestChecker.createTask(null, null, checkOptions(), null, null, true, false,
				new FileObject[] { FileObjects.resolveFile(null, sums.toURI().toString()) }, null, null, null, null, null,
				new Hashtable(), 65535L, false, null, false, ring);
		DigestChecker checker = (DigestChecker) run(task).getTask();
		// Only the a.txt line matches, yet the task still ends with success.
		assertEquals(1, checker.matchedCount);
		assertEquals(ProgressMonitor.STATUS_SUCCESS, task.getStatus());
	}

	@Test
	void signAndCheck(@TempDir File dir) throws Exception {
		File data = folder(dir);
		KeyPairInformation pair = ring.generateKeyPair(2048, "Test Signer <signer@example.org>", "RSA", "secret",
				null, null, null, 0);
		// The passphrase is stored under the formatted key ID, so generation can sign without
		// asking for it.
		ring.savePassphrase(PgpSignatureReader.formatKeyId(pair.getKeyID()), "secret");
		// All digest formats are off, so the PGP signature is the only target written.
		Options options = generateOptions(false, false, false);
		options.set("checkBoxPGPTarget", true);
		generate(data, options, pair);
		for (String name : NAMES) {
			assertTrue(read(data, name + ".asc").startsWith("-----BEGIN PGP SIGNATURE-----"), name);
		}
		DigestChecker signed = check(data);
		// One signature per file gives 3 matches; once b.txt changes, its signature fails, giving
		// 2 matched and 1 mismatched.
		assertEquals(3, signed.matchedCount);
		assertEquals(0, signed.mismatchedCount);

		Files.writeString(new File(data, "b.txt").toPath(), "changed\n");
		DigestChecker changed = check(data);
		assertEquals(2, changed.matchedCount);
		assertEquals(1, changed.mismatchedCount);
	}

	/** -pgpversion and -pgpkey ID URL: the armour's version header, the XML's key URL, both read back by the check */
	@Test
	void signatureTextHasTheVersionAndTheXmlTheKeyUrl(@TempDir File dir) throws Exception {
		File data = folder(dir);
		KeyPairInformation pair = ring.generateKeyPair(2048, "Url Signer <url@example.org>", "RSA", "secret", null, null, null, 0);
		String keyId = PgpSignatureReader.formatKeyId(pair.getKeyID());
		// Stored passphrase again, so signing needs no prompt.
		ring.savePassphrase(keyId, "secret");
		Options options = generateOptions(false, false, true);
		options.set("checkBoxPGPTarget", true);
		options.set("checkBoxXMLPGP", true);
		options.set("textFieldPGPVersion", "Test 1");
		Hashtable urls = new Hashtable();
		// The key URL is keyed by the same formatted ID that the generator writes into the XML's
		// keyurl attribute.
		urls.put(keyId, "http://127.0.0.1/key.asc");
		ProgressMonitor task = DigestGenerator.createTask(null, new File[] { data }, null, options, null, null, true, true,
				false, checkOptions(), null, null, 65535L, null, new KeyPairInformation[] { pair }, urls, ring, null);
		assertEquals(ProgressMonitor.STATUS_SUCCESS, run(task).getStatus());
		assertTrue(read(data, "a.txt.asc").contains("Version: Test 1"), read(data, "a.txt.asc"));
		assertTrue(read(data, "a.txt.digest").contains("keyurl=\"http://127.0.0.1/key.asc\""), read(data, "a.txt.digest"));
		// per target: MD5, SHA-256 and the signature of the XML file, the signature file
		assertEquals(12, check(data).matchedCount);
	}

	/** a signer key missing from the key ring: downloaded from the XML's key URL and cached while key servers are on, not when off */
	@Test
	void missingKeyIsDownloadedAndCachedOnlyWhileKeyServersAreOn(@TempDir File dir) throws Exception {
		File data = folder(dir);
		// A separate ring, so the signer's key is not in the shared ring and the check has to
		// fetch it.
		PgpKeyRing signer = new PgpKeyRing("changeit", dir);
		KeyPairInformation pair = signer.generateKeyPair(2048, "Far Signer <far@example.org>", "RSA", "secret", null, null, null, 0);
		String keyId = PgpSignatureReader.formatKeyId(pair.getKeyID());
		signer.savePassphrase(keyId, "secret");
		File key = new File(dir, "key.asc");
		// Exports the signer's key into key.asc, which the XML then names by its file URI.
		Files.write(key.toPath(), signer.exportKeys(new String[] { keyId }, false, false, true));
		Options options = generateOptions(false, false, true);
		options.set("checkBoxXMLPGP", true);
		Hashtable urls = new Hashtable();
		urls.put(keyId, key.toURI().toString());
		assertEquals(ProgressMonitor.STATUS_SUCCESS, run(DigestGenerator.createTask(null, new File[] { data }, null, options, null, null,
				true, true, false, checkOptions(), null, null, 65535L, null, new KeyPairInformation[] { pair }, urls, signer, null)).getStatus());
		Options check = checkOptions();
		check.set("radioButtonPGPKeyAsk", false);
		// Download instead of asking, so the missing key is looked up without a dialog.
		check.set("radioButtonPGPKeyDownload", true);
		KeyServers servers = KeyServers.getDefault();
		servers.setCacheDir(new File(dir, "cache"));
		try {
			servers.setEnabled(false);
			// With key servers off the signatures stay unverified, so only MD5 and SHA-256 of the
			// three files match (6).
			assertEquals(6, checkWithKeyRing(data, check).matchedCount);
			servers.setEnabled(true);
			// With key servers on, the key is fetched from key.asc and the three XML signatures
			// also match (9); exactly one key is left in the cache.
			assertEquals(9, checkWithKeyRing(data, check).matchedCount);
			assertEquals(1, new File(dir, "cache/keys").list().length);
		} finally {
			// KeyServers.getDefault() is shared, so it is switched back on even when an assertion
			// fails.
			servers.setEnabled(true);
		}
	}

	/** the check with an empty key ring of its own */
	static DigestChecker checkWithKeyRing(File data, Options options) throws Exception {
		ProgressMonitor task = DigestChecker.createTask(null, new File[] { data }, options, null, null, true, false,
				null, KeyServers.getDefault(), null, null, null, null, new Hashtable(), 65535L, false, null, false,
				new PgpKeyRing("changeit", data));
		return (DigestChecker) run(task).getTask();
	}

	@Test
	void syncRefreshesTheDigestFile(@TempDir File dir) throws Exception {
		File data = folder(dir);
		File copy = new File(dir, "copy");
		copy.mkdirs();
		VectorMap sources = new VectorMap(0);
		// Maps the source folder to an array holding its single target folder.
		sources.put(data, new Object[] { copy });
		Options options = new com.lf.digester.sync.TemplateStore().getTemplateCopy("<Default>");
		options.set("checkBoxSHA1", false);
		options.set("checkBoxSHA256", true);
		options.set("checkBoxSignatures", false);
		Hashtable templates = new Hashtable();
		// The name "gnu" passed to createTask below picks this template from the table.
		templates.put("gnu", generateOptions(true, false, false));
		// the source template "gnu" refreshes the source's digest files before the transfer
		ProgressMonitor first = run(DigestSynchronizer.createTask(null, "test", sources, new String[] { "copy" }, options,
				null, true, true, checkOptions(), null, null, templates, null, -1L, "gnu", true, null, null, false, null));
		assertEquals(ProgressMonitor.STATUS_SUCCESS, first.getStatus());
		// After the first sync, the copy holds b.txt's GNU MD5 line, written from the source
		// before the transfer.
		assertEquals(hex("MD5", new File(data, "b.txt")) + " *b.txt", read(copy, "b.txt.md5"));

		File changed = new File(data, "b.txt");
		Files.writeString(changed.toPath(), "changed\n");
		// Moves b.txt's time stamp forward by 2 s, so it is newer than its copy by time as well as
		// by content.
		changed.setLastModified(changed.lastModified() + 2000);
		run(DigestSynchronizer.createTask(null, "test", sources, new String[] { "copy" }, options, null, true, true,
				checkOptions(), null, null, templates, null, -1L, "gnu", true, null, null, false, null));
		// The copy's digest file follows the new content of b.txt, and the file itself was
		// transferred again.
		assertEquals(hex("MD5", changed) + " *b.txt", read(copy, "b.txt.md5"));
		assertEquals("changed", read(copy, "b.txt"));
	}
}
