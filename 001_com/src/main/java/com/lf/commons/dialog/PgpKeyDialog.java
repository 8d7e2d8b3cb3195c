package com.lf.commons.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.bouncycastle.openpgp.PGPPublicKey;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.core.Messages;
import com.lf.commons.crypto.CachedPassphraseRing;
import com.lf.commons.crypto.PassphraseRing;
import com.lf.commons.pgp.KeyStoreProvider;
import com.lf.commons.pgp.PgpTools;
import com.lf.commons.ui.EventHandler;

/**
 * The key management dialog of {@link PgpKeyMenu}: lists the key pairs and public keys of a
 * copy of the provider's key store, and offers new, import, export, delete and passphrase
 * commands (carried out by the menu). OK hands the copy back to the provider, Cancel drops it.
 */
public class PgpKeyDialog extends JDialog implements ListSelectionListener
{
	private static final Logger LOG = Logger.getLogger(PgpKeyDialog.class.getName());

	/** Icon of key dialogs and wizards. */
	public static final URL keyIconUrl = PgpKeyDialog.class.getResource("/com/lf/commons/resource/key1_16.png");

	/** Column of the key pair information in the table's rows (not shown). */
	public static final int KEY_COLUMN = 10;

	/** The menu that carries out the dialog's commands. */
	protected final PgpKeyMenu menu;

	/** The copy of the key store the dialog works on. */
	protected KeyStore keyStore = null;

	/** The passphrases of the secret keys, as the dialog changes them. */
	protected PassphraseRing passphrases = null;

	/** The table of keys. */
	protected final KeyTable keyTable = new KeyTable();

	/** Status display of the dialog. */
	protected final EventHandler eventHandler = new EventHandler();

	protected final JButton buttonNew_I18N = new JButton();
	protected final JButton buttonImport_I18N = new JButton();
	protected final JButton buttonExport_I18N = new JButton();
	protected final JButton buttonDelete_I18N = new JButton();
	protected final JButton buttonPassphrase_I18N = new JButton();
	protected final JButton buttonOK_I18N = new JButton();
	protected final JButton buttonCancel_I18N = new JButton();
	protected final JButton helpButton = new JButton();

	/** Help shown by the help button. */
	protected String helpId = null;

	/** 1 if closed with OK, 2 otherwise. */
	protected int result = 2;

	/**
	 * @param owner the owner window
	 * @param menu the menu that carries out the commands and provides the keys
	 */
	public PgpKeyDialog(Frame owner, PgpKeyMenu menu)
	{
		super(owner, true);
		this.menu = menu;
		init();
	}

	/**
	 * @param owner the owner window, or <code>null</code>
	 * @param menu the menu that carries out the commands and provides the keys
	 */
	public PgpKeyDialog(Dialog owner, PgpKeyMenu menu)
	{
		super(owner, true);
		this.menu = menu;
		init();
	}

	private void init()
	{
		setTitle(Messages.getString(PgpKeyDialog.class, "TITLE"));
		// Closing only hides the dialog, so getResult can still be read afterwards.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		if (keyIconUrl != null) {
			setIconImage(new ImageIcon(keyIconUrl).getImage());
		}

		button(buttonNew_I18N, "BUTTON_NEW", "Add");
		button(buttonImport_I18N, "BUTTON_IMPORT", "Load File");
		button(buttonExport_I18N, "BUTTON_EXPORT", "Save File");
		button(buttonDelete_I18N, "BUTTON_DELETE", "Delete");
		button(buttonPassphrase_I18N, "BUTTON_PASSPHRASE", "Edit");
		button(buttonOK_I18N, "BUTTON_OK", "OK");
		button(buttonCancel_I18N, "BUTTON_CANCEL", "Cancel");
		button(helpButton, "BUTTON_HELP", "Help");

		JPanel commands = new JPanel(new GridLayout(0, 1, 5, 5));
		commands.add(buttonNew_I18N);
		commands.add(buttonImport_I18N);
		commands.add(buttonExport_I18N);
		commands.add(buttonDelete_I18N);
		commands.add(buttonPassphrase_I18N);
		JPanel east = new JPanel(new BorderLayout());
		east.add(commands, BorderLayout.NORTH);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonOK_I18N);
		buttons.add(buttonCancel_I18N);
		buttons.add(helpButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(eventHandler, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.EAST);

		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JScrollPane(keyTable), BorderLayout.CENTER);
		content.add(east, BorderLayout.EAST);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(buttonOK_I18N);

		keyTable.getSelectionModel().addListSelectionListener(this);

		// Work on a copy of the provider's keys, so that Cancel leaves them as they were.
		//
		KeyStoreProvider provider = menu.keyStoreProvider;
		KeyStore copy = null;
		CachedPassphraseRing phrases = new CachedPassphraseRing(null, null);
		try {
			// Each dialog backs its copy with a file whose name holds a random UUID, so two
			// dialogs never share one path.
			copy = new KeyStore(new File(System.getProperty("java.io.tmpdir"), "keydialog-" + UUID.randomUUID() + ".keystore").getPath(), "");
			// Changes to the copy stay in memory.
			copy.setAutoSave(false);
			KeyPairInformation[] keys = provider.getKeyStore().getKeys();
			String[] ids = new String[keys.length];
			for (int i = 0; i < keys.length; ++i) {
				ids[i] = PgpTools.toHexKeyId(keys[i].getKeyID());
				// The provider may have no passphrase ring, in which case no passphrases are
				// carried over.
				String passphrase = provider.getPassphraseRing() != null ? provider.getPassphraseRing().getPassphrase(ids[i]) : null;
				if (passphrase != null) {
					phrases.addPassphrase(ids[i], passphrase);
				}
			}
			// Import only when the store has keys; with none the copy stays empty.
			if (ids.length > 0) {
				copy.importKeyRing(new ByteArrayInputStream(KeyStoreProvider.exportKeyRings(provider.getKeyStore(), ids, false, true, false)));
			}
		} catch (Exception e) {
			// If the copy fails, the dialog works directly on the provider's key store, and Cancel
			// no longer leaves those keys as they were.
			LOG.log(Level.WARNING, "Cannot copy the keys", e);
			copy = provider.getKeyStore();
		}
		refresh(copy, phrases);
	}

	private void button(JButton button, String key, String command)
	{
		button.setText(Messages.getString(PgpKeyDialog.class, key));
		button.setActionCommand(command);
		// Every button forwards to the menu, which tells the commands apart by their action
		// command strings.
		button.addActionListener(menu);
	}

	/**
	 * Shows the keys of a key store.
	 *
	 * @param store the key store
	 * @param phrases the passphrases of its secret keys
	 */
	public void refresh(KeyStore store, PassphraseRing phrases)
	{
		this.keyStore = store;
		this.passphrases = phrases;
		KeyPairInformation[] keys = store.getKeys();
		// Each row has 11 cells: columns 0 to 9 are shown and column 10 holds the key pair
		// information.
		Object[][] rows = new Object[keys.length][KEY_COLUMN + 1];
		for (int i = 0; i < keys.length; ++i) {
			KeyPairInformation key = keys[i];
			String id = PgpTools.toHexKeyId(key.getKeyID());
			// A key without user IDs shows an empty name and email.
			String user = key.getUserIDs().length > 0 ? key.getUserIDs()[0] : "";
			PGPPublicKey master = key.getRawPublicKeyRing().getPublicKey();
			long valid = master.getValidSeconds();
			rows[i][0] = id;
			rows[i][1] = PgpTools.stripUserIdDetails(user);
			rows[i][2] = PgpTools.getUserIdEmail(user);
			rows[i][3] = key.getAlgorithm();
			rows[i][4] = Integer.valueOf(master.getBitStrength());
			rows[i][5] = key.getCreationTime();
			// The expiry is the creation time plus the valid seconds, in milliseconds. For
			// example, 86400 valid seconds gives one day after creation. A value of 0 means the
			// key never expires, so the cell is null. The 1000L keeps the product in long
			// arithmetic.
			rows[i][6] = valid > 0 ? new Date(master.getCreationTime().getTime() + valid * 1000L) : null;
			rows[i][7] = Boolean.valueOf(key.hasPrivateKey());
			rows[i][8] = Boolean.valueOf(key.isEncryptionKey());
			// True only when the ring holds a passphrase for this key ID.
			rows[i][9] = Boolean.valueOf(phrases != null && phrases.getPassphrase(id) != null);
			rows[i][KEY_COLUMN] = key;
		}
		keyTable.setRows(rows);
		// The rows are new, so the command buttons are updated as if the selection had changed;
		// the event argument is not used.
		valueChanged(null);
	}

	/** Enables the commands that need a selection. */
	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		Object[][] selected = keyTable.getRows();
		buttonDelete_I18N.setEnabled(selected.length > 0);
		// The passphrase command needs exactly one selected row, and that row must hold a private
		// key (column 7).
		buttonPassphrase_I18N.setEnabled(selected.length == 1 && Boolean.TRUE.equals(selected[0][7]));
		boolean ready = KeyStoreProvider.isCryptoAvailable();
		buttonNew_I18N.setEnabled(ready);
		buttonImport_I18N.setEnabled(ready);
		// Export needs at least one key in the table, whether or not it is selected.
		buttonExport_I18N.setEnabled(ready && keyTable.getRowCount() > 0);
	}

	/** Shows the dialog; the result is 2 (unchanged) unless the user closes it with OK. */
	@Override
	public void setVisible(boolean visible)
	{
		// Opening a hidden dialog resets the result, so an OK from an earlier showing does not
		// carry over.
		if (visible && !isVisible()) {
			result = 2;
		}
		super.setVisible(visible);
	}

	/** @return 1 if closed with OK, 2 if cancelled or closed otherwise */
	public int getResult()
	{
		return result;
	}

	/** Sets the help shown by the help button. */
	public void setHelpId(String helpId)
	{
		this.helpId = helpId;
	}

	/** Lets a key close the dialog without taking over the changes. */
	public void setCloseKey(int keyCode)
	{
		// The key sends the command "Close" to the menu.
		getRootPane().registerKeyboardAction(menu, "Close", KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** @return the window the dialog is shown over, or <code>null</code> */
	public Window getParentWindow()
	{
		return getOwner();
	}

	/** The table of keys: its rows hold the key pair information in {@link PgpKeyDialog#KEY_COLUMN}. */
	protected static class KeyTable extends JTable
	{
		private Object[][] rows = new Object[0][KEY_COLUMN + 1];

		KeyTable()
		{
			setModel(new Model());
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Sorting changes the view order, so getRows has to map view indices back to the
			// model.
			setAutoCreateRowSorter(true);
			getTableHeader().setReorderingAllowed(false);
			// This removes the key column from the view only. The model still has it, and getRows
			// returns it.
			removeColumn(getColumnModel().getColumn(KEY_COLUMN));
		}

		void setRows(Object[][] rows)
		{
			this.rows = rows;
			((AbstractTableModel) getModel()).fireTableDataChanged();
		}

		/** @return the selected rows (all columns, the key pair information included) */
		public Object[][] getRows()
		{
			int[] selected = getSelectedRows();
			Object[][] data = new Object[selected.length][];
			for (int i = 0; i < selected.length; ++i) {
				data[i] = rows[convertRowIndexToModel(selected[i])];
			}
			return data;
		}

		private class Model extends AbstractTableModel
		{
			/**
			 * This array needs one entry for each of the KEY_COLUMN + 1 model columns.
			 */
			private final Class<?>[] classes = { String.class, String.class, String.class, String.class, Integer.class,
					Date.class, Date.class, Boolean.class, Boolean.class, Boolean.class, Object.class };

			@Override
			public int getRowCount()
			{
				return rows.length;
			}

			@Override
			public int getColumnCount()
			{
				return KEY_COLUMN + 1;
			}

			@Override
			public String getColumnName(int column)
			{
				// Headers come from the keys COLUMN_0 to COLUMN_10.
				return Messages.getString(PgpKeyDialog.class, "COLUMN_" + column);
			}

			@Override
			public Class<?> getColumnClass(int column)
			{
				return classes[column];
			}

			@Override
			public Object getValueAt(int row, int column)
			{
				return rows[row][column];
			}
		}
	}
}
