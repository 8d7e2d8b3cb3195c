package com.lf.commons.wizard.pages;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.files.MountHandler;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardListener;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;

/**
 * A wizard page that collects files: local files chosen with a file
 * chooser and files on network file systems given by their address
 * (offered from the roots the program knows, and resolved by a
 * {@link MountHandler}). Its selection holds the addresses under
 * <tt>SELECTION</tt>.
 */
public class FileSelectionPage extends JPanel implements WizardPage, ActionListener {

	private static final long serialVersionUID = 1L;

	/** The key of the chosen addresses in {@link #getPageOptions()}. */
	public static final String SELECTION_KEY = "SELECTION";

	protected final DefaultListModel model = new DefaultListModel();
	protected final JList list = new JList(model);
	protected final JButton buttonAddFile = new JButton(Messages.getString(FileSelectionPage.class, "ADD_FILE"));
	protected final JButton buttonAddUrl = new JButton(Messages.getString(FileSelectionPage.class, "ADD_URL"));
	protected final JButton buttonRemove = new JButton(Messages.getString(FileSelectionPage.class, "REMOVE"));

	/** The chosen files: {@link File}s and {@link FileObject}s, in the order of the list. */
	protected final Vector files = new Vector(0);
	protected final Vector listeners = new Vector(0);

	protected String title = "";
	protected String overview = "";
	protected int selectionMode = JFileChooser.FILES_ONLY;
	protected boolean allowDirectories = false;
	protected CaptureSource parentWindow = null;
	protected Vector roots = new Vector(0);
	protected MountHandler mountHandler = null;
	protected WizardPage nextPage = null;

	public FileSelectionPage() {
		super(new BorderLayout(5, 5));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(buttonAddFile);
		buttons.add(buttonAddUrl);
		buttons.add(buttonRemove);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		buttonAddFile.addActionListener(this);
		buttonAddUrl.addActionListener(this);
		buttonRemove.addActionListener(this);
	}

	public void setPageTitle(String title) {
		this.title = title;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	/**
	 * Sets what the file chooser offers: {@link JFileChooser#FILES_ONLY},
	 * {@link JFileChooser#DIRECTORIES_ONLY} or {@link JFileChooser#FILES_AND_DIRECTORIES}.
	 */
	public void setSelectionMode(int mode) {
		this.selectionMode = mode;
	}

	/** True if folders may be chosen as well as files. */
	public void setAllowDirectories(boolean allow) {
		this.allowDirectories = allow;
	}

	/** Adds a listener told when the chosen files change. */
	public void addPageListener(WizardListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/** Sets the desktop whose window owns the dialogs of the page. */
	public void setParentWindow(CaptureSource parentWindow) {
		this.parentWindow = parentWindow;
	}

	/** Sets the addresses offered when a network file is added. */
	public void setRoots(Vector roots) {
		this.roots = (roots != null) ? roots : new Vector(0);
	}

	/** Sets the handler that resolves network addresses. */
	public void setMountHandler(MountHandler mountHandler) {
		this.mountHandler = mountHandler;
	}

	/** Sets the page following this one. */
	public void setNextPage(WizardPage page) {
		this.nextPage = page;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		list.setEnabled(enabled);
		buttonAddFile.setEnabled(enabled);
		buttonAddUrl.setEnabled(enabled);
		buttonRemove.setEnabled(enabled);
	}

	/** The chosen files: {@link File}s and {@link FileObject}s. */
	public Object[] getSelectedFiles() {
		return files.toArray();
	}

	/** Same as {@link #getSelectedFiles()}. */
	public Object[] getSources() {
		return getSelectedFiles();
	}

	/** The addresses of the chosen files, under {@link #SELECTION_KEY}. */
	public Options getPageOptions() {
		String[] addresses = new String[files.size()];
		for (int i = 0; i < addresses.length; i++) {
			addresses[i] = addressOf(files.elementAt(i));
		}
		Options options = new Options();
		options.put(SELECTION_KEY, addresses);
		return options;
	}

	/** Stores the chosen addresses under the prefix. */
	public void saveOptions(String prefix, Options options) {
		Object[] selection = (Object[]) getPageOptions().get(SELECTION_KEY);
		options.setInt(prefix + ".count", selection.length);
		for (int i = 0; i < selection.length; i++) {
			options.put(prefix + "." + (i + 1), selection[i]);
		}
	}

	/** Chooses again the addresses stored under the prefix that can be resolved. */
	public void restoreOptions(String prefix, Options options) {
		files.removeAllElements();
		model.removeAllElements();
		int count = options.getInt(prefix + ".count", 0);
		for (int i = 1; i <= count; i++) {
			Object address = options.get(prefix + "." + i);
			if (address != null) {
				addAddress(String.valueOf(address));
			}
		}
		fireChanged();
	}

	/** The address of a chosen file. */
	protected static String addressOf(Object file) {
		if (file instanceof File) {
			return ((File) file).getAbsolutePath();
		}
		return ((FileObject) file).getName().getURI();
	}

	/** Adds a file given by its path or address, if it can be had. */
	protected void addAddress(String address) {
		File file = new File(address);
		if (address.indexOf("://") < 0 || address.startsWith("file:")) {
			if (address.startsWith("file:")) {
				file = new File(java.net.URI.create(address));
			}
			if (file.exists()) {
				add(file);
			}
			return;
		}
		try {
			add(mountHandler != null ? mountHandler.mount(address) : Environment.getInstance().resolveFile(address));
		} catch (Exception e) {
			Messages.log(Level.WARNING, "FileSelectionPage: cannot resolve " + address + ": " + e);
		}
	}

	protected void add(Object file) {
		if (file != null && !files.contains(file)) {
			files.addElement(file);
			model.addElement(addressOf(file));
		}
	}

	protected void fireChanged() {
		for (Object l : listeners.toArray()) {
			((WizardListener) l).onFilesChanged(this);
		}
	}

	protected Component owner() {
		return (parentWindow != null) ? parentWindow : this;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == buttonAddFile) {
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);
			int mode = selectionMode;
			if (!allowDirectories && mode != JFileChooser.FILES_ONLY) {
				mode = JFileChooser.FILES_ONLY;
			}
			chooser.setFileSelectionMode(mode);
			if (chooser.showOpenDialog(owner()) == JFileChooser.APPROVE_OPTION) {
				for (File file : chooser.getSelectedFiles()) {
					if (allowDirectories || !file.isDirectory()) {
						add(file);
					}
				}
			}
		} else if (source == buttonAddUrl) {
			Object initial = roots.isEmpty() ? "" : roots.firstElement();
			Object address = roots.size() > 1
					? JOptionPane.showInputDialog(owner(), Messages.getString(FileSelectionPage.class, "ASK_URL"),
							title, JOptionPane.QUESTION_MESSAGE, null, roots.toArray(), initial)
					: JOptionPane.showInputDialog(owner(), Messages.getString(FileSelectionPage.class, "ASK_URL"),
							String.valueOf(initial));
			if (address != null && String.valueOf(address).trim().length() > 0) {
				addAddress(String.valueOf(address).trim());
			}
		} else if (source == buttonRemove) {
			int[] rows = list.getSelectedIndices();
			for (int i = rows.length - 1; i >= 0; i--) {
				files.removeElementAt(rows[i]);
				model.removeElementAt(rows[i]);
			}
		}
		fireChanged();
	}

	// ----------------------- interface WizardPage ------------------------

	public String getTitle() {
		return title;
	}

	public String getOverviewText() {
		return overview;
	}

	public ImageIcon getIcon() {
		return null;
	}

	public Component getComponent() {
		return this;
	}

	public void onActivate() {
		fireChanged();
	}

	public void onDeactivate() {
	}

	/** Keeps the chosen files: the wizard's owner reads them after it finished. */
	public void onReset() {
		refresh();
	}

	public void setListener(Wizard listener) {
	}

	public void refresh() {
		fireChanged();
	}

	public WizardPage getParentPage() {
		return nextPage;
	}

	public WizardPage[] getParents() {
		return new WizardPage[] { nextPage, null };
	}

	public Settings getSelection() {
		return getPageOptions();
	}

	public void setParent(WizardPage parent) {
		this.nextPage = parent;
	}
}
