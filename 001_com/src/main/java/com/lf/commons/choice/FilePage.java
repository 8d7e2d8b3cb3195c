package com.lf.commons.choice;

import com.lf.commons.core.Messages;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A wizard page that chooses local files or folders: a file chooser without
 * its own buttons, and under it a panel the wizard may fill with more
 * components. The selection lists the absolute paths of the chosen files
 * under {@link #SELECTION_KEY}; Next (or Finish on the last page) is enabled
 * once something is chosen.
 */
public class FilePage extends JPanel implements WizardPage, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/** Key of the chosen paths (a <code>String[]</code>) in the selection. */
	public static final String SELECTION_KEY = "SELECTION";

	/** Key of the folder shown, in the saved state. */
	public static final String DIRECTORY_KEY = "DIRECTORY";

	/** The chooser. */
	protected final JFileChooser chooser = new JFileChooser();

	/** The panel under the chooser. */
	protected final ExtraPanel extraPanel = new ExtraPanel();

	private String title = "";
	private String overviewText = "";
	private ImageIcon icon = null;
	private WizardPage parent = null;
	private Wizard listener = null;
	private File rootDirectory = null;
	private boolean fileSystemEnabled = true;
	private int spacing = 10;

	public FilePage() {
		super(new BorderLayout());
		chooser.setControlButtonsAreShown(false);
		chooser.addPropertyChangeListener(this);
		buildLayout();
		if (Beans.isDesignTime()) {
			return;
		}
		title = Messages.get(FilePage.class, "TITLE");
		overviewText = Messages.get(FilePage.class, "OVERVIEW_TEXT");
		icon = IconCache.getIcon(String.valueOf(FilePage.class.getResource("/com/lf/commons/resource/folder_16.png")));
	}

	/**
	 * Lays out the chooser and the extra panel with the spacing set.
	 */
	public void buildLayout() {
		removeAll();
		setBorder(BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing));
		((BorderLayout) getLayout()).setVgap(spacing);
		add(chooser, BorderLayout.CENTER);
		add(extraPanel, BorderLayout.SOUTH);
		revalidate();
	}

	/** @return the panel under the chooser */
	public ExtraPanel getExtraPanel() {
		return extraPanel;
	}

	/** @param gap the gap around and between the parts of the page, in pixels */
	public void setSpacing(int gap) {
		spacing = Math.max(0, gap);
		buildLayout();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOverviewText(String overviewText) {
		this.overviewText = overviewText;
	}

	/** @param directory the folder the chooser shows */
	public void setDirectory(File directory) {
		chooser.setCurrentDirectory(directory);
	}

	/**
	 * @param directory the folder the chooser shows, and the only root it
	 *        offers while the file system is disabled
	 */
	public void setRootDirectory(File directory) {
		rootDirectory = directory;
		applyView();
		chooser.setCurrentDirectory(directory);
	}

	/**
	 * @param enabled false to keep the user inside the root directory (see
	 *        {@link #setRootDirectory(File)}), true to browse the whole file system
	 */
	public void setFileSystemEnabled(boolean enabled) {
		fileSystemEnabled = enabled;
		applyView();
	}

	private void applyView() {
		File start = chooser.getCurrentDirectory();
		if (!fileSystemEnabled && rootDirectory != null) {
			chooser.setFileSystemView(new RootView(rootDirectory));
		} else {
			chooser.setFileSystemView(FileSystemView.getFileSystemView());
		}
		chooser.setCurrentDirectory(start);
	}

	/** @param mode {@link JFileChooser#FILES_ONLY}, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES */
	public void setSelectionMode(int mode) {
		chooser.setFileSelectionMode(mode);
	}

	/** @param multiple true to let the user choose several files */
	public void setMultipleFiles(boolean multiple) {
		chooser.setMultiSelectionEnabled(multiple);
	}

	/** @param show true to list hidden files too */
	public void setShowHidden(boolean show) {
		chooser.setFileHidingEnabled(!show);
	}

	/** Offers a filter (the first one added is selected). */
	public void addFilter(FileFilter filter) {
		boolean first = chooser.getChoosableFileFilters().length <= 1;
		chooser.addChoosableFileFilter(filter);
		if (first) {
			chooser.setFileFilter(filter);
		}
	}

	/** Selects a filter. */
	public void setFilter(FileFilter filter) {
		chooser.setFileFilter(filter);
	}

	/** @return the chosen file, or null */
	public File getSelectedFile() {
		File[] files = getSelectedFiles();
		return (files.length >= 1) ? files[0] : null;
	}

	/** @return the chosen files, none if nothing is chosen */
	public File[] getSelectedFiles() {
		if (chooser.isMultiSelectionEnabled()) {
			File[] files = chooser.getSelectedFiles();
			if (files != null && files.length >= 1) {
				return files;
			}
		}
		File file = chooser.getSelectedFile();
		return (file != null) ? new File[] { file } : new File[0];
	}

	public String getTitle() {
		return title;
	}

	public String getOverviewText() {
		return overviewText;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public Component getComponent() {
		return this;
	}

	public void onActivate() {
		chooser.rescanCurrentDirectory();
		refresh();
	}

	public void onDeactivate() {
	}

	/**
	 * The wizard has finished: the choice stays, for the wizard's owner
	 * reads it ({@link #getSelectedFile()}, {@link #getSelection()}) after Finish.
	 */
	public void onReset() {
		refresh();
	}

	public void setListener(Wizard listener) {
		this.listener = listener;
		refresh();
	}

	/**
	 * Enables Next when something is chosen and a page follows, else Finish.
	 */
	public void refresh() {
		if (listener == null) {
			return;
		}
		boolean chosen = getSelectedFiles().length >= 1;
		listener.setNextEnabled(chosen && parent != null);
		listener.setFinishEnabled(chosen && parent == null);
	}

	public WizardPage getParentPage() {
		return parent;
	}

	public WizardPage[] getParents() {
		return (parent != null) ? new WizardPage[] { parent } : new WizardPage[0];
	}

	/**
	 * @return the absolute paths of the chosen files under {@link #SELECTION_KEY}
	 */
	public Settings getSelection() {
		File[] files = getSelectedFiles();
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getAbsolutePath();
		}
		Settings selection = new Settings();
		selection.put(SELECTION_KEY, paths);
		return selection;
	}

	public void setParent(WizardPage parent) {
		this.parent = parent;
	}

	/** Restores the folder shown. */
	public void restoreState(String prefix, Settings settings) {
		String dir = (String) settings.get(prefix + "." + DIRECTORY_KEY, String.class, null);
		if (dir != null && new File(dir).isDirectory()) {
			chooser.setCurrentDirectory(new File(dir));
		}
	}

	/** Saves the folder shown. */
	public void saveState(String prefix, Settings settings) {
		File dir = chooser.getCurrentDirectory();
		if (dir != null) {
			settings.setString(prefix + "." + DIRECTORY_KEY, dir.getAbsolutePath());
		}
	}

	/** Refreshes the wizard buttons as the choice changes. */
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(name)
				|| JFileChooser.SELECTED_FILES_CHANGED_PROPERTY.equals(name)) {
			refresh();
		}
	}

	/**
	 * The panel under the chooser: components added one under the other.
	 */
	public static class ExtraPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		private final Vector rows = new Vector(0);

		public ExtraPanel() {
			super(new GridBagLayout());
		}

		/**
		 * Adds a component under the others.
		 * @param component the component
		 * @param fill true to stretch it over the width of the page
		 */
		public void addComponent(Component component, boolean fill) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = rows.size();
			c.weightx = 1.0;
			c.anchor = GridBagConstraints.WEST;
			c.fill = fill ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
			c.insets = new Insets(rows.isEmpty() ? 0 : 4, 0, 0, 0);
			rows.addElement(component);
			add(component, c);
			revalidate();
		}
	}

	/**
	 * A view of the file system with a single root, the root directory.
	 */
	static class RootView extends FileSystemView {

		final File root;

		RootView(File root) {
			this.root = root;
		}

		@Override
		public File createNewFolder(File containingDir) throws java.io.IOException {
			return FileSystemView.getFileSystemView().createNewFolder(containingDir);
		}

		@Override
		public File[] getRoots() {
			return new File[] { root };
		}

		@Override
		public File getHomeDirectory() {
			return root;
		}

		@Override
		public File getDefaultDirectory() {
			return root;
		}

		@Override
		public boolean isRoot(File f) {
			return root.equals(f);
		}

		@Override
		public File getParentDirectory(File dir) {
			return (dir == null || root.equals(dir)) ? null : super.getParentDirectory(dir);
		}
	}
}
