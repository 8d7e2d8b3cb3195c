/*
 * Runs the encrypt task and then the decrypt task directly, without a window. A key pair generated
 * into a throwaway key store is exported and imported into the PgpKeyRing the tasks use, and its
 * passphrase is saved there. The encrypt run gets one existing and one missing file and must write
 * armored output for the first and mark the second. Its output file then becomes the input of the
 * decrypt run. Both runs share one ResultsWindowDescriptor, whose tab count grows by one per run.
 */
package com.lf.commons.keyui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.core.Messages;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.dock.results.TaskFile;
import com.lf.commons.logview.ResultsWindowDescriptor;
import com.lf.commons.pgp.PgpTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The encrypt and decrypt tasks of the PGP menus: a file is encrypted and signed for a key pair
 * made in the test, a missing file is marked failed, and the encrypted file decrypts back with
 * its signer's fingerprint; each task adds its results tab to the results window.
 */
class PgpTasksTest {

	@TempDir
	File dir;

	@Test
	void fileEncryptedSignedAndDecryptedBackThroughTheTasks() throws Exception {
		KeyStore maker = new KeyStore(new File(dir, "maker.keystore").getPath(), "store");
		String userId = PgpTools.formatUserId("Task User", null, "task@example.org");
		KeyPairInformation made = maker.generateKeyPair(1024, userId, "RSA", "secret",
				PgpTools.getCompressionAlgorithms(), PgpTools.getHashAlgorithms(), PgpTools.getSymmetricAlgorithms(), 0);
		ByteArrayOutputStream exported = new ByteArrayOutputStream();
		maker.exportPrivateKey(exported, made.getKeyID(), true);
		PgpKeyRing ring = new PgpKeyRing("store", dir);
		ring.importKeys(exported.toByteArray());
		// The passphrase is saved under the hex form of the key id, the same form PgpTools
		// produces elsewhere in these tests.
		ring.savePassphrase(PgpTools.toHexKeyId(made.getKeyID()), "secret");

		File plain = new File(dir, "plain.txt");
		Files.write(plain.toPath(), "Digester: a file to encrypt.\n".getBytes(StandardCharsets.UTF_8));
		File encrypted = new File(dir, "plain.txt.asc");
		// Both files start with status 1. After the run the existing file keeps 1, while the
		// missing one becomes 3 with the source-missing comment.
		TaskFile good = new TaskFile(plain, encrypted, 1, null);
		TaskFile missing = new TaskFile(new File(dir, "missing.txt"), new File(dir, "missing.asc"), 1, null);
		Vector files = new Vector();
		files.add(good);
		files.add(missing);
		ResultsWindowDescriptor results = new ResultsWindowDescriptor();

		// The collaborators not needed here are passed as null. getTask().run() runs the task on
		// this thread, so its effects can be checked right after it returns.
		PgpEncryptorTask.create(null, null, null, files, "task@example.org", userId, ring, true, results,
				null, null, null, null, "secret", true, null).getTask().run();
		assertEquals(1, good.getStatus());
		assertEquals(3, missing.getStatus());
		assertEquals(Messages.getString(TaskFile.class, "COMMENT_SOURCE_MISSING"), missing.getComment());
		assertTrue(new String(Files.readAllBytes(encrypted.toPath()), StandardCharsets.US_ASCII)
				.startsWith("-----BEGIN PGP MESSAGE-----"));
		assertEquals(1, results.tabs.size());

		File decrypted = new File(dir, "back.txt");
		// The decrypt entry gets the ring's key list. Its output must be the plain text followed
		// directly by a key fingerprint block.
		TaskFile back = new TaskFile(encrypted, decrypted, 1, ring.listKeys(null));
		Vector backFiles = new Vector();
		backFiles.add(back);
		PgpDecryptorTask.create(null, null, null, backFiles, results, ring, true, null, null, null, null, true)
				.getTask().run();
		assertEquals(1, back.getStatus());
		String text = new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("Digester: a file to encrypt.\n-----BEGIN KEY FINGERPRINT-----"), text);
		// The second tab comes from the decrypt run.
		assertEquals(2, results.tabs.size());
	}
}
