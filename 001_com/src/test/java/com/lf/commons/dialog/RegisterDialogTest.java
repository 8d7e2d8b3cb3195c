/*
 * Builds a ProductLicense over a new key ring in a temporary folder and confirms that it starts
 * unlicensed. Licence terms without a signature are then pasted into a RegisterDialog and Register
 * is clicked. The dialog is expected to show the INVALID message and to leave the licence
 * unlicensed with no licensee. After OK, the dialog hands back a null licence.
 */
package com.lf.commons.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Frame;
import java.io.File;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.core.Messages;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.SecretKeyResolver;
import com.lf.commons.crypto.SignatureVerifier;
import com.lf.commons.license.ProductLicense;

/** The register dialog refuses a licence text the product key did not sign (run under Xvfb). */
class RegisterDialogTest {

	@Test
	void unsignedLicenceTextIsRefused(@TempDir File dir) throws Exception {
		PgpKeyRing productRing = new PgpKeyRing("changeit", dir);
		SecretKeyResolver keyProvider = new SecretKeyResolver("Digester", new byte[] { 1, 2, 3 }, 16);
		ProductLicense license = new ProductLicense("Standard Edition", new Date(), "Digester", "3", productRing,
				keyProvider, new SignatureVerifier(keyProvider, "Digester"));
		// license.txt is never written into the folder, and checking it is expected to fail, so
		// the licence starts unregistered.
		assertFalse(license.checkLicense(new File(dir, "license.txt")));

		RegisterDialog[] dialog = new RegisterDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new RegisterDialog((Frame) null);
			dialog[0].setLicense(license);
			// what a user pastes: licence terms without the product's signature
			dialog[0].textAreaKey_I18N.setText("product_id=Digester\nlicense_version=3\nproduct_type=Enterprise Edition\n"
					+ "licensee=Someone\n");
			dialog[0].buttonRegister_I18N.doClick();
		});
		// This empty task waits for anything the Register click queued on the event thread before
		// the label is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(Messages.getString(RegisterDialog.class, "INVALID"), dialog[0].messageLabel.getText());
		assertFalse(license.isLicensed());
		assertNull(license.getLicensee());

		SwingUtilities.invokeAndWait(() -> dialog[0].buttonOK_I18N.doClick());
		// Because registration failed, closing with OK leaves the dialog without a licence.
		assertNull(dialog[0].getLicense());
		SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
	}
}
