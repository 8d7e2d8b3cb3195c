package com.lf.commons.ant;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Asks for a user name and a password in a dialog and stores them as properties.<br>
 * <b><p>Example:</b><br>
 * &lt;login title="Upload server" user="upload.user" userProperty="upload.user" passwordProperty="upload.password" failOnError="true"/&gt;<br>
 */
public class LoginTask extends Task {

	/** The login dialog while it is shown; OK hides it (see {@link HideDialogListener}). */
	static JDialog dialogFrame = null;

	private String title = "Login";
	private String user = null;
	private String userProperty = "ant.lf.user";
	private String passwordProperty = "ant.lf.password";
	private boolean failOnError = false;

	private JTextField userField;
	private JPasswordField passwordField;

	/**
	 * Sets the title of the dialog.
	 *
	 * @param   title				Title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets the user name the dialog starts with.
	 *
	 * @param   user				User name
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Sets the property that takes the user name (default ant.lf.user).
	 *
	 * @param   userProperty		Name of the property
	 */
	public void setUserProperty(String userProperty) {
		this.userProperty = userProperty;
	}

	/**
	 * Sets the property that takes the password (default ant.lf.password).
	 *
	 * @param   passwordProperty	Name of the property
	 */
	public void setPasswordProperty(String passwordProperty) {
		this.passwordProperty = passwordProperty;
	}

	/**
	 * Sets the failOnError option whether to abort when no dialog can be shown.
	 *
	 * @param   failOnError			should we abort with errors?
	 */
	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	/**
	 * Shows the dialog, waits until OK is pressed and sets the properties.
	 *
	 * @exception BuildException		when failOnError is set and there is no display
	 */
	public void execute() {
		if (GraphicsEnvironment.isHeadless()) {
			String sMsg = "No display to ask for the login on";
			if (this.failOnError) {
				throw new BuildException(sMsg, getLocation());
			}
			log(sMsg);
			return;
		}
		try {
			SwingUtilities.invokeAndWait(this::createDialog);
			// a modal dialog blocks until OK hides it
			dialogFrame.setVisible(true);
			getProject().setNewProperty(this.userProperty, this.userField.getText());
			getProject().setNewProperty(this.passwordProperty, new String(this.passwordField.getPassword()));
		} catch (InterruptedException | InvocationTargetException ex) {
			if (this.failOnError) {
				throw new BuildException("Login dialog could not be shown", ex, getLocation());
			}
			log("Login dialog could not be shown: " + ex);
		} finally {
			if (dialogFrame != null) {
				dialogFrame.dispose();
				dialogFrame = null;
			}
		}
	}

	/**
	 * Builds the modal login dialog.
	 */
	private void createDialog() {
		this.userField = new JTextField((this.user != null) ? this.user : "", 20);
		this.passwordField = new JPasswordField(20);
		JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
		fields.add(new JLabel("User:"));
		fields.add(this.userField);
		fields.add(new JLabel("Password:"));
		fields.add(this.passwordField);
		JButton ok = new JButton("OK");
		ok.addActionListener(new HideDialogListener(this));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialogFrame = new JDialog((java.awt.Frame) null, this.title, true);
		dialogFrame.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialogFrame.setContentPane(content);
		dialogFrame.getRootPane().setDefaultButton(ok);
		dialogFrame.pack();
		dialogFrame.setLocationRelativeTo(null);
	}
}
