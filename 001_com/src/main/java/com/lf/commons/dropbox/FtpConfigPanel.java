/*
 * Swing panel for editing an FTP or FTPS connection. loadConnection copies a VfsConnection's host,
 * port, path, credentials and the passive and user-dir-is-root options into the form. getParams
 * and buildOptions turn the form back into a Settings map and FileSystemOptions. The server fields
 * and the URI field are kept in step both ways: refreshUri writes the form into the connection's
 * settings and shows the resulting URL, and applyUri parses a typed URI back into the fields and
 * the protocol. loadConnection must run before buildOptions, refreshUri or applyUri do real work,
 * because they read the protocol and settings from config.
 */
package com.lf.commons.dropbox;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.ConnectionUtils;
import com.lf.commons.vfs.VfsConnection;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;

/**
 * Implements ConnectionPanel2 for the dialog and ConfigListener, but the four ConfigListener and
 * state callbacks are empty, so the panel keeps no state of its own beyond the connection it was
 * loaded with.
 */
public class FtpConfigPanel extends javax.swing.JPanel implements ConnectionPanel2, ConfigListener {
	
	/**
	 * Connection being edited, set by loadConnection; saveSettings copies form values into its
	 * settings, and applyUri changes its protocol.
	 */
	protected VfsConnection config = null;
	// false while fields are filled programmatically, so the document listeners stay quiet
	protected boolean loaded = false;
	/**
	 * Dialog passed to loadConnection; used to bind its OK button to the password field and to
	 * tell it about a protocol read from a typed URI.
	 */
	protected ConnectionDialog callback = null;
	
	/**
	 * Outside design time, the constructor localizes texts and border titles, starts with the port
	 * field disabled and the default-port hint hidden until setReadOnly(false) runs with a
	 * connection, and attaches one shared ServerFieldListener to the five server and auth fields
	 * and a separate UriFieldListener to the URI field.
	 */
	public FtpConfigPanel() {
		initComponents();
		
		// In a GUI builder only the bare layout is built; localization and listeners are skipped.
		if (Beans.isDesignTime())
			return;
		
		Messages.localize(this, FtpConfigPanel.class);
		BorderHelper.setTitle(serverPanel, Messages.get(getClass(), "BORDER_SERVER"));
		BorderHelper.setTitle(authPanel, Messages.get(getClass(), "BORDER_AUTH"));
		BorderHelper.setTitle(uriPanel, Messages.get(getClass(), "BORDER_URI"));
		BorderHelper.setTitle(optionsPanel, Messages.get(getClass(), "BORDER_OPTIONS"));
		
		// Lines up the label columns of the server and authentication panels so their text fields
		// start at the same x position.
		ComponentUtils.alignColumns(new Component[] {serverPanel, authPanel});
		
		ComponentUtils.setEnabledRecursive(textFieldPort_I18N, false);
		defaultPortLabel.setVisible(false);
		
		ComponentUtils.selectAllOnFocus(textFieldHost_I18N);
		ComponentUtils.selectAllOnFocus(textFieldPort_I18N);
		ComponentUtils.selectAllOnFocus(textFieldPath_I18N);
		ComponentUtils.selectAllOnFocus(textFieldUser_I18N);
		ComponentUtils.selectAllOnFocus(textFieldPassword_I18N);
		ComponentUtils.selectAllOnFocus(textFieldURI_I18N);
		
		ServerFieldListener listener = new ServerFieldListener(this);
		textFieldHost_I18N.getDocument().addDocumentListener(listener);
		textFieldPort_I18N.getDocument().addDocumentListener(listener);
		textFieldPath_I18N.getDocument().addDocumentListener(listener);
		textFieldUser_I18N.getDocument().addDocumentListener(listener);
		textFieldPassword_I18N.getDocument().addDocumentListener(listener);
		
		UriFieldListener uriListener = new UriFieldListener(this);
		textFieldURI_I18N.getDocument().addDocumentListener(uriListener);
	}
	
	
	@Override
	public Component getComponent() {
		return this;
	}
	
    @Override
    public void loadConnection(VfsConnection connection, ConnectionDialog dialog) {
    	// Fields are filled with loaded cleared, so the text changes made here are not treated as
    	// user edits.
    	callback = dialog;
    	loaded = false;
    	config = connection;
    	String protocol = config.getProtocol("");
    	// The protocol's default port is passed to getPort; if the result is -1 the port field is
    	// left empty rather than showing "-1".
    	int defaultPort = ConnectionUtils.getDefaultPort(protocol);
    	
    	textFieldHost_I18N.setText(config.getHost(""));
    	textFieldPort_I18N.setText(config.getPort(defaultPort) != -1 ? String.valueOf(config.getPort(defaultPort)) : "");
    	textFieldPath_I18N.setText(config.getPath(""));
    	textFieldUser_I18N.setText(config.getUser(""));
    	textFieldPassword_I18N.setText(config.getUserPassword(""));
    	checkBoxSave_I18N.setSelected(config.isSavePassword(true));
    	
    	FileSystemOptions options = connection.getOptions();
    	// Only "ftp" uses the FTP builder; any other protocol, FTPS included, reads its options
    	// through the FTPS builder. An unset (null) option shows as unchecked.
    	if (protocol.equals("ftp")) {
    		Boolean passiveMode = FtpFileSystemConfigBuilder.getInstance().getPassiveMode(options);
    		checkBoxOptPassive_I18N.setSelected(passiveMode != null ? passiveMode.booleanValue() : false);
    		Boolean userDirIsRoot = FtpFileSystemConfigBuilder.getInstance().getUserDirIsRoot(options);
    		checkBoxOptUserDirIsRoot_I18N.setSelected(userDirIsRoot != null ? userDirIsRoot.booleanValue() : false);
    	} else {
    		Boolean passiveMode = FtpsFileSystemConfigBuilder.getInstance().getPassiveMode(options);
    		checkBoxOptPassive_I18N.setSelected(passiveMode != null ? passiveMode.booleanValue() : false);
    		Boolean userDirIsRoot = FtpsFileSystemConfigBuilder.getInstance().getUserDirIsRoot(options);
    		checkBoxOptUserDirIsRoot_I18N.setSelected(userDirIsRoot != null ? userDirIsRoot.booleanValue() : false);
    	}
    	
    	loaded = true;
    	
    	// Runs after loaded is restored, so the freshly loaded values are written back to the
    	// settings and the URI field shows the connection's URL.
    	refreshUri();
    	
    	// Pressing Enter in the password field triggers the dialog's OK button.
    	ComponentUtils.bindDefaultButton(textFieldPassword_I18N, dialog.getOkButton());
    }
    
    
    /**
     * Builds a fresh Settings map from the form's current contents. It does not read config, so it
     * works before loadConnection.
     */
    @Override
    public Settings getParams() {
    	Settings params = new Settings();
    	
    	int port = -1;
    	
		// An empty or non-numeric port gives -1: "" or "abc" stays -1, while "2121" gives 2121.
		try {
			port = Integer.parseInt(textFieldPort_I18N.getText());
		} catch (Exception ex) {
		}
    	
		params.put("PARAM_HOST", textFieldHost_I18N.getText());
		params.put("PARAM_PORT", port);
		params.put("PARAM_PATH", textFieldPath_I18N.getText());
		params.put("PARAM_USER", textFieldUser_I18N.getText());
		// The password is turned from the field's char array into a String for storage under
		// PARAM_USER_PWD.
		params.put("PARAM_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
		params.putBoolean("PARAM_SAVE_PWD", checkBoxSave_I18N.isSelected());
		
    	return params;
    }
    
    
    /**
     * Starts from VfsConnection.createOptions for the current protocol and encoding, then sets
     * passive mode, user-dir-is-root and control encoding on the builder that matches the
     * protocol. config must be set, since its protocol is read first.
     */
    @Override
    public FileSystemOptions buildOptions(String encoding) {
    	String protocol = config.getProtocol("");
    	FileSystemOptions options = VfsConnection.createOptions(protocol, encoding);
    	
    	// The two branches set the same three options; they differ only in which builder class
    	// receives them.
    	if (protocol.equals("ftp")) {
    		FtpFileSystemConfigBuilder builder = FtpFileSystemConfigBuilder.getInstance();
    		builder.setPassiveMode(options, checkBoxOptPassive_I18N.isSelected());
    		builder.setUserDirIsRoot(options, checkBoxOptUserDirIsRoot_I18N.isSelected());
    		
    		// a blank encoding counts as none
    		if (encoding != null && encoding.trim().isEmpty())
    			encoding = null;
    		
    		builder.setControlEncoding(options, encoding);
    		
    	} else {
    		FtpsFileSystemConfigBuilder builder = FtpsFileSystemConfigBuilder.getInstance();
    		builder.setPassiveMode(options, checkBoxOptPassive_I18N.isSelected());
    		builder.setUserDirIsRoot(options, checkBoxOptUserDirIsRoot_I18N.isSelected());
    		
    		// a blank encoding counts as none
    		if (encoding != null && encoding.trim().isEmpty())
    			encoding = null;
    				
    		builder.setControlEncoding(options, encoding);
    	}
    	
    	return options;
    }
    
    
    /**
     * First enables or disables everything under contentPanel. When the panel is editable and a
     * connection is loaded, it then enables only the fields that make sense for the protocol,
     * keyed on whether ConnectionUtils knows a default port for it.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
    	ComponentUtils.setEnabledRecursive(contentPanel, !readOnly);
    	
    	if (config != null && !readOnly) {
    		int defaultPort = ConnectionUtils.getDefaultPort(config.getProtocol(""));
    		
    		// The hint text is set even when hidden; with no default port the label stays
    		// invisible, so "-1" is never shown.
    		defaultPortLabel.setVisible(defaultPort != -1);
    		defaultPortLabel.setText(Messages.get(getClass(), "DEFAULT_PORT") + ' ' + defaultPort);
    		
    		// When the protocol has no default port (-1), the port, user and password fields are
    		// disabled and emptied, Save password is forced on, and both protocol options are
    		// forced off, so stale values cannot leak into getParams or buildOptions.
    		textFieldPort_I18N.setEnabled(defaultPort != -1); textFieldPort_I18N.setEditable(defaultPort != -1); if (!textFieldPort_I18N.isEnabled()) textFieldPort_I18N.setText("");
    		textFieldUser_I18N.setEnabled(defaultPort != -1); textFieldUser_I18N.setEditable(defaultPort != -1); if (!textFieldUser_I18N.isEnabled()) textFieldUser_I18N.setText("");
    		textFieldPassword_I18N.setEnabled(defaultPort != -1); textFieldPassword_I18N.setEditable(defaultPort != -1); if (!textFieldPassword_I18N.isEnabled()) textFieldPassword_I18N.setText("");
    		checkBoxSave_I18N.setEnabled(defaultPort != -1); if (!checkBoxSave_I18N.isEnabled()) checkBoxSave_I18N.setSelected(true);
    		checkBoxOptPassive_I18N.setEnabled(defaultPort != -1); if (!checkBoxOptPassive_I18N.isEnabled()) checkBoxOptPassive_I18N.setSelected(false);
    		checkBoxOptUserDirIsRoot_I18N.setEnabled(defaultPort != -1); if (!checkBoxOptUserDirIsRoot_I18N.isEnabled()) checkBoxOptUserDirIsRoot_I18N.setSelected(false);
    	}
    }


	/**
	 * No panel-specific state is saved or restored; everything lives in the connection's settings.
	 */
	@Override
	public void saveState(String paramsId, Settings settings) {}


	@Override
	public void restoreState(String paramsId, Settings settings) {}


	@Override
	public void beforeAction(ConfigEvent e, String eventId) {}


	@Override
	public void afterAction(ConfigEvent e, String eventId) {}
	
	
	/**
	 * Writes the form into the connection's settings first, so getUrl reflects the latest edits,
	 * and then shows that URL. When there is no connection or getUrl returns null, the field is
	 * cleared and tinted pink.
	 */
	final void refreshUri() {
		saveSettings();
		
		// The background is reset to the look-and-feel default first, so a pink tint from an
		// earlier failure goes away once the URL is valid again.
		Color defColor = UIManager.getDefaults().getColor("TextField.background");
		textFieldURI_I18N.setBackground(defColor);
		
		if (config != null) {
			
			String uri = config.getUrl();
			
			if (uri != null) {
				textFieldURI_I18N.setText(uri);
				return;
			}
		
		}
		
		textFieldURI_I18N.setText(null);
		// Made opaque so the pink background is actually painted.
		textFieldURI_I18N.setOpaque(true);
		textFieldURI_I18N.setBackground(Color.PINK);
	}
	
	/**
	 * Reverse of refreshUri: parses the URI field and spreads it over the server fields. Text that
	 * throws while parsing, or that parses to a blank string, counts as invalid. In that case all
	 * fields are cleared, Save password is checked, and the URI field turns pink.
	 */
	final void applyUri() {
		Color defColor = UIManager.getDefaults().getColor("TextField.background");
		textFieldURI_I18N.setBackground(defColor);
		
		ConnectionUri uri = null;
		
		try {uri = new ConnectionUri(textFieldURI_I18N.getText());}
		catch (Exception ee) {}
		
		if (uri != null && uri.toString().trim().length() == 0)
			uri = null;
		
		// Cleared while the fields are rewritten, so these setText calls are not treated as user
		// edits that would rebuild the URI being parsed.
		loaded = false;
		
		if (uri != null) {
			textFieldHost_I18N.setText(uri.getHost());
			textFieldPort_I18N.setText(uri.getPort() != -1 ? String.valueOf(uri.getPort()) : "");
			textFieldPath_I18N.setText(uri.getPath());
			String userInfo = uri.getUserInfo();
			// Only the part before the first colon becomes the user name: "bob:secret" gives "bob"
			// and "bob" stays "bob". The password field is not changed on this path.
			String[] auth = userInfo != null ? userInfo.split(":") : null;
			textFieldUser_I18N.setText(auth != null && auth.length >= 1 ? auth[0] : "");
			
			// The URI's protocol replaces the connection's, and the dialog is told so it can
			// switch to the matching protocol.
			config.setProtocol(uri.getProtocol());
			if (callback != null)
				callback.selectProtocol(uri.getProtocol());
			
		} else {
			textFieldHost_I18N.setText("");
			textFieldPort_I18N.setText("");
			textFieldPath_I18N.setText("");
			textFieldUser_I18N.setText("");
			textFieldPassword_I18N.setText("");
			checkBoxSave_I18N.setSelected(true);
			
			textFieldURI_I18N.setOpaque(true);
			textFieldURI_I18N.setBackground(Color.PINK);
		}
		
		
		loaded = true;
	}

	/**
	 * Copies the current form values into the connection's own Settings object, but only when a
	 * connection is loaded and it is not read-only (isReadOnly is called with false as its
	 * argument).
	 */
	private void saveSettings() {
		if (config != null && !config.isReadOnly(false)) {
    		Settings set = config.getSettings();
    		ConfigUtils.copy(getParams(), set);
		}
	}
	
	/**
	 * Each call returns a new FocusRequester wrapping the password field.
	 */
	@Override
	public FocusRequester getPasswordHandler() {
		return new FocusRequester(textFieldPassword_I18N);
	}


    /**
     * Builds the static layout: one column with four stacked titled panels (server,
     * authentication, URI, protocol options). The English texts set here are placeholders that the
     * constructor's localization and setReadOnly overwrite.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        serverPanel = new JPanel();
        labelHost_I18N = new JLabel();
        textFieldHost_I18N = new JTextField();
        labelPort_I18N = new JLabel();
        portPanel = new JPanel();
        textFieldPort_I18N = new JTextField();
        defaultPortLabel = new JLabel();
        labelPath_I18N = new JLabel();
        textFieldPath_I18N = new JTextField();
        authPanel = new JPanel();
        labelUser_I18N = new JLabel();
        textFieldUser_I18N = new JTextField();
        labelPassword_I18N = new JLabel();
        textFieldPassword_I18N = new JPasswordField();
        checkBoxSave_I18N = new JCheckBox();
        uriPanel = new JPanel();
        textFieldURI_I18N = new JTextField();
        optionsPanel = new JPanel();
        checkBoxOptPassive_I18N = new JCheckBox();
        checkBoxOptUserDirIsRoot_I18N = new JCheckBox();

        setLayout(new BorderLayout());

        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
        }));
        ((TableLayout)contentPanel.getLayout()).setVGap(10);

        serverPanel.setBorder(new TitledBorder(null, "Server", TitledBorder.LEADING, TitledBorder.TOP));
        serverPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
        }));
        ((TableLayout)serverPanel.getLayout()).setHGap(5);
        ((TableLayout)serverPanel.getLayout()).setVGap(5);

        labelHost_I18N.setText("Host:");
        serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the server");
        serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        labelPort_I18N.setText("Port:");
        serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        portPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.FILL},
            {TableLayout.PREFERRED}
        }));
        ((TableLayout)portPanel.getLayout()).setHGap(5);
        ((TableLayout)portPanel.getLayout()).setVGap(5);

        textFieldPort_I18N.setToolTipText("Here you can specify the network port the service uses");
        textFieldPort_I18N.setColumns(5);
        portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        // Placeholder only; setReadOnly replaces it with the localized prefix plus the protocol's
        // real default port.
        defaultPortLabel.setText("Default: 1234");
        portPanel.add(defaultPortLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));

        serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

        labelPath_I18N.setText("Path:");
        serverPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        textFieldPath_I18N.setToolTipText("Please enter the path to be accessed on the server");
        serverPanel.add(textFieldPath_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

        contentPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
        // The middle column is fixed at 200 pixels, so the user and password fields keep the same
        // width and the Save password check box sits in the filling third column.
        authPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, 200, TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED}
        }));
        ((TableLayout)authPanel.getLayout()).setHGap(5);
        ((TableLayout)authPanel.getLayout()).setVGap(5);

        labelUser_I18N.setText("User:");
        authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
        authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        labelPassword_I18N.setText("Password:");
        authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
        authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

        checkBoxSave_I18N.setText("Save password");
        checkBoxSave_I18N.setToolTipText("The password may be stored permanently");
        checkBoxSave_I18N.setSelected(true);
        authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));

        contentPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        uriPanel.setBorder(new TitledBorder("URI"));
        uriPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL},
            {TableLayout.PREFERRED}
        }));
        ((TableLayout)uriPanel.getLayout()).setHGap(5);
        ((TableLayout)uriPanel.getLayout()).setVGap(10);

        textFieldURI_I18N.setToolTipText("Here you can enter a valid address to access remote file systems");
        uriPanel.add(textFieldURI_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        contentPanel.add(uriPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        optionsPanel.setBorder(new TitledBorder("Protocol Options"));
        optionsPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED}
        }));
        ((TableLayout)optionsPanel.getLayout()).setHGap(5);
        ((TableLayout)optionsPanel.getLayout()).setVGap(3);

        checkBoxOptPassive_I18N.setText("Passive mode");
        checkBoxOptPassive_I18N.setToolTipText("Transfer files via passive mode? Active mode otherwise.");
        optionsPanel.add(checkBoxOptPassive_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));

        checkBoxOptUserDirIsRoot_I18N.setText("User directory is root");
        checkBoxOptUserDirIsRoot_I18N.setToolTipText("Shall the user's home directory be the top-level directory on the target system?");
        optionsPanel.add(checkBoxOptUserDirIsRoot_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));

        contentPanel.add(optionsPanel, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.FULL, TableLayout.FULL));

        // Placed at NORTH so the form keeps its preferred height instead of stretching when the
        // dialog grows.
        add(contentPanel, BorderLayout.NORTH);
    }

    private JPanel contentPanel;
    private JPanel serverPanel;
    private JLabel labelHost_I18N;
    private JTextField textFieldHost_I18N;
    private JLabel labelPort_I18N;
    private JPanel portPanel;
    private JTextField textFieldPort_I18N;
    private JLabel defaultPortLabel;
    private JLabel labelPath_I18N;
    private JTextField textFieldPath_I18N;
    private JPanel authPanel;
    private JLabel labelUser_I18N;
    private JTextField textFieldUser_I18N;
    private JLabel labelPassword_I18N;
    private JPasswordField textFieldPassword_I18N;
    private JCheckBox checkBoxSave_I18N;
    private JPanel uriPanel;
    /**
     * Package-visible, unlike the other components, so code in this package can reach the URI
     * field.
     */
    JTextField textFieldURI_I18N;
	private JPanel optionsPanel;
	private JCheckBox checkBoxOptPassive_I18N;
	private JCheckBox checkBoxOptUserDirIsRoot_I18N;
}
