package com.lf.digester.core;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.crypto.KeyReader;
import com.lf.commons.crypto.KeyResolver;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.crypto.SecretKeyResolver;
import com.lf.commons.crypto.SignatureVerifier;
import com.lf.commons.io.TextUtils;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.gui.MonitoredEventQueue;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.i18n.ComponentLocalizer;
import com.lf.commons.lookandfeel.ThemeChangeListener;
import com.lf.commons.lookandfeel.LookAndFeelManager;
import com.lf.commons.lookandfeel.LookAndFeelFactory;
import com.lf.commons.laf.chooser.LookAndFeelChooser;
import com.lf.commons.laf.themes.ThemeDefaults;
import com.lf.commons.logging.LogCleaner;
import com.lf.commons.logging.LogFormatter;
import com.lf.commons.logging.LoggingPrintStream;
import com.lf.commons.messages.MessageSource;
import com.lf.commons.messages.MessageSources;
import com.lf.commons.monitor.StatusRegister;
import com.lf.commons.monitor.Watchdog;
import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.gui.options.FilesOptions;
import com.lf.commons.gui.options.GuiOptions;
import com.lf.commons.gui.options.VfsOptions;
import com.lf.commons.threads.EdtMonitor;
import com.lf.commons.threads.Scheduler;
import com.lf.commons.threads.ThreadManager;
import com.lf.commons.threads.factory.ThreadFactories;
import com.lf.commons.util.AppPreferences;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.InstanceId;
import com.lf.commons.util.Registration;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.FileResolver;
import com.lf.commons.vfs.FileResolvers;
import com.lf.digester.gui.DigesterGUI;
import com.lf.digester.gui.MainFrame;
import com.lf.digester.gui.MainWindowHandler;
import com.lf.digester.resource.ResourceLocator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.vfs2.FileObject;

/** Container for global application settings and resources. Singleton. */
public class Messages implements Localizable, ThemeChangeListener {
	
	/** Singleton instance. */
	protected static Messages instance;

	/** Message bundle identifier. */
	public static final String BUNDLE_ID = "DIGEST";
	
	/** Prefix for log messages. */
	public static final String LOG_PREFIX = "[digester] "; 

	/** Placeholder shown for empty option values. */
	private static final String EMPTY_VALUE = "(empty)";

	/** Flag if initialisation was already done. */
	private boolean initialized = false;
	
	/** Directory of resource files. */
	private FileObject resourceDir;
	
	/** Messages bundle name. */
	private String bundleName;
	
	/** Message source. */
	private MessageSource messageSource;
	
	/** Current user locale. */
	private I18nText currentLocale;
	
	/** Default locale. */
	private I18nText defaultLocale;
	
	/** Encoding used by this instance's log files. */
	private String logEncoding;
	
	/** Logger instance. */
	private Logger logger;
	
	/** Working directory. */
	public File workDir;
	
	/** Instance unique ID. */
	private String jvmId;
	
	/** Path of log file for this instance. */
	private String logFilePath;
	
	/** Most recent personal log file. */
	private File previousLogFile;
	
	/** Original system standard output channel. */
	private PrintStream originalOut;
	
	/** Original system error output channel. */
	private PrintStream originalErr;
	
	/** GUI texts container. */
	private ComponentLocalizer texts;
	private ComponentLocalizer fallbackTexts;
	
	/** Saved settings. */
	private DigesterSettings settings;
	
	/** Main gui frame. */
	private MainFrame mainFrame;

	/** Main window handler. */
	private MainWindowHandler mainWindowHandler;
	
    /** Command line arguments. */
    private String[] args;
	
	/** Collected file list before GUI launch. */
	private String[] files;

	/** Collected URL list before GUI launch. */
	private FileObject[] urls;

	/** Key ring. */
	private PgpKeyRing pgpKeyRing;
	
	/** Product edition. */
	private DigesterEdition edition;
	
	/** Thread manager. */
	private ThreadManager threadManager;
	
	/** Timing manager. */
	private Scheduler scheduler;
	
	/** Deployment properties. */
	private DeployProperties deployProperties;

	/** The program's own preferences, made on first use. */
	private AppPreferences appPreferences;
	
	/** Application title. */
	private String title;
	
	/** License file. */
	private File licenseFile;
	
	/** Evaluation marker file. */
	private File evaluationFile;
	
	/** Current look and feel class name. */
	private String lookAndFeel = null;
	
	/** Current look and feel theme. */
	private String theme = null;
		
	/** EDT monitor. */
	private EdtMonitor edtMonitor = null;
	
	/** Help topics. */
	private DigesterHelpTopics helpTopics;
	
	/** Key ring holding password files. */
	private PgpKeyRing passwordKeyRing = null;

	/** Resolver for keys contained in key/password rings. */
	private KeyResolver keyNameResolver = null;
	
	/** Key store access class. */
	private KeyResolver keyProvider = null;
	
	/** Signature checker. */
	private KeyResolver signatureChecker = null;

	/** Release notes. */
	private FileObject releaseNotes;
	
	/** Localized license text. */
	private FileObject localizedLicense;
	
	/** New initialisation. */
	public Messages() {

		// Only the first instance constructed becomes the singleton. Later instances are fully
		// built, but getInstance() keeps returning the first one.
		if (instance == null) {
			instance = this;
		}
		
		//	ignore apache commons logging
		System.setProperty ("org.apache.commons.logging.Log", 
			"org.apache.commons.logging.impl.NoOpLog"
		);
  
		//	uninitialised locale
		defaultLocale = new I18nText("eng", "US"); 
		
		//	deployment properties
		deployProperties = new DeployProperties(
			ResourceLocator.class.getResourceAsStream(
				"deploy.properties"
			)
		);
		
		//	base logger with no log output by default
		Logger logger = Logger.getLogger(this.getClass().getName());
		// This logger is silent until start() configures the root logger, so anything logged
		// through getLogger() or log() before then is dropped. Early problems are queued as
		// LogRecords instead, as setLocale does, and start() replays them.
		logger.setLevel(Level.OFF);
		this.logger = logger;
			
		//	resources dir, resolved from the url string of the deployment file
		try {
			FileResolver resolver = FileResolvers.getDefault();
			String path = "deploy.properties";
			// The resource folder is the URL of deploy.properties with the file name and the
			// separator before it cut off. For example,
			// "jar:file:/a.jar!/com/lf/digester/resource/deploy.properties" loses its last 18
			// characters. Any failure leaves both resourceDir and bundleName null, since
			// bundleName is set only after the lookup succeeds.
			String url = ResourceLocator.class.getResource(path).toString();
			resourceDir = resolver.resolveFile(
				url.substring(0, url.length() - path.length() - 1)
			);
			bundleName = "com.lf.digester.core.i18n";
		} catch (Exception e) {
		}
		
		//	create message source
		try {
			// After a failed lookup above, bundleName is null here. If creation throws,
			// messageSource stays null, and every later getMessage call on it throws
			// NullPointerException.
			messageSource = MessageSources.create(BUNDLE_ID, bundleName, this);
		} catch (Exception e) {
		}
		
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Removes the listener added in start(), so the manager stops calling this object.
		LookAndFeelFactory.getManager().removeListener(this);
	}

	/** Start log and check arguments. Already call in start up dialog, do NOT
	 * call again. 
	 * @param options the command line options.
	 */
	public void start(Hashtable options, String[] args, 
		Vector records, String[] files
	) {
		
		//	prevent double start in splash mode
		if (initialized) {
			// start() may already have run from the startup dialog, in which case this call
			// changes nothing.
			return;
		}
		
		//	save command line arguments
		this.args = args;
		
		//	required for all references
		String sep = File.separator;
		
		//	check for valid and no log to console
		boolean logToConsole = false;
		String logconsole = null;
		boolean invalidLogToConsoleVal = false;
		if (options.containsKey("-logconsole")) {
			try {
				logconsole = StringUtils.join((String[]) options.get(
					"-logconsole"), " ");
				if (logconsole.length() != 0) {
					// -logconsole takes no value. A value given to it is put back into the table
					// as a key of its own, so the loop over leftover options reports it as a stray
					// argument. The throw marks the option itself invalid. For example,
					// "-logconsole x" leaves console logging off and adds the key "x".
					options.put(logconsole, new String[0]);
					throw new IllegalArgumentException();
				}
				logToConsole = true;
			} catch (Exception e) {
				invalidLogToConsoleVal = true;
			} finally {
				options.remove("-logconsole");
			}
		}
		
		//	resolve and check logging encoding
		logEncoding = null;
		boolean invalidLogEncoding = false;
		String rawLogEncoding = null;
		if (options.containsKey("-logenc")) {
			try {
				logEncoding = StringUtils.join((String[])
					options.get("-logenc"), " ");
				// Only validates the name. For an unsupported charset the raw text is kept for the
				// warning, and the platform default charset is used instead.
				Charset.forName(logEncoding);
			} catch (Exception e) {
				invalidLogEncoding = true;
				rawLogEncoding = logEncoding;
				logEncoding = null;
			} finally {
				options.remove("-logenc");
			}
		}
		if (logEncoding == null) {
			logEncoding = Charset.defaultCharset().name();
		}
		
		//	resolve and check log level, default to INFO
		Level logLevel = Level.INFO;
		String logLevelStr = null;
		boolean invalidLogLevel = false;
		if (options.containsKey("-loglevel")) {
			try {
				logLevelStr = StringUtils.join(
					(String[])options.get("-loglevel"), " ");
				// Level.parse accepts a level name or an integer value, so "fine", "FINE" and
				// "500" all give FINE. An unknown value falls back to INFO and is warned about
				// further down.
				logLevel = Level.parse(logLevelStr.toUpperCase());
			} catch (Exception e) {
				invalidLogLevel = true;
				logLevel = Level.INFO;
			} finally {
				options.remove("-loglevel");
			}
		}
		
		//	compute this instance's log file path
		String baseName = getDeployProperties().getBaseName();
		// workDir must be set through setWorkDir before start(), or the text "null" ends up in the
		// path. For workDir /tmp/w and baseName app this gives /tmp/w/app.log.
		logFilePath = workDir + sep + baseName + ".log";

		//	remove locks
		String logFilePattern = baseName 
			+ "([\\.]log[\\.]lck$|[\\.]log[\\.][0-9]+[\\.]lck$)";
		File[] logFiles = TextUtils.listFiles(workDir, logFilePattern);
		for (int f = 0; f < logFiles.length; f++) {
			try {
				logFiles[f].delete();
			} catch (Exception e) {
			}
		}
		
		//	clean up old log files
		LogCleaner.clean(
			workDir, baseName, settings.getTempDir()
		);
		
		//	compute unique current instance ID
		jvmId = (new InstanceId()).toString();
		
		//	create formatter
		LogFormatter formatter = new LogFormatter();
		
		//	setup logger for this instance
		logger = Logger.getLogger("");
		logger.setLevel(logLevel);
		Handler[] logHandlers = logger.getHandlers();
		for (int h = 0; h < logHandlers.length; h++) {
			//	remove console log if not enabled
			if (!logToConsole && logHandlers[h] instanceof ConsoleHandler) {
				logger.removeHandler(logHandlers[h]); 
			}
			//	set encoding and format of other handlers
			else {
				try {
					logHandlers[h].setEncoding(logEncoding);
				} catch (Exception e) {
				}
				logHandlers[h].setFormatter(formatter);
				logHandlers[h].setLevel(Level.ALL);
			}
		}
		
		//	create file handler
		try {
			// logFilePath is used as a FileHandler pattern, so a '%' in the work directory is read
			// as a pattern escape such as %t or %h. If the handler cannot be opened, the exception
			// is swallowed. The JVM-ID and JRE header lines below are then skipped, and logging
			// goes only to the handlers kept above.
			FileHandler logFileHandler = new FileHandler(logFilePath);
			logFileHandler.setEncoding(logEncoding);
			logFileHandler.setFormatter(formatter);
			logger.addHandler(logFileHandler);
			logger.log(Level.INFO, 
				"JVM-ID: " + jvmId);
			logger.log(Level.INFO, "JRE version: " 
				+ System.getProperty("java.runtime.version", "?"));
			logger.log(Level.INFO, "JRE home: "
				+ System.getProperty("java.home", "?"));
		} catch (Exception e) {
		}
		
		Environment environment = Environment.getInstance();
		environment.setLogger(logger);
		
		//	get help topics and register with resource manager
		helpTopics = new DigesterHelpTopics();
		environment.setHelpTopics(helpTopics);
		// Help requests arrive as ActionEvents whose action command is the help topic ID.
		com.lf.commons.core.Messages.register(com.lf.commons.core.Messages.HELP_HANDLER,
			(java.awt.event.ActionListener) e -> helpTopics.showHelpWindow(e.getActionCommand()));

		//	redirect system output
		boolean isSysOutPiped = false;
		String logPipe = null;
		if (options.containsKey("-logpipe")) {
			try {
				logPipe = StringUtils.join((String[])
					options.get("-logpipe"), " ");
				if (logPipe.length() != 0) {
					// Like -logconsole, -logpipe takes no value: a value is put back as a stray
					// argument and piping stays off. The warning is logged at once because the
					// logger is ready by now.
					options.put(logPipe, new String[0]);
					throw new IllegalArgumentException();
				}
				isSysOutPiped = true;
			} catch (Exception e) {
				String warning = messageSource.getMessage(
					"DIGEST-0002", defaultLocale, true
				);
				warning = warning.replaceAll("(%value%)", 
					(logPipe.length() == 0) 
					? EMPTY_VALUE 
					: logPipe
				);
				warning = warning.replaceAll("(%option%)", "-logpipe");
				logger.log(Level.WARNING, warning);
			} finally {
				options.remove("-logpipe");
			}
		}
		String channelsLog = "Output channels are "
			+ ((isSysOutPiped)
				? ""
				: "NOT "
			)
			+ "piped to log engine";
		logger.log(Level.INFO, channelsLog);
		// The original streams are saved whether or not they get redirected, so exit() can always
		// flush and restore them.
		originalOut = System.out;
		originalErr = System.err;
		if (isSysOutPiped) {
			// System.out lines are logged at INFO and System.err lines at WARNING, with "out" or
			// "err" passed along.
			System.setOut(new LoggingPrintStream(logger, Level.INFO, "out"));
			System.setErr(new LoggingPrintStream(logger, Level.WARNING, "err"));
		}
		
		//	check for previous instance's log files
		previousLogFile = null;
		logFilePattern = baseName 
			+ "([\\.]log$|[\\.]log[\\.][0-9]+$)";
		logFiles = TextUtils.listFiles(workDir, logFilePattern);
		try {
			for (int l = 0; l < logFiles.length; l++) {
				LineNumberReader lr = new LineNumberReader(
					new FileReader(logFiles[l])
				);
				String line = lr.readLine();
				lr.close();
				// A file with no first line ends the whole search, so files listed after it are
				// not read.
				if (line == null) {
					break;
				}
				// Removing a match anchored at the end changes the length only when the first line
				// ends with jvmId. This is an ends-with test in which jvmId is read as a regular
				// expression, and the first file that passes becomes previousLogFile.
				if (line.replaceAll(
					'(' + jvmId + "$)", ""
				).length() != line.length()) {
					previousLogFile = logFiles[l];
					break;
				}
			}
		} catch (Exception e) {
		}
		
		//	show version and time
		String version = deployProperties.getVersion();
		String build = deployProperties.getBuild();
		Date buildTime = deployProperties.getBuildDate();
		SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd", new Locale("en")
		);
		StringBuffer buildTimeBuf = new StringBuffer(0);
		sdf.format(buildTime, buildTimeBuf, new FieldPosition(0));
		String buildDateString = buildTimeBuf.toString();
		String vLog = "This is " + baseName
			+ ' ' + version
			+ " Build " + build + " ("
			+ buildDateString + ") starting";
		logger.log(Level.INFO, vLog);
		
		//	show command line arguments
		StringBuilder argsBuf = new StringBuilder(0);
		argsBuf.append("Arguments:");
		for (int a = 0; a < args.length; a++) {
			argsBuf.append(' ');
			argsBuf.append(args[a]);
		}
		if (args.length == 0) {
			argsBuf.append(" (none)");
		}
		logger.log(Level.INFO, argsBuf.toString());
		
		//	show log encoding
		String encLog = "Log encoding is " + logEncoding;
		logger.log(Level.INFO, encLog);
		
		//	log queued messages
		for (Enumeration r = records.elements(); r.hasMoreElements();) {
			logger.log((LogRecord) r.nextElement());
		}
		
		//	create stuff
		mainWindowHandler = new MainWindowHandler();
				
		//	show status
		String statusTitle = messageSource.getMessage(
			"DIGEST-0016", currentLocale, false
		);
		showSplashStatus(statusTitle);
		
		//	resolve file list
		String rawFiles = null;
		this.files = null;
		if (options.containsKey("-files")) {
			try {
				rawFiles = StringUtils.join((String[]) 
					options.get("-files"), " ");
				if (rawFiles.length() == 0) {
					throw new IllegalArgumentException();
				}
				this.files = (String[]) options.get("-files");
			} catch (Exception e) {
				String warning = messageSource.getMessage(
					"DIGEST-0002", defaultLocale, true
				);
				warning = warning.replaceAll(
					"(%value%)", 
					((rawFiles == null || rawFiles.length() == 0) 
						? EMPTY_VALUE 
						: rawFiles
					)
				);
				warning = warning.replaceAll("(%option%)", "-files");
				logger.log(Level.WARNING, warning);
			} finally {
				options.remove("-files");
			}
		}
		// -files values come first, followed by the files passed in by the caller, in order:
		// "-files a b" with files {c} gives {a, b, c}. After this block the field is never null;
		// with no files it is an empty array.
		if (files != null) {
			if (this.files != null) {
				for (int f = 0; f < files.length; f++) {
					this.files = (String[]) (String[]) ArrayUtils.append(
						this.files, files[f]
					);
				}
			} else {
				this.files = files;
			}
		}
		if (this.files != null && this.files.length > 0) {
			// One file logs "Processing file x"; two or more log "Processing files x y".
			String filesLog = "Processing file" 
				+ ((this.files.length >= 2) ? 's' : "") + ' ' 
				+ StringUtils.join(this.files, " ");
			logger.log(Level.INFO, filesLog);
		} else {
			this.files = new String[0];
		}

		//	show status
		statusTitle = messageSource.getMessage(
			"DIGEST-0017", currentLocale, false
		);
		showSplashStatus(statusTitle);
		
		//	resolve title
		title = null;
		if (options.containsKey("-title")) {
			try {
				title = StringUtils.join((String[]) 
					options.get("-title"), " ");
			} catch (Exception e) {
				//	silently ignore
			} finally {
				options.remove("-title");
			}
		}
		
		//	resolve URL list
		String rawUrls = null;
		urls = null;
		if (options.containsKey("-urls")) {
			try {
				rawUrls = StringUtils.join((String[]) 
					options.get("-urls"), " ");
				if (rawUrls.length() == 0) {
					throw new IllegalArgumentException();
				}
				String[] urlStrings = (String[]) options.get("-urls");
				urls = new FileObject[0];
				// Each URL is resolved on its own. A bad one is warned about with DIGEST-0023 and
				// skipped, and the rest are kept.
				for (int u = 0; u < urlStrings.length; u++) {
					try {
						FileResolver resolver = Environment.getInstance();
						urls = (FileObject[]) (FileObject[]) ArrayUtils.append(
							urls, resolver.resolveFile(urlStrings[u])
						);
					} catch (Exception e) {
						String urlWarning = messageSource.getMessage(
							"DIGEST-0023", defaultLocale, true
						);
						urlWarning = urlWarning.replaceAll(
							"(%url%)", 
							((urlStrings[u] == null 
								|| urlStrings[u].length() == 0) 
								? EMPTY_VALUE 
								: urlStrings[u]
							)
						);
						logger.log(Level.WARNING, urlWarning);
					}
				}
			} catch (Exception e) {
				String warning = messageSource.getMessage(
					"DIGEST-0002", defaultLocale, true
				);
				warning = warning.replaceAll(
					"(%value%)", 
					((rawUrls == null || rawUrls.length() == 0) 
						? EMPTY_VALUE 
						: rawUrls
					)
				);
				warning = warning.replaceAll("(%option%)", "-urls");
				logger.log(Level.WARNING, warning);
			} finally {
				options.remove("-urls");
			}
			// If no URL could be resolved the field is null rather than an empty array, the same
			// as when -urls is absent.
			if (urls != null && urls.length == 0) {
				urls = null;
			}
		}
		
		//	resolve look and feel options
		if (options.containsKey("-plaf")) {
			try {
				//	get values
				lookAndFeel = StringUtils.join((String[])
					options.get("-plaf"), " ");
			}
			catch (Exception e) {
				//	silently ignore
			}
			//	always remove option
			finally {
				options.remove("-plaf");
			}
		}
		if (options.containsKey("-theme")) {
			try {
				//	get values
				theme = StringUtils.join((String[])
					options.get("-theme"), " ");
			}
			catch (Exception e) {
				//	silently ignore
			}
			//	always remove option
			finally {
				options.remove("-theme");
			}
		}
		
		//	configure look and feel chooser
		LookAndFeelChooser.configure(deployProperties.getProductName());
		
		//	init LAF utility
		LookAndFeelManager lafUtil = LookAndFeelFactory.getManager();
		lafUtil.addListener(this);
		// An explicit -plaf value is activated as given, with the -theme value or null. Without it
		// the system look and feel is used, but Metal and Motif are swapped for the preferred one
		// when its class is available. Failing that, the second named class is used with its
		// "Default" theme, and if neither is available the system one stays.
		if (this.lookAndFeel != null) {
			lafUtil.activateTheme(this.lookAndFeel, this.theme);
		}
		
		//	default to some sane version
		else {
			
			//	reset look and feel
			this.theme = null;
			//	get system look and feel
			this.lookAndFeel = UIManager.getSystemLookAndFeelClassName();

			//	exclude dull LaFs
			if (this.lookAndFeel.equals(
				"javax.swing.plaf.metal.MetalLookAndFeel"
			) || this.lookAndFeel.equals(
				"com.sun.java.swing.plaf.motif.MotifLookAndFeel"
			)) {
				if (LookAndFeelManager.isClassAvailable(
					ThemeDefaults.PREFERRED_LOOK_AND_FEEL
				)) {
					this.lookAndFeel = ThemeDefaults.PREFERRED_LOOK_AND_FEEL;
				} else if (LookAndFeelManager.isClassAvailable(
					"com.jtattoo.plaf.smart.SmartLookAndFeel"
				)) {
					this.lookAndFeel = "com.jtattoo.plaf.smart.SmartLookAndFeel";
					this.theme = "Default";	
				}
			}

			//	activate look and feel
			lafUtil.activateTheme(this.lookAndFeel, this.theme);
		}
		
		//	use styled dialog decorations?
		int decoStyle = GuiOptions.getDecorationStyle(
			"OptionsGUI", ((AppWindow) settings).getConfiguration(), 
			100
		);
		// 100 is the default passed in, so getting it back means no style is configured, and the
		// current decoration is left alone.
		if (decoStyle != 100) {
			lafUtil.setDecorationStyle(decoStyle, true);
		}

		//	activate OSX screen menu bar and small tabs
		if (ArrayUtils.isMac()) {
			// Set before the main frame and its menu bar are built below, so they see these
			// properties.
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("apple.laf.smallTabs", "true");
		}
		
		//	get key ring
		initPgp();
		
		//	create main frame, unless a headless run has no display for it
		mainFrame = GraphicsEnvironment.isHeadless() ? null : new MainFrame();
		Environment.getInstance().setMainFrame(mainFrame);
		
		//	enable VFS synchronization
		boolean vfsSync = VfsOptions.isSyncEnabled(
			"OptionsVFS", ((AppWindow) settings).getConfiguration(), true
		);
		int vfsSyncLevel = VfsOptions.getSyncLevel(
			"OptionsVFS", ((AppWindow) settings).getConfiguration(), 5
		);
		Environment.getInstance().setSyncEnabled(vfsSync);
		Environment.getInstance().setSyncLevel(vfsSyncLevel);

		//	register main frame in registry and its shortcut menu
		if (mainFrame != null) {
			settings.register(
				"MainWindow", mainFrame
			);
			environment.setShortcutMenuItems(
				mainFrame.getShortcutMenuItems()
			);
		}
		
		//	log command line arguments if necessary
		if (invalidLogToConsoleVal) {
			String warning = messageSource.getMessage(
				"DIGEST-0002", defaultLocale, true
			);
			warning = warning.replaceAll("(%value%)", 
				(logconsole.length() == 0) 
				? EMPTY_VALUE 
				: logconsole
			);
			warning = warning.replaceAll("(%option%)", "-logconsole");
			logger.log(Level.WARNING, warning);
		}
		if (invalidLogEncoding) {
			String warning = messageSource.getMessage(
				"DIGEST-0002", defaultLocale, true
			);
			warning = warning.replaceAll("(%value%)", 
				(rawLogEncoding == null || rawLogEncoding.length() == 0) 
				? EMPTY_VALUE 
				: rawLogEncoding
			);
			warning = warning.replaceAll("(%option%)", "-logenc");
			logger.log(Level.WARNING, warning);
		}
		if (invalidLogLevel) {
			String warning = messageSource.getMessage(
				"DIGEST-0002", defaultLocale, true
			);
			warning = warning.replaceAll("(%value%)", 
				(logLevelStr.length() == 0) 
				? EMPTY_VALUE 
				: logLevelStr
			);
			warning = warning.replaceAll("(%option%)", "-loglevel");
			logger.log(Level.WARNING, warning);
		}
		// Every option handled above was removed from the table in its finally block, so the keys
		// left here are unknown. A dash key without a value gets DIGEST-0004, a dash key with a
		// value gets DIGEST-0003, and a key without a dash gets DIGEST-0001. A stray value put
		// back by -logconsole or -logpipe is such a key.
		for (Enumeration invalidOptions = options.keys();
			invalidOptions.hasMoreElements();
		) {
			String option = (String) invalidOptions.nextElement();
			String value = StringUtils.join(
				(String[]) options.get(option), " "
			);
			try {
				if (option.startsWith("-")) {
					if (value.length() == 0) {
						String warning = messageSource.getMessage(
							"DIGEST-0004", defaultLocale, true
						);
						warning = StringUtils.replace(warning, "(%option%)", option);
						logger.log(Level.WARNING, warning);
					} else {
						String warning = messageSource.getMessage(
							"DIGEST-0003", defaultLocale, true
						);
						warning = StringUtils.replace(warning, "(%option%)", option);
						warning = StringUtils.replace(warning, "(%value%)", 
							(value.length() == 0) ? EMPTY_VALUE : value
						);
						logger.log(Level.WARNING, warning);
					}
				} else {
					String warning = messageSource.getMessage(
						"DIGEST-0001", defaultLocale, true
					);
					warning = StringUtils.replace(warning, "(%value%)", option);
					logger.log(Level.WARNING, warning);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//	mark run as successful
		initialized = true;
		
		//	show status
		statusTitle = messageSource.getMessage(
			"DIGEST-0018", currentLocale, false
		);
		showSplashStatus(statusTitle);

		//	get product key
		checkProductKey();

		//	init thread manager
		initThreadManager();
		
		//	init timing manager
		initScheduler();
	}
	
	/** Reinitialise PGP, product key and thread manager. */
	public void reload() {
		// The product key check uses the fields initPgp sets, so the order matters. The scheduler
		// is not recreated here, only by start().
		initPgp();
		checkProductKey();
		initThreadManager();
	}
	
	/** Process command line arguments. */
	public void start(Hashtable options, String[] args) {
	
		//	prevent double start in splash mode
		if (initialized) {
			return;
		}

		//	save command line arguments
		this.args = args;

		//	report invalid options
		for (Enumeration invalidOptions = options.keys();
			invalidOptions.hasMoreElements();
		) {
			String option = (String) invalidOptions.nextElement();
			String value = StringUtils.join(
				(String[]) options.get(option), " "
			);
			// This path reports leftover options on System.err, since no logger is set up here.
			// replaceAll reads "(%option%)" as a pattern whose group matches the literal
			// placeholder "%option%".
			try {
				if (option.startsWith("-")) {
					if (value.length() == 0) {
						String warning = messageSource.getMessage(
							"DIGEST-0004", defaultLocale, true
						);
						warning = warning.replaceAll(
							"(%option%)", option
						);
						System.err.println(warning);
					} else {
						String warning = messageSource.getMessage(
							"DIGEST-0003", defaultLocale, true
						);
						warning = warning.replaceAll(
							"(%option%)", option
						).replaceAll(
							"(%value%)", (value.length() == 0) 
							? EMPTY_VALUE 
							: value
						);
						System.err.println(warning);
					}
				} else {
					String warning = messageSource.getMessage(
						"DIGEST-0001", defaultLocale, true
					);
					warning = warning.replaceAll(
						"(%value%)", option
					);
					System.err.println(warning);
				}
			} catch (Exception e) {
			}
		}

		//	key ring, edition and threads, which the command line reads next
		reload();

		//	mark run as successful
		initialized = true;
	}
	
	/** Change locale, loading the localized texts, release notes and license. 
	 * Problems are queued as log records. */
	public void setLocale(I18nText locale, Vector records) {

		//	check supported locales
		if (!getLocales(true).contains(locale)) {
			// The locale must be in the full list, country locales included; anything else throws
			// before any state changes.
			throw new IllegalArgumentException("Unsupported locale " + locale);
		}
		
		//	resolve country locale
		Vector commonLocales = getLocales(false);
		// A country locale that is not a common locale is replaced by the first common locale that
		// covers it.
		if (!commonLocales.contains(locale)) {
			for (Iterator l = commonLocales.iterator(); l.hasNext();) {
				I18nText cl = (I18nText) l.next();
				if (I18nText.getCoveredLocales(cl).contains(locale)) {
					locale = cl;
					break;
				}
			}
		}
		
		//	restart not required
		if (locale.equals(currentLocale)) {
			// Setting the same locale again loads nothing and queues no records.
			return;
		}
		
		//	if not first run, free resources
		if (texts == null) {
			// The existing container is cleared rather than replaced, so components already
			// holding the object from getTexts() see the new texts.
			texts = new ComponentLocalizer();
		} else {
			texts.clear();
		}
		
		//	load texts
		String textsId = "texts.conf";
		// Any failure to find or read texts.conf is swallowed, so an empty container afterwards is
		// the only sign of it.
		try {
			FileObject textResources = BorderHelper.getLocaleFolder(
				bundleName, locale, this
			);
			InputStream textIn = textResources.getChild(textsId)
				.getContent().getInputStream();
			texts.load(textIn);
			textIn.close();
		} catch (Exception e) {
		}
		
		//	show fallback log message if no texts available
		if (texts.isEmpty()) {
			String warning = messageSource.getMessage("DIGEST-0012", 
				defaultLocale, true, "(%file%)", textsId);	
			// Problems are queued in records instead of logged, because this can run before
			// start() sets up the logger; start() logs the queue.
			records.addElement(new LogRecord(Level.WARNING, warning));
		}
		
		//	show text loading as log message
		String textsLog = "Loaded internationalized texts " + textsId;
		// Queued even when loading failed, next to the warning above.
		records.addElement(new LogRecord(Level.CONFIG, textsLog));
		
		//	get locale
		currentLocale = locale;
		
		//	get release notes
		String releaseNotesId = "release_notes.xml";
		try {
			releaseNotes = BorderHelper.getLocaleFolder(
				bundleName, locale, this
			).getChild(releaseNotesId);
		} catch (Exception e) {
		}
		
		//	fallback if localization not found
		if (releaseNotes == null) {
			String warning = messageSource.getMessage(
				"DIGEST-0020", defaultLocale, true, "(%file%)", releaseNotesId
			);
			records.addElement(new LogRecord(Level.WARNING, warning));
		}
		
		//	get localized license
		String licenseTxtId = "license.txt";
		try {
			localizedLicense = BorderHelper.getLocaleFolder(
				bundleName, locale, this
			).getChild(licenseTxtId);
		} catch (Exception e) {
		}
				
		//	fallback if localization not found
		if (localizedLicense == null) {
			String warning = messageSource.getMessage(
				"DIGEST-0024", defaultLocale, true, "(%file%)", licenseTxtId
			);
			records.addElement(new LogRecord(Level.WARNING, warning));
		}
					
		//	set locale in resource manager
		Environment.getInstance().setLocale(currentLocale);
		
		return;
	}
	
	/** Get a collection of supported locales. */
	public Vector getLocales(boolean includeCountryLocales) {
		Vector locales = new Vector(0);
		// A space-separated list in the system property com.lf.locales overrides the bundle.
		// Tokens that fail to parse are skipped. Parsed locales are used as they are, without the
		// classpath check and whatever includeCountryLocales says.
		String loc = System.getProperty("com.lf.locales");
		if (loc != null) {
			StringTokenizer lt = new StringTokenizer(loc, " ");
			while (lt.hasMoreTokens()) {
				try {
					locales.addElement(I18nText.parse(lt.nextToken()));
				} catch (Exception e) {}
			}
		}
		// The bundle's locales are read only when the property gave no usable locale, and only
		// those isLocaleSupported accepts are kept.
		if (locales.isEmpty()) {
			locales = BorderHelper.getLocales(
				bundleName, this, includeCountryLocales
			);
			for (int i = 0; i < locales.size(); i++) {
				I18nText locale = (I18nText) locales.elementAt(i);
				if (!isLocaleSupported(locale)) {
					locales.remove(locale);
					//	stay at the same index after removal
					i--;
				}
			}
		}
		// Sorted in both cases, by I18nText's natural order.
		Collections.sort(locales);
		return locales;
	}
	
	/**
	 * @return the resourceDir
	 */
	public FileObject getResourceDir() {
		return resourceDir;
	}

	/** Get bundle name. 
	 * @return the bundle name.
	 */
	public String getBundleName() {
		return bundleName;
	}

	/** Get message source access. 
	 * @return the message source.
	 */
	public MessageSource getMessageSource() {
		return messageSource;
	}

	/** Return current locale. 
	 * @return the current locale.
	 */
	public I18nText getLocale() {
		return currentLocale;
	}
	
	/** Set current locale. 
	 * @param locale the locale to set.
	 */
	public void setLocale(I18nText locale) {
		currentLocale = locale;
	}

	/** Return default locale. 
	 * @return the default locale.
	 */
	public I18nText getDefaultLocale() {
		return defaultLocale;
	}
	
	/** Return this instance's log encoding. 
	 * @return the log encoding.
	 */
	public String getLogEncoding() {
		return logEncoding;
	}
	
	/** Return this instance's logger. 
	 * @return the logger.
	 */
	public Logger getLogger() {
		return logger;
	}
	
	/** Get working directory. 
	 * @return the working directory
	 */
	public File getWorkDir() {
		return workDir;
	}

	/** Set working directory. 
	 * @param workDir the work directory to set.
	 */
	public void setWorkDir(File workDir) {
		this.workDir = workDir;
	}

	/** Return instance ID. 
	 * @return the VM ID.
	 */
	public String getJvmId() {
		return jvmId;
	}
	
	/** Return this instance's log file path. 
	 * @return the log file path
	 */
	public String getLogFilePath() {
		return logFilePath;
	}
	
	/** Return instance log file from previous run. 
	 * @return the most recent personal log file.
	 */
	public File getPreviousLogFile() {
		return previousLogFile;
	}
	
	/** Return original system standard output channel. 
	 * @return the original system standard output
	 * channel.
	 */
	public PrintStream getOriginalOut() {
		return originalOut;
	}
	
	/** Return original system standard error channel. 
	 * @return the original system standard error
	 * channel.
	 */
	public PrintStream getOriginalErr() {
		return originalErr;
	}
	
	/** Return texts container. 
	 * @return the texts.
	 */
	public ComponentLocalizer getTexts() {
		return texts;
	}
	
	/** Get fallback texts, loading them if requested for the first time. */
	public synchronized
		ComponentLocalizer getFallbackTexts() {
		// Loaded once, for the default locale, on the first call; synchronized so concurrent first
		// calls build a single container. The warning goes straight to the logger, so before
		// start() it is dropped.
		if (fallbackTexts == null) {
			fallbackTexts = new ComponentLocalizer();
			String textsId = "texts.conf";
			try {
				FileObject textResources = BorderHelper.getLocaleFolder(
					bundleName, defaultLocale, this
				);
				InputStream textIn = textResources.getChild(
					textsId
				).getContent().getInputStream();
				fallbackTexts.load(textIn);
				textIn.close();
			} catch (Exception e) {
			}
			if (fallbackTexts.isEmpty()) {
				String warning = messageSource.getMessage("DIGEST-0012", 
					defaultLocale, true, "(%file%)", 
					textsId);
				logger.log(Level.WARNING, warning);
			}
		}
		return fallbackTexts;
	}
	
	/** Measure amount of memory needed by texts referred to by key.
	 * @param key			the literal key
	 * @param registryClass	namespace from which to get value
	 * @return 				the amount of memory used
	 */
	public static int measure(Object key, Class registryClass) {
		Messages instance = getInstance();
		// At design time in a GUI builder no texts are loaded, so all measure methods return 0
		// there.
		if (!Beans.isDesignTime()) {
			return instance.getTexts().localizeObject(key, registryClass, 1);
		} else {
			return 0;
		}
	}
	
	/** Measure amount of memory needed by texts referred to by key.
	 * @param key			the key
	 * @return 				the amount of memory used
	 */
	public static int measure(Object key) {
		Messages instance = getInstance();
		if (!Beans.isDesignTime()) {
			ComponentLocalizer texts = instance.getTexts();
			Class clazz = key.getClass();
			int mem = texts.localizeClassAnnotations(clazz, 1);
			if (!Modifier.isAbstract(clazz.getModifiers())) {
				mem += texts.localizeInstance(key, 1);
			}
			return mem;
		} else {
			return 0;
		}
	}
	
	/** Measure amount of memory needed by texts referred to by key.
	 * @param key			the key
	 * @return 				the amount of memory used
	 */
	public static int measure(Class key) {
		Messages instance = getInstance();
		if (!Beans.isDesignTime()) {
			return instance.getTexts().localizeClassAnnotations(key, 1);
		} else {
			return 0;
		}
	}
	
	/** Set settings reference. 
	 * @param settings the settings to set.
	 */
	public void setSettings(DigesterSettings settings) {
		this.settings = settings;
	}
	
	/** Return the settings bundle. 
	 * @return the settings.
	 */
	public DigesterSettings getSettings() {
		return settings;
	}
	
	/** Return main frame. 
	 * @return the main frame.
	 */
	public MainFrame getMainFrame() {
		return mainFrame;
	}

	/** Return main window handler. 
	 * @return the main window handler.
	 */
	public MainWindowHandler getMainWindowHandler() {
		return mainWindowHandler;
	}
	
	/** Return command line arguments. 
	 * @return the command line arguments.
	 */
	public String[] getArgs() {
		return args;
	}

	/** Return collected commandline files. 
	 * @return the files.
	 */
	public String[] getFiles() {
		return files;
	}

	/** Return collected file URLs. 
	 * @return the urls.
	 */
	public FileObject[] getUrls() {
		return urls;
	}

	/** Return key ring by reference. 
	 * @return the pgp key ring.
	 */
	public PgpKeyRing getPgpKeyRing() {
		// Built lazily, and only once settings are available, since initPgp reads the temp dir and
		// options from them.
		if (pgpKeyRing == null && settings != null) initPgp();
		return pgpKeyRing;
	}
	
	/** Init PGP verification from keyrings with application signature. */
	private void initPgp() {
		
		//	load key ring
		Options keyRing = new Options();
		keyRing.setCompression("DEFLATED");
		// Base64 text of a compressed Options store; the entries cr, cs, cp and sp read below come
		// from it.
		String compressedKeyRing = "eJztmLcOxWxarfuR5h7miNJCDtux+Aun7ZyzReOcc/bVs2cO54CAAhokpLHkxo3t7w3rWesf/s9fi\njGb8mas/pAc4x9JEqP+Ef6LNza/h8Vf+C1L5mL785/+/Kdt/mOwhIbhqeleIZuhue8NEh/R2TZrOm\n8HOkigV1qgVS7zptuG3UfXWCr9Tmsp1+xM6oFgVjN//kghuyMsG+7N1hcEbC4y1+5XrmRtlCEIDMj\ntc6OqK9liGXNSJCYAvwL5PlH95ss2IoKp9UKZ9rzYqYuflWVgu8A9OLairPQR/5t5cB4ocgpKFrDm\nMOD5Flt1n7xMYLlEuH05xgzEeFET+bmOp4yn1R76HgTfLBDTtBxkswI8PfxzTEVjNtcM63AUKTY/Y\nGZrJjSd9q2yuLCuuRk+UnXGRYpkYAx2CDnfNUZWvzEfWHIeVR18MgZDWK+nJAfwJA0nn0MlsUS84i\nPOul+iEHukctLrcLZP71D7VMC86xPH3H4fDweRWTNmNeWP/v3EHlCFNEihec3uASK1pFDSIXm8O4p\nOTm3pHTzz84jGN8M1NZ6KdB70w4iNWvfaJnxYRuYvBe50RriLPJ5nomRMB8JZFPsU6dUwGA2qU5pK\n6TRSLpDoNNtFafIitVY7ovDQ0SHlnRWP7HEDafHpnEV2w2LZ7PFGqdJrlja5OmLLm4IbcTA2ZcJCb\nKEf41CH4lCqNAdF1LGqPMR/8sF/JO7ukiDvs4/dZw38xqGM/G46Ffw5Q/wjHvwte7A2RSCgETyev3\nmWZr0v3f2tB7+NRf/1YoVLE9grk1hLU5jaY1m6U2jLCmhLoum6Y2h6knnD3B5i+2Q3gGvCRI+2/rZ\nGGxVHvlGb/Lkq+lYxsDZlE6IVVkDkiCytIL9IwkDgbfwmpRyuM0+nHcfRtploCcXTFX2aDBmoW+Y7\nl7aaCtwawBoo+3noPE1KDF61XY0xfRWBrBz2fgnhU24SKoLcJc8VB0OSDJIXCeZEEkMUebSUx+P1e\nlZr3fxVgjLM70FXfw3U4UDINdmDE9B1QV57IL5aYcUkkLxtlhfBztHYlr4yIYSjAaWaRYFq37SyWR\n0KK/xscRR3fe/hrdjAsRAMYy/Mw6ASw01X1J5lYcACtJ+4DCMwnVyGeOgZI6vVk2GYDRudI4wwj/W\ntnQbD6AMiosiwxkvNdqIWlb97xECuu2OshbYYOaoBQl28ms0AJ8EB/bqraWDFF6kbasnSz3nQTZ0/\nsFkAheAARb19kNi1UcKorUIorhJMtNADY8N+hH4NBbFQmkDAARsCj53WMTgeC+S7ytGBXbj16NgFp\nve1Pyy45qe4u+koVUpT7THRJqZMijKhZIKclwXho3MQcAgXmEeDVA0jdpDfOsM6WjS2d8eWselMLR\nQLeVQxHEbjC1BOdAfHOsg3bvgjwFrRkr++pJodQYgLGPaSZjTUUcTH0Sans7M3e7bXga6dZbfwB3d\nqgRQ+94xAipr8dtbFO71ePlIUrPHzTswKSbWHGw9acUuvzvuznyPFTNr+xfkylK85dm9dyIk7oWfc\nrSC/G4zDzAybRkJkQbpKG7WPZ50cQL4QWrDYLMEt3CZJRhq0aE3fFG1YSGsxNfz1687xeMkDgx2BE\nPEdjNhvPK/5RKNma3+tAHynmsSrjAa8t29ood+fkTxqtQWtL0dKCpA6SaaGncfB721ZF75v6de22r\nnzdrp2UcGA8o1OWQDBZyj4FHt6o/sTgut1iZA3uNYk2KD1/a507P+Ocvo2mc32Nyf5rOoUAFprAUo\ngKzwI2WTt97HFvhMYMErUwTv7KSRSJ//uOr3qRy1DL+0BSpOk8Q0kpVCcd45IeRZOQi5yqj5nzN1I\nXy3wjm00vgXNBZ+PzgbQ2x4TQLIlY9FZW2mUY+tdlwIHYoeYhS8R4n6kMutWPUGfWpfkOqf7Vvo4c\nQVBpq9HyMcu6IGtVZHhA030o1pmmMr+Ha/MWPLfdgNdb9q/3zuuAdEjgtjztWD5wH7msMAeCllwTM\niVVSVomSofENPXSZ9rFPcqKvN4bHkl+sNu1z/98U9//PlP2fZHb4nz32R4vv4qw8Xxm/hUb3PY7Fd\nslHBMJNcz8lwgCCbispzCwa7dlyClm6nunI32tg45Krl+5d5DLHsd9I35zGTT9KBDPS8p4YPZfLzW\neeM9t1Mhf1731CPWqTfc0OO2mGqDANk+EtlgEIWiIWcNrgMS+0S7X7i0AhZ7z/Km+xs8ZQZJgLF20\nz68i61uM5MqE+6nkp4fgdQ1AIa8w2t8w+PAD+YVuSnwG5jiVo8+gQNqDaxW5DwpbxOZa5nUB/+Wyk\nxXmKMMjasBmDZalVXwjLA+cTHwwvbxlYOaqhIsxfaKJMcDAFMF4aSxQYK/nBPg54Eq2AY07IKqu6V\nc26M+EklJt+G89rhXj77RBk/+taFaGGFFaXWf9Ma0gJxUyqpR8JJPg+ggDDrd4+g2xCbgrj3my2xU\nW3hovM9mczR9Mi9vkdkbnZug4GY2W3QatKcp4fxbM9oPrBD9yRvwSHy70CPJJfsaXMWGc+47xM0qQ\nwmeS/qdZrqhCr/w51URLuOyqfV0FKqamuzd0JQvjfX2BjwXhuZlHiCysTC9W2kG+aeQVBLlm4mK9K\nVAmzB/juvZiYB+MBjLsZIIiSOsNvF7viTQ8W1OlVOIiRnyEAK5bPysPGB7eUoTzglYCN7ZtC0CwPC\nWLikX1lAiewGY7lzM/6uM/2S0jY6CZbhU6Pv0Vx1TsOcY8d9c8B810Lck8I+cZ7Y46N84wIY4uF91\n0M/UxaXYslz+J9uy5bEu0gojHch/E3laSukrUpmrkulrEr6W9JP7iWGYiPmNHStYPP2DPMsP8J5Jr\n9lDpS9WsWV0AXFZsxzEeb3WAPGTO41ZYvGHrOhJ6pcrS1PlDt3b/tWSw787R6VLJ/ujZYH/MmPWjz\nlIUryj4759lX42cg00At+jBQFQyOKuSlxYwxE7IWBaUuoL3wfdpYbA7UzTL2npOCq+lxjD2NrLVSX\nuGNzMACE7HvxjTKfz5pjKP0IE7ZzuuCuWGfKrrqfLcbZjELF3cD1epZfNUyC3KX1T6JS3tOkuvRi5\n33X0Yzl6uVm39Sanp03IpEMhNWg5lrl07FSud0cbHCdKy15lmUSKoES5p/KWOmpNPCV2HB92t8bQk\nwsJMjcshzvkMZoIxf10bz93Ic7k/ZUbs+oCuBJt3fh0MteY45Ptafqhrf0ZUa31I043NpLo0TARVG\nS+z982Z5XvR/UoAkNjFcOFt4x7XWw3/MugMcGAv/PNXarDRCkJ9izK0UWO0hUTXQCH6M/oDzkRBVv\nfECM3c9Jn5KhTZD+SCuwIWcD68eu2RWHh8dAncryycZuvqIcpYg+bPo7MSI8AXE1YiS9cO9B/CJ7T\n3IA4+H3Jx4iskGq7MJ6guOyl9udwUE1WI3+QHCwdtJzufK/aAPfcipUqvOrC1R81DTiuL5QCqbwCm\nCzRHDYjmGE5K3x6paUwpta0r+YA0rbiwaBU18k+qkYlnFbzdSdCbWhj8Y7hoyBACQnVA4WTTWUj2/\ncmD8Wf8zux42xwduBEOEpdGM/FZbImDv1kb26zpEm8pluj6tC1gRno8/xeKJ2zlX82kmo9ZrdnDAh\nl6TKT4QjJh1Lxjki1EygYKOaufoqV2ShTfhWP2ux/LppIb6JZSXfaVT8JKiXgUbL+DiQPNmiNC+VD\nyRhfRwlB/V5Nj9O5rLzYwvlFP90kfvStMidiPRvSdnhTwYIQh2qAsc+PMrw1W80aypCnzq79O3cVs\nZjo6g829QAb7xO6kU7+oM4H1plGOMb79UP2B5smval0wf0E3oRl30eIgKNurAZS3w6T2PnbijFr6O\nZl3xclmJ9PF3uwlAxEvQnf4dUJeCK9hiB5piChFGtH2vRDuJZBjCq2HwPsZVhkiVcLLo/Rd7u7Mt3\nrK+u1hKepsfyrmaaaIUQCQrU+Ks2jBF3SegVWGUe3/P7Zyoq4yChiIbRU4KjvQeWnkPe3J+uzbj0v\nktafVEBJOris9h53uoE5MDCXsv6+8DRH/X3Zzb03FY4F7mfjBrEjzRGU1qlbfc3VNrlmCycVkRkWE\ntH7ZKpvNPnMQOh7+YNhu6/Gbl0cjm5lV0tKGvdOe33culWgauQXcZMUIpPK9SHAe35/4m/a9dUupy\nKqHy7HlLIABWotIDVDbcHIaeur3RcW/FRc8Xj7ZmkiMD/XuyHpCOLmuKKA7/DRUGBHI7Invgz16U9\nsd4Zt7C6umJuRkHOqP5QJxX63j0X0ks9/fl3qZ7KbkKuJyieHxLbGXQZM5J8EbToLijSLZE9Pyp7e\nYYrykHuX5ZyhzsEZrM6k1bfUfHucg70hHcsPmgEQi8QtK79n/NKwar9qHOG3NXzR/4Bf+f/Hr69/z\nFZAKr7BtllGT0qjnfDUPvAW9JDNsCsayyyMavBC/2xffdhQuwPd1OIWe1ysGPdvLXOYflT/gl/rHw\nYSlNHeOrsakN6tFzyWLTasDZQALwEz/9bRUKcE5PhoXZKZsZh8w2Tc1/Av9zyt1TfgCYJ9f5Q+YGc\nMm5p+Cn10ddIzhZbyRAnkZ63OR9vyUkMZbBQAB1OT/fK0pqm8plSkBlZ8SWTHiBmPrCoMNC+1kIHY\nF7ZfjQA07wK0rNZpckb7TYSnrvNaLzr3sqE+CRGjqDd60GaAX+DK7gdQRN/KAmxVlHY9MoSSeJQQo\n1T0DUNasvBVJ2TWHhtjEGxTMAszGE5ApSS+u/kzR3psjJrh2UuSI4+Ej/OuzHhOueaWURSTGOg03a\n4ZRFYsRnWfn536Dg+LTQKSAgaULi/3GLAv7aVk53QJUNbNLiVU1aELu3zc3tT6NIoEMsPGkjxpa3m\nbla53qtHlg3MOxKCHGx6ZVkyQ1CKfv+4q+pMp4N2tqAfB5J5BoVDLcXZc+8/cYAfvKo+lw7vzTMMs\n9ZfZRcI37QeMaaVy+DLrxAx0FN8KcZNMo6nU9qxL3d4JQCezQKImRzbfaMdFL9md+JxQSeaHcPmxN\nponKaPoQRDxIQGFhvt+C076Ji9tMecNED/CoMRqgcNkv6ye6vEtXhacbzv0cTa/vQOAZlsu1BKx/U\n6ibY9cKTnOmkvcHC/eKqZnNXdWnYvTUOLhF4IaTKRFewUOowi3dUt5KU3TLLN9yE+EIY72pFtOVZA\nA5GCuxKy0yVprDWlOEkWVtqZuSlpyZnPkVzSyBsten8KxFstUXIZDwojeIGDRulEuEICDJdVFtycZ\nDhrWctK8idSirxIzQxWsulfKey1+P7dQwqOx7v0DJZysrhCw8CcMNBZrQztmbgL5LDjpcB0f5cumF\nwmGO3FzWNvZEpImt2mzmEnuzGW2DXOJHzHzEEYmx4ZFlWfScNLq2FFyh/l+xnsw7vUHzvhnhfI9Sk\nNToNdZNBqas5Kwu3Bhy6P1uzXS2y/xWWvqwgJ4gaqADX2jU6PQxeFXdP/ZTCbEzGJSjTLC8zFE8Ec\nJCkrN/YFa+JhZauYEpwTshN2LYHgol0c6PyTNkW9XRHk4xBU2l8y5GJ9LxPFIcFOsey3liVKSTJWF\nTje+ToI5NLatzEixDoYb12dGvvnmDU4ylsoJ5vMbVdTKBx564u12vMKfCtx7zk1SRfbU1uox/43Xo\nHCLvO4/PCxf+p4pRqopvRwagTTwZn4+wXL43GJBtW1xs1Sjv5I2Vr9FZ2u8jUuVmbe8OrdZ7YNpYm\nR8b2CmAS+q9FkRKB1i6zq4xqQbGxINFPfntPrWd/HaGIl7yZANiwxDlPH1B8LEY0sO2X6W9nLz5Gg\nVWEFemqLU5F6OArKxn3VmHIpX2UMYVdX79ivQbydRFaAZp3zfidnkUl7OBfuuBf/P3f6bkPnv7vbv\n7va/4m7V/zxktpB7/rlL6N+FzO3/daX2fy1knq//Xsj8b2iDKSJ6RDRzCFGromhYdqVzyEZvaj9Ak\nIPSjzbkZBMF5Nl8iPRcS7aAOrXAAJ9Z/19D5uzvIfPfQ+b/XSFzSYkCvpRfjGLTZmL4Goxw824Pw8\nPhAAg/8lP6kRC/ip+TtPFz8ugC8rjqwEE/sX1tmJIdn4yJHlJRj+TpFLYUCAfoAuQl4yq+3AxKhRm\ntzQpDvanE4QZOoCfv1dxz+D2wS2XlpdQzb6g1Ka5Bl+prLViGx5KBt4ACxz9CPVfmW7zugP/OG0+P\nmHt7DEkzmme1I1G4aOLsjoJ7xQiZrB7MdYo6aWdJzHDoxY5uxGpbl+SzzLRbisIEX3eE+UBTpo63t\n6AS8ysdIEOHpy4AEXZxsE9FTgmU4UrDOxHCn1HoJbu7DUuLCO+xfjbp6iUA5ljEiaKgZV+YMs16Us\njmYgzjEi8ukv7nXM4/A1xaAw4=";
		try {
			byte[] compressedBytes = Base64.decodeBase64(StringUtils.normalize(StringUtils.normalize(
					compressedKeyRing, "ISO-8859-1"), "")
					.getBytes("ISO-8859-1"));
			ByteArrayInputStream keyRingInput = new ByteArrayInputStream(compressedBytes);
			keyRing.load(keyRingInput);
			keyRingInput.close();
			
			// The cr bytes are used twice: read as text through KeyReader for the key ring, and
			// passed raw to both SecretKeyResolver instances below.
			byte[] crBytes = (byte[]) (byte[]) keyRing.get(
				"cr", byte[].class
			);
			ByteArrayInputStream rcIn = new ByteArrayInputStream(crBytes);
			String recipients = KeyReader.read(
				rcIn, 64
			);
			rcIn.close();
			
			//	init key rings
			File tmpFolder = getSettings().getTempDir();
			pgpKeyRing = new PgpKeyRing(recipients, tmpFolder);
			String activePgpKeyId = FilesOptions.getActivePgpKey(
				"OptionsFiles", ((AppWindow) settings).getConfiguration(), null
			);
			if (activePgpKeyId != null) {
				pgpKeyRing.setActiveKey(activePgpKeyId);
			}
			// Keys are imported and keyNameResolver is set only when PgpKeyRing reports itself
			// available; otherwise keyNameResolver stays null.
			if (PgpKeyRing.isAvailable()) {
				ByteArrayInputStream ksIn = new ByteArrayInputStream((byte[]) (byte[]) keyRing.get(
						"cs", byte[].class));
				pgpKeyRing.importKeys(ksIn);
				ksIn.close();
				ByteArrayInputStream pIn = new ByteArrayInputStream((byte[]) (byte[]) keyRing.get(
						"cp", byte[].class));
				pgpKeyRing.importKeys(pIn);
				pIn.close();
				ByteArrayInputStream spIn = new ByteArrayInputStream((byte[]) (byte[]) keyRing.get(
						"sp", byte[].class));
				pgpKeyRing.importKeys(spIn);
				spIn.close();
				
				//	enable name-based keyring access
				String productKeyId = PgpSignatureReader.formatKeyId(
					pgpKeyRing.findKey(deployProperties.getAppId()).getKeyID());
				keyNameResolver = new SecretKeyResolver(productKeyId, crBytes, 64);
				pgpKeyRing.setKeyResolver(keyNameResolver);
			}

			//	init key provider
			keyProvider = new SecretKeyResolver(deployProperties.getAppId(), crBytes, 16);

			//	init signature checker
			MessageDigest sha2Digest = MessageDigest.getInstance("SHA-512");
			sha2Digest.update((byte[]) (byte[]) keyRing.get(
				"sp", byte[].class));
			byte[] rawChecksum = sha2Digest.digest();
			String sp2Checksum = "";
			for (int c = 0; c < rawChecksum.length; c++) {
				sp2Checksum += ArrayUtils.toHex(rawChecksum[c], false);
			}
			signatureChecker = new SignatureVerifier(keyProvider, deployProperties.getAppId());
			signatureChecker.register(deployProperties.getLicenseVersion(), sp2Checksum);
		} catch (Exception e) {
			// A failure is only printed. Fields set before it keep their new values, and the ones
			// after it keep their old values.
			e.printStackTrace();
		}
	}
	
	/** Get edition. */
	public DigesterEdition getEdition() {
		return edition;
	}
	
	/** Set edition. */
	public void setEdition(DigesterEdition edition) {
		this.edition = edition;
	}
	
	/** Check product key. */
	private void checkProductKey() {
	
		//	get directory
		File licenseDir = settings.getLicenseDir();
		// A missing license directory is only warned about, and the license and evaluation paths
		// below are still built under it.
		if (!licenseDir.exists()) {
			String eol = messageSource.getMessage(
				"DIGEST-0014", defaultLocale, true
			);
			eol = eol.replaceAll("(%dir%)", licenseDir.toString());
			logger.log(Level.WARNING, eol);	
		}
		
		//	license and evaluation files
		licenseFile = new File(
			licenseDir + File.separator + "license.txt"
		);
		evaluationFile = new File(
			licenseDir + File.separator + "evaluation.txt"
		);
				
		//	create edition
		String appId = deployProperties.getAppId();
		String version = deployProperties.getLicenseVersion();
		String edition = deployProperties.getEdition();
		Date appBuild = deployProperties.getBuildDate();
		// A new edition is built on every call, from the deploy properties and the key objects
		// made by initPgp.
		this.edition = new DigesterEdition(
			edition, appBuild, appId, version, pgpKeyRing, keyProvider, signatureChecker
		);
		
		//	check license
		boolean isLicensed = false;
		// An exception from checkLicense counts as unlicensed.
		try {
			isLicensed = this.edition.checkLicense(licenseFile);
		} catch (Exception e) {
		}
		if (!isLicensed) {
			String eol = messageSource.getMessage(
				"DIGEST-0015", defaultLocale, true
			);
			logger.log(Level.WARNING, eol);
		}
		
		//	mark evaluation period
		else {
			String status = "Found valid product key " + licenseFile;
			logger.log(Level.INFO, status);
			File evalFile = getEvaluationFile();
			// Only a licensed run touches the evaluation marker: a trial creates the empty file if
			// it is missing, and any other edition deletes it. An unlicensed run leaves the marker
			// as it is.
			if (getEdition().isTrial()) {
				if (!evalFile.exists()) {
					com.lf.commons.file.FileUtils.writeFile(evalFile.toString(), new byte[0]);
				}
			} else {
				if (evalFile.exists()) {
					evalFile.delete();
				}
			}
		}
	}
	
	/** @return the threadManager */
	public ThreadManager getThreadManager() {
		return threadManager;
	}
	
	/** Initialise thread manager. */
	private void initThreadManager() {
		// A new manager is created and started on every call, and reload() calls this again.
		threadManager = new ThreadManager(null);
		threadManager.setThreadFactory(
			ThreadFactories.create()
		);
		threadManager.start();
	}
	
	/** @return the scheduler */
	public Scheduler getScheduler() {
		return scheduler;
	}
	
	/** Initialise timing manager. */
	private void initScheduler() {
		scheduler = new Scheduler(null);
		scheduler.start();
	}
	
	/** @return the deployProperties */
	public DeployProperties getDeployProperties() {
		return deployProperties;
	}

	/** @return the program's own preferences: version, PGP header version, options password */
	public synchronized AppPreferences getPreferences() {
		// Made once, on first call; synchronized so concurrent callers share one instance.
		if (appPreferences == null) {
			appPreferences = new AppPreferences(deployProperties);
		}
		return appPreferences;
	}
	
	/** @return the checker of the program's on/off options */
	public OptionChecker getOptionChecker() {
		return new OptionChecker();
	}
	
	/** Get product name as a string. */
	public String getProductTitle() {
		String title = this.title;
		if (this.title == null) {
			title = getDeployProperties().getProductName()
				+ ' ' + getDeployProperties().getVersion();
		}
		// The edition name is added only when the status is "OK", while the trial suffix is added
		// whenever the edition is a trial. With no -title, name "N", version "1.0", edition "E"
		// and a trial, this gives "N 1.0 E (" + trial text + ")".
		if (edition != null && edition.getStatus().equals("OK")) {
			String edition = this.edition.getEditionName();
			if (edition != null) {
				title = title + ' ' + edition;
			}
		}
		if (edition != null && edition.isTrial()) {
			title += " (" + getText(Messages.class, "TRIAL_VERSION") + ')';
		}
		return title;
	}
	
	/** Get license file. */
	public File getLicenseFile() {
		return licenseFile;
	}
	
	/** Get evaluation file. */
	public File getEvaluationFile() {
		return evaluationFile;
	}
	
	/** Get the singleton instance, creating it if necessary. */
	public static synchronized Messages getInstance() {
		// Creates a bare instance if none exists; start() must still run before logging or the
		// settings work.
		if (instance == null) {
			instance = new Messages();
		}
		return instance;
	}
	
	/** Log a message.
	 * @param level the log level
	 * @param text the log message text
	 */
	public static void log(Level level, String text) {
		getInstance().getLogger().log(level, text);
	}
	
	/** Log an internationalized standard message without parameters.
	 * @param messageKey the log message key
	 * @param level the log level
	 */
	public static void log(String messageKey, Level level) {
		Messages instance = getInstance();
		String text = instance.getMessageSource().getMessage(messageKey, 
			instance.getDefaultLocale(), true);
		instance.getLogger().log(level, text);
	}
	
	/** Log an internationalized standard message with one parameter.
	 * @param messageKey the log message key
	 * @param level the log level
	 * @param param the parameter name
	 * @param paramValue the parameter value
	 */
	public static void log(String messageKey, Level level, 
		String param, String paramValue
	) {
		Messages instance = getInstance();
		String text = instance.getMessageSource().getMessage(messageKey, 
			instance.getDefaultLocale(), true, param, paramValue);
		instance.getLogger().log(level, text);
	}
	
	/** Log an internationalized standard message with many parameters.
	 * @param messageKey the log message key
	 * @param level the log level
	 * @param params the parameter names
	 * @param paramValues the parameter values
	 */
	public static void log(String messageKey, Level level, 
		String[] params, String[] paramValues
	) {
		Messages instance = getInstance();
		String text = instance.getMessageSource().getMessage(messageKey, 
			instance.getDefaultLocale(), true, params, paramValues);
		instance.getLogger().log(level, text);
	}
	
	/** Get a standard message in the current locale.
	 * @param key the message key
	 * @return the message text
	 */
	public static String getMessage(String key) {
		Messages instance = getInstance();
		return instance.getMessageSource().getMessage(
			key, instance.getLocale(), true
		);
	}
	
	/** Get a standard message in the default locale. 
	 * @param key the message key
	 * @return the message text
	 */
	public static String getDefaultMessage(String key) {
		Messages instance = getInstance();
		return instance.getMessageSource().getMessage(
			key, instance.getDefaultLocale(), true
		);
	}
	
	/** Get internationalized message text.
	 * @param clazz the registry class for the index
	 * @param key the message key
	 * @return the addressed message text
	 */
	public static String getText(Class clazz, String key) {
		
		//	try to load from container
		String text = null;
		String registryEntryKey = null; 
		try {
			Messages instance = getInstance();
			// Registry keys are the class name and message key joined by ':', such as
			// com.lf.digester.core.Messages:TRIAL_VERSION.
			registryEntryKey = clazz.getName() + ':' + key;
			//	before the first setLocale, the default locale's texts
			text = (String) (instance.getTexts() != null ? instance.getTexts()
				: instance.getFallbackTexts()).get(registryEntryKey, String.class);
		} catch (Exception e) {
			
			//	fall back to class-based lookup
			try {
				// The commons lookup is tried only when the lookup above throws, not when it finds
				// no text. A missing text returns the registry key, and a null clazz leaves that
				// key null.
				text = com.lf.commons.core.Messages.getString(clazz, key);
			} catch (Exception e2) {
			}
		}
		
		/* NOTE: return registry entry key, so the user
		 * sees what value was used, and can report bug */
		return (text != null) ? text : registryEntryKey;
	}
	
	/** Get internationalized message text with substitutions for placeholders.
	 * @param clazz	the registry class for the index
	 * @param key	the message key
	 * @param params the parameter names
	 * @param paramValues the parameter values
	 * @return 			the addressed message text
	 */
	public static String getText(Class clazz, String key, 
		String[] params, String[] paramValues
	) {
		try {
			String text = getText(clazz, key);
			// getText returns null only when the registry key could not be built. Names and values
			// are paired by index, and a shorter paramValues array throws, which returns the bare
			// key.
			if (text == null) {
				return key;
			}
			for (int p = 0; p < params.length; p++) {
				text = StringUtils.replace(text, params[p], paramValues[p]);
			}
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
	}
	
	/** Get fallback text of internationalized message.  
	 * @param clazz the registry class for the index
	 * @param key the message key
	 * @return the addressed message text
	 */
	public static String getFallbackText(Class clazz, String key) {
		
		//	try to load from container
		String text = null;
		String registryEntryKey = null;
		Messages instance = getInstance();
		try {
			registryEntryKey = clazz.getName() + ':' + key;
			text = (String) instance.getFallbackTexts().get(
				registryEntryKey, String.class
			);
		} catch (Exception e) {
			
			//	fall back to class-based lookup
			try {
				text = com.lf.commons.core.Messages.getString(clazz, key);
			} catch (Exception e2) {
			}
		}
		
		/* NOTE: return registry entry key, so the user
		 * sees what value was used, and can report bug */
		return (text != null) ? text : registryEntryKey;
	}
	
	/** Get fallback text of internationalized message for a set of placeholders.
	 * @param clazz the registry class for the index
	 * @param key the message key
	 * @param params the parameter names
	 * @param paramValues the parameter values
	 * @return  the addressed message text
	 */
	public static String getFallbackText(Class clazz, String key, 
		String[] params, String[] paramValues
	) {
		try {
			String text = getFallbackText(clazz, key);
			// Same pairing rules as getText with parameters, but against the default-locale texts.
			if (text == null) {
				return key;
			}
			for (int p = 0; p < params.length; p++) {
				text = StringUtils.replace(text, params[p], paramValues[p]);
			}
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
	}
	
	/** @return the release notes */
	public FileObject getReleaseNotes() {
		return releaseNotes;
	}
	
	/** Load persistent L&F settings. 
	 * @param prefix	ID prefix
	 * @param options	settings to read from
	 */
	public void loadLookAndFeel(String prefix, Options options) {
		try {
			lookAndFeel = (String) options.get(
				prefix + ':' + "plaf", 
				String.class
			);
			theme = (String) options.get(
				prefix + ':' + "theme", 
				String.class
			);
			//	saveLookAndFeel writes "" for none
			lookAndFeel = "".equals(lookAndFeel) ? null : lookAndFeel;
			theme = "".equals(theme) ? null : theme;
		} catch (Exception e) {
			// Any read failure clears both values.
			lookAndFeel = null;
			theme = null;
		}
	}
	
	/** Save persistent L&F settings. 
	 * @param prefix	ID prefix
	 * @param options	options to write to
	 */
	public void saveLookAndFeel(String prefix, Options options) {
		// Empty strings stand for none, which loadLookAndFeel turns back into null. The locale is
		// stored as the I18nText object itself.
		options.put(prefix + ':' + "plaf",
			(lookAndFeel != null) ? lookAndFeel : "");
		options.put(prefix + ':' + "theme",
			(theme != null) ? theme : "");
		options.put(prefix + ':' + "locale",
			(currentLocale != null) ? currentLocale : "");
	}
	
	/** Not used by this implementation. */
	public void restoreWindow(AppWindow key, String path) {
		
	}
	
	/** Not used by this implementation. */
	public void saveWindow(AppWindow key, String path) {
		
	}
	
	/** Set look and feel class name. 
	 * @param lookAndFeel	the new look and feel class name
	 * @param theme			the new theme
	 */
	public void setLookAndFeel(String lookAndFeel, String theme) {
		this.lookAndFeel = lookAndFeel;
		this.theme = theme;
	}
	
	/** No action required. */
	public void onExit() {}
	
	/** Register localizable component with key.
	 * @param key			identifier
	 * @param localizable	component to register
	 */
	public static void registerLocalizable(String key, 
		Localizable localizable
	) {
		try {
			Messages instance = getInstance();
			instance.getSettings().register(
				key, localizable
			);
		} catch (Exception e) {
		}
	}
	
	/** Register localizable component with its own identifier.
	 * @param localizable the component to register
	 */
	public static void registerLocalizable(Localizable localizable) {
		try {
			Messages instance = getInstance();
			instance.getSettings().register(
				localizable
			);
		} catch (Exception e) {
		}
	}

	/** Unregister localizable element. 
	 * @param key the literal key to unregister
	 */
	public static void unregisterLocalizable(String key) {
		try {
			Messages instance = getInstance();
			instance.getSettings().unregister(key);
		} catch (Exception e) {
		}
	}
	
	/** Check if a given locale is supported by this instance's classpath. */
	public static boolean isLocaleSupported(I18nText locale) {
		try {
			// The locale's text form is used as a package name segment: a locale is supported only
			// when com.lf.digester.help.<locale>.JarLocator can be loaded. Loading it also
			// initialises that class.
			Class.forName(
				"com.lf.digester.help." + locale 
				+ '.' + "JarLocator"
			);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/** Get help topics. */
	public DigesterHelpTopics getHelpTopics() {
		return helpTopics;
	}
	
	/** Get help URL for a topic ID, or null if it is blank. */
	public static String getHelpUrl(String topicId) {
		
		//	get URL
		try {
			Messages instance = getInstance();
			String helpUrl = instance.getHelpTopics().getHelpUrl(
				topicId
			);
			
			// Null stays null and a whitespace-only URL becomes null; any exception also gives
			// null.
			return (helpUrl == null || helpUrl.trim().length() != 0) 
				? helpUrl 
				: null;
		} catch (Exception e) {
			return null;
		}
	}
	
	/** Update EventDispatchTread monitor. */
	public void updateEdtMonitor() {
		// Needs a main frame, so this must not run in a headless session.
		MonitoredEventQueue ep = mainFrame.getDockingArea().getEventQueue();
		boolean show = GuiOptions.isEdtMonitorEnabled(
			"OptionsGUI", ((AppWindow) settings).getConfiguration(), true
		);
		// The threshold option is in seconds: the default 15 becomes 15000 ms.
		int timeout = GuiOptions.getEdtMonitorThreshold(
			"OptionsGUI", ((AppWindow) settings).getConfiguration(), 15
		);
		if (show) {
			// The monitor is created once and afterwards only gets a new threshold. Disabling
			// removes and forgets it, so enabling again creates a fresh one.
			if (edtMonitor == null) {
				edtMonitor = (EdtMonitor) EdtMonitor.create(
					new TimeoutReporter(this), timeout * 1000);
				ep.addMonitor(edtMonitor);
				log(Level.CONFIG, "EDT monitor started with threshold " 
					+ timeout + " seconds");
			} else {
				edtMonitor.setThreshold(timeout * 1000);
				log(Level.CONFIG, "EDT monitor updated with new threshold " 
					+ timeout + " seconds");
			}
		} else {
			if (edtMonitor != null) {
				ep.removeMonitor(edtMonitor);
				edtMonitor = null;
				log(Level.CONFIG, "EDT monitor deactivated");
			}
		}
	}
	
	/** Assign main window shortcut menu to dialog.
	 * @param dialog the dialog to assign the menu
	 */
	public void addShortcutMenu(JDialog dialog) {
		if (mainFrame != null) {
			JMenuItem[] shortcutMenuItems = mainFrame
				.getShortcutMenuItems();
			if (shortcutMenuItems != null 
				&& shortcutMenuItems.length >= 1
			) {
				ComponentCollector.addMenuItems(dialog, shortcutMenuItems);
			}
		}
	}
	
	/** Get keyring for password files. */
	public synchronized PgpKeyRing getPasswordKeyRing() {
		// Built once, on the first call. A failure prints the trace and leaves the field null, so
		// the next call tries again. It needs initPgp to have set pgpKeyRing.
		if (passwordKeyRing == null) {
			try {
				
				//	get active key
				String activePgpKeyId = FilesOptions.getActivePgpKey(
					"OptionsFiles", ((AppWindow) settings).getConfiguration(), null);
				
				File keyRingDir = getSettings().getKeyRingDir();
				File tempDir = getSettings().getTempDir();
				String productKey = deployProperties.getAppId();
				KeyPairInformation productKeyInfo = pgpKeyRing.findKey(productKey);
				// When the product key is in the main key ring, the ring lives in the key ring
				// directory. It is opened with the passphrase keyNameResolver gives for that key
				// and checked against the main ring. Otherwise a ring in the temp dir is made.
				if (productKeyInfo != null) {
					
					//	prepare key-based keyring
					String productKeyId = PgpSignatureReader.formatKeyId(
						productKeyInfo.getKeyID());
					String productKeyPass = keyNameResolver.resolve(
						productKeyId);
					SignatureVerifier pkpChecker 
						= new SignatureVerifier(
						pgpKeyRing, productKey);
					passwordKeyRing = new PgpKeyRing(
						keyRingDir.getAbsolutePath(), productKeyPass, tempDir, 
						pkpChecker
					);
					if (activePgpKeyId != null) {
						passwordKeyRing.setActiveKey(activePgpKeyId);
					}
				} else {
					
					//	prepare general password
					passwordKeyRing = new PgpKeyRing("password", tempDir);
					if (activePgpKeyId != null) {
						passwordKeyRing.setActiveKey(activePgpKeyId);
					}
				}
				
				//	bind permanent settings
				Options permanentSettings 
					= settings.getConfigStore();
				// Permanent settings are bound under "PGP" only when the store holds something.
				if (!permanentSettings.isEmpty()) {
					passwordKeyRing.bind("PGP", 
						permanentSettings);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return passwordKeyRing;
	}
	
	/** @return key provider */
	public KeyResolver getKeyProvider() {
		return keyProvider;
	}
	
	/** @return signature checker */
	public KeyResolver getSignatureChecker() {
		return signatureChecker;
	}
	
	/** @return License text */
	public FileObject getLicenseText() {
		return localizedLicense;
	}

	/** Update splash screen status, if a splash screen is visible. */
	public synchronized void showSplashStatus(String status) {
		// SplashScreen.getSplashScreen throws HeadlessException in headless mode, so headless runs
		// return first.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SplashScreen splashWindow = SplashScreen.getSplashScreen();
		if (splashWindow != null && splashWindow.isVisible()) {
			Graphics2D g2 = splashWindow.createGraphics();
			Dimension size = splashWindow.getSize();
			// The status strip is 398 by 20 pixels at x 79, with its top 34 pixels above the
			// bottom edge. On a 300-pixel-high splash it covers rows 266 to 285. Text starts 5
			// pixels in, with its baseline 15 pixels down.
			Rectangle statusArea = new Rectangle(79, size.height - 21 - 13, 398, 20);
			g2.setPaintMode();
			g2.setColor(Color.WHITE);
			g2.fillRect(statusArea.x, statusArea.y, statusArea.width, statusArea.height);
			g2.setColor(Color.BLACK);
			g2.drawString(status, statusArea.x + 5, statusArea.y + 15);
			splashWindow.update();
		}
	}
	
	/** Exit application, restoring the original output channels if required.
	 * @param exitCode the exit code
	 */
	public static void exit(int exitCode) {
		try {
			// Streams are restored only when a console is available, and the originals are flushed
			// first. System.exit still runs if restoring throws, for example when start() never
			// saved the streams.
			if (ArrayUtils.isConsoleAvailable()) {
				Messages instance = getInstance();
				instance.originalOut.flush();
				instance.originalErr.flush();
				System.setOut(instance.originalOut);
				System.setErr(instance.originalErr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 		System.exit(exitCode);
	}

	/** Same as {@link #getText(Class, String)}. */
	public static String getString(Class clazz, String key) {
		return getText(clazz, key);
	}

	/** Same as {@link #getText(Class, String)}. */
	public static String get(Class clazz, String key) {
		return getText(clazz, key);
	}

	/** Same as {@link #getText(Class, String)}. */
	public static String getMessage(Class clazz, String key) {
		return getText(clazz, key);
	}

	/** Same as {@link #getText(Class, String)}. */
	public static String translate(Class clazz, String key) {
		return getText(clazz, key);
	}

	/** Same as {@link #getText(Class, String, String[], String[])}. */
	public static String format(Class clazz, String key, String[] params, String[] paramValues) {
		return getText(clazz, key, params, paramValues);
	}

	/** Same as {@link #getText(Class, String, String[], String[])}. */
	public static String formatMessage(Class clazz, String key, String[] params, String[] paramValues) {
		return getText(clazz, key, params, paramValues);
	}

	/** Same as {@link #getText(Class, String, String[], String[])}. */
	public static String getMessage(Class clazz, String key, String[] params, String[] paramValues) {
		return getText(clazz, key, params, paramValues);
	}

	/** Same as {@link #getText(Class, String, String[], String[])}. */
	public static String getFormattedString(Class clazz, String key, String[] params, String[] paramValues) {
		return getText(clazz, key, params, paramValues);
	}

	/** Get the help URL or id of a help id key, see {@link Environment#getHelpId}. */
	public static String getHelpId(String key) {
		return Environment.getHelpId(key);
	}

	/** Same as {@link #getHelpId}. */
	public static String helpId(String key) {
		return Environment.getHelpId(key);
	}

	/** Register an object by name in the shared registry, see {@link Environment#register}. */
	public static Object register(String name, Object value) {
		return Environment.register(name, value);
	}

	/** Remove an object from the shared registry. */
	public static Object unregister(String name) {
		return Environment.unregister(name);
	}

	/** Register an open dialog by name. */
	public static void registerDialog(String name, Object dialog) {
		Environment.registerDialog(name, dialog);
	}

	/** Remove an open dialog by name. */
	public static void unregisterDialog(String name) {
		Environment.unregisterDialog(name);
	}

	/** Register a dialog by name and show it; modal dialogs return when closed.
	 * @param name the registry name, released by {@link #releaseDialog}
	 * @param dialog the dialog
	 */
	public static void showDialog(String name, JDialog dialog) {
		Environment.registerDialog(name, dialog);
		dialog.setVisible(true);
	}

	/** Remove a dialog shown by {@link #showDialog} and free it. */
	public static void releaseDialog(String name) {
		// Dialogs are registered by name, so the same name removes one; only a JDialog is
		// disposed.
		Object dialog = Environment.unregister(name);
		if (dialog instanceof JDialog) {
			((JDialog) dialog).dispose();
		}
	}

	/** The registered application (the GUI), or null. */
	private static DigesterGUI application;

	/** Register the running application.
	 * @param app the application
	 * @param appClass its class, whose name is logged
	 */
	public static void registerApplication(DigesterGUI app, Class appClass) {
		application = app;
		log(Level.CONFIG, "Application registered: " + appClass.getName());
	}

	/** @return the registered application, or null if none is */
	public static DigesterGUI getApplication() {
		return application;
	}

	/** Register a dialog under its class name and give it the main window's shortcut menu. */
	public static void registerDialog(JDialog dialog) {
		Environment.registerDialog(dialog.getClass().getName(), dialog);
		getInstance().addShortcutMenu(dialog);
	}

	/** Same as {@link #getInstance()}. */
	public static Messages instance() {
		return getInstance();
	}

	/** Same as {@link #getPgpKeyRing()}. */
	public PgpKeyRing getKeyRing() {
		return getPgpKeyRing();
	}

	/** Same as {@link #addShortcutMenu(JDialog)}: readies a new dialog before it is shown. */
	public void prepareDialog(JDialog dialog) {
		addShortcutMenu(dialog);
	}

	/** Same as {@link #prepareDialog(JDialog)}. */
	public void showDialog(JDialog dialog) {
		prepareDialog(dialog);
	}

	/** Same as {@link #prepareDialog(JDialog)}. */
	public void attachDialog(JDialog dialog) {
		prepareDialog(dialog);
	}

	/** Same as {@link #prepareDialog(JDialog)}. */
	public void decorate(JDialog dialog) {
		prepareDialog(dialog);
	}

	/** Same as {@link #getText(Class, String, String[], String[])}. */
	public static String getFormatted(Class clazz, String key, String[] params, String[] paramValues) {
		return getText(clazz, key, params, paramValues);
	}

	/** Same as {@link #getHelpId(String)}. */
	public static String getProperty(String key) {
		return getHelpId(key);
	}

	/** @return where the program gets what it needs from its maker, read from the deploy properties */
	public Registration getRegistration() {
		return new Registration(deployProperties);
	}

	/** Hangs of the event thread, kept for support reports. */
	private final Watchdog watchdog = new Watchdog();

	/** Facts the parts of the program note as they work, kept for support reports. */
	private final StatusRegister statusRegister = new StatusRegister();

	/** @return the hangs of the event thread seen by the EDT monitor */
	public Watchdog getWatchdog() {
		return watchdog;
	}

	/** @return the facts the parts of the program noted */
	public StatusRegister getStatusRegister() {
		return statusRegister;
	}

	/** Same as {@link #getEdition()}. */
	public DigesterEdition getLicense() {
		return edition;
	}

	/** @return the URLs the file system window offers: those given on the
	 * command line, else the user's home folder */
	public Vector getVfsRoots() {
		Vector roots = new Vector(0);
		FileObject[] urls = getUrls();
		// Command-line URLs come first; the user's home folder is offered only when there are
		// none.
		for (int i = 0; urls != null && i < urls.length; i++) {
			roots.addElement(urls[i].getName().getURI());
		}
		if (roots.isEmpty()) {
			roots.addElement(new File(System.getProperty("user.home")).toURI().toString());
		}
		return roots;
	}

	/** Same as {@link #getEdition()}. */
	public DigesterEdition getEditionInfo() {
		return edition;
	}

	/** Same as {@link #addShortcutMenu(JDialog)}. */
	public void showDialogOf(JDialog dialog) {
		addShortcutMenu(dialog);
	}

	/** Register the main window while it is being built, so that its parts find it,
	 * and set the texts of its I18N fields in the user's language.
	 * @param window the main window
	 * @param windowClass its class, which declares the I18N fields
	 */
	public static void registerWindow(MainFrame window, Class windowClass) {
		// Sets the field directly, outside start(), so parts built inside the frame's constructor
		// can reach the frame through getMainFrame().
		getInstance().mainFrame = window;
		localize(window, windowClass);
		log(Level.CONFIG, "Window registered: " + windowClass.getName());
	}

	/** Register the main window handler while it is being built.
	 * @param handler the handler
	 * @param handlerClass its class, whose name is logged
	 */
	public static void registerHandler(MainWindowHandler handler, Class handlerClass) {
		getInstance().mainWindowHandler = handler;
		log(Level.CONFIG, "Handler registered: " + handlerClass.getName());
	}

	/** Same as {@link #getLocale()}. */
	public I18nText getUserLocale() {
		return currentLocale;
	}

	/** Same as {@link #getDeployProperties()}. */
	public DeployProperties getBuildInfo() {
		return deployProperties;
	}

	/** @return this instance's log file */
	public File getLogFile() {
		// logFilePath is null until start() runs, and new File(null) throws NullPointerException.
		return new File(logFilePath);
	}

	/** @return the configuration directory of the settings */
	public File getConfigDir() {
		return settings.getConfigDir();
	}

	/** @return the localized licence agreement text, Base64 encoded, or null if there is none */
	public String getEncodedAgreement() {
		if (localizedLicense == null) {
			return null;
		}
		try {
			InputStream in = localizedLicense.getContent().getInputStream();
			try {
				// The whole license file is read into memory and encoded. A read failure is logged
				// and gives null.
				return Base64.encodeBase64String(in.readAllBytes());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Cannot read " + localizedLicense, e);
			return null;
		}
	}

	/** {@link Localizable}: same as {@link #loadLookAndFeel}. */
	public void loadSettings(String prefix, Options options) {
		loadLookAndFeel(prefix, options);
	}

	/** {@link Localizable}: same as {@link #saveLookAndFeel}. */
	public void saveSettings(String prefix, Options options) {
		saveLookAndFeel(prefix, options);
	}

	/** {@link Localizable}: same as {@link #restoreWindow}. */
	public void onLoad(AppWindow window, String prefix) {
		restoreWindow(window, prefix);
	}

	/** {@link Localizable}: same as {@link #saveWindow}. */
	public void onSave(AppWindow window, String prefix) {
		saveWindow(window, prefix);
	}

	/** Keeps the look and feel the manager activated: same as {@link #setLookAndFeel}. */
	public void onThemeChanged(String classname, String themeName) {
		setLookAndFeel(classname, themeName);
	}

	/** The font scale is kept by the GUI options, not here. */
	public void onScaleChanged() {
		log(Level.CONFIG, "Font scale changed");
	}

	/** Set the localized texts of the I18N fields of an object, from the
	 * program texts if they have them, else from the commons texts.
	 * @param target the object whose fields are set
	 * @param clazz the declaring class
	 */
	public static void localize(Object target, Class clazz) {
		ComponentLocalizer texts = getInstance().getTexts();
		// The program's texts win. The commons texts are used when none are loaded yet or when
		// none of the fields got a text.
		if (texts == null || texts.localizeObject(target, clazz, ComponentLocalizer.QUALIFIED_PREFIX) == 0) {
			Environment.localize(target, clazz);
		}
	}
}
