/*
 * Edits one Dropbox connection inside a ConnectionDialog. loadConnection binds a VfsConnection and
 * copies its values into the form. From then on, document listeners on the server and auth fields
 * call refreshUri, which copies the form into the connection's settings through getParams and
 * shows the resulting URI. applyUri goes the other way and parses the URI text back into the
 * fields. The ready flag stops programmatic field updates from feeding back through the host
 * listener. Authorization clicks are handed to AuthActionTask, which shares webAuth and the
 * package-visible fields with this class; setReadOnly derives each control's enabled state from
 * settings, webAuth and the code field.
 */
package com.lf.commons.dropbox;

import com.dropbox.core.DbxWebAuthNoRedirect;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.core.Messages;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.VfsConnection;
import com.lf.vfslib.dropbox.VfsOptions;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * UI component for Dropbox connections
 */
public class DropboxPanel extends JPanel implements ConnectionPanel2, ConfigListener, ActionListener
{
	/**
	 * Connection being edited; null until loadConnection, and while null, saveSettings, refreshUri
	 * and the narrowing branch of setReadOnly do nothing with it.
	 */
	protected VfsConnection settings = null;
	/**
	 * False while fields are filled programmatically, so HostChangeListener ignores those document
	 * events; it stays false until loadConnection has filled the form.
	 */
	protected boolean ready = false;
	/**
	 * Dialog passed to loadConnection; it supplies the status panel, the OK button and protocol
	 * selection, so those paths need loadConnection first.
	 */
	protected ConnectionDialog host = null;
	/**
	 * Pending authorization flow. The authorize step sets it, and it is cleared by a successful
	 * finish or a failed start. While it is non-null, the code field is editable and Finish can be
	 * enabled.
	 */
	protected DbxWebAuthNoRedirect webAuth = null;

	/**
	 * Creates and lays out the form components.
	 */
	private void initComponents()
	{
		// Builds three stacked sections: server, authentication and URI. The texts set below are
		// defaults that the constructor's localisation step can replace.
		rootPanel = new JPanel();
		serverPanel = new JPanel();
		labelHost_I18N = new JLabel();
		textFieldHost_I18N = new JTextField();
		labelPort_I18N = new JLabel();
		portPanel = new JPanel();
		textFieldPort_I18N = new JTextField();
		labelPath_I18N = new JLabel();
		textFieldPath_I18N = new JTextField();
		authPanel = new JPanel();
		labelNotice_I18N = new JLabel();
		labelStep1_I18N = new JLabel();
		buttonAuth_I18N = new JButton();
		labelCode_I18N = new JLabel();
		textFieldCode_I18N = new JTextField();
		labelStep2_I18N = new JLabel();
		buttonFinish_I18N = new JButton();
		labelToken_I18N = new JLabel();
		textFieldToken_I18N = new JPasswordField();
		checkBoxSave_I18N = new JCheckBox();
		labelUser_I18N = new JLabel();
		textFieldUser_I18N = new JTextField();
		uriPanel = new JPanel();
		textFieldURI_I18N = new JTextField();

		setLayout(new BorderLayout());

		// ======== rootPanel ========
		{
			rootPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			// One filling column and three preferred-height rows, one per section, with 10 px
			// between them.
			rootPanel.setLayout(new TableLayout(
					new double[][] { { TableLayout.FILL }, { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
			((TableLayout) rootPanel.getLayout()).setVGap(10);

			// ======== serverPanel ========
			{
				serverPanel.setBorder(new TitledBorder(null, "Server", TitledBorder.LEADING, TitledBorder.TOP));
				// Labels take a column as wide as the widest label, and fields fill the rest of
				// the width.
				serverPanel.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL },
						{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
				((TableLayout) serverPanel.getLayout()).setHGap(5);
				((TableLayout) serverPanel.getLayout()).setVGap(5);

				// ---- labelHost_I18N ----
				labelHost_I18N.setText("Host:");
				serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- textFieldHost_I18N ----
				textFieldHost_I18N.setText("dropbox.com");
				// The host defaults to dropbox.com, the same value loadConnection uses for a blank
				// host.
				serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- labelPort_I18N ----
				labelPort_I18N.setText("Port:");
				serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ======== portPanel ========
				{
					// The port field sits in a preferred-width first column, so its 5-column width
					// is kept rather than stretched.
					portPanel.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL }, { TableLayout.PREFERRED } }));
					((TableLayout) portPanel.getLayout()).setHGap(5);
					((TableLayout) portPanel.getLayout()).setVGap(5);

					// ---- textFieldPort_I18N ----
					textFieldPort_I18N.setColumns(5);
					portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				}
				serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- labelPath_I18N ----
				labelPath_I18N.setText("Path:");
				serverPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- textFieldPath_I18N ----
				textFieldPath_I18N.setToolTipText("Please enter the path to be accessed on the server");
				serverPanel.add(textFieldPath_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			rootPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			// ======== authPanel ========
			{
				authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
				// Five columns: step label, button, field label, a fixed 220 px field column and a
				// filler. Four rows: notice, step 1, step 2 and user.
				authPanel.setLayout(new TableLayout(
						new double[][] { { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 220, TableLayout.FILL },
								{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
				((TableLayout) authPanel.getLayout()).setHGap(5);
				((TableLayout) authPanel.getLayout()).setVGap(7);

				// ---- labelNotice_I18N ----
				labelNotice_I18N.setText(
						"<html><b>Notice:</b> Please perform the two steps shown below to access your Dropbox</html>");
				labelNotice_I18N.setBorder(new EmptyBorder(5, 0, 5, 5));
				// The notice spans all five columns, 0 to 4, and is left aligned instead of
				// stretched.
				authPanel.add(labelNotice_I18N, new TableLayoutConstraints(0, 0, 4, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

				// ---- labelStep1_I18N ----
				labelStep1_I18N.setText("Step 1:");
				authPanel.add(labelStep1_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- buttonAuth_I18N ----
				buttonAuth_I18N.setText("Authorize...");
				buttonAuth_I18N.setToolTipText("<html>\nClick here to allow this application to access your Dropbox resources.<br>\nYou will be directed to the Dropbox website, you might have to log in first.<br>\nClick \"Allow\" and copy the autorization code into the code field to the right.<br>\nThen finish authorization by clicking the \"Finish\" button below.\n</html>\n ");
				authPanel.add(buttonAuth_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- labelCode_I18N ----
				labelCode_I18N.setText("Code:");
				authPanel.add(labelCode_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- textFieldCode_I18N ----
				textFieldCode_I18N.setToolTipText("Please insert Dropbox code here");
				// The code field shares the fixed 220 px column with the token field in the row
				// below.
				authPanel.add(textFieldCode_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- labelStep2_I18N ----
				labelStep2_I18N.setText("Step 2:");
				authPanel.add(labelStep2_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- buttonFinish_I18N ----
				buttonFinish_I18N.setText("Finish");
				buttonFinish_I18N.setToolTipText("Click here to finish Dropbox authorization if you have copied the access token into the field\n ");
				authPanel.add(buttonFinish_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- labelToken_I18N ----
				labelToken_I18N.setText("Token:");
				authPanel.add(labelToken_I18N, new TableLayoutConstraints(2, 2, 2, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- textFieldToken_I18N ----
				textFieldToken_I18N.setToolTipText("Please insert access token here");
				authPanel.add(textFieldToken_I18N, new TableLayoutConstraints(3, 2, 3, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- checkBoxSave_I18N ----
				checkBoxSave_I18N.setText("Save token");
				checkBoxSave_I18N.setToolTipText(
						"The access token may be stored permanently so you will not have to authorize again");
				// Checked by default; loadConnection then sets it from the connection.
				checkBoxSave_I18N.setSelected(true);
				authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(4, 2, 4, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

				// ---- labelUser_I18N ----
				labelUser_I18N.setText("User:");
				labelUser_I18N.setHorizontalAlignment(SwingConstants.LEFT);
				authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- textFieldUser_I18N ----
				textFieldUser_I18N.setToolTipText("When successfully authorized your Dropbox name is displayed here, feel free to modify");
				// The user field spans columns 1 to 3, from under the buttons to the end of the
				// fixed field column.
				authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 3, 3, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			rootPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			// ======== uriPanel ========
			{
				uriPanel.setBorder(new TitledBorder("URI"));
				uriPanel.setLayout(new TableLayout(new double[][] { { TableLayout.FILL }, { TableLayout.PREFERRED } }));
				((TableLayout) uriPanel.getLayout()).setHGap(5);
				((TableLayout) uriPanel.getLayout()).setVGap(10);

				// ---- textFieldURI_I18N ----
				textFieldURI_I18N.setToolTipText("Here you can enter a valid address to access remote file systems");
				uriPanel.add(textFieldURI_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			rootPanel.add(uriPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		}
		// Placed at NORTH, the form keeps its preferred height at the top of the panel.
		add(rootPanel, BorderLayout.NORTH);
	}

	public DropboxPanel()
	{
		initComponents();
		
		// In a GUI designer only the layout is built; message lookup and listener wiring are
		// skipped.
		if (Beans.isDesignTime()) return;

		// UI texts
		Messages.localize(this, DropboxPanel.class);

		// Borders
		BorderHelper.setTitle(serverPanel, Messages.getString(FtpConfigPanel.class, "BORDER_SERVER"));
		BorderHelper.setTitle(authPanel, Messages.getString(FtpConfigPanel.class, "BORDER_AUTH"));
		BorderHelper.setTitle(uriPanel, Messages.getString(FtpConfigPanel.class, "BORDER_URI"));

		ComponentUtils.alignColumns(new Component[] { serverPanel, authPanel });

		// Port field disabled
		ComponentUtils.setEnabledRecursive(textFieldPort_I18N, false);

		// Text change handling
		ComponentUtils.addTextHandler((JTextComponent) textFieldHost_I18N);
		ComponentUtils.addTextHandler((JTextComponent) textFieldPort_I18N);
		ComponentUtils.addTextHandler((JTextComponent) textFieldPath_I18N);
		ComponentUtils.addTextHandler((JTextComponent) textFieldUser_I18N);
		ComponentUtils.addTextHandler((JTextComponent) textFieldToken_I18N);
		ComponentUtils.addTextHandler((JTextComponent) textFieldURI_I18N);
		
		// Host settings changed
		HostChangeListener hostListener = new HostChangeListener(this);
		// Changes to the host, port, path, code, token and user fields all pass through one
		// listener. Once ready is set, it rewrites settings and the URI and re-evaluates enabled
		// states. The code field is included so Finish can enable as soon as a code is typed.
		textFieldHost_I18N.getDocument().addDocumentListener(hostListener);
		textFieldPort_I18N.getDocument().addDocumentListener(hostListener);
		textFieldPath_I18N.getDocument().addDocumentListener(hostListener);
		textFieldCode_I18N.getDocument().addDocumentListener(hostListener);
		textFieldToken_I18N.getDocument().addDocumentListener(hostListener);
		textFieldUser_I18N.getDocument().addDocumentListener(hostListener);
		
		// URI changed
		UriChangeListener uriListener = new UriChangeListener(this);
		// The URI field gets its own listener instead of the host listener.
		textFieldURI_I18N.getDocument().addDocumentListener(uriListener);

		// Hints for auth
		ComponentUtils.setHint(textFieldCode_I18N, Messages.getString(getClass(), "INSERT_CODE"));

		// Button clicked
		buttonAuth_I18N.addActionListener(this);
		// Both buttons go to actionPerformed, which hands the work to AuthActionTask.
		buttonFinish_I18N.addActionListener(this);
	}

	/**
	 * @return The GUI component representing this plugin
	 * @see ConnectionPanel2#getComponent()
	 */
	@Override
	public Component getComponent()
	{
		return this;
	}

	/**
	 * Loads the connection parameters into the form
	 * 
	 * @see ConnectionPanel2#loadConnection(VfsConnection, ConnectionDialog)
	 */
	@Override
	public void loadConnection(VfsConnection connection, ConnectionDialog dialog)
	{
		// The dialog is stored first because the last step of this method uses its OK button.
		host = dialog;
		// Off while fields are filled, so HostChangeListener does not call refreshUri for each
		// value and save a half-filled form into the settings.
		ready = false;
		settings = connection;
		settings.getProtocol("");
		String localhost = settings.getHost("");
		// A blank or whitespace-only host falls back to dropbox.com; for example "  " becomes
		// dropbox.com.
		localhost = localhost.trim().isEmpty() ? "dropbox.com" : localhost;
		textFieldHost_I18N.setText(localhost);
		// The port is always cleared, and getParams turns the empty text into -1.
		textFieldPort_I18N.setText("");
		String path = settings.getPath("");
		// A blank path becomes "/".
		path = path.trim().isEmpty() ? "/" : path;
		textFieldPath_I18N.setText(path);
		textFieldUser_I18N.setText(settings.getUser(""));
		// The connection's password slot holds the access token.
		textFieldToken_I18N.setText(settings.getUserPassword(""));
		checkBoxSave_I18N.setSelected(settings.isSavePassword(true));
		// With ready back on, one refreshUri writes the complete form into settings and shows its
		// URI.
		ready = true;
		refreshUri();
		ComponentUtils.bindDefaultButton(textFieldToken_I18N, host.getOkButton());
	}

	/**
	 * @see ConnectionPanel2#getParams()
	 */
	@Override
	public Settings getParams()
	{
		Settings result = new Settings();
		// -1 stands for no port. The port field is normally empty, so parseInt("") throws and the
		// value stays -1.
		int localport = -1;

		try
		{
			localport = Integer.parseInt(textFieldPort_I18N.getText());
		}
		catch (Exception io)
		{
		}

		result.put("PARAM_HOST", textFieldHost_I18N.getText());
		result.put("PARAM_PORT", localport);
		result.put("PARAM_PATH", textFieldPath_I18N.getText());
		result.put("PARAM_USER", textFieldUser_I18N.getText());
		// The masked field returns a char array, which is turned into a String for the settings.
		result.put("PARAM_USER_PWD", new String(textFieldToken_I18N.getPassword()));
		result.putBoolean("PARAM_SAVE_PWD", checkBoxSave_I18N.isSelected());

		return result;
	}

	/**
	 * @see ConnectionPanel2#buildOptions(String)
	 */
	@Override
	public FileSystemOptions buildOptions(String prefix)
	{
		// Options are created for the connection's protocol and the given prefix, so
		// loadConnection must have run first.
		FileSystemOptions opts = VfsConnection.createOptions(settings.getProtocol(""), prefix);

		try
		{
			VfsOptions voptions = VfsOptions.getInstance();

			// The token and display name come from the form fields, not from the stored settings.
			voptions.setAccessToken(opts, new String(textFieldToken_I18N.getPassword()));
			voptions.setDisplayName(opts, textFieldUser_I18N.getText());
		}
		catch (Exception error)
		{
			// A failure is only printed, and the options are returned without whichever values
			// were not yet set.
			error.printStackTrace();
		}

		return opts;
	}

	/**
	 * @see ConnectionPanel2#setReadOnly(boolean)
	 */
	@Override
	public void setReadOnly(boolean readOnly)
	{
		// Enables or disables everything first. The branch below then narrows the editable
		// controls, but only when a connection is loaded and the panel is editable.
		ComponentUtils.setEnabledRecursive(rootPanel, !readOnly);

		if (settings != null && !readOnly)
		{
			// Host and port can't be changed here
			textFieldHost_I18N.setEnabled(false);
			textFieldHost_I18N.setEditable(false);
			textFieldPort_I18N.setEnabled(false);
			textFieldPort_I18N.setEditable(false);
			textFieldPath_I18N.setEnabled(true);
			textFieldPath_I18N.setEditable(true);

			// Authorization button always enabled
			buttonAuth_I18N.setEnabled(true);

			// Code field enabled if already asked for one
			textFieldCode_I18N.setEnabled(webAuth != null);
			textFieldCode_I18N.setEditable(webAuth != null);
			
			// Finish button only enabled if auth already called and a code was copied
			String code = textFieldCode_I18N.getText().trim();
			// Finish needs a pending flow and a non-blank code that differs from the INSERT_CODE
			// text, which is also the field's hint. For example, a code of "  " trims to empty and
			// keeps Finish disabled.
			buttonFinish_I18N.setEnabled(webAuth != null && !code.equals(Messages.getString(getClass(), "INSERT_CODE")) && !code.isEmpty());

			if (buttonFinish_I18N.isEnabled())
			{
				String message = Messages.getString(DropboxPanel.class, "CLICK_FINISH");
				// Uses host, which loadConnection sets together with settings.
				host.getStatusPanel().setMessageWithIconUrl(message, MessageLabel.INFO_ICON_URL);
			}

			// Access token can't be changed directly
			textFieldToken_I18N.setEnabled(false);
			textFieldToken_I18N.setEditable(false);
			textFieldUser_I18N.setEnabled(true);
			textFieldUser_I18N.setEditable(true);

			checkBoxSave_I18N.setEnabled(true);
		}
	}

	/**
	 * @see ConfigListener#onParamsSaved(String, Settings)
	 */
	@Override
	public void saveState(String path, Settings params)
	{
	}

	/**
	 * @see ConfigListener#onParamsLoaded(String, Settings)
	 */
	@Override
	public void restoreState(String path, Settings params)
	{
	}

	/**
	 * @see ConfigListener#onEventStarted(ConfigEvent, String)
	 */
	@Override
	public void beforeAction(ConfigEvent eventType, String path)
	{
	}

	/**
	 * @see ConfigListener#onEventFinished(ConfigEvent, String)
	 */
	@Override
	public void afterAction(ConfigEvent eventType, String path)
	{
	}

	/**
	 * URI field updated
	 */
	final void refreshUri()
	{
		// Form values are copied into the connection before its URL is read, so the URI shown
		// matches the current form.
		saveSettings();
		// The background is reset each time, so an earlier pink error mark clears once a URI is
		// available.
		Color color = UIManager.getDefaults().getColor("TextField.background");
		textFieldURI_I18N.setBackground(color);
		String uri = null;

		if (settings != null)
		{
			uri = settings.getUrlWithoutPassword();
			if (uri != null)
			{
				textFieldURI_I18N.setText(uri);
				return;
			}
		}
		// With no connection or no URL, the field is emptied and marked pink.
		textFieldURI_I18N.setText(null);
		textFieldURI_I18N.setOpaque(true);
		textFieldURI_I18N.setBackground(Color.PINK);
	}

	/**
	 * Apply URI field text changes to the other components
	 */
	final void applyUri()
	{
		Color normal = UIManager.getDefaults().getColor("TextField.background");
		textFieldURI_I18N.setBackground(normal);
		ConnectionUri uri;

		try
		{
			// Any parse exception is treated like an empty URI.
			uri = new ConnectionUri(textFieldURI_I18N.getText());
		}
		catch (Exception e)
		{
			uri = null;
		}

		// A URI whose text is blank also counts as no URI.
		if (uri != null && uri.toString().trim().length() == 0)
		{
			uri = null;
		}

		// Off while fields are filled from the URI, so the host listener does not call refreshUri
		// and overwrite the URI field.
		ready = false;
		if (uri != null) // Parse URI if possible
		{
			textFieldHost_I18N.setText(uri.getHost());
			// A port of -1 means none was given and shows as empty text.
			textFieldPort_I18N.setText(uri.getPort() != -1 ? String.valueOf(uri.getPort()) : "");
			textFieldPath_I18N.setText(uri.getPath());
			String usrInfo = uri.getUserInfo();
			// Only the part before the first ":" becomes the user; for example "u:p" gives user
			// "u". The password part is not copied into the token field.
			String[] userPwd = (usrInfo != null) ? usrInfo.split(":") : null;
			textFieldUser_I18N.setText((userPwd != null && userPwd.length >= 1) ? userPwd[0] : "");
			// The protocol is stored on the connection and, when a dialog is known, selects the
			// matching protocol plugin.
			settings.setProtocol(uri.getProtocol());
			// Set plugin
			if (host != null)
			{
				host.selectProtocol(uri.getProtocol());
			}
		}
		else
		// Error, clear fields
		{
			// On error, all fields are cleared and the save option returns to its checked default.
			textFieldHost_I18N.setText("");
			textFieldPort_I18N.setText("");
			textFieldPath_I18N.setText("");
			textFieldUser_I18N.setText("");
			textFieldToken_I18N.setText("");
			checkBoxSave_I18N.setSelected(true);
			textFieldURI_I18N.setOpaque(true);
			textFieldURI_I18N.setBackground(Color.PINK);
		}
		// The settings are not rewritten here; they are updated on the next refreshUri.
		ready = true;
	}

	/**
	 * Apply components to settings
	 */
	private void saveSettings()
	{
		// Skipped before loadConnection and for read-only connections. Otherwise the current
		// getParams values are copied into the connection's internal settings.
		if (settings != null && !settings.isReadOnly(false))
		{
			Settings internal = settings.getSettings();
			ConfigUtils.copy(getParams(), internal);
		}
	}

	/**
	 * @see ConnectionPanel2#getPasswordHandler()
	 */
	@Override
	public FocusRequester getPasswordHandler()
	{
		return new FocusRequester(textFieldToken_I18N);
	}

	/**
	 * An action was performed
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		// The task runs later on the event thread, after this click handler returns, so it can
		// work with Swing components directly.
		SwingUtilities.invokeLater(new AuthActionTask(this, event));
	}

	private JPanel rootPanel;
	private JPanel serverPanel;
	private JLabel labelHost_I18N;
	private JTextField textFieldHost_I18N;
	private JLabel labelPort_I18N;
	private JPanel portPanel;
	private JTextField textFieldPort_I18N;
	private JLabel labelPath_I18N;
	private JTextField textFieldPath_I18N;
	private JPanel authPanel;
	private JLabel labelNotice_I18N;
	private JLabel labelStep1_I18N;
	/**
	 * Package-visible so AuthActionTask can read and update these controls.
	 */
	JButton buttonAuth_I18N;
	private JLabel labelCode_I18N;
	JTextField textFieldCode_I18N;
	private JLabel labelStep2_I18N;
	JButton buttonFinish_I18N;
	private JLabel labelToken_I18N;
	/**
	 * The token is kept in a masked field and read through getPassword.
	 */
	JPasswordField textFieldToken_I18N;
	private JCheckBox checkBoxSave_I18N;
	private JLabel labelUser_I18N;
	JTextField textFieldUser_I18N;
	private JPanel uriPanel;
	JTextField textFieldURI_I18N;
}
