/*
 * Edits an SFTP connection in a Swing form whose host, port, path, user and password fields are
 * kept in step with a single URI field. loadConnection fills the fields from a VfsConnection and
 * its SFTP options. refreshUri then copies the fields into the connection's settings and shows the
 * connection's URL. parseUri runs the other way, splitting typed URI text back into the fields and
 * into the dialog's protocol choice. Document listeners registered in the constructor connect the
 * two directions, and the connection and owner fields are shared by all of these methods, so
 * loadConnection must run before buildOptions or parseUri.
 */
package com.lf.commons.dropbox;

import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.core.Messages;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.ConnectionUtils;
import com.lf.commons.vfs.VfsConnection;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

/**
 * Panel to edit the settings of SFTP connections.
 */
public class SftpConfigPanel extends JPanel implements ConnectionPanel2, ConfigListener {
	/**
	 * Connection being edited; null until loadConnection, and refreshUri, saveParams and
	 * setReadOnly skip their connection work while it is null.
	 */
	protected VfsConnection connection = null;
	/**
	 * Cleared while loadConnection and parseUri write the fields themselves, and set to true again
	 * once they finish.
	 */
	protected boolean initialized = false;
	/**
	 * Dialog hosting the panel; it supplies the OK button bound in loadConnection and receives the
	 * scheme parsed by parseUri.
	 */
	protected ConnectionDialog owner = null;
	
	/** Creates the SFTP configuration panel. */
	public SftpConfigPanel() {
		// The components must exist before the localization and listener setup below can touch
		// them.
		initComponents();

		// In design mode only the raw layout is built; localization, border titles, focus handling
		// and listeners are all skipped.
		if (Beans.isDesignTime())
			return;

		Messages.localize(this, SftpConfigPanel.class);

		// Border titles are looked up under FtpConfigPanel's message keys, so this panel reuses
		// that class's wording.
		BorderHelper.setBorderTitle(serverPanel, Messages.getString(FtpConfigPanel.class, "BORDER_SERVER"));
		BorderHelper.setBorderTitle(authPanel, Messages.getString(FtpConfigPanel.class, "BORDER_AUTH"));
		BorderHelper.setBorderTitle(uriPanel, Messages.getString(FtpConfigPanel.class, "BORDER_URI"));
		BorderHelper.setBorderTitle(optionsPanel, Messages.getString(FtpConfigPanel.class, "BORDER_OPTIONS"));

		ComponentUtils.alignColumns(new Component[] {serverPanel, authPanel});
		// The port field starts disabled and its default-port label hidden; setReadOnly enables
		// and shows them once a connection's default port is known.
		ComponentUtils.setEnabledDeep(textFieldPort_I18N, false);
		defaultPortLabel.setVisible(false);

		//
		// handle focus and field selection:
		//

		ComponentUtils.selectAllOnFocus(textFieldHost_I18N);
		ComponentUtils.selectAllOnFocus(textFieldPort_I18N);
		ComponentUtils.selectAllOnFocus(textFieldPath_I18N);
		ComponentUtils.selectAllOnFocus(textFieldUser_I18N);
		ComponentUtils.selectAllOnFocus(textFieldPassword_I18N);
		ComponentUtils.selectAllOnFocus(textFieldURI_I18N);

		//
		// handle changes to host fields -> text field URI
		//

		HostFieldListener2 hostListener = new HostFieldListener2(this);
		// One listener instance watches all five server and credential fields, so an edit to any
		// of them goes through the same handler.
		textFieldHost_I18N.getDocument().addDocumentListener(hostListener);
		textFieldPort_I18N.getDocument().addDocumentListener(hostListener);
		textFieldPath_I18N.getDocument().addDocumentListener(hostListener);
		textFieldUser_I18N.getDocument().addDocumentListener(hostListener);
		textFieldPassword_I18N.getDocument().addDocumentListener(hostListener);

		//
		// handle changes to text field URI -> host fields
		//

		UriFieldListener3 uriListener = new UriFieldListener3(this);
		// The URI field gets its own listener, the counterpart of the field listener registered
		// above.
		textFieldURI_I18N.getDocument().addDocumentListener(uriListener);
	}

	//
	// methods from interface ConnectionPanel2:
	//

	public Component getComponent() {
		return this;
	}

	/**
	 * Order matters here. initialized is cleared before the fields are filled and set again only
	 * just before refreshUri. That call then copies the loaded values back into the connection's
	 * settings and shows its URL. owner must be non-null, because its OK button is bound as the
	 * default button for the password field.
	 */
	public void loadConnection(VfsConnection connection, ConnectionDialog owner) {
		this.owner = owner;
		initialized = false;
		this.connection = connection;

		//
		// initialize connection
		//

		final int defPort = ConnectionUtils.getDefaultPort(this.connection
				.getProtocol(""));

		// connection:

		textFieldHost_I18N.setText(this.connection.getHost(""));
		// A port of -1 from the connection leaves the field empty rather than showing -1. defPort
		// is derived from the protocol and passed as the default argument to getPort.
		textFieldPort_I18N.setText(this.connection.getPort(defPort) != -1
				? String.valueOf(this.connection.getPort(defPort))
				: "");
		textFieldPath_I18N.setText(this.connection.getPath(""));
		textFieldUser_I18N.setText(this.connection.getUser(""));
		textFieldPassword_I18N.setText(this.connection.getUserPassword(""));
		checkBoxSave_I18N.setSelected(this.connection.isSavePassword(true));

		// options: "StrictHostKeyChecking" and "UserDirIsRoot"

		FileSystemOptions options = connection.getOptions();
		// "StrictHostKeyChecking":
		String strictHostKeyChecking = SftpFileSystemConfigBuilder.getInstance().getStrictHostKeyChecking(options);
		// Only the exact string "yes" checks the box; null (option not set) or any other value,
		// such as "no", leaves it unchecked.
		checkBoxOptStrictCheck_I18N.setSelected(strictHostKeyChecking != null
				&& strictHostKeyChecking.equals("yes"));

		// "UserDirIsRoot":
		Boolean userDirIsRoot = SftpFileSystemConfigBuilder.getInstance().getUserDirIsRoot(options);
		// A missing UserDirIsRoot option is shown as unchecked.
		checkBoxOptUserDirIsRoot_I18N.setSelected(userDirIsRoot != null
				? userDirIsRoot.booleanValue()
				: false);

		initialized = true;
		refreshUri();

		ComponentUtils.bindDefaultButton(textFieldPassword_I18N, owner.getOkButton());
	}

	/**
	 * Snapshot of the form's fields as Settings under the PARAM_* keys; saveParams copies it into
	 * the connection.
	 */
	public Settings getParams() {
		Settings params = new Settings();
		int port = -1;
		try {
			// Any parse failure, such as an empty field or "22a", leaves port at -1, while "2222"
			// yields 2222.
			port = Integer.parseInt(textFieldPort_I18N.getText());
		} catch (Exception e) {
		}
		params.put("PARAM_HOST", textFieldHost_I18N.getText());
		params.put("PARAM_PORT", port);
		params.put("PARAM_PATH", textFieldPath_I18N.getText());
		params.put("PARAM_USER", textFieldUser_I18N.getText());
		// The password's char array is converted to a String so it can be stored in Settings with
		// the other values.
		params.put("PARAM_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
		params.putBoolean("PARAM_SAVE_PWD", checkBoxSave_I18N.isSelected());
		return params;
	}

	/**
	 * Starts from the protocol's base options for the given name, then adds the two SFTP checkbox
	 * settings and the file name encoding on top. It needs a loaded connection to read the
	 * protocol. If the SFTP builder throws, the stack trace is printed and the options are still
	 * returned with whatever had been set before the failure.
	 */
	public FileSystemOptions buildOptions(String unicodeName) {
		// Build options:

		FileSystemOptions options = VfsConnection.createOptions(
					connection.getProtocol(""), unicodeName);

		try {
			SftpFileSystemConfigBuilder instance = SftpFileSystemConfigBuilder.getInstance(); 
			instance.setStrictHostKeyChecking(options, checkBoxOptStrictCheck_I18N.isSelected() ? "yes" : "no");
			instance.setUserDirIsRoot(options, checkBoxOptUserDirIsRoot_I18N.isSelected());
			// A blank name such as "  " becomes null, so null rather than whitespace is passed as
			// the encoding; a non-blank name is passed unchanged.
			if (unicodeName != null && unicodeName.trim().isEmpty())
				unicodeName = null;
			instance.setFileNameEncoding(options, unicodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return options;
	}

	public void setReadOnly(boolean readOnly) {
		// Read-only disables every component in the form. Editable mode re-enables them all, then
		// narrows them per field below according to the protocol.
		ComponentUtils.setEnabledDeep(mainPanel, !readOnly);

		// With a connection loaded, the protocol's default port decides the form. If it is -1, the
		// port, user, password, Save password and both option boxes are disabled, the text fields
		// are cleared, Save password is re-checked and both options are unchecked. If, for
		// example, getDefaultPort returns 22, the label reads the localized DEFAULT_PORT text plus
		// " 22" and all of these stay enabled.
		if (connection != null && !readOnly) {
			int defaultPort = ConnectionUtils.getDefaultPort(
							connection.getProtocol(""));
			defaultPortLabel.setVisible(defaultPort != -1);
			defaultPortLabel
					.setText(Messages.getString(getClass(), "DEFAULT_PORT")
							+ ' ' + defaultPort);
			textFieldPort_I18N.setEnabled(defaultPort != -1);
			textFieldPort_I18N.setEditable(defaultPort != -1);
			if (!textFieldPort_I18N.isEnabled()) {
				textFieldPort_I18N.setText("");
			}
			textFieldUser_I18N.setEnabled(defaultPort != -1);
			textFieldUser_I18N.setEditable(defaultPort != -1);
			if (!textFieldUser_I18N.isEnabled()) {
				textFieldUser_I18N.setText("");
			}
			textFieldPassword_I18N.setEnabled(defaultPort != -1);
			textFieldPassword_I18N.setEditable(defaultPort != -1);
			if (!textFieldPassword_I18N.isEnabled()) {
				textFieldPassword_I18N.setText("");
			}
			checkBoxSave_I18N.setEnabled(defaultPort != -1);
			if (!checkBoxSave_I18N.isEnabled()) {
				checkBoxSave_I18N.setSelected(true);
			}
			checkBoxOptStrictCheck_I18N.setEnabled(defaultPort != -1);
			if (!checkBoxOptStrictCheck_I18N.isEnabled()) {
				checkBoxOptStrictCheck_I18N.setSelected(false);
			}
			checkBoxOptUserDirIsRoot_I18N.setEnabled(defaultPort != -1);
			if (!checkBoxOptUserDirIsRoot_I18N.isEnabled()) {
				checkBoxOptUserDirIsRoot_I18N.setSelected(false);
			}
		}
	}

	/**
	 * The ConfigListener callbacks do nothing in this panel.
	 */
	public void saveState(String paramTree, Settings settings) {
	}

	public void restoreState(String paramTree, Settings settings) {
	}

	public void beforeAction(ConfigEvent action, String paramTree) {
	}

	public void afterAction(ConfigEvent action, String paramTree) {
	}

	//
	//
	//

	final void refreshUri() {
		// The fields are written into the connection's settings first, before its URL is read
		// below.
		saveParams();

		// Any earlier pink error background is reset to the look-and-feel default before the new
		// state is decided.
		Color c = UIManager.getDefaults().getColor("TextField.background");
		textFieldURI_I18N.setBackground(c);

		if (connection != null) {
			String uri = connection.getUrl();
			if (uri != null) {
				textFieldURI_I18N.setText(uri);
				return;
			}
		}

		// With no connection or no URL, the field is emptied and marked pink; setOpaque makes the
		// background color actually paint.
		textFieldURI_I18N.setText(null);
		textFieldURI_I18N.setOpaque(true);
		textFieldURI_I18N.setBackground(Color.PINK);
	}

	/**
	 * Turns the URI text into field values, the reverse of refreshUri, with initialized false
	 * while the fields are written. A URI that fails to parse, or whose text is blank, clears all
	 * fields, resets Save password to checked and marks the URI field pink.
	 */
	final void parseUri() {
		Color c = UIManager.getDefaults().getColor("TextField.background");
		textFieldURI_I18N.setBackground(c);

		ConnectionUri uri = null;
		try {
			// Parse exceptions are swallowed, so malformed text leads straight to the cleared,
			// pink state.
			uri = new ConnectionUri(textFieldURI_I18N.getText());
		} catch (Exception e) {
		}

		// A parsed URI whose text is only whitespace is treated the same as a failed parse.
		if (uri != null && uri.toString().trim().length() == 0)
			uri = null;

		initialized = false;

		if (uri != null) {
			textFieldHost_I18N.setText(uri.getHost());
			textFieldPort_I18N.setText(uri.getPort() != -1 ? String
					.valueOf(uri.getPort()) : "");
			textFieldPath_I18N.setText(uri.getPath());

			// User info "bob:secret" splits into ["bob", "secret"] and the user field gets "bob";
			// with no user info the user field is emptied.
			String userInfo = uri.getUserInfo();
			String[] up = userInfo != null ? userInfo.split(":") : null;
			textFieldUser_I18N
					.setText(up != null && up.length >= 1 ? up[0] : "");

			// The URI's scheme switches the edited connection's protocol and, when a dialog owns
			// the panel, its protocol selection; connection must already be loaded at this point.
			connection.setProtocol(uri.getScheme());

			if (owner != null)
				owner.selectProtocol(uri.getScheme());
		}

		else {
			textFieldHost_I18N.setText("");
			textFieldPort_I18N.setText("");
			textFieldPath_I18N.setText("");
			textFieldUser_I18N.setText("");
			textFieldPassword_I18N.setText("");
			checkBoxSave_I18N.setSelected(true);

			// As in refreshUri, setOpaque is needed so the pink error background is visible.
			textFieldURI_I18N.setOpaque(true);
			textFieldURI_I18N.setBackground(Color.PINK);
		}

		initialized = true;
	}

	private void saveParams() {
		// Nothing is written when no connection is loaded or when the connection reports itself as
		// read-only.
		if (connection == null || connection.isReadOnly(false))
			return;
		Settings settings = connection.getSettings();
		// Copies the PARAM_* values from getParams into the connection's own Settings object.
		ConfigUtils.copy(getParams(), settings);
	}

	public FocusRequester getPasswordHandler() {
		// Each call returns a new FocusRequester wrapping the password field.
		return new FocusRequester(textFieldPassword_I18N);
	}

	/**
	 * Creates and lays out the components of the form.
	 */
	private void initComponents() {
		mainPanel = new javax.swing.JPanel();
		serverPanel = new javax.swing.JPanel();
		labelHost_I18N = new javax.swing.JLabel();
		textFieldHost_I18N = new javax.swing.JTextField();
		labelPort_I18N = new javax.swing.JLabel();
		portPanel = new javax.swing.JPanel();
		textFieldPort_I18N = new javax.swing.JTextField();
		defaultPortLabel = new javax.swing.JLabel();
		labelPath_I18N = new javax.swing.JLabel();
		textFieldPath_I18N = new javax.swing.JTextField();
		authPanel = new javax.swing.JPanel();
		labelUser_I18N = new javax.swing.JLabel();
		textFieldUser_I18N = new javax.swing.JTextField();
		labelPassword_I18N = new javax.swing.JLabel();
		textFieldPassword_I18N = new javax.swing.JPasswordField();
		checkBoxSave_I18N = new javax.swing.JCheckBox();
		uriPanel = new javax.swing.JPanel();
		textFieldURI_I18N = new javax.swing.JTextField();
		optionsPanel = new javax.swing.JPanel();
		checkBoxOptStrictCheck_I18N = new javax.swing.JCheckBox();
		checkBoxOptUserDirIsRoot_I18N = new javax.swing.JCheckBox();

		setLayout(new java.awt.BorderLayout());

		// mainPanel
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		// In TableLayout, -1.0 is FILL and -2.0 is PREFERRED, so the main panel has one stretching
		// column and four rows at preferred height, one for each titled section.
		mainPanel.setLayout(new TableLayout(new double[][] {
			{-1.0},
			{-2.0, -2.0, -2.0, -2.0}}));
		((TableLayout) mainPanel.getLayout()).setVGap(10);

		// serverPanel
		serverPanel.setBorder(new TitledBorder(null, "Server", 4, 2));
		serverPanel.setLayout(new TableLayout(new double[][] {
			{-2.0, -1.0},
			{-2.0, -2.0, -2.0}}));
		((TableLayout) serverPanel.getLayout()).setHGap(5);
		((TableLayout) serverPanel.getLayout()).setVGap(5);

		labelHost_I18N.setText("Host:");
		// The TableLayoutConstraints arguments are (col1, row1, col2, row2, hAlign, vAlign);
		// alignment 2 is FULL, which fills the cell, and 0, used for the checkboxes and the
		// default-port label, is LEFT.
		serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

		textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the server");
		serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));

		labelPort_I18N.setText("Port:");
		serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

		// portPanel
		portPanel.setLayout(new TableLayout(new double[][] {
			{-2.0, -1.0},
			{-2.0}}));
		((TableLayout) portPanel.getLayout()).setHGap(5);
		((TableLayout) portPanel.getLayout()).setVGap(5);

		textFieldPort_I18N.setToolTipText("Here you can specify the network port the service uses");
		textFieldPort_I18N.setColumns(5);
		portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

		// This text is hidden by the constructor and replaced with the protocol's real default
		// port in setReadOnly.
		defaultPortLabel.setText("Default: 1234");
		portPanel.add(defaultPortLabel, new TableLayoutConstraints(1, 0, 1, 0, 0, 2));
		serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, 2, 2));

		labelPath_I18N.setText("Path:");
		serverPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));

		textFieldPath_I18N.setToolTipText("Please enter the path to be accessed on the server");
		serverPanel.add(textFieldPath_I18N, new TableLayoutConstraints(1, 2, 1, 2, 2, 2));
		mainPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

		// authPanel
		authPanel.setBorder(new TitledBorder(null, "Authentication", 4, 2));
		// The columns are preferred-width labels, a fixed 200-pixel column for the fields, and a
		// filling column holding the Save password checkbox.
		authPanel.setLayout(new TableLayout(new double[][] {
			{-2.0, 200.0, -1.0},
			{-2.0, -2.0}}));
		((TableLayout) authPanel.getLayout()).setHGap(5);
		((TableLayout) authPanel.getLayout()).setVGap(5);

		labelUser_I18N.setText("User:");
		authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

		textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
		authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));

		labelPassword_I18N.setText("Password:");
		authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

		textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
		authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, 2, 2));

		checkBoxSave_I18N.setText("Save password");
		checkBoxSave_I18N.setToolTipText("The password may be stored permanently");
		checkBoxSave_I18N.setSelected(true);
		authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 1, 2, 1, 0, 2));
		mainPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

		// uriPanel
		uriPanel.setBorder(new TitledBorder("URI"));
		uriPanel.setLayout(new TableLayout(new double[][] {
			{-1.0},
			{-2.0}}));
		((TableLayout) uriPanel.getLayout()).setHGap(5);
		((TableLayout) uriPanel.getLayout()).setVGap(10);

		textFieldURI_I18N.setToolTipText("Here you can enter a valid address to access remote file systems");
		uriPanel.add(textFieldURI_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		mainPanel.add(uriPanel, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));

		// optionsPanel
		optionsPanel.setBorder(new TitledBorder("Protocol Options"));
		// One stretching column with one row for each SFTP option checkbox.
		optionsPanel.setLayout(new TableLayout(new double[][] {
			{-1.0},
			{-2.0, -2.0}}));
		((TableLayout) optionsPanel.getLayout()).setHGap(5);
		((TableLayout) optionsPanel.getLayout()).setVGap(3);

		checkBoxOptStrictCheck_I18N.setText("Strict host key checking");
		checkBoxOptStrictCheck_I18N.setToolTipText("Shall the host keys be checked strictly?");
		optionsPanel.add(checkBoxOptStrictCheck_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 2));

		checkBoxOptUserDirIsRoot_I18N.setText("User directory is root");
		checkBoxOptUserDirIsRoot_I18N.setToolTipText("Shall the user's home directory be the top-level directory on the target system?");
		optionsPanel.add(checkBoxOptUserDirIsRoot_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));
		mainPanel.add(optionsPanel, new TableLayoutConstraints(0, 3, 0, 3, 2, 2));

		// Adding to NORTH keeps the form at its preferred height at the top instead of stretching
		// it over the whole panel.
		add(mainPanel, BorderLayout.NORTH);
	}
	
	
	/**
	 * All of these are created by initComponents, and the constructor and every method use them
	 * without null checks.
	 */
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel serverPanel;
	private javax.swing.JLabel labelHost_I18N;
	private javax.swing.JTextField textFieldHost_I18N;
	private javax.swing.JLabel labelPort_I18N;
	private javax.swing.JPanel portPanel;
	private javax.swing.JTextField textFieldPort_I18N;
	private javax.swing.JLabel defaultPortLabel;
	private javax.swing.JLabel labelPath_I18N;
	private javax.swing.JTextField textFieldPath_I18N;
	private javax.swing.JPanel authPanel;
	private javax.swing.JLabel labelUser_I18N;
	private javax.swing.JTextField textFieldUser_I18N;
	private javax.swing.JLabel labelPassword_I18N;
	private javax.swing.JPasswordField textFieldPassword_I18N;
	private javax.swing.JCheckBox checkBoxSave_I18N;
	private javax.swing.JPanel uriPanel;
	/**
	 * Package-private, unlike the other components, so other classes in this package can reach it.
	 */
	javax.swing.JTextField textFieldURI_I18N;
	private javax.swing.JPanel optionsPanel;
	private javax.swing.JCheckBox checkBoxOptStrictCheck_I18N;
	private javax.swing.JCheckBox checkBoxOptUserDirIsRoot_I18N;

}
