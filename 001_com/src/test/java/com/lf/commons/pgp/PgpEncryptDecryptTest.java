/*
 * Generates a key pair in a separate KeyStore, exports it and imports it into a PgpKeyRing. It
 * checks what the ring lists and round-trips a text through encrypt and decryptStream. PgpTools
 * supplies the user id format, the hex key id form and the algorithm preferences.
 */
package com.lf.commons.pgp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.crypto.PgpKeyRing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A key pair made in the test is listed by the key ring the PGP tasks use, and a text
 * encrypted (and signed) for it decrypts back.
 */
class PgpEncryptDecryptTest {

	@TempDir
	File dir;

	@Test
	void keyPairListedAndTextEncryptedAndDecryptedBack() throws Exception {
		KeyStore maker = new KeyStore(new File(dir, "maker.keystore").getPath(), "store");
		String userId = PgpTools.formatUserId("Test User", "digester", "test@example.org");
		KeyPairInformation made = maker.generateKeyPair(1024, userId, "RSA", "secret",
				PgpTools.getCompressionAlgorithms(), PgpTools.getHashAlgorithms(), PgpTools.getSymmetricAlgorithms(), 0);
		// The hex key id is used three ways below: compared with the listed key, parsed back to
		// the numeric id, and passed to encrypt.
		String keyId = PgpTools.toHexKeyId(made.getKeyID());
		ByteArrayOutputStream exported = new ByteArrayOutputStream();
		maker.exportPrivateKey(exported, made.getKeyID(), true);

		PgpKeyRing ring = new PgpKeyRing("store", dir);
		ring.importKeys(exported.toByteArray());
		KeyPairInformation[] listed = ring.listKeys(null);
		assertEquals(1, listed.length);
		assertEquals(keyId, PgpTools.toHexKeyId(listed[0].getKeyID()));
		// The user id was built from name, comment and address. stripUserIdDetails must return
		// just the name, and getUserIdEmail just the address.
		assertEquals("Test User", PgpTools.stripUserIdDetails(listed[0].getUserIDs()[0]));
		assertEquals("test@example.org", PgpTools.getUserIdEmail(listed[0].getUserIDs()[0]));
		// parseHexKeyId must undo toHexKeyId.
		assertEquals(made.getKeyID(), PgpTools.parseHexKeyId(keyId));

		// The text includes non-ASCII letters, so the byte comparison at the end also covers
		// multi-byte UTF-8.
		byte[] text = "Digester: a text to encrypt, äöü.".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		assertTrue(ring.encrypt(new ByteArrayInputStream(text), encrypted, "test@example.org", true,
				keyId, null, "text.txt", "secret"));
		String armored = new String(encrypted.toByteArray(), StandardCharsets.US_ASCII);
		assertTrue(armored.startsWith("-----BEGIN PGP MESSAGE-----"));
		// The armored output must not show the plain text.
		assertFalse(armored.contains("Digester"));

		ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
		// Decrypts with the full user id and the same passphrase. The output must equal the input
		// byte for byte.
		assertTrue(ring.decryptStream(new ByteArrayInputStream(encrypted.toByteArray()), decrypted, userId,
				"secret", true));
		assertArrayEquals(text, decrypted.toByteArray());
	}
}
