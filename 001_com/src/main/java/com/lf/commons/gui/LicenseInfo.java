package com.lf.commons.gui;

import com.lf.commons.attachment.Attachment;
import com.lf.commons.core.Messages;
import com.lf.commons.license.License;

import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the licence of the program: licensee, key, edition and end date.
 * Without a licence in force it names the evaluation edition.
 */
public class LicenseInfo extends JPanel {

	private final JLabel licensee = new JLabel();
	private final JLabel key = new JLabel();
	private final JLabel edition = new JLabel();
	private final JLabel expiry = new JLabel();

	/**
	 * @param license the licence shown, or <code>null</code> for none (evaluation)
	 */
	public LicenseInfo(License license) {
		super(new GridLayout(0, 2, 6, 3));
		add(new JLabel(Messages.getText(LicenseInfo.class, "LICENSEE")));
		add(licensee);
		add(new JLabel(Messages.getText(LicenseInfo.class, "KEY")));
		add(key);
		add(new JLabel(Messages.getText(LicenseInfo.class, "EDITION")));
		add(edition);
		add(new JLabel(Messages.getText(LicenseInfo.class, "EXPIRY")));
		add(expiry);
		setLicense(license);
	}

	/**
	 * Shows a licence.
	 * @param license the licence, or <code>null</code> for none (evaluation)
	 */
	public void setLicense(License license) {
		boolean licensed = license != null && license.isValid() && !license.isTrial();
		licensee.setText(licensed ? String.valueOf(license.getLicensee()) : "-");
		key.setText(licensed ? String.valueOf(license.getLicenseKey()) : "-");
		edition.setText(licensed ? String.valueOf(license.getEditionName())
			: Messages.getText(LicenseInfo.class, "EVALUATION"));
		Date end = (license != null) ? license.getExpiry() : null;
		expiry.setText(end != null ? DateFormat.getDateInstance().format(end) : "-");
	}

	/**
	 * The licence as parts of a support request.
	 * @param licensee the licensee, or <code>null</code> (evaluation)
	 * @param licenseKey the licence key, or <code>null</code>
	 * @param expiry the end date, or <code>null</code> for none
	 * @param edition the edition, or <code>null</code> (evaluation)
	 * @return the parts: the licensee and edition, and the key
	 */
	public static Attachment[] toAttachments(String licensee, String licenseKey, Date expiry, String edition) {
		String name = (edition != null) ? edition : Messages.getText(LicenseInfo.class, "EVALUATION");
		String text = Messages.getText(LicenseInfo.class, "LICENSEE") + ": " + licensee + '\n'
			+ Messages.getText(LicenseInfo.class, "EDITION") + ": " + name + '\n'
			+ Messages.getText(LicenseInfo.class, "EXPIRY") + ": " + (expiry != null ? expiry : "-") + '\n';
		return new Attachment[] {
			new Attachment(Messages.getText(LicenseInfo.class, "TITLE"), text, Attachment.KIND_PANEL),
			new Attachment(Messages.getText(LicenseInfo.class, "KEY"), String.valueOf(licenseKey), Attachment.KIND_TEXT) };
	}
}
