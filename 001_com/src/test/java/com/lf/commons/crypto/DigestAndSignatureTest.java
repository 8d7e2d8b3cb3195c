/*
 * Compares the digest engines of DigestAlgorithms with java.security.MessageDigest and checks that
 * a copy of a running digest can be finished on its own. It then follows the PGP path: a separate
 * KeyStore generates key pairs, and their exported private keys are imported into a PgpKeyRing
 * that gets its passphrases from a CachedPassphraseRing. PgpSigner signs, PgpSignatureReader reads
 * and re-encodes the signature, and PgpVerifier and SignatureVerifier check it. The passphrase
 * ring is set on the key ring before any signing.
 */
package com.lf.commons.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Vector;

import org.bouncycastle.openpgp.PGPSignature;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.crypto.digest.DigestAlgorithms;
import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestFunction;

/** The digest engines against the JDK, and a detached signature made and checked with a new key pair. */
class DigestAndSignatureTest {

	/**
	 * The bytes are ASCII, so every engine and the JDK digest the same 44 bytes, including the
	 * trailing newline.
	 */
	private static final byte[] DATA = "The quick brown fox jumps over the lazy dog\n".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Runs one engine through update and doFinal into a buffer of getDigestSize bytes, which gives
	 * the result the JDK digest returns in one call.
	 */
	private static byte[] run(String algorithm, byte[] data) {
		DigestEngine engine = DigestAlgorithms.create(algorithm);
		engine.update(data, 0, data.length);
		byte[] out = new byte[engine.getDigestSize()];
		engine.doFinal(out, 0);
		return out;
	}

	@Test
	void digestsMatchTheJdk() throws Exception {
		// Each pair gives the name passed to DigestAlgorithms and the JDK name; "SHA1", "sha256"
		// and "SHA512" show that names without a hyphen or in lower case are accepted.
		String[][] pairs = { { "MD2", "MD2" }, { "MD5", "MD5" }, { "SHA-1", "SHA-1" }, { "SHA1", "SHA-1" },
				{ "SHA-224", "SHA-224" }, { "sha256", "SHA-256" }, { "SHA-384", "SHA-384" }, { "SHA512", "SHA-512" } };
		for (String[] p : pairs) {
			assertArrayEquals(MessageDigest.getInstance(p[1]).digest(DATA), run(p[0], DATA), p[0]);
		}
		// The JDK lacks these algorithms, so they are checked only for support and for the name
		// the engine reports.
		for (String name : new String[] { "MD4", "RIPEMD128", "RIPEMD160", "RIPEMD256", "RIPEMD320", "Tiger", "Whirlpool" }) {
			assertTrue(DigestAlgorithms.isSupported(name), name);
			assertEquals(name, DigestAlgorithms.create(name).getAlgorithmName());
		}
		assertFalse(DigestAlgorithms.isSupported("CRC99"));
	}

	@Test
	void copyGivesTheIntermediateDigest() throws Exception {
		DigestFunction f = DigestAlgorithms.create("SHA-256");
		f.update(DATA, 0, 10);
		// The copy is taken after 10 bytes and is finished separately: its digest equals SHA-256
		// of those 10 bytes, while the original goes on to all 44.
		DigestFunction head = DigestAlgorithms.copy(f);
		f.update(DATA, 10, DATA.length - 10);
		byte[] headDigest = new byte[head.getLength()];
		head.finish(headDigest, 0);
		byte[] full = new byte[f.getLength()];
		f.finish(full, 0);
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(DATA, 0, 10);
		assertArrayEquals(md.digest(), headDigest);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), full);
	}

	@Test
	void signAndCheck(@TempDir File dir) throws Exception {
		// The ring lives in the temporary folder under a store password; a second KeyStore with
		// autosave off generates the RSA pair, whose private key is exported and imported into the
		// ring.
		PgpKeyRing ring = new PgpKeyRing("changeit", dir);
		KeyStore maker = new KeyStore(new File(dir, "maker.keystore").getPath(), "changeit");
		maker.setAutoSave(false);
		KeyPairInformation pair = maker.generateKeyPair(2048, "Test Signer <signer@example.org>", "RSA", "secret",
				null, null, null, 0);
		java.io.ByteArrayOutputStream keys = new java.io.ByteArrayOutputStream();
		maker.exportPrivateKey(keys, pair.getKeyID(), false);
		ring.importKeys(keys.toByteArray());
		// The formatted key id keys the cached passphrase, and parseKeyId turns it back into the
		// same long, as asserted below.
		String keyId = PgpSignatureReader.formatKeyId(pair.getKeyID());
		CachedPassphraseRing passphrases = new CachedPassphraseRing(ring, keyId);
		passphrases.addPassphrase(keyId, "secret");
		// The passphrase ring is set before init, so the signer can get "secret" for the imported
		// key.
		ring.setPassphraseRing(passphrases);

		PgpSigner signer = new PgpSigner();
		signer.init(ring, "signer@example.org");
		signer.update(DATA, 0, DATA.length);
		signer.setVersion("Test 1");
		// sign(true) gives the ASCII armour with the Version header set just before; sign(false)
		// below gives the binary encoding of the same signature.
		String text = new String(signer.sign(true), StandardCharsets.US_ASCII);
		assertTrue(text.startsWith("-----BEGIN PGP SIGNATURE-----") && text.contains("Version: Test 1"), text);

		// the ASCII armour, and the same signature in the hex text form, read back
		PGPSignature sig = PgpSignatureReader.readSignatures(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)))[0];
		// asked again (as the generator asks for both forms), the signer gives the same signature
		assertArrayEquals(sig.getEncoded(), signer.sign(false));
		// Armoured with the label "test", the signature reads back through readSignatureStrings as
		// exactly one string, equal to encode(sig, true, null).
		byte[] armored = PgpSignatureReader.encode(sig, false, "test");
		Vector<String> strings = PgpSignatureReader.readSignatureStrings(new ByteArrayInputStream(armored));
		assertEquals(1, strings.size());
		assertEquals(new String(PgpSignatureReader.encode(sig, true, null), StandardCharsets.US_ASCII), strings.get(0));
		assertEquals(keyId, PgpSignatureReader.formatKeyId(sig.getKeyID()));
		assertEquals(pair.getKeyID(), PgpSignatureReader.parseKeyId(keyId));
		assertEquals("Test Signer", PgpSignatureReader.getUserName(pair.getUserIDs()[0]));
		assertEquals("signer@example.org", PgpSignatureReader.getUserEmail(pair.getUserIDs()[0]));

		PgpVerifier ok = new PgpVerifier();
		ok.init(ring, sig);
		ok.update(DATA, 0, DATA.length);
		assertTrue(ok.verify());

		// Lowercasing the first letter changes one byte, and that is enough for verify to fail.
		byte[] changed = DATA.clone();
		changed[0] = 't';
		PgpVerifier bad = new PgpVerifier();
		bad.init(ring, PgpSignatureReader.readSignatures(new ByteArrayInputStream(armored))[0]);
		bad.update(changed, 0, changed.length);
		assertFalse(bad.verify());
	}

	/** a signature of the data by a key pair of the ring, in its text form */
	private static byte[] sign(PgpKeyRing ring, String user) throws Exception {
		PgpSigner signer = new PgpSigner();
		signer.init(ring, user);
		signer.update(DATA, 0, DATA.length);
		return signer.sign(true);
	}

	@Test
	void checkerTakesTheKeyThatSignedAmongTheKeysOfTheSigner(@TempDir File dir) throws Exception {
		PgpKeyRing ring = new PgpKeyRing("changeit", dir);
		KeyStore maker = new KeyStore(new File(dir, "maker.keystore").getPath(), "changeit");
		maker.setAutoSave(false);
		CachedPassphraseRing passphrases = new CachedPassphraseRing(ring, null);
		for (String name : new String[] { "client", "server" }) {
			KeyPairInformation pair = maker.generateKeyPair(2048, "Product " + name + " <" + name + "@example.org>", "RSA", name,
					null, null, null, 0);
			java.io.ByteArrayOutputStream keys = new java.io.ByteArrayOutputStream();
			maker.exportPrivateKey(keys, pair.getKeyID(), false);
			ring.importKeys(keys.toByteArray());
			passphrases.addPassphrase(PgpSignatureReader.formatKeyId(pair.getKeyID()), name);
		}
		ring.setPassphraseRing(passphrases);
		// the checksum pinned for the licence version is the server key's
		SignatureVerifier checker = new SignatureVerifier(ring, "Product");
		byte[] server = ring.findKey("server@example.org").getRawPublicKeyRing().getEncoded();
		checker.register("3", java.util.HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(server)));
		assertTrue(checker.verify(null, DATA, sign(ring, "server@example.org"), "3"));
		assertFalse(checker.verify(null, DATA, sign(ring, "client@example.org"), "3"));
		byte[] changed = DATA.clone();
		changed[0] = 't';
		assertFalse(checker.verify(null, changed, sign(ring, "server@example.org"), "3"));
	}

	@Test
	void theProductKeysResolverGivesNoPassphraseOfTheUsersKeys(@TempDir File dir) throws Exception {
		PgpKeyRing ring = new PgpKeyRing("changeit", dir);
		// The resolver gives its own key id a passphrase of the length passed, 64; other ids get
		// no passphrase until savePassphrase stores one, and no passphrase ring is set.
		ring.setKeyResolver(new SecretKeyResolver("00000000CAFEBABE", new byte[] { 1, 2, 3 }, 64));
		assertEquals(64, ring.getPassphrase("00000000CAFEBABE", null).length());
		// a key of the user: the passphrase is the user's (asked, or set in the key manager)
		assertEquals(null, ring.getPassphrase("0123456789ABCDEF", null));
		assertEquals(null, ring.getPassphraseRing());
		ring.savePassphrase("0123456789ABCDEF", "secret");
		assertEquals("secret", ring.getPassphrase("0123456789ABCDEF", null));
	}
}
