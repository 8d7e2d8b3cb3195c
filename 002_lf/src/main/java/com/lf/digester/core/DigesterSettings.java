/*
 * Holds the program's settings. The constructor makes the data folders, loads the options file
 * through a PGP key ring and password, and registers one options part per options tab under a
 * string name. It also supplies the built-in defaults, the file filters and the named values that
 * other code asks for. The constructor must run first: later calls such as registerFileTypes read
 * its parts back through fetchSetting, and createDefaultConfig rebuilds filterCache, which
 * refreshFileTypes then applies. Search results, panel states and cleared parts all live in
 * super.config under keys of the form name + ":" + suffix, and the configuration folder can be
 * exported as a zip archive.
 */
package com.lf.digester.core;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.app.SettingsProvider;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.gui.EvalDialog;
import com.lf.commons.gui.FileChooser;
import com.lf.commons.gui.NetMonitorDialog;
import com.lf.commons.gui.options.DialogsOptions;
import com.lf.commons.gui.options.DockingOptions;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.gui.options.DragAndDropOptions;
import com.lf.commons.gui.options.EditorOptions;
import com.lf.commons.gui.options.EnergyOptions;
import com.lf.commons.gui.options.FileSystemOptions;
import com.lf.commons.gui.options.FileTypeEntry;
import com.lf.commons.gui.options.FileTypesOptions;
import com.lf.commons.gui.options.FilesOptions;
import com.lf.commons.gui.options.GuiOptions;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.gui.options.SupportOptions;
import com.lf.commons.gui.options.VfsOptions;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.io.KeyServers;
import com.lf.commons.io.SuffixFilter;
import com.lf.commons.io.TextUtils;
import com.lf.commons.util.AppPreferences;
import com.lf.commons.util.SystemInfo;
import com.lf.commons.settings.ArchiveInfo;
import com.lf.commons.tasks.find.FindTask;
import com.lf.commons.tasks.vfs.VfsFindTask;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.VectorMap;
import com.lf.digester.filelimits.FileLimitsPanel;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
* Settings of the digester application
*/
public class DigesterSettings extends AppWindow implements SettingsProvider
{
	/*
	* Settings
	*/

	/*
	* File type selection filter
	*/

	public static final String filterConfigArchiveFiles = "FILTER_CONFIG_ARCHIVE_FILES";
	/**
	 * Together with the archive filter above, these eleven filter names are each handled in
	 * registerFileTypes, createDefaultConfig, getFileFilter and getFileFilters. A filter added
	 * here must go into all four, or getFileFilter returns null for it. getSetting answers only
	 * the license, image and key ring filters; asking it for the others returns the passed
	 * default.
	 */
	public static final String filterLicensePGP = "FilterLicensePGP";
	public static final String filterImageBMP = "FilterImageBMP";
	public static final String filterImageJPEG = "FilterImageJPEG";
	public static final String filterImageWBMP = "FilterImageWBMP";
	public static final String filterImagePNG = "FilterImagePNG";
	public static final String filterImageGIF = "FilterImageGIF";
	public static final String filterEditorText = "FILTER_EDITOR_TEXT";
	public static final String filterEditorXml = "FILTER_EDITOR_XML";
	public static final String filterEditorProperties = "FILTER_EDITOR_PROPERTIES";
	public static final String filterPGPKeyring = "FilterPGPKeyring";
	/*
	* Suppressed dialogs
	*/

	public static final String suppressedEdtHang = "SUPPRESSED_EDT_HANG";
	/**
	 * Every dialog key in this group, the hang key above included, defaults to true in
	 * createDefaultConfig, twenty keys in all.
	 */
	public static final String suppressedAppDied = "SUPPRESSED_APP_DIED";
	public static final String suppressedCheckerMaxFiles = "SUPPRESSED_CHECKER_MAX_FILES";
	public static final String suppressedCheckerMaxLength = "SUPPRESSED_CHECKER_MAX_LENGTH";
	public static final String suppressedCheckerUrlDownload = "SUPPRESSED_CHECKER_URL_DOWNLOAD";
	public static final String suppressedGeneratorMaxFiles = "SUPPRESSED_GENERATOR_MAX_FILES";
	public static final String suppressedGeneratorMaxLength = "SUPPRESSED_GENERATOR_MAX_LENGTH";
	public static final String suppressedCheckerMaxUrls = "SUPPRESSED_CHECKER_MAX_URLS";
	public static final String suppressedCheckerMaxUrlsLength = "SUPPRESSED_CHECKER_MAX_URLS_LENGTH";
	public static final String suppressedAlgorithms = "SUPPRESSED_ALGORITHMS";
	public static final String suppressedRestartJnlp = "SUPPRESSED_RESTART_JNLP";
	public static final String suppressedGeneratorMaxUrls = "SUPPRESSED_GENERATOR_MAX_URLS";
	public static final String suppressedGeneratorMaxUrlsLength = "SUPPRESSED_GENERATOR_MAX_URLS_LENGTH";
	public static final String suppressedSyncMaxFiles = "SUPPRESSED_SYNC_MAX_FILES";
	public static final String suppressedSyncMaxLength = "SUPPRESSED_SYNC_MAX_LENGTH";
	public static final String suppressedSyncMaxUrls = "SUPPRESSED_SYNC_MAX_URLS";
	public static final String suppressedSyncMaxUrlsLength = "SUPPRESSED_SYNC_MAX_URLS_LENGTH";
	public static final String suppressedSyncGenerateOptions = "SUPPRESSED_SYNC_GENERATE_OPTIONS";
	public static final String suppressedFirstTimeDialog = "SUPPRESSED_FIRST_TIME_DIALOG";
	public static final String suppressedUrlCheckDialog = "SUPPRESSED_URL_CHECK_DIALOG";
	/*
	* Drag and drop settings
	*/

	public static final String dndFswindowDrag = "DND_FSWINDOW_DRAG";
	/**
	 * All three drag and drop targets default to true in createDefaultConfig, and drag and drop as
	 * a whole is switched on there too.
	 */
	public static final String dndSyncDrop = "DND_SYNC_DROP";
	public static final String dndVfswindowDrag = "DND_VFSWINDOW_DRAG";
	/*
	* Configuration
	*/

	public static final String settings = "Settings";
	public static final String mainWindow = "MainWindow";
	public static final String statusDialog = "StatusDialog";
	public static final String updateTab = "UpdateTab";
	public static final String applicationTab = "ApplicationTab";
	public static final String osTab = "OSTab";
	public static final String javaTab = "JavaTab";
	public static final String fontTab = "FontTab";
	public static final String encodingTab = "EncodingTab";
	public static final String uiTab = "UITab";
	public static final String factoryTab = "FactoryTab";
	public static final String threadTab = "ThreadTab";
	public static final String plafTab = "PLAFTab";
	public static final String cronTab = "CronTab";
	public static final String captureDialog = "CaptureDialog";
	public static final String helpDialog = "HelpDialog";
	public static final String optionsDialog = "OptionsDialog";
	public static final String generateWizard = "GenerateWizard";
	public static final String releaseNotes = "ReleaseNotes";
	public static final String registerDialog = "RegisterDialog";
	public static final String fileDialogCheck = "FileDialogCheck";
	public static final String fileDialogXml = "FileDialogXML";
	public static final String vfsDialogXml = "VFSDialogXML";
	public static final String fileDialogShot = "FileDialogShot";
	public static final String statusBar = "StatusBar";
	public static final String checkOptions = "CheckOptions";
	public static final String generateOptions = "GenerateOptions";
	public static final String output = "Output";
	public static final String logFileTab = "LogFileTab";
	public static final String tasks = "Tasks";
	public static final String searchOptions = "SearchOptions";
	public static final String fileSearchOptions = "FileSearchOptions";
	public static final String find = "Find";
	public static final String findResults = "FindResults";
	public static final String fileSystem = "FileSystem";
	public static final String results = "Results";
	public static final String generateResults = "GenerateResults";
	public static final String vfs = "VFS";
	public static final String sync = "Sync";

	public static final String maxMemory = "MaxMemory";
	public static final String checkerMaxFiles = "CheckerMaxFiles";
	public static final String checkerMaxLength = "CheckerMaxLength";
	public static final String checkerDownloadUrls = "CheckerDownloadURLs";
	public static final String generatorAskMaxFiles = "GeneratorAskMaxFiles";
	public static final String generatorAskMaxLength = "GeneratorAskMaxLength";

	public static final String generateDelete = "GenerateDelete";
	public static final String resetWindows = "ResetWindows";
	public static final String restartRetry = "RestartRetry";
	public static final String saveConfig = "SaveConfig";
	public static final String deleteRetry = "DeleteRetry";
	public static final String uninstall = "Uninstall";
	public static final String restartInstaller = "RestartInstaller";
	public static final String restartJnlp = "RestartJNLP";
	public static final String windowConfigurator = "WindowConfigurator";
	public static final String checkTask = "CheckTask";
	public static final String generateTask = "GenerateTask";
	public static final String writeXmlTask = "WriteXMLTask";
	public static final String fileDialogExport = "FileDialogExport";
	public static final String exportError = "ExportError";
	public static final String outOfMemory = "OutOfMemory";
	public static final String pdfRetry = "PDFRetry";
	public static final String trialHint = "TrialHint";
	public static final String checkCliArgs = "CheckCLIArgs";
	public static final String generateCliArgs = "GenerateCLIArgs";
	public static final String checkAnt = "CheckAnt";
	public static final String generateAnt = "GenerateAnt";
	/**
	 * The options names below are the keys under which the constructor registers one options part
	 * each, and the name passed to each part's defaults in createDefaultConfig, so both places
	 * must use the same constant.
	 */
	public static final String optionsFiles = "OptionsFiles";
	public static final String optionsFileTypes = "OptionsFileTypes";
	public static final String optionsDownload = "OptionsDownload";
	public static final String optionsGUI = "OptionsGUI";
	public static final String optionsLimits = "OptionsLimits";
	public static final String optionsDocking = "OptionsDocking";
	public static final String optionsFileSystem = "OptionsFileSystem";
	public static final String optionsVFS = "OptionsVFS";
	public static final String optionsEditor = "OptionsEditor";
	public static final String edtHang = "EDTHang";
	public static final String appDied = "AppDied";
	public static final String optionsDialogs = "OptionsDialogs";
	public static final String optionsSuppressed = "OptionsSuppressed";
	public static final String checkerMaxUrls = "CheckerMaxURLs";
	public static final String checkerMaxUrlsLength = "CheckerMaxURLsLength";
	public static final String fileDialogCheckerDownloads = "FileDialogCheckerDownloads";
	public static final String compareDialog = "CompareDialog";
	public static final String algorithmDialog = "AlgorithmDialog";
	public static final String fileDialogAddSource = "FileDialogAddSource";
	public static final String vfsDialogAddSource = "VFSDialogAddSource";
	public static final String inputDialogSyncTargetRename = "InputDialogSyncTargetRename";
	public static final String inputDialogSyncTargetAdd = "InputDialogSyncTargetAdd";
	public static final String choiceDialogSyncTargetDelete = "ChoiceDialogSyncTargetDelete";
	public static final String syncCliArgs = "SyncCLIArgs";
	public static final String syncAnt = "SyncAnt";
	public static final String optionsDragAndDrop = "OptionsDragAndDrop";
	public static final String synchronizeTask = "SynchronizeTask";
	public static final String syncTaskDialogMessages = "SyncTaskDialogMessages";
	public static final String checkTaskDialog = "CheckTaskDialog";
	public static final String generateTaskDialog = "GenerateTaskDialog";
	public static final String transferResults = "TransferResults";
	public static final String syncPreselectDialog = "SyncPreselectDialog";
	public static final String fileEditor = "FileEditor";
	public static final String generatorMaxUrls = "GeneratorMaxURLs";
	public static final String generatorMaxUrlsLength = "GeneratorMaxURLsLength";
	public static final String syncAskMaxFiles = "SyncAskMaxFiles";
	public static final String syncAskMaxLength = "SyncAskMaxLength";
	public static final String syncMaxUrls = "SyncMaxURLs";
	public static final String syncMaxUrlsLength = "SyncMaxURLsLength";
	public static final String choiceDialogSyncGenerateOptions = "ChoiceDialogSyncGenerateOptions";
	public static final String transferCustom = "TransferCustom";
	public static final String firstTimeDialog = "FirstTimeDialog";
	public static final String syncWizard = "SyncWizard";
	public static final String saveDigestsTaskDialog = "SaveDigestsTaskDialog";
	public static final String askRestartTaskDialog = "AskRestartTaskDialog";
	public static final String downloadManualCheckTaskDialog = "DownloadManualCheckTaskDialog";
	public static final String downloadManualTaskDialog = "DownloadManualTaskDialog";
	public static final String vfsFindResults = "VFSFindResults";
	public static final String pgp = "PGP";
	public static final String supportDataChooser = "SupportDataChooser";
	public static final String generateUrlEditDialog = "GenerateURLEditDialog";
	public static final String urlCheckDialog = "URLCheckDialog";
	public static final String optionsSupport = "OptionsSupport";
	public static final String optionsEnergy = "OptionsEnergy";
	public static final String networkConnections = "NetworkConnections";
	/**
	 * getSetting answers this name with the network monitor dialog from DialogCache, or with the
	 * passed default when the cache gives none.
	 */
	public static final String netMonitor = "NetMonitor";
	/*
	* Default directories
	*/

	protected File licenseDir;
	/**
	 * Made under the base folder by the constructor and handed to DownloadOptions there.
	 */
	protected File downloadDir;
	/**
	 * Stays null until createDefaultConfig runs; each run replaces it with a new map of the eleven
	 * default file type entries, which refreshFileTypes applies and finalize clears.
	 */
	protected VectorMap filterCache = null;
	/*
	* Config archive
	*/

	protected File customDir;
	/**
	 * Path inside the config folder. When the file does not exist, newSession is true and a failed
	 * load is ignored.
	 */
	protected File configFile;
	/**
	 * Loaded from configFile with the key ring and the configured password, and written back by
	 * storeConfig when PGP is available.
	 */
	protected Options configStore;

	/** Whether no configuration file was there at start. */
	protected boolean newSession = true;

	/**
	* Only allowed at design time
	*/

	public DigesterSettings()
	{
		super();
		if (!Beans.isDesignTime())
		{
			// Outside design mode this constructor always fails. throwUnchecked raises the checked
			// InstantiationException without a throws clause, and the leading throw only satisfies
			// the compiler, since the call never returns.
			throw DigesterSettings.<RuntimeException>throwUnchecked(
				new InstantiationException("Do not use this constructor!"));
		}
	}

	/**
	 * Builds the settings for one run. The super constructor must come first, since baseDir and
	 * configDir used below come from it. customDirPath and configPath are joined onto configDir;
	 * the custom folder is not created here.
	 */
	public DigesterSettings(File homeDir, String configDirPath,
		String customDirPath, String configPath)
	{
		super(homeDir, configDirPath);
		Messages messages = Messages.getInstance();
		// The license and download folders must exist or be creatable; a failure stops
		// construction with an IllegalArgumentException naming the folder.
		this.licenseDir = new File(super.baseDir + File.separator + "license");
		if (!TextUtils.ensureDirectory(licenseDir))
		{
			throw new IllegalArgumentException("Directory " + licenseDir + " cannot be accessed");
		}
		this.downloadDir = new File(super.baseDir + File.separator + "download");
		if (!TextUtils.ensureDirectory(downloadDir))
		{
			throw new IllegalArgumentException("Directory " + downloadDir + " cannot be accessed");
		}
		this.customDir = new File(super.configDir.toString() + File.separator + customDirPath);
		try
		{
			this.configFile = new File(super.configDir.toString() + File.separator + configPath);
			// Checked before load, so a missing file marks a new session even though load is still
			// tried.
			this.newSession = !configFile.exists();
			// The password from the preferences is set together with the key ring before load,
			// since the file is read through them.
			String password = messages.getPreferences().getConfigPassword();
			this.configStore = new Options();
			configStore.setEncryption(messages.getPgpKeyRing(), password);
			configStore.load(configFile);
		}
		catch (IOException exception)
		{
			// When load fails, configStore stays the Options made above. Only an existing but
			// unreadable file stops construction; a missing one is passed over silently.
			if (configFile.exists())
			{
				String message = "File " + configFile.toString() + " cannot be accessed";
				throw new IllegalArgumentException(message);
			}
		}
		// One part per options tab is registered by name; registerFileTypes later fetches the file
		// types part back under its constant and casts it, so these names and types must stay in
		// step.
		super.storeSetting(DigesterSettings.optionsFiles, new FilesOptions());
		super.storeSetting(DigesterSettings.optionsFileTypes, new FileTypesOptions());
		// DownloadOptions is the only part given a value here: the download folder made above.
		DownloadOptions downloadOptions = new DownloadOptions();
		downloadOptions.setDownloadDir(this.downloadDir);
		super.storeSetting(DigesterSettings.optionsDownload, downloadOptions);
		super.storeSetting(DigesterSettings.optionsLimits, new FileLimitsPanel());
		super.storeSetting(DigesterSettings.optionsDocking, new DockingOptions());
		super.storeSetting(DigesterSettings.optionsFileSystem, new FileSystemOptions());
		super.storeSetting(DigesterSettings.optionsVFS, new VfsOptions());
		super.storeSetting(DigesterSettings.optionsDialogs, new DialogsOptions());
		super.storeSetting(DigesterSettings.optionsSuppressed, new PreferenceStore());
		super.storeSetting(DigesterSettings.optionsDragAndDrop, new DragAndDropOptions());
		super.storeSetting(DigesterSettings.optionsGUI, new GuiOptions());
		super.storeSetting(DigesterSettings.optionsEditor, new EditorOptions());
		super.storeSetting(DigesterSettings.optionsSupport, new SupportOptions());
		super.storeSetting(DigesterSettings.optionsEnergy, new EnergyOptions());
		// keyId holds the header version stored under the files options, with "" as the fallback.
		// If AppPreferences.isOutdated reports it outdated against the version from the
		// preferences, it is replaced with the default header version before anything else reads
		// it.
		String keyId = FilesOptions.getHeaderVersion(DigesterSettings.optionsFiles, getConfig(), "");
		if (AppPreferences.isOutdated(messages.getPreferences().getVersion(), keyId))
		{
			String defaultKeyId = messages.getPreferences().getDefaultHeaderVersion();
			FilesOptions.setHeaderVersion(DigesterSettings.optionsFiles, getConfig(), defaultKeyId);
		}
		// The key servers cache into the base cache folder. Caching follows the URL local data
		// caching option (default true), and enabling follows FilesOptions.getBoolean under the
		// files options (default true).
		boolean dataLocal = FilesOptions.getUrlLocalDataCaching(DigesterSettings.optionsFiles, getConfig(), true);
		KeyServers.getInstance().setCacheDir(super.getCacheDir());
		KeyServers.getInstance().setCachingEnabled(dataLocal);
		KeyServers.getInstance().setEnabled(FilesOptions.getBoolean(DigesterSettings.optionsFiles, getConfig(), true));
	}

	@Override
	protected void finalize()
	{
		// The base class finalizes first; then the file type cache, if createDefaultConfig ever
		// built it, is emptied.
		super.finalize();
		if (filterCache != null)
		{
			filterCache.clear();
		}
	}

	/**
	 * Sets the suffix string of each of the eleven filters on the file types part the constructor
	 * registered, so it must run after construction. The suffixes come from the same resource keys
	 * that getFileFilter reads, so both agree on what each filter matches.
	 */
	public void registerFileTypes()
	{
		FileTypesOptions filterManager = (FileTypesOptions) super.fetchSetting(DigesterSettings.optionsFileTypes);
		filterManager.setFilterSuffixes(DigesterSettings.filterConfigArchiveFiles, Messages.getString(this.getClass(), "CONFIG_ARCHIVE_SUFFIX"));
		filterManager.setFilterSuffixes(DigesterSettings.filterLicensePGP, Environment.getString(PgpKeyRing.class, "ENCRYPTED_SUFFIX"));
		filterManager.setFilterSuffixes(DigesterSettings.filterImageBMP, Environment.getString(ComponentCollector.class, "IMAGE_BMP"));
		filterManager.setFilterSuffixes(DigesterSettings.filterImageJPEG, Environment.getString(ComponentCollector.class, "IMAGE_JPEG"));
		filterManager.setFilterSuffixes(DigesterSettings.filterImageWBMP, Environment.getString(ComponentCollector.class, "IMAGE_WBMP"));
		filterManager.setFilterSuffixes(DigesterSettings.filterImagePNG, Environment.getString(ComponentCollector.class, "IMAGE_PNG"));
		filterManager.setFilterSuffixes(DigesterSettings.filterImageGIF, Environment.getString(ComponentCollector.class, "IMAGE_GIF"));
		filterManager.setFilterSuffixes(DigesterSettings.filterPGPKeyring, Environment.getString(PgpKeyRing.class, "KEYRING_SUFFIX"));
		filterManager.setFilterSuffixes(DigesterSettings.filterEditorText, Messages.getString(this.getClass(), "EDITOR_TEXT_SUFFIX"));
		filterManager.setFilterSuffixes(DigesterSettings.filterEditorXml, Messages.getString(this.getClass(), "EDITOR_XML_SUFFIX"));
		filterManager.setFilterSuffixes(DigesterSettings.filterEditorProperties, Messages.getString(this.getClass(), "EDITOR_PROPERTIES_SUFFIX"));
	}

	/**
	 * Registers a part under a name through the same storeSetting call the constructor uses for
	 * the options parts; addSetting below appends a part without a name.
	 */
	public void putSetting(String name, Localizable setting)
	{
		super.storeSetting(name, setting);
	}

	public void addSetting(Localizable setting)
	{
		super.appendSetting(setting);
	}

	/**
	* Adds a window under a name; its bounds and state are restored at once
	*/

	public void restoreWindow(String name, Object window)
	{
		super.storeSetting(name, window);
	}

	/**
	* Same as {@link #restoreWindow(String, Object)}
	*/

	public void registerWindow(String name, Object window)
	{
		restoreWindow(name, window);
	}

	/**
	* Stores the bounds and state of the window added under a name and removes it
	*/

	public void storeWindow(String name)
	{
		// Makes the same dropSetting call as removeSetting.
		super.dropSetting(name);
	}

	public void removeSetting(String name)
	{
		super.dropSetting(name);
	}

	/**
	 * Answers named values for other parts. The name is matched against a fixed list in turn; for
	 * a name not listed, or when a lookup gives null, the type argument comes back as the default.
	 * Some branches ignore type: the unit modes, chooser style, timeout and the two URL data flags
	 * pass their own fallbacks to the getters. For example, getSetting("TaskDialogTimeout", 500)
	 * passes 2000, not 500, as the fallback.
	 */
	public Object getSetting(String name, Object type)
	{
		// The header version is read with "" as fallback, so type is returned only when the getter
		// gives null.
		if (name.equals("PGPHeaderVersion"))
		{
			String keyId = FilesOptions.getHeaderVersion(DigesterSettings.optionsFiles, getConfig(), "");
			if (keyId != null)
			{
				return keyId;
			}
		}
		else
		if (name.equals(DigesterSettings.filterLicensePGP))
		{
			// The license, image and key ring branches return getFileFilter's result and fall back
			// to type only when it is null.
			SuffixFilter filter = this.getFileFilter(DigesterSettings.filterLicensePGP);
			if (filter != null)
			{
				return filter;
			}
		}
		else
		if (name.equals(DigesterSettings.filterImageBMP))
		{
			SuffixFilter filter = this.getFileFilter(DigesterSettings.filterImageBMP);
			if (filter != null)
			{
				return filter;
			}
		}
		else
		if (name.equals(DigesterSettings.filterImageJPEG))
		{
			SuffixFilter filter = this.getFileFilter(DigesterSettings.filterImageJPEG);
			if (filter != null)
			{
				return filter;
			}
		}
		else
		if (name.equals(DigesterSettings.filterImageWBMP))
		{
			SuffixFilter filter = this.getFileFilter(DigesterSettings.filterImageWBMP);
			if (filter != null)
			{
				return filter;
			}
		}
		else
		if (name.equals(DigesterSettings.filterImagePNG))
		{
			SuffixFilter filter = this.getFileFilter(DigesterSettings.filterImagePNG);
			if (filter != null)
			{
				return filter;
			}
		}
		else
		if (name.equals(DigesterSettings.filterImageGIF))
		{
			SuffixFilter filter = this.getFileFilter(DigesterSettings.filterImageGIF);
			if (filter != null)
			{
				return filter;
			}
		}
		else
		{
			if (name.equals("FileSystemUnitMode"))
			{
				return FileSystemOptions.getUnitMode(DigesterSettings.optionsFileSystem, getConfig(),
					FileSystemOptions.DEFAULT_UNIT_MODE);
			}
			else
			if (name.equals("VFSUnitMode"))
			{
				return VfsOptions.getUnitMode(DigesterSettings.optionsVFS, getConfig(), VfsOptions.DEFAULT_UNIT_MODE);
			}
			else
			{
				if (name.equals("FileChooserStyle"))
				{
					return DialogsOptions.getFileChooserStyle(DigesterSettings.optionsDialogs, getConfig(),
						DialogsOptions.DEFAULT_FILE_CHOOSER_STYLE);
				}
				else
				{
					if (name.equals("TaskDialogTimeout"))
					{
						return DialogsOptions.getTaskDialogTimeout(DigesterSettings.optionsDialogs, getConfig(),
							2000);
					}
					else
					if (name.equals("URLLocalData"))
					{
						return FilesOptions.getUrlLocalData(DigesterSettings.optionsFiles, getConfig(), false);
					}
					else
					if (name.equals("URLLocalDataCaching"))
					{
						return FilesOptions.getUrlLocalDataCaching(DigesterSettings.optionsFiles, getConfig(), true);
					}
					else
					if (name.equals(DigesterSettings.filterPGPKeyring))
					{
						SuffixFilter filter = this.getFileFilter(DigesterSettings.filterPGPKeyring);
						if (filter != null)
						{
							return filter;
						}
					}
					else
					if (name.equals("EvaluateDialog"))
					{
						// The dialogs come from DialogCache; when the cache gives none, type is
						// returned.
						EvalDialog dialog = (EvalDialog) DialogCache.getInstance().request(DialogCache.evalDialogId);
						if (dialog != null)
						{
							return dialog;
						}
					}
					else
					if (name.equals("DockingManager"))
					{
						// Returned without a null check, so a null docking area is passed on as is
						// rather than replaced by type.
						return Messages.getInstance().getMainFrame().getDockingArea();
					}
					else
					if (name.equals(DigesterSettings.netMonitor))
					{
						NetMonitorDialog monitor = (NetMonitorDialog) DialogCache.getInstance().request(DialogCache.netMonitorId);
						if (monitor != null)
						{
							return monitor;
						}
					}
				}
			}
		}
		return type;
	}

	/**
	 * Returns this same object, typed as the AppWindow it extends.
	 */
	public AppWindow getBaseSettings()
	{
		return this;
	}

	public File getLicenseDir()
	{
		return this.licenseDir;
	}

	/**
	* Returns the directory for temporary files, made if missing
	*/

	public File getTempDir()
	{
		// Unlike the license and download folders, this folder is made on each call, and a failure
		// to make it throws nothing: the path is returned either way.
		File tempDir = new File(super.baseDir + File.separator + "temp");
		TextUtils.ensureDirectory(tempDir);
		return tempDir;
	}

	/**
	* Returns the directory of the password key ring, made if missing
	*/

	public File getKeyRingDir()
	{
		// Made on each call like the temp folder; the path is returned whether or not the folder
		// could be created.
		File keyRingDir = new File(super.baseDir + File.separator + "keyring");
		TextUtils.ensureDirectory(keyRingDir);
		return keyRingDir;
	}

	public File getDownloadDir()
	{
		return this.downloadDir;
	}

	public File getCustomDir()
	{
		return this.customDir;
	}

	public File getConfigFile()
	{
		return this.configFile;
	}

	public Options getConfigStore()
	{
		return this.configStore;
	}

	@Override
	public boolean storeConfig()
	{
		// The base configuration is written first; its result is what comes back when PGP is
		// unavailable.
		boolean result = super.storeConfig();
		// Store configuration with PGP
		if (!PgpKeyRing.isAvailable())
		{
			return result;
		}
		try
		{
			// The key ring and password are set again on each save, so a password changed since
			// load is used for writing.
			Messages messages = Messages.getInstance();
			this.configStore.setEncryption(messages.getPgpKeyRing(), messages.getPreferences().getConfigPassword());
			String comment = Environment.getString(AppWindow.class, "CONFIG_COMMENT");
			this.configStore.setComment(comment);
			// The store is written uncompressed as ISO-8859-1 with ASCII armor, so configFile is a
			// text file, with the CONFIG_COMMENT resource as its comment.
			this.configStore.setCompression("UNCOMPRESSED");
			this.configStore.setEncoding("ISO-8859-1");
			this.configStore.setArmored(true);
			this.configStore.save(this.configFile);
		}
		catch (Exception exception)
		{
			// Any failure in the PGP save is printed and makes the result false, even when the
			// base store succeeded.
			exception.printStackTrace();
			result = false;
		}
		return result;
	}

	protected void writeConfig()
	{
		// Combines a freshly built default configuration with the live options in super.config
		// through ConfigUtils.merge. Building the defaults also replaces filterCache.
		ConfigUtils.merge(this.createDefaultConfig(), super.config);
	}

	/**
	* @return Default application configuration
	*/

	public Options createDefaultConfig()
	{
		// Builds all defaults into a new Options, one part at a time, under the same option names
		// the constructor registers. As a side effect it replaces filterCache, so each call
		// discards the previous cache.
		Options config = new Options();
		// Defaults
		FilesOptions.setDefaults(DigesterSettings.optionsFiles, config,
			Messages.getInstance().getPreferences().getDefaultHeaderVersion(), false, true);
		// The new cache gets one entry per filter name, eleven in all.
		this.filterCache = new VectorMap(0);
		filterCache.put(DigesterSettings.filterConfigArchiveFiles,
			FileTypeEntry.createConfigArchive(DigesterSettings.filterConfigArchiveFiles, 0, false, false));
		filterCache.put(DigesterSettings.filterLicensePGP,
			FileTypeEntry.createLicensePgp(DigesterSettings.filterLicensePGP, 0, false, false));
		filterCache.put(DigesterSettings.filterImageBMP,
			FileTypeEntry.createImageBmp(DigesterSettings.filterImageBMP, 3, true, true));
		filterCache.put(DigesterSettings.filterImageJPEG,
			FileTypeEntry.createImageJpeg(DigesterSettings.filterImageJPEG, 3, true, true));
		filterCache.put(DigesterSettings.filterImageWBMP,
			FileTypeEntry.createImageWbmp(DigesterSettings.filterImageWBMP, 3, true, true));
		filterCache.put(DigesterSettings.filterImagePNG,
			FileTypeEntry.createImagePng(DigesterSettings.filterImagePNG, 3, true, true));
		filterCache.put(DigesterSettings.filterImageGIF,
			FileTypeEntry.createImageGif(DigesterSettings.filterImageGIF, 3, true, true));
		filterCache.put(DigesterSettings.filterPGPKeyring,
			FileTypeEntry.createPgpKeyring(DigesterSettings.filterPGPKeyring, 0, false, false));
		// The three editor entries spell out their suffixes as space separated lists ("txt log asc
		// sig", "xml", "conf properties"), each with a MIME type; the other entries come from
		// FileTypeEntry factory methods.
		filterCache.put(DigesterSettings.filterEditorText,
			new FileTypeEntry(DigesterSettings.filterEditorText, "txt log asc sig", 1,
			"text/plain", 3, true, true));
		filterCache.put(DigesterSettings.filterEditorXml,
			new FileTypeEntry(DigesterSettings.filterEditorXml, "xml", 1,
			"text/xml", 3, true, true));
		filterCache.put(DigesterSettings.filterEditorProperties,
			new FileTypeEntry(DigesterSettings.filterEditorProperties, "conf properties", 1,
			"text/properties", 3, true, true));
		// The filled cache is handed over as the file type defaults, and the same map object stays
		// in filterCache for refreshFileTypes.
		FileTypesOptions.setDefaults(DigesterSettings.optionsFileTypes, config, true,
			filterCache);
		DownloadOptions.setDefaults(DigesterSettings.optionsDownload, config,
			DownloadOptions.DEFAULT_MODE, "");
		// The limits part writes its values through FileLimitsPanel.saveValues instead of a
		// setDefaults method.
		FileLimitsPanel.saveValues(DigesterSettings.optionsLimits, config,
			1000, "1G");
		DockingOptions.setDefaults(DigesterSettings.optionsDocking, config,
			true, DockingOptions.DEFAULT_MODE, true, true, true);
		FileSystemOptions.setDefaults(DigesterSettings.optionsFileSystem, config,
			FileSystemOptions.DEFAULT_UNIT_MODE, "");
		VfsOptions.setDefaults(DigesterSettings.optionsVFS, config,
			VfsOptions.DEFAULT_UNIT_MODE, true, 5);
		EditorOptions.setDefaults(DigesterSettings.optionsEditor, config,
			EditorOptions.DEFAULT_FONT, EditorOptions.DEFAULT_ENCODING);
		// The chooser style follows the system: native where SystemInfo prefers native dialogs,
		// otherwise the default style. The 2000 given here matches the fallback getSetting passes
		// for "TaskDialogTimeout".
		DialogsOptions.setDefaults(DigesterSettings.optionsDialogs, config,
			SystemInfo.prefersNativeDialogs() ? FileChooser.STYLE_NATIVE : FileChooser.STYLE_DEFAULT, 2000);
		// Each of the twenty suppressible dialog keys gets the value true.
		VectorMap suppressed = new VectorMap(4);
		suppressed.put(DigesterSettings.suppressedEdtHang, true);
		suppressed.put(DigesterSettings.suppressedAppDied, true);
		suppressed.put(DigesterSettings.suppressedCheckerMaxFiles, true);
		suppressed.put(DigesterSettings.suppressedCheckerMaxLength, true);
		suppressed.put(DigesterSettings.suppressedCheckerUrlDownload, true);
		suppressed.put(DigesterSettings.suppressedCheckerMaxUrls, true);
		suppressed.put(DigesterSettings.suppressedCheckerMaxUrlsLength, true);
		suppressed.put(DigesterSettings.suppressedGeneratorMaxFiles, true);
		suppressed.put(DigesterSettings.suppressedGeneratorMaxLength, true);
		suppressed.put(DigesterSettings.suppressedGeneratorMaxUrls, true);
		suppressed.put(DigesterSettings.suppressedGeneratorMaxUrlsLength, true);
		suppressed.put(DigesterSettings.suppressedSyncMaxFiles, true);
		suppressed.put(DigesterSettings.suppressedSyncMaxLength, true);
		suppressed.put(DigesterSettings.suppressedSyncMaxUrls, true);
		suppressed.put(DigesterSettings.suppressedSyncMaxUrlsLength, true);
		suppressed.put(DigesterSettings.suppressedSyncGenerateOptions, true);
		suppressed.put(DigesterSettings.suppressedAlgorithms, true);
		suppressed.put(DigesterSettings.suppressedRestartJnlp, true);
		suppressed.put(DigesterSettings.suppressedFirstTimeDialog, true);
		suppressed.put(DigesterSettings.suppressedUrlCheckDialog, true);
		PreferenceStore.setDefaults(DigesterSettings.optionsSuppressed, config, suppressed);
		suppressed.clear();
		// Drag and drop is switched on as a whole first, then each of its three targets.
		DragAndDropOptions.setEnabledDefault(DigesterSettings.optionsDragAndDrop, config, true);
		VectorMap dragAndDrop = new VectorMap(3);
		dragAndDrop.put(DigesterSettings.dndFswindowDrag, true);
		dragAndDrop.put(DigesterSettings.dndSyncDrop, true);
		dragAndDrop.put(DigesterSettings.dndVfswindowDrag, true);
		DragAndDropOptions.setTargetDefaults(DigesterSettings.optionsDragAndDrop, config, dragAndDrop);
		dragAndDrop.clear();
		GuiOptions.setDefaults(DigesterSettings.optionsGUI, config,
			75, true, 15, 100);
		// All six support data items default to true.
		VectorMap support = new VectorMap(6);
		support.put("SUPPORT_MESSAGE", true);
		support.put("SUPPORT_ATTACHMENT", true);
		support.put("SUPPORT_LICENSE", true);
		support.put("SUPPORT_LOG", true);
		support.put("SUPPORT_STATUS", true);
		support.put("SUPPORT_SCREENSHOT", true);
		SupportOptions.setDefaults(DigesterSettings.optionsSupport, config,
			support);
		support.clear();
		EnergyOptions.setDefaults(DigesterSettings.optionsEnergy, config,
			30, false);
		return config;
	}

	@Override
	protected void refreshFileTypes()
	{
		// The base refresh runs first, and then the filters from filterCache are applied on top.
		// filterCache is null until createDefaultConfig has run and is passed as it is. Any
		// exception from applying the filters is swallowed, so after a failure the file types stay
		// as the base refresh set them.
		super.refreshFileTypes();
		try
		{
			FileTypesOptions.applyFilters(DigesterSettings.optionsFileTypes, super.config, this.filterCache);
		}
		catch (Exception exception)
		{
		}
	}

	/**
	* Returns filter referenced by "type" parameter
	*/

	public SuffixFilter getFileFilter(String type)
	{
		// A null or unknown type gives null. Each of the eleven known types picks its suffix
		// string from a resource: either this class's messages or the PgpKeyRing and
		// ComponentCollector resources.
		if (type == null)
		{
			return null;
		}
		String filter = null;
		if (type.equals(DigesterSettings.filterConfigArchiveFiles))
		{
			filter = Messages.getString(DigesterSettings.class, "CONFIG_ARCHIVE_SUFFIX");
		}
		else
		if (type.equals(DigesterSettings.filterLicensePGP))
		{
			filter = Environment.getString(PgpKeyRing.class,
				"ENCRYPTED_SUFFIX");
		}
		else
		if (type.equals(DigesterSettings.filterImageBMP))
		{
			filter = Environment.getString(ComponentCollector.class, "IMAGE_BMP");
		}
		else
		if (type.equals(DigesterSettings.filterImageJPEG))
		{
			filter = Environment.getString(ComponentCollector.class, "IMAGE_JPEG");
		}
		else
		if (type.equals(DigesterSettings.filterImageWBMP))
		{
			filter = Environment.getString(ComponentCollector.class, "IMAGE_WBMP");
		}
		else
		if (type.equals(DigesterSettings.filterImagePNG))
		{
			filter = Environment.getString(ComponentCollector.class, "IMAGE_PNG");
		}
		else
		if (type.equals(DigesterSettings.filterImageGIF))
		{
			filter = Environment.getString(ComponentCollector.class, "IMAGE_GIF");
		}
		else
		if (type.equals(DigesterSettings.filterEditorText))
		{
			filter = Messages.getString(DigesterSettings.class, "EDITOR_TEXT_SUFFIX");
		}
		else
		if (type.equals(DigesterSettings.filterEditorXml))
		{
			filter = Messages.getString(DigesterSettings.class, "EDITOR_XML_SUFFIX");
		}
		else
		if (type.equals(DigesterSettings.filterEditorProperties))
		{
			filter = Messages.getString(DigesterSettings.class, "EDITOR_PROPERTIES_SUFFIX");
		}
		else
		if (type.equals(DigesterSettings.filterPGPKeyring))
		{
			filter = Environment.getString(PgpKeyRing.class,
				"KEYRING_SUFFIX");
		}
		else
		{
			return null;
		}
		// FileTypesOptions builds the filter from the live config, the suffix string and a
		// description read from this class's messages under the type name itself, so each filter
		// name needs a message of its own. For example, type "FilterImagePNG" reads its label
		// under the key "FilterImagePNG".
		return FileTypesOptions.createFilter(super.config, DigesterSettings.optionsFileTypes, type, filter,
			true, Messages.getString(DigesterSettings.class, type));
	}

	/**
	 * Calls getFileFilter once per known type in a fixed order, so the filters reflect the config
	 * as it is at the time of the call.
	 */
	public SuffixFilter[] getFileFilters()
	{
		return new SuffixFilter[]
		{
			this.getFileFilter(DigesterSettings.filterConfigArchiveFiles),
			this.getFileFilter(DigesterSettings.filterLicensePGP),
			this.getFileFilter(DigesterSettings.filterImageBMP),
			this.getFileFilter(DigesterSettings.filterImageJPEG),
			this.getFileFilter(DigesterSettings.filterImageWBMP),
			this.getFileFilter(DigesterSettings.filterImagePNG),
			this.getFileFilter(DigesterSettings.filterImageGIF),
			this.getFileFilter(DigesterSettings.filterEditorText),
			this.getFileFilter(DigesterSettings.filterEditorXml),
			this.getFileFilter(DigesterSettings.filterEditorProperties),
			this.getFileFilter(DigesterSettings.filterPGPKeyring)
		};
	}

	/**
	* Returns preferences
	*/

	public AppPreferences getAppPreferences()
	{
		return Messages.getInstance().getPreferences();
	}

	public boolean checkOption(boolean add, boolean key)
	{
		// Passes both flags unchanged to the option checker held by Messages.
		return Messages.getInstance().getOptionChecker().check(add,
			key);
	}

	/**
	* Returns true if the program started without a configuration file, so that
	* the windows are laid out from their defaults
	*/

	public boolean isNewSession()
	{
		return this.newSession;
	}

	/**
	* Stores the state of a panel (its table layout, toggles) in the options, under its class name
	*/

	public void savePanel(Localizable panel)
	{
		// The key is the panel's simple class name, so two panels of the same class save into the
		// same entries. loadSettings reads a part back under the name it was registered with,
		// which matches only when that name equals the simple class name.
		panel.saveSettings(panel.getClass().getSimpleName(), super.config);
	}

	/**
	* Returns true if the context menus of the file windows leave out their separators
	*/

	public boolean isCompactMenu()
	{
		// Reads the "compactMenu" key, which is false when it is not stored.
		return super.config.getBoolean("compactMenu", false);
	}

	/**
	* Removes the stored state of a part, so that it starts from its defaults
	*/

	public void clearSettings(String name)
	{
		// Only keys that start with the name followed by a colon are removed. For example,
		// clearSettings("FindResults") removes "FindResults:Count" and "FindResults:File0" but
		// keeps "FindResultsX:Count" and a key that is just "FindResults".
		String start = name + ":";
		for (Iterator keys = super.config.keyList().iterator(); keys.hasNext();)
		{
			String key = (String) keys.next();
			if (key.startsWith(start))
			{
				super.config.remove(key);
			}
		}
	}

	/**
	* Restores the state of a part from the options and returns the part
	*/

	public Object loadSettings(String name)
	{
		// A part that is not Localizable, or no part at all, comes back as is without anything
		// being loaded.
		Object setting = super.fetchSetting(name);
		if (setting instanceof Localizable)
		{
			((Localizable) setting).loadSettings(name, super.config);
		}
		return setting;
	}

	/**
	* Keeps the result of a finished search of the file window in the options, in place of the last one
	*/

	public void updateFindResult(FindTask task)
	{
		// File window hits come from getResults. The network window variant below stores
		// getObjects under its own name, so the two searches never overwrite each other.
		updateFindResult(DigesterSettings.findResults, task, task.getResults());
	}

	/**
	* Keeps the result of a finished search of the network window in the options, in place of the last one
	*/

	public void updateVfsFindResult(VfsFindTask task)
	{
		updateFindResult(DigesterSettings.vfsFindResults, task, task.getObjects());
	}

	/**
	 * Stores one search under name. Folder holds the task subtitle, Text holds the search text,
	 * Count holds the number of hits, and File0 to File(Count-1) hold one hit each as a string.
	 */
	private void updateFindResult(String name, FindTask task, Object[] found)
	{
		// Old entries are cleared first, since a shorter result would otherwise leave stale ones
		// behind. After 5 hits and then 2, File2 to File4 would remain beside a Count of 2.
		clearSettings(name);
		super.config.putString(name + ":Folder", task.getSubtitle());
		super.config.putString(name + ":Text", task.getText());
		super.config.setInt(name + ":Count", found.length);
		for (int i = 0; i < found.length; i++)
		{
			// String.valueOf turns a null hit into the text "null" instead of failing.
			super.config.putString(name + ":File" + i, String.valueOf(found[i]));
		}
	}

	/**
	* Returns the header of a configuration archive, null if the file is no archive
	*/

	public ArchiveInfo loadArchiveInfo(File archive)
	{
		// Any IOException while reading the header gives null instead of an error.
		try
		{
			return new ArchiveInfo(archive);
		}
		catch (IOException exception)
		{
			return null;
		}
	}

	/**
	* Writes the configuration folder into an archive whose header names the
	* program and its version; files whose names match the pattern are left out
	* @return null if the archive was written, else the error
	*/

	public String checkExportTarget(File target, String exclude, DeployProperties buildInfo, boolean overwrite)
	{
		// An existing target is refused unless overwrite is set; with overwrite set, the stream
		// below truncates the old file.
		if (target.exists() && !overwrite)
		{
			return Messages.getString(DigesterSettings.class, "EXPORT_EXISTS") + " " + target;
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target)))
		{
			// The archive comment joins base name, version and build. For example, base "app",
			// version "3.2" and build "41" give "app-3.2_41".
			zip.setComment(buildInfo.getBaseName() + "-" + buildInfo.getVersion() + "_" + buildInfo.getBuild());
			// The whole configuration folder is written from its root, with entry paths starting
			// empty. The exclude text is compiled as a regular expression; an invalid one throws
			// PatternSyntaxException, which the IOException handler below does not catch.
			this.writeArchive(zip, super.getConfigDir(), "", Pattern.compile(exclude));
			return null;
		}
		catch (IOException exception)
		{
			// On a write error the partial archive is deleted, and the error text is returned in
			// place of null. With overwrite set, the earlier file at that path is gone too, since
			// it was already truncated.
			target.delete();
			return exception.getLocalizedMessage();
		}
	}

	private void writeArchive(ZipOutputStream zip, File dir, String path, Pattern exclude) throws IOException
	{
		// listFiles gives null for a path that is not a readable folder, and the loop guard then
		// writes nothing for it.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			// find() matches anywhere in the bare file name, not in the path, so "\\.log" skips
			// both "app.log" and "x.log.bak" in every folder. A matching folder is skipped with
			// all its contents.
			if (exclude.matcher(files[i].getName()).find())
			{
				continue;
			}
			if (files[i].isDirectory())
			{
				// Entry names are built with "/" on every platform, as zip paths require. Folders
				// get no entry of their own, so an empty folder does not appear in the archive.
				this.writeArchive(zip, files[i], path + files[i].getName() + "/", exclude);
			}
			else
			{
				zip.putNextEntry(new ZipEntry(path + files[i].getName()));
				// Each entry is opened, filled by copying the file and closed before the next one
				// starts; the zip stream itself stays open for the caller to close.
				Files.copy(files[i].toPath(), zip);
				zip.closeEntry();
			}
		}
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so it leaves the object unchanged and the checked
		// exception is thrown as itself. With T set to RuntimeException by the caller, the
		// compiler asks for no throws clause.
		throw (T) thrown;
	}

}
