/*
 * Checks ProductLicense when no valid licence is present. A missing licence file starts an
 * evaluation whose days count down from a marker file's timestamp and from a per-product user
 * Preferences node. Licence files that are unsigned, or signed by a key the product does not hold,
 * leave the product in evaluation. Every licence is built by create over a PgpKeyRing in the
 * test's temporary folder, and the Preferences node is removed after each test.
 */
package com.lf.commons.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.crypto.CachedPassphraseRing;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.crypto.PgpSigner;
import com.lf.commons.crypto.SecretKeyResolver;
import com.lf.commons.crypto.SignatureVerifier;

/** Without a licence the product is its evaluation edition; licences not signed by the product key are refused. */
class ProductLicenseTest {

	/** a product id of this test's own, so that the evaluation's first day it keeps for the user disturbs no other */
	private final String productId = "Digester-test-" + java.util.UUID.randomUUID();

	/**
	 * Builds a licence for the Standard Edition with today's date, this test's product id and
	 * version 3. The same key resolver is given to both the signature verifier and the licence.
	 */
	private ProductLicense create(File dir) throws Exception {
		PgpKeyRing productRing = new PgpKeyRing("changeit", dir);
		SecretKeyResolver keyProvider = new SecretKeyResolver("Digester", new byte[] { 1, 2, 3 }, 16);
		SignatureVerifier checker = new SignatureVerifier(keyProvider, "Digester");
		return new ProductLicense("Standard Edition", new Date(), productId, "3", productRing, keyProvider, checker);
	}

	@AfterEach
	void forgetTheEvaluationStart() throws Exception {
		// Deletes this test's own product node, so the evaluation start recorded in one test does
		// not carry into the next.
		java.util.prefs.Preferences.userNodeForPackage(ProductLicense.class).node(productId).removeNode();
	}

	@Test
	void anotherConfigFolderKeepsTheDaysLeftOfTheFirst(@TempDir File dir) throws Exception {
		// With no licence file, checkLicense returns false and creates the evaluation marker in
		// the same folder.
		File first = new File(dir, "first/license.txt");
		ProductLicense license = create(dir);
		assertFalse(license.checkLicense(first));
		// the evaluation began 5 days ago
		File marker = new File(dir, "first/" + ProductLicense.EVALUATION_FILE);
		// Back-dates the marker by 5 days: 5 × 24 × 3600 × 1000 ms, with the L suffixes keeping
		// the product in long arithmetic.
		assertTrue(marker.setLastModified(System.currentTimeMillis() - 5 * 24L * 3600L * 1000L));
		assertFalse(license.checkLicense(first));
		// Days left is EVALUATION_DAYS minus the 5 elapsed days.
		assertEquals(ProductLicense.EVALUATION_DAYS - 5, license.getDaysLeft());
		// another configuration folder, or a deleted marker, keeps those days
		ProductLicense second = create(dir);
		// A second folder has no marker, yet the count is the same, so the start is not read from
		// the folder alone.
		assertFalse(second.checkLicense(new File(dir, "second/license.txt")));
		assertEquals(ProductLicense.EVALUATION_DAYS - 5, second.getDaysLeft());
		assertTrue(marker.delete());
		// Even with the marker deleted, the check still gives EVALUATION_DAYS - 5, not a fresh
		// start.
		assertFalse(license.checkLicense(first));
		assertEquals(ProductLicense.EVALUATION_DAYS - 5, license.getDaysLeft());
	}

	@Test
	void noLicenceIsTheEvaluation(@TempDir File dir) throws Exception {
		ProductLicense license = create(dir);
		File licenseFile = new File(dir, "license/license.txt");
		assertFalse(license.checkLicense(licenseFile));
		// Status OK, trial true, not licensed and no edition is the state of a running evaluation.
		assertEquals("OK", license.getStatus());
		assertTrue(license.isTrial());
		assertFalse(license.isLicensed());
		assertNull(license.getEdition());
		assertEquals(ProductLicense.EVALUATION_DAYS, license.getDaysLeft());
		File marker = new File(dir, "license/" + ProductLicense.EVALUATION_FILE);
		assertTrue(marker.isFile());

		// the evaluation ends after its days
		assertTrue(marker.setLastModified(System.currentTimeMillis() - (ProductLicense.EVALUATION_DAYS + 1) * 24L * 3600L * 1000L));
		// The marker was back-dated by EVALUATION_DAYS + 1 days, placing the start before the
		// evaluation window, so the status turns to EXPIRED.
		assertFalse(license.checkLicense(licenseFile));
		assertEquals("EXPIRED", license.getStatus());
	}

	@Test
	void unsignedOrStrangerSignedLicencesAreRefused(@TempDir File dir) throws Exception {
		ProductLicense license = create(dir);
		// Licence terms as key=value lines, first written with no signature at all.
		String terms = "product_id=Digester\nlicense_version=3\nproduct_type=Enterprise Edition\nlicensee=Someone\n";
		File licenseFile = new File(dir, "license.txt");
		Files.write(licenseFile.toPath(), terms.getBytes(StandardCharsets.UTF_8));
		// Refused: the product stays in trial and no licensee is read.
		assertFalse(license.checkLicense(licenseFile));
		assertTrue(license.isTrial());
		assertNull(license.getLicensee());

		// signed, but by a key the product doesn't know
		PgpKeyRing strangerRing = new PgpKeyRing("changeit", dir);
		KeyStore maker = new KeyStore(new File(dir, "maker.keystore").getPath(), "changeit");
		maker.setAutoSave(false);
		KeyPairInformation pair = maker.generateKeyPair(2048, "Digester <stranger@example.org>", "RSA", "secret",
				null, null, null, 0);
		ByteArrayOutputStream keys = new ByteArrayOutputStream();
		maker.exportPrivateKey(keys, pair.getKeyID(), false);
		strangerRing.importKeys(keys.toByteArray());
		String keyId = PgpSignatureReader.formatKeyId(pair.getKeyID());
		// The passphrase reaches the signer through a CachedPassphraseRing set on the stranger's
		// ring.
		CachedPassphraseRing passphrases = new CachedPassphraseRing(strangerRing, keyId);
		passphrases.addPassphrase(keyId, "secret");
		strangerRing.setPassphraseRing(passphrases);
		PgpSigner signer = new PgpSigner();
		signer.init(strangerRing, "stranger@example.org");
		byte[] data = terms.getBytes(StandardCharsets.UTF_8);
		signer.update(data, 0, data.length);
		// The signer's output is parsed back into signatures, the first is encoded again, and its
		// bytes are appended to the terms as US-ASCII text.
		byte[] signature = PgpSignatureReader.encode(
				PgpSignatureReader.readSignatures(new java.io.ByteArrayInputStream(signer.sign(true)))[0], false, null);
		Files.write(licenseFile.toPath(), (terms + new String(signature, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.UTF_8));
		// A signature from a key the product does not know is refused like no signature: not
		// licensed, still in trial, status OK.
		assertFalse(license.checkLicense(licenseFile));
		assertFalse(license.isLicensed());
		assertTrue(license.isTrial());
		assertEquals("OK", license.getStatus());
	}
}
