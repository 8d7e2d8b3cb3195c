package com.lf.commons.platform;

import com.lf.commons.util.DeployProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The web addresses of the product, from its deploy properties: home page,
 * purchase page, the page shown after an uninstallation and the text of the
 * cryptography policy.
 */
public class ProductLinks {

	private static final Logger LOGGER = Logger.getLogger(ProductLinks.class.getName());

	private final DeployProperties properties;

	/**
	 * @param properties the deploy properties of the product
	 */
	public ProductLinks(DeployProperties properties) {
		this.properties = properties;
	}

	/**
	 * @return the home page (<tt>homepage.url</tt>), or null
	 */
	public URL getHomepage() {
		return properties.getUrl("homepage.url");
	}

	/**
	 * @return the purchase page (<tt>purchase.url</tt>)
	 */
	public URL getBuyUrl() {
		return properties.getPurchaseUrl();
	}

	/**
	 * @return the page shown after an uninstallation (<tt>uninstall.url</tt>), or null
	 */
	public URL getUninstallUrl() {
		return properties.getUrl("uninstall.url");
	}

	/**
	 * @return the text of the cryptography policy (<tt>policy.url</tt>), or null
	 */
	public URL getPolicyUrl() {
		return properties.getUrl("policy.url");
	}

	/**
	 * Reads a text in UTF-8.
	 * @param url the address of the text, may be null
	 * @return the text, or null if there is no address or it can't be read
	 */
	public static String readText(URL url) {
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "[commons] Reading " + url + " failed", e);
			return null;
		}
	}
}
