package com.lf.commons.pgp;

import javax.swing.ImageIcon;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.ui.IconCache;

/**
 * Constants of the OpenPGP user interface: its icons and the key algorithms new key pairs can
 * be made with (the names {@link com.didisoft.pgp.KeyStore#generateKeyPair} takes).
 */
public final class PgpConstants {

	/** the icon of keys and key pairs */
	public static final String KEY_ICON = "/com/lf/commons/resource/key1_16.png";

	private PgpConstants() {
	}

	/**
	 * @param path the resource path of an icon, such as {@link #KEY_ICON}
	 * @return the icon (cached), or <code>null</code> if the resource is missing
	 */
	public static ImageIcon loadIcon(String path) {
		java.net.URL url = PgpConstants.class.getResource(path);
		return url != null ? IconCache.getInstance().request(url.toString()) : null;
	}

	/**
	 * @return the public key algorithms of new key pairs: items whose value is the algorithm
	 *         name (RSA, ELGAMAL) and whose label names the keys made
	 */
	public static ComboItem[] getPublicKeyAlgorithms() {
		return new ComboItem[] {
				new ComboItem("RSA", "RSA / RSA"),
				new ComboItem("ELGAMAL", "DSA / ElGamal") };
	}
}
