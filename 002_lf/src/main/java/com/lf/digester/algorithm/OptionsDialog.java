/*
 * Builds the application's options tree from whatever option pages the AppWindow provides: each
 * known page name is looked up, cast to its page type and added under an optional parent. The
 * files page heads file types, limits and download, docking heads file system, VFS and editor, and
 * dialogs heads the suppressed-dialog list. Before the suppressed-dialog, drag-and-drop and
 * support pages are added, they are filled with entries whose titles and descriptions come from
 * message bundles. Both owner constructors run the same setup, and the no-argument one works only
 * for design tools.
 */
package com.lf.digester.algorithm;

import com.lf.commons.gui.AbstractOptionsDialog;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialogs.KeyDownloadDialog;
import com.lf.commons.gui.WindowUtil;
import com.lf.commons.gui.options.DialogsOptions;
import com.lf.commons.gui.options.DockingOptions;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.gui.options.DragAndDropOptions;
import com.lf.commons.gui.options.EditorOptions;
import com.lf.commons.gui.options.EnergyOptions;
import com.lf.commons.gui.options.FileSystemOptions;
import com.lf.commons.gui.options.FileTypesOptions;
import com.lf.commons.gui.options.FilesOptions;
import com.lf.commons.gui.options.GuiOptions;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.gui.options.SupportOptions;
import com.lf.commons.gui.options.TextOptions;
import com.lf.commons.gui.options.VfsOptions;
import com.lf.commons.app.AppWindow;
import com.lf.digester.core.Messages;
import com.lf.digester.filelimits.FileLimitsPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.beans.Beans;

import lombok.SneakyThrows;

/**
 * Options dialog interface. It basically just organizes elements provided
 * by the particular elements that should be configured.
 */
public class OptionsDialog extends AbstractOptionsDialog {
	/** Creates new form OptionsDialog */
	@SneakyThrows
	public OptionsDialog() {
		// Outside a GUI builder this constructor fails; Lombok's SneakyThrows lets the checked
		// InstantiationException escape without a throws clause.
		super();

		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * initOptions reads the inherited appWindow, so it can only run after the superclass
	 * constructor has finished.
	 */
	public OptionsDialog(Frame owner, AppWindow appWindow) {
		super(owner, appWindow);

		initOptions();
	}

	public OptionsDialog(Dialog owner, AppWindow appWindow) {
		super(owner, appWindow);

		initOptions();
	}

	/**
	 * Pages are added in a fixed order, and every parent page is added before the pages that name
	 * it as parent; any page the AppWindow lacks is skipped along with its entry setup.
	 */
	private void initOptions() {
		super.setTitle(Messages.getString(OptionsDialog.class, "TITLE"));
		super.setExpandLevel(2);

		// files tree
		if (appWindow.hasOption("OptionsFiles")) {
			// A null parent makes this a top-level page; the later file pages pass "OptionsFiles"
			// to sit beneath it.
			super.addOptionPage("OptionsFiles", (FilesOptions) appWindow
				.getOption("OptionsFiles"), null);
		}

		// file types
		if (appWindow.hasOption("OptionsFileTypes")) {
			// Each cast must match the object registered under that name, otherwise a
			// ClassCastException ends the setup.
			super.addOptionPage("OptionsFileTypes", (FileTypesOptions) appWindow
				.getOption("OptionsFileTypes"), "OptionsFiles");
		}

		// file limits
		if (appWindow.hasOption("OptionsLimits")) {
			// The limits page is a FileLimitsPanel, a type from outside the shared options
			// package, registered like the others.
			super.addOptionPage("OptionsLimits", (FileLimitsPanel) appWindow
				.getOption("OptionsLimits"), "OptionsFiles");
		}

		// download
		if (appWindow.hasOption("OptionsDownload")) {
			super.addOptionPage("OptionsDownload", (DownloadOptions) appWindow
				.getOption("OptionsDownload"), "OptionsFiles");
		}

		// docking
		if (appWindow.hasOption("OptionsDocking")) {
			// Docking is another top-level page and the parent of the file system, VFS and editor
			// pages below.
			super.addOptionPage("OptionsDocking", (DockingOptions) appWindow
				.getOption("OptionsDocking"), null);
		}

		// file system
		if (appWindow.hasOption("OptionsFileSystem")) {
			super.addOptionPage("OptionsFileSystem", (FileSystemOptions) appWindow
				.getOption("OptionsFileSystem"), "OptionsDocking");
		}

		// virtual file system
		if (appWindow.hasOption("OptionsVFS")) {
			super.addOptionPage("OptionsVFS", (VfsOptions) appWindow
				.getOption("OptionsVFS"), "OptionsDocking");
		}

		// editor
		if (appWindow.hasOption("OptionsEditor")) {
			super.addOptionPage("OptionsEditor", (EditorOptions) appWindow
				.getOption("OptionsEditor"), "OptionsDocking");
		}

		// dialogs
		if (appWindow.hasOption("OptionsDialogs")) {
			// Top-level page that parents the suppressed-dialog list added next.
			super.addOptionPage("OptionsDialogs", (DialogsOptions) appWindow
				.getOption("OptionsDialogs"), null);
		}

		// suppressed dialogs
		if (appWindow.hasOption("OptionsSuppressed")) {
			// Each entry pairs a preference key with the title of the dialog it silences and a
			// description; the key string also serves as the message key for that description.
			final PreferenceStore options = (PreferenceStore) appWindow
					.getOption("OptionsSuppressed");
			// Most entries take their title from ChoiceDialog.
			options.addEntry("SUPPRESSED_EDT_HANG",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_EDT_HANG"));
			options.addEntry("SUPPRESSED_APP_DIED",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_APP_DIED"));
			// This entry takes KeyDownloadDialog's title instead.
			options.addEntry("SUPPRESSED_CHECKER_URL_DOWNLOAD",
				WindowUtil.getTitle(KeyDownloadDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_CHECKER_URL_DOWNLOAD"));
			options.addEntry("SUPPRESSED_CHECKER_MAX_FILES",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_CHECKER_MAX_FILES"));
			options.addEntry("SUPPRESSED_CHECKER_MAX_LENGTH",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_CHECKER_MAX_LENGTH"));
			options.addEntry("SUPPRESSED_CHECKER_MAX_URLS",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_CHECKER_MAX_URLS"));
			options.addEntry("SUPPRESSED_CHECKER_MAX_URLS_LENGTH",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_CHECKER_MAX_URLS_LENGTH"));
			options.addEntry("SUPPRESSED_GENERATOR_MAX_FILES",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_GENERATOR_MAX_FILES"));
			options.addEntry("SUPPRESSED_GENERATOR_MAX_LENGTH",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_GENERATOR_MAX_LENGTH"));
			options.addEntry("SUPPRESSED_GENERATOR_MAX_URLS",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_GENERATOR_MAX_URLS"));
			options.addEntry("SUPPRESSED_GENERATOR_MAX_URLS_LENGTH",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_GENERATOR_MAX_URLS_LENGTH"));
			options.addEntry("SUPPRESSED_SYNC_MAX_FILES",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_SYNC_MAX_FILES"));
			options.addEntry("SUPPRESSED_SYNC_MAX_LENGTH",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_SYNC_MAX_LENGTH"));
			options.addEntry("SUPPRESSED_SYNC_MAX_URLS",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_SYNC_MAX_URLS"));
			options.addEntry("SUPPRESSED_SYNC_MAX_URLS_LENGTH",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_SYNC_MAX_URLS_LENGTH"));
			options.addEntry("SUPPRESSED_SYNC_GENERATE_OPTIONS",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_SYNC_GENERATE_OPTIONS"));
			// Here the title is the AlgorithmDialog TITLE message rather than a window-title
			// lookup.
			options.addEntry("SUPPRESSED_ALGORITHMS",
				Messages.getString(AlgorithmDialog.class, "TITLE"),
				Messages.getString(getClass(), "SUPPRESSED_ALGORITHMS"));
			options.addEntry("SUPPRESSED_RESTART_JNLP",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_RESTART_JNLP"));
			// Likewise, this title is FirstTimeDialog's TITLE message.
			options.addEntry("SUPPRESSED_FIRST_TIME_DIALOG",
				Messages.getString(FirstTimeDialog.class, "TITLE"),
				Messages.getString(getClass(), "SUPPRESSED_FIRST_TIME_DIALOG"));
			options.addEntry("SUPPRESSED_URL_CHECK_DIALOG",
				WindowUtil.getTitle(ChoiceDialog.class),
				Messages.getString(getClass(), "SUPPRESSED_URL_CHECK_DIALOG"));

			// Placed beneath the dialogs page added just above.
			super.addOptionPage("OptionsSuppressed", options, "OptionsDialogs");
		}

		// drag and drop
		if (appWindow.hasOption("OptionsDragAndDrop")) {
			// Drag-and-drop entries use a key, then a type and a description read from _TYPE and
			// _DESC message keys, e.g. DND_SYNC_DROP reads DND_SYNC_DROP_TYPE and
			// DND_SYNC_DROP_DESC.
			final DragAndDropOptions dnd = (DragAndDropOptions) appWindow
					.getOption("OptionsDragAndDrop");
			dnd.addEntry("DND_FSWINDOW_DRAG",
				Messages.getString(getClass(),
				"DND_FSWINDOW_DRAG_TYPE"),
				Messages.getString(getClass(),
				"DND_FSWINDOW_DRAG_DESC"));
			dnd.addEntry("DND_VFSWINDOW_DRAG",
				Messages.getString(getClass(),
				"DND_VFSWINDOW_DRAG_TYPE"),
				Messages.getString(getClass(),
				"DND_VFSWINDOW_DRAG_DESC"));
			dnd.addEntry("DND_SYNC_DROP",
				Messages.getString(getClass(),
				"DND_SYNC_DROP_TYPE"),
				Messages.getString(getClass(),
				"DND_SYNC_DROP_DESC"));
			// Top-level page with no parent.
			super.addOptionPage("OptionsDragAndDrop", dnd, null);
		}

		// GUI
		if (appWindow.hasOption("OptionsGUI")) {
			super.addOptionPage("OptionsGUI", (GuiOptions) appWindow
				.getOption("OptionsGUI"), null);
		}

		// support options
		if (appWindow.hasOption("OptionsSupport")) {
			// Support entries follow the same key, _TYPE and _DESC pattern, and six of them are
			// added before the page.
			final SupportOptions options = (SupportOptions) appWindow
					.getOption("OptionsSupport");
			options.addEntry("SUPPORT_MESSAGE",
				Messages.getString(getClass(),
				"SUPPORT_MESSAGE_TYPE"),
				Messages.getString(getClass(),
				"SUPPORT_MESSAGE_DESC"));
			options.addEntry("SUPPORT_ATTACHMENT",
				Messages.getString(getClass(),
				"SUPPORT_ATTACHMENT_TYPE"),
				Messages.getString(getClass(),
				"SUPPORT_ATTACHMENT_DESC"));
			options.addEntry("SUPPORT_LICENSE",
				Messages.getString(getClass(),
				"SUPPORT_LICENSE_TYPE"),
				Messages.getString(getClass(),
				"SUPPORT_LICENSE_DESC"));
			options.addEntry("SUPPORT_LOG",
				Messages.getString(getClass(),
				"SUPPORT_LOG_TYPE"),
				Messages.getString(getClass(),
				"SUPPORT_LOG_DESC"));
			options.addEntry("SUPPORT_STATUS",
				Messages.getString(getClass(),
				"SUPPORT_STATUS_TYPE"),
				Messages.getString(getClass(),
				"SUPPORT_STATUS_DESC"));
			options.addEntry("SUPPORT_SCREENSHOT",
				Messages.getString(getClass(),
				"SUPPORT_SCREENSHOT_TYPE"),
				Messages.getString(getClass(),
				"SUPPORT_SCREENSHOT_DESC"));
			super.addOptionPage("OptionsSupport", options, null);
		}

		// energy
		if (appWindow.hasOption("OptionsEnergy")) {
			super.addOptionPage("OptionsEnergy", (EnergyOptions) appWindow
				.getOption("OptionsEnergy"), null);
		}
	}

	/**
	 * Adds a plain text page under parentName, reading its body and title from this class's bundle
	 * keys formed by suffixing localizationName, e.g. "Foo" gives "Foo_TEXT" and "Foo_TITLE".
	 * Unlike initOptions, it needs nothing from the AppWindow.
	 */
	protected void addLocalizedOption(String optionName,
		String localizationName, String parentName) {
		final String text = Messages.getString(OptionsDialog.class,
				localizationName + "_TEXT");
		final String title = Messages.getString(OptionsDialog.class,
				localizationName + "_TITLE");
		// A new TextOptions is built on each call, so calling twice with the same name creates two
		// separate page objects.
		super.addOptionPage(optionName, new TextOptions(text, title),
			parentName);
	}
}
