package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.LicenseInfo;
import com.lf.commons.license.License;
import com.lf.commons.license.ProductLicense;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Registers the program: the user pastes the licence text (or loads it
 * from a file) and the product licence checks it; only a licence signed by
 * the product key and in force is taken. The current licence, or the
 * evaluation edition, is shown on top.
 */
public class RegisterDialog extends JDialog implements ActionListener {

	/** The licence registered into, or <code>null</code>. */
	protected License license = null;

	/** True once a licence in force has been registered. */
	protected boolean registered = false;

	/** True once the user closed the dialog with OK. */
	protected boolean accepted = false;

	protected final LicenseInfo infoPanel = new LicenseInfo(null);
	protected final JTextArea textAreaKey_I18N = new JTextArea(12, 60);
	protected final JLabel messageLabel = new JLabel(" ");
	protected final JButton buttonFile_I18N = new JButton(Messages.getString(RegisterDialog.class, "FILE"));
	protected final JButton buttonRegister_I18N = new JButton(Messages.getString(RegisterDialog.class, "REGISTER"));
	protected final JButton buttonOK_I18N = new JButton(Messages.getString(RegisterDialog.class, "OK_BUTTON"));
	protected final JButton buttonCancel_I18N = new JButton(Messages.getString(RegisterDialog.class, "CANCEL"));

	/**
	 * @param owner the owner window
	 */
	public RegisterDialog(Frame owner) {
		super(owner, Messages.getString(RegisterDialog.class, "TITLE"), true);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton[] all = { buttonFile_I18N, buttonRegister_I18N, buttonOK_I18N, buttonCancel_I18N };
		for (int i = 0; i < all.length; i++) {
			all[i].addActionListener(this);
			buttons.add(all[i]);
		}
		JPanel south = new JPanel(new BorderLayout());
		south.add(messageLabel, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(infoPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textAreaKey_I18N), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Sets the licence to register into and shows it.
	 * @param license the licence (a {@link ProductLicense} checks what is registered)
	 */
	public void setLicense(License license) {
		this.license = license;
		registered = license instanceof ProductLicense && ((ProductLicense) license).isLicensed();
		infoPanel.setLicense(license);
		messageLabel.setText(" ");
	}

	/**
	 * @return the licence once the user registered one in force and closed the
	 *         dialog with OK; <code>null</code> if not
	 */
	public License getLicense() {
		return (accepted && registered) ? license : null;
	}

	/**
	 * Lets a key close the dialog as the cancel button does.
	 * @param keyCode the key, e.g. KeyEvent.VK_ESCAPE
	 */
	public void setCloseKey(int keyCode) {
		getRootPane().registerKeyboardAction(this, "cancel", KeyStroke.getKeyStroke(keyCode, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			accepted = false;
		}
		super.setVisible(visible);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == buttonFile_I18N) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				if (file.length() > 65536) {
					messageLabel.setText(Messages.getString(RegisterDialog.class, "TOO_BIG"));
					return;
				}
				try {
					textAreaKey_I18N.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					textAreaKey_I18N.setCaretPosition(0);
					register();
				} catch (IOException e) {
					messageLabel.setText(e.getMessage());
				}
			}
		} else if (source == buttonRegister_I18N) {
			register();
		} else if (source == buttonOK_I18N) {
			accepted = true;
			setVisible(false);
		} else {
			setVisible(false);
		}
	}

	/**
	 * Lets the product licence check the licence text: only a licence the
	 * product key signed, for this product and in force, is taken.
	 */
	protected void register() {
		boolean valid = false;
		if (license instanceof ProductLicense) {
			try {
				// a folder of its own: the check notes an evaluation start beside the file
				File dir = Files.createTempDirectory("license").toFile();
				File file = new File(dir, "license.txt");
				try {
					Files.write(file.toPath(), textAreaKey_I18N.getText().getBytes(StandardCharsets.UTF_8));
					// a copy is checked first, so that a wrong text leaves the licence (and its evaluation) as it is
					ProductLicense probe = (ProductLicense) ((ProductLicense) license).copy();
					valid = probe.checkLicense(file) && ((ProductLicense) license).checkLicense(file);
				} finally {
					File[] files = dir.listFiles();
					for (int i = 0; files != null && i < files.length; i++) {
						files[i].delete();
					}
					dir.delete();
				}
			} catch (IOException e) {
				messageLabel.setText(e.getMessage());
			}
		}
		registered = valid;
		infoPanel.setLicense(license);
		messageLabel.setText(Messages.getString(RegisterDialog.class, valid ? "OK" : "INVALID"));
	}
}
