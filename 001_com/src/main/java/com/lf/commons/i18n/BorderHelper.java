package com.lf.commons.i18n;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.VFS;

/**
 * Helpers for localized user interfaces and resources: titled borders,
 * flag icons, choice of a locale among the supported ones, and the locale
 * folders (named like <tt>eng_US</tt> or <tt>deu</tt>) of a resource base.
 */
public class BorderHelper {

	/** Folder of the flag icons, one <tt>&lt;country&gt;.png</tt> each. */
	public static final String FLAGS_PATH = "/com/lf/commons/resource/flags/";

	/**
	 * Sets the title of a component's titled border, adding a titled border
	 * around its present border if it has none.
	 * @param component the component
	 * @param title the title
	 */
	public static void setTitle(JComponent component, String title) {
		Border border = component.getBorder();
		if (border instanceof CompoundBorder && ((CompoundBorder) border).getOutsideBorder() instanceof TitledBorder) {
			border = ((CompoundBorder) border).getOutsideBorder();
		}
		if (border instanceof TitledBorder) {
			((TitledBorder) border).setTitle(title);
		} else {
			component.setBorder(BorderFactory.createTitledBorder(
				border != null ? border : BorderFactory.createEtchedBorder(), title));
		}
		component.repaint();
	}

	/** Same as {@link #setTitle}. */
	public static void setBorderTitle(JComponent component, String title) {
		setTitle(component, title);
	}

	/**
	 * @param encoding a character set name
	 * @return whether Java supports it
	 */
	public static boolean isSupportedEncoding(String encoding) {
		try {
			return encoding != null && Charset.isSupported(encoding);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * @param locale a locale
	 * @return the URL of the flag icon of its country (or language), null if there is none
	 */
	public static URL getIconUrl(I18nText locale) {
		String name = locale.getCountry().length() > 0 ? locale.getCountry() : locale.getLanguage();
		return BorderHelper.class.getResource(FLAGS_PATH + name.toLowerCase() + ".png");
	}

	/**
	 * @param locale a locale
	 * @return its flag icon, null if there is none
	 */
	public static ImageIcon getFlagIcon(I18nText locale) {
		URL url = getIconUrl(locale);
		return (url != null) ? new ImageIcon(url) : null;
	}

	/**
	 * The supported locale that fits a wanted one: the same one, else one of
	 * the same language (the language-only one first).
	 * @return the match, null if no supported locale has that language
	 */
	private static I18nText match(Vector supported, I18nText wanted) {
		if (supported.contains(wanted)) {
			return wanted;
		}
		I18nText language = new I18nText(wanted.getLanguage(), null);
		if (supported.contains(language)) {
			return language;
		}
		for (int i = 0; i < supported.size(); i++) {
			if (((I18nText) supported.elementAt(i)).getLanguage().equals(wanted.getLanguage())) {
				return (I18nText) supported.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * The supported locale that best fits a wanted one.
	 * @param supported the supported locales
	 * @param wanted the wanted locale
	 * @return the same locale, else one of its language, else the first supported one
	 *   (the wanted one if none is supported)
	 */
	public static I18nText findBestMatch(Vector supported, I18nText wanted) {
		I18nText best = match(supported, wanted);
		if (best == null) {
			best = supported.isEmpty() ? wanted : (I18nText) supported.firstElement();
		}
		return best;
	}

	/**
	 * The supported locale that fits the languages an HTTP request accepts.
	 * @param request the request
	 * @param supported the supported locales
	 * @param defaultLocale the locale if none fits
	 * @return the locale
	 */
	public static I18nText getRequestLocale(HttpServletRequest request, Vector supported, I18nText defaultLocale) {
		for (Enumeration locales = request.getLocales(); locales.hasMoreElements();) {
			Locale locale = (Locale) locales.nextElement();
			try {
				I18nText best = match(supported, new I18nText(locale.getLanguage(), locale.getCountry()));
				if (best != null) {
					return best;
				}
			} catch (IllegalArgumentException e) {
				// no ISO language, try the next
			}
		}
		return defaultLocale;
	}

	/**
	 * Locales to try when a locale's resources are missing: its language,
	 * then the other countries of its language.
	 * @param locale the locale
	 * @return the fallback locales, the locale itself excluded
	 */
	public static Vector getFallbackLocales(I18nText locale) {
		Vector result = I18nText.getCoveredLocales(new I18nText(locale.getLanguage(), null));
		result.removeElement(locale);
		return result;
	}

	/**
	 * @param locales locales
	 * @param separator the separator
	 * @return their codes, joined
	 */
	public static String joinCodes(Vector locales, String separator) {
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < locales.size(); i++) {
			codes.append(i > 0 ? separator : "").append(locales.elementAt(i));
		}
		return codes.toString();
	}

	/**
	 * The folder of a resource base, such as <tt>com.lf.commons.core.i18n</tt>,
	 * found through the class loader of an object.
	 */
	private static FileObject getBaseFolder(String baseName, Object context) throws FileSystemException {
		String path = baseName.replace('.', '/');
		URL url = context.getClass().getResource('/' + path);
		if (url == null) {
			throw new FileSystemException("Resource folder " + path + " not found");
		}
		return VFS.getManager().resolveFile(url.toString());
	}

	/**
	 * The locales a resource base has a folder for.
	 * @param baseName the resource base, e.g. <tt>com.lf.commons.core.i18n</tt>
	 * @param context an object whose class loader finds the resources
	 * @param includeCountries true for all locales, false for one per language: the
	 *        language-only one, or the country ones of a language that has none
	 * @return the locales, empty if the base is not found
	 */
	public static Vector getLocales(String baseName, Object context, boolean includeCountries) {
		Vector result = new Vector();
		try {
			FileObject[] folders = getBaseFolder(baseName, context).getChildren();
			for (int i = 0; i < folders.length; i++) {
				if (folders[i].getType() != FileType.FOLDER) {
					continue;
				}
				try {
					I18nText locale = I18nText.parse(folders[i].getName().getBaseName());
					result.addElement(locale);
				} catch (IllegalArgumentException e) {
					// not a locale folder
				}
			}
			for (int i = result.size() - 1; i >= 0 && !includeCountries; i--) {
				I18nText locale = (I18nText) result.elementAt(i);
				if (locale.getCountry().length() != 0 && result.contains(new I18nText(locale.getLanguage(), null))) {
					result.removeElementAt(i);
				}
			}
		} catch (FileSystemException e) {
			// no resources
		}
		return result;
	}

	/**
	 * The folder of a locale in a resource base, or of its language if the
	 * locale has none.
	 * @param baseName the resource base, e.g. <tt>com.lf.commons.core.i18n</tt>
	 * @param locale the locale
	 * @param context an object whose class loader finds the resources
	 * @return the folder
	 * @throws FileSystemException if the base is not found
	 */
	public static FileObject getLocaleFolder(String baseName, I18nText locale, Object context) throws FileSystemException {
		FileObject base = getBaseFolder(baseName, context);
		FileObject folder = base.resolveFile(locale.toString());
		if (!folder.exists()) {
			folder = base.resolveFile(locale.getLanguage());
		}
		return folder;
	}
}
