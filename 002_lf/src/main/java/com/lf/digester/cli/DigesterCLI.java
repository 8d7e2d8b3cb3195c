package com.lf.digester.cli;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.args.ArgUtils;
import com.lf.commons.cli.CommandLineParser;
import com.lf.commons.config.Options;
import com.lf.commons.console.ConsoleOutput;
import com.lf.commons.core.Environment;

import com.lf.commons.i18n.I18nText;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.ui.IconCache;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.tasks.TaskRunner;
import com.lf.commons.io.KeyServers;
import com.lf.commons.file.FileUtils;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.ui.ProgressFrame;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.util.OptionSpec;
import com.lf.commons.util.VectorMap;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;
import com.lf.digester.core.DigesterEdition;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.verify.check.DigestChecker;
import com.lf.digester.generator.TemplateStore;
import com.lf.digester.generator.DigestGenerator;

import com.lf.digester.sync.DigestSynchronizer;
import com.lf.digester.gui.DigesterGUI;
import com.lf.digester.tasks.UrlScanTask;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.beans.Beans;
import java.io.File;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.UIManager;

import org.apache.commons.vfs2.FileObject;

/**
 * All work happens in the argument constructor, which main calls. Each path through it ends in
 * System.exit, so an instance is never used after construction.
 */
public class DigesterCLI
{	public static final int COLUMN_WIDTH = 30;
	/**
	 * Bean-tool constructor. It throws InstantiationException unless the JVM-wide JavaBeans
	 * design-time flag is already set.
	 */
	public DigesterCLI() throws InstantiationException
	{	super();
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/** this constructor is used as the application constructor.<br> */
	public DigesterCLI(String[] argument)
	{	Messages messages = Messages.getInstance();
		// Shared network/login environment. The persistent settings object is attached to it
		// further down.
		Environment networkLogin = Environment.getInstance();
		// Base directory for both the -configdir value and the default configuration directory.
		String userDir = ArrayUtils.getUserHome();
		String fileSeparator = File.separator;
		// Deploy data whose version string becomes part of the default configuration directory
		// name.
		DeployProperties productData = messages.getDeployProperties();

		//The 'unpacked' arguments
		Hashtable argumentMap = new Hashtable(0);

		//Known arguments and the number of values each one takes
		OptionSpec[] optionList = new OptionSpec[] {
			new OptionSpec("bsdperdirectory", "0"),
			new OptionSpec("bsdpertarget", "0"),
			new OptionSpec("calculateonly", "0"),
			new OptionSpec("check", "0"),
			new OptionSpec("checkbsd", "0"),
			new OptionSpec("checkgnu", "0"),
			new OptionSpec("checkintermediates", "0"),
			new OptionSpec("checkpgp", "0"),
			new OptionSpec("checkxml", "0"),
			new OptionSpec("checkxmlpgp", "0"),
			new OptionSpec("configdir", "1"),
			new OptionSpec("download", "0"),
			new OptionSpec("downloaddir", "1"),
			new OptionSpec("exponentialstart", "1"),
			new OptionSpec("extmd2", "1"),
			new OptionSpec("extmd4", "1"),
			new OptionSpec("extmd5", "1"),
			new OptionSpec("extpgp", "1"),
			new OptionSpec("extripemd128", "1"),
			new OptionSpec("extripemd160", "1"),
			new OptionSpec("extripemd256", "1"),
			new OptionSpec("extripemd320", "1"),
			new OptionSpec("extsha1", "1"),
			new OptionSpec("extsha224", "1"),
			new OptionSpec("extsha256", "1"),
			new OptionSpec("extsha384", "1"),
			new OptionSpec("extsha512", "1"),
			new OptionSpec("exttiger", "1"),
			new OptionSpec("extwhirlpool", "1"),
			new OptionSpec("extxml", "1"),
			new OptionSpec("failonerror", "0"),
			new OptionSpec("flipsourcetarget", "1"),
			new OptionSpec("generate", "0"),
			new OptionSpec("gensrctemplate", "1"),
			new OptionSpec("gensrctemplaterefresh", "0"),
			new OptionSpec("gentemplate", "2"),
			new OptionSpec("gentemplaterefresh", "1"),
			new OptionSpec("gnuperdirectory", "0"),
			new OptionSpec("gnupertarget", "0"),
			new OptionSpec("headless", "0"),
			new OptionSpec("hexcase", "1"),
			new OptionSpec("ignoredigests", "0"),
			new OptionSpec("ignoreregex", "1"),
			new OptionSpec("includeregex", "1"),
			new OptionSpec("locale", "1"),
			new OptionSpec("maxintermediates", "1"),
			new OptionSpec("md2", "0"),
			new OptionSpec("md4", "0"),
			new OptionSpec("md5", "0"),
			new OptionSpec("optfilesize", "0"),
			new OptionSpec("opttimestamp", "0"),
			new OptionSpec("optxmlentryfilesize", "0"),
			new OptionSpec("optxmlentrytimestamp", "0"),
			new OptionSpec("optdigest", "0"),
			new OptionSpec("optintermediate", "0"),
			new OptionSpec("optpgpsig", "0"),
			new OptionSpec("overwrite", "0"),
			new OptionSpec("pgpformat", "1"),
			new OptionSpec("pgpkey", "+"),
			new OptionSpec("pgpkeydownload", "0"),
			new OptionSpec("pgpkeyignore", "0"),
			new OptionSpec("pgpkeyinstall", "0"),
			new OptionSpec("pgppertarget", "0"),
			new OptionSpec("pgpversion", "1"),
			new OptionSpec("refresh", "0"),
			new OptionSpec("refreshallformats", "0"),
			new OptionSpec("refreshgnubsdtimestamp", "0"),
			new OptionSpec("refreshignoremissing", "0"),
			new OptionSpec("refreshpgptimestamp", "0"),
			new OptionSpec("refreshremoveartifacts", "0"),
			new OptionSpec("refreshremoveother", "0"),
			new OptionSpec("refreshxmltimestamp", "0"),
			new OptionSpec("refreshxmlentryfilesize", "0"),
			new OptionSpec("refreshxmlentrytimestamp", "0"),
			new OptionSpec("ripemd128", "0"),
			new OptionSpec("ripemd160", "0"),
			new OptionSpec("ripemd256", "0"),
			new OptionSpec("ripemd320", "0"),
			new OptionSpec("sha1", "0"),
			new OptionSpec("sha", "0"),
			new OptionSpec("sha224", "0"),
			new OptionSpec("sha256", "0"),
			new OptionSpec("sha384", "0"),
			new OptionSpec("sha512", "0"),
			new OptionSpec("sourceset", "+"),
			new OptionSpec("sourcetimestamp", "0"),
			new OptionSpec("stoponmismatch", "0"),
			new OptionSpec("subdirectories", "0"),
			new OptionSpec("summaryfile", "1"),
			new OptionSpec("sync", "0"),
			new OptionSpec("syncgnubsdtimestamp", "0"),
			new OptionSpec("syncmapping", "1"),
			new OptionSpec("syncpgptimestamp", "0"),
			new OptionSpec("syncxmltimestamp", "0"),
			new OptionSpec("syncxmlentryfilesize", "0"),
			new OptionSpec("syncxmlentrytimestamp", "0"),
			new OptionSpec("targets", "+"),
			new OptionSpec("targetset", "+"),
			new OptionSpec("template", "1"),
			new OptionSpec("tiger", "0"),
			new OptionSpec("timestamp", "0"),
			new OptionSpec("transferall", "0"),
			new OptionSpec("verbose", "0"),
			new OptionSpec("whirlpool", "0"),
			new OptionSpec("xmlabsolutepaths", "0"),
			new OptionSpec("xmladdurls", "0"),
			new OptionSpec("xmlcomment", "1"),
			new OptionSpec("xmldigestformat", "1"),
			new OptionSpec("xmlintermediates", "1"),
			new OptionSpec("xmllinearevery", "1"),
			new OptionSpec("xmlperdirectory", "0"),
			new OptionSpec("xmlpertarget", "0"),
			new OptionSpec("xmlpgp", "0"),
			new OptionSpec("xmlpgpkeyid", "0"),
			new OptionSpec("xmlpgpkeyname", "0"),
			new OptionSpec("xmlpgpkeyemail", "0"),
			new OptionSpec("xmlpgpkeyurl", "0"),
			new OptionSpec("xmlurl", "1") };
		//Adapt the user's arguments where the platform requires it
		if (ArrayUtils.needsArgumentCleanup()) argument = ArgUtils.mergeQuotedArgs(argument);

		//A wrong option ends the run with the usage text and exit code 1 (-J... are the launcher's JVM options)
		for (String word : argument)
		{	if (word.length() < 2 || word.charAt(0) != '-' || word.startsWith("-J") || word.equals("-help") || word.equals("-?") || word.equals("-version")) continue;
			// The inner loop compares the word without its leading dash against every OptionSpec
			// name. For example, "-sha256" matches "sha256", but "-sha257" matches nothing and
			// ends the run. Words shorter than two characters and words that do not start with '-'
			// are skipped, so plain file names and option values pass untouched.
			boolean known = false;
			for (OptionSpec spec : optionList) if (spec.getName().equals(word.substring(1))) known = true;
			// Unknown options stop the program before any configuration directory is created or
			// any settings are loaded.
			if (!known)
			{	System.err.println(Messages.formatMessage(DigesterCLI.class, "MSG_UNKNOWN_OPTION", new String[] { "(%option%)" }, new String[] { word }));
				printUsage();
				System.exit(1);
			}
		}

		//Unpack the arguments
		String[] unknownOptions = CommandLineParser.parse(argument, optionList);

		//Inputs that can't be assigned to an argument are treated as targets
		Hashtable defaultOptionValues = new Hashtable(0);
		// Fills argumentMap with option keys (with their dash) mapped to String[] values. The four
		// option names in the last array are listed separately for the parser. defaultOptionValues
		// is filled here and later handed to the generate, refresh and sync settings readers.
		CommandLineParser.collectOptions(argument, argumentMap, unknownOptions, defaultOptionValues, new String[] { "-targetset", "-gentemplate", "-gentemplaterefresh", "-pgpkey" } );
		// Values of -targets are added to the unassigned arguments, so collectTargets treats them
		// exactly like bare arguments. The key is then removed so it never reaches messages.start.
		if (argumentMap.containsKey("-targets"))
		{	String[] targetList = (String[]) argumentMap.get("-targets");
			for (String target : targetList)
			unknownOptions = (String[]) ArrayUtils.append(unknownOptions, target);
			argumentMap.remove("-targets");
		}

		//Check if we're in verbose mode
		boolean verbose = false;
		// The -verbose key stays in argumentMap. It only switches on the extra console lines
		// printed by this constructor and its helpers.
		if (argumentMap.containsKey("-verbose")) verbose = true;

		//Check if we have a headless switch and prepare the environment
		// 	property accordingly as early as possible
		if (argumentMap.containsKey("-headless"))
		{	argumentMap.remove("-headless");
			// The headless property is set before any AWT or Swing work in this run, including the
			// GraphicsEnvironment.isHeadless() test in showTrialHint. Setting it later could miss
			// the point at which AWT reads it.
			System.setProperty("java.awt.headless", "true");
		}

		//Check for a custom local configuration
		File configDir = null;
		// validDir becomes true only when a usable -configdir directory was built. Otherwise the
		// default directory below is used.
		boolean validDir = false;
		String configMessage = null;
		if (argumentMap.containsKey("-configdir"))
		{	String configString = null;
			try
			{	configString = StringUtils.join((String[])  argumentMap.get("-configdir"), " ");
				if (configString.length() > 0)
				{//Unify separators and remove any leading separator (local file)
					// Runs of slashes or backslashes are collapsed to one '/', then a single
					// leading '/' is removed. For example, "\\foo//bar\\" becomes "/foo/bar/" and
					// then "foo/bar/". This keeps the result relative, so it is always placed
					// below the user home.
					String configPath = configString.replaceAll("([\\\\]+|[/]+)", "/").replaceAll("(^[/])", "");
					// Each '/' becomes the platform separator. On Windows the replacement text
					// "\\\\" is a regex replacement that yields one backslash.
					configPath = configPath.replaceAll("([/])", fileSeparator.equals("\\") ? "\\\\" : fileSeparator);
					// The user home and the relative path are joined so that exactly one separator
					// sits between them and one trails the result. For example, home "/home/u"
					// with "foo/bar/" gives "/home/u/foo/bar/".
					configDir = new File(userDir + (userDir.endsWith(fileSeparator) ? "" : fileSeparator) + configPath + (configPath.endsWith(fileSeparator) ? "" : fileSeparator));
					// A failed mkdirs is not an error here. It only leaves validDir false, so the
					// default directory is tried instead.
					if (!configDir.exists()) configDir.mkdirs();
					if (configDir.exists() && configDir.isDirectory()) validDir = true;
				}
			}
			catch (Exception e) { }
			finally { argumentMap.remove("-configdir"); }
			// An unusable -configdir prints an error but does not stop the run. Execution falls
			// through to the default directory. An empty value is shown as "(empty)".
			if (!validDir)
			{	if ((configString == null) || (configString.length() == 0)) configString = "(empty)";
				String message = Messages.formatMessage(this.getClass(), "MSG_CONFIG_DIR", new String[] { "(%dir%)" }, new String[] { FileUtils.toDisplayPath(configString) } );
				System.err.println(message);
			}
		}
		// Default directory: the user home plus "." + product name + "-" + version, with the
		// version's trailing digits replaced by "x". For example, product "App" with version
		// "3.1.4" gives ".App-3.1.x", so all builds of one minor line share settings.
		if (!validDir)
		{	String applicationName = Messages.getInstance().getDeployProperties().getProductName();
			configDir = new File(userDir + (userDir.endsWith(fileSeparator) ? "" : fileSeparator) + "." + applicationName + '-' + productData.getVersion().replaceFirst("([0-9]+$)", "x") + fileSeparator);
			// Create the directories if necessary
			if (!configDir.exists()) configDir.mkdirs();
			// ... and check if we can use those directories
			if (!configDir.exists() || !configDir.isDirectory())
			{	System.err.println();
				if (configMessage != null) System.err.println(configMessage);
				String message = Messages.formatMessage(this.getClass(), "MSG_CONFIG_DIR_ERROR", new String[] { "(%dir%)" }, new String[] { FileUtils.toDisplayPath(String.valueOf(configDir)) } );
				System.err.println(message);
				message =  Messages.getMessage(this.getClass(), "MSG_EXITING");
				System.err.println(message);
				System.exit(1);
			}
		}
		// Messages learns the working directory before the settings store is built in the same
		// directory.
		messages.setWorkDir(configDir);
		if (verbose)
		{	String message = Messages.formatMessage(this.getClass(), "MSG_USING_CONFIG_DIR", new String[] { "(%dir%)" }, new String[] { FileUtils.toDisplayPath(String.valueOf(configDir)) } );
			System.out.println(message);
		}

		//Check if the user wants to download all missing URLs
		File downloadDir = null;
		// The -downloaddir value gets the same separator clean-up as -configdir but is not placed
		// under the user home. Because one leading separator is stripped, "/tmp/dl" becomes
		// "tmp/dl/" and resolves against the current working directory.
		if (argumentMap.containsKey("-downloaddir"))
		{	try
			{	String downloadString = StringUtils.join((String[])  argumentMap.get("-downloaddir"), " ");
				if (downloadString.length() > 0)
				{	downloadString = downloadString.replaceAll("([\\\\]+|[/]+)", "/").replaceAll("(^[/])", "").replaceAll("([/])", fileSeparator.equals("\\") ? "\\\\" : fileSeparator);
					downloadDir = new File(downloadString + (downloadString.endsWith(fileSeparator) ? "" : fileSeparator));
				}
			}
			catch (Exception e1)
			{	// 1st pass failed? try again with the unmodified value
				// Second attempt with the joined value as typed, used only if the clean-up above
				// threw. A second failure leaves downloadDir null, which means no download
				// directory.
				try
				{	String downloadString = StringUtils.join((String[])  argumentMap.get("-downloaddir"), " ");
					downloadDir = new File(downloadString + (downloadString.endsWith(fileSeparator) ? "" : fileSeparator));
				}
				catch (Exception e2) { }
			}
			finally { argumentMap.remove("-downloaddir"); }
		}
		// downloadDir stays null when the option was absent or empty, so nothing is printed in
		// that case.
		if ((verbose) && (downloadDir != null))
		{	String message = Messages.formatMessage(this.getClass(), "MSG_USING_DOWNLOAD_DIR", new String[] { "(%dir%)" }, new String[] { FileUtils.toDisplayPath(String.valueOf(downloadDir)) } );
			System.out.println(message);
		}

		//Prepare persistent store
		String applicationName = Messages.getInstance().getDeployProperties().getProductName();
		// The settings file, the key store and its configuration file are all named relative to
		// configDir.
		String storageName = applicationName + ".conf";
		String keyStoreName = "keystore";
		String keyStoreConfig = keyStoreName + ".conf";
		// Sets the JVM-wide JavaBeans design-time flag before DigesterSettings is created. From
		// here on, Beans.isDesignTime() returns true, which also lets the no-argument constructor
		// succeed.
		Beans.setDesignTime(true);
		DigesterSettings parameters = new DigesterSettings(configDir, storageName, keyStoreName, keyStoreConfig);
		// The environment and the Messages instance are registered under the names
		// "NetworkConnections" and "Settings". The locale lookup below reads a key under the
		// "Settings" name.
		networkLogin.attachSettings(parameters);
			parameters.register("NetworkConnections", Environment.getInstance());
			Environment.getInstance().setEnabled(true);
		parameters.register("Settings", messages);
			// The stored locale is read from the preference key "Settings:locale" before
			// parameters.load runs. Any failure leaves it null, which only removes the second step
			// of the locale fallback chain.
			I18nText restoredLocale = null;
			try
			{	restoredLocale = (I18nText) parameters.getPreferences().getValue("Settings" + ':' + "locale", I18nText.class);
			}
			catch (Exception e)
			{	restoredLocale = null;
			}
		// Settings are loaded only after every component is registered, presumably so each
		// registered part can receive its values.
		parameters.load(false);
		messages.setSettings(parameters);

		//Check if the user has choosen a locale
		I18nText selectedLocale = null;
		// An unparsable -locale value is ignored silently and the key removed. The fallback chain
		// below then decides the locale.
		if (argumentMap.containsKey("-locale"))
		{	try
			{	selectedLocale = I18nText.parse(StringUtils.join((String[])  argumentMap.get("-locale"), " "));
			}
			catch (Exception e) { }
			finally { argumentMap.remove("-locale"); }
		}

		//	apply available languages to messages instance
		Vector availableLocales = messages.getLocales(true);

		// Locale fallback order: the -locale argument, then the stored locale, then the best match
		// for eng/US. The first step that succeeds sets localeRestored and skips the rest. Only a
		// failure of the last step exits.
		boolean localeRestored = false;
		if (selectedLocale != null)
			try
			{	messages.setLocale(selectedLocale, new Vector(0));
				localeRestored = true;
				if (verbose)
				{	String message = Messages.formatMessage(this.getClass(), "MSG_USING_LOCALE", new String[] { "(%value%)" }, new String[] { String.valueOf(messages.getLocale()) });
					System.out.println(message);
				}
			}
			catch (Exception e)
			{	String message = Messages.formatMessage(this.getClass(), "MSG_LOCALE_NOT_AVAILABLE", new String[] { "(%value%)" }, new String[] { String.valueOf(selectedLocale) });
				System.err.println(message);
				message = Messages.formatMessage(this.getClass(), "MSG_LOCALES", new String[] { "(%value%)" }, new String[] { BorderHelper.joinCodes(availableLocales, "|") });
				System.err.println(message);
			}

		//Restore persistent locale if possible
		if (!localeRestored && (restoredLocale != null))
			try
			{	messages.setLocale(restoredLocale, new Vector(0));
				localeRestored = true;
				if (verbose)
				{	String message = Messages.formatMessage(this.getClass(), "MSG_RESTORED_LOCALE", new String[] { "(%value%)" }, new String[] { String.valueOf(messages.getLocale()) });
					System.out.println(message);
				}
			}
			catch (Exception e)
			{	String message = Messages.getMessage(this.getClass(), "MSG_INVALID_LOCALE");
				System.err.println(message);
			}

		//Choose the best available locale as a last resort (English/United States as hint)
		if (!localeRestored)
		{	try
			{	messages.setLocale(BorderHelper.findBestMatch(availableLocales, new I18nText("eng", "US")), new Vector(0));
				localeRestored = true;
				if (verbose)
				{	String message = Messages.formatMessage(this.getClass(), "MSG_GUESS_LOCALE", new String[] { "(%value%)" }, new String[] { String.valueOf(messages.getLocale()) });
					System.out.println(message);
				}
			}
			catch (Exception e)
			{	String message = Messages.getMessage(this.getClass(), "MSG_NO_USER_LOCALE");
				System.err.println('\n' + message);
				message = Messages.getMessage(this.getClass(), "MSG_EXITING");
				System.err.println(message);
				System.exit(1);
			}
		}

		//Handle help and version requests
		handleInfoArguments(argumentMap, argument);

		//Last round for prefs to disk
		parameters.storeConfig();

		//Recreate setting data.
			//General Settings
			boolean calculateOnly = ArgUtils.hasOption((Hashtable)     argumentMap, "-calculateonly", false);
			// The four mode flags come from the same map. The boolean third argument of
			// hasOption/getOption is true for most keys but false for -calculateonly, -overwrite
			// and -xmlintermediates.
			boolean generate      = ArgUtils.hasOption((Hashtable)     argumentMap, "-generate",      true);
			String template       = ArgUtils.getOption((Hashtable)   argumentMap, "-template",      true);
			String syncMapping    = ArgUtils.getOption((Hashtable)   argumentMap, "-syncmapping",   true);
			boolean check         = ArgUtils.hasOption((Hashtable)     argumentMap, "-check",         true);
			boolean refresh       = ArgUtils.hasOption((Hashtable)     argumentMap, "-refresh",       true);
			boolean sync          = ArgUtils.hasOption((Hashtable)     argumentMap, "-sync",          true);
			// An absent -xmlintermediates yields "", which the validation below accepts as "no
			// intermediates".
			String intermediates  = ArgUtils.getOptionOrDefault((Hashtable) argumentMap, "-xmlintermediates", "",    false);
			boolean failOnError   = ArgUtils.hasOption((Hashtable)     argumentMap, "-failonerror",   true);
			//Parameter for Check, Generate, Refresh
			boolean overwrite     = ArgUtils.hasOption((Hashtable)     argumentMap, "-overwrite",      false);
			//Parameter for Check/Generate
			boolean download      = ArgUtils.hasOption((Hashtable)     argumentMap, "-download",       true);

		//Check if we have exactly one operation mode
		int operationModes = 0;
		// Exactly one mode must be given. For example, "-check -generate" counts 2 and no mode
		// counts 0; both print MSG_OP_MODE_OVERALL and exit with code 1.
		if (check)    operationModes++;
		if (generate) operationModes++;
		if (refresh)  operationModes++;
		if (sync)     operationModes++;
		if (operationModes != 1)
		{	String message = Messages.getMessage(this.getClass(), "MSG_OP_MODE_OVERALL");
			System.err.println(message);
			message =  Messages.getMessage(this.getClass(), "MSG_EXITING");
			System.err.println(message);
			System.exit(1);
		}

		//Prepare further variables
		Options checkOptions        = null;
		// These hold the sync mapping details. They are filled either from a stored mapping or
		// from readSyncSettings and stay null for the other modes.
		Hashtable sourceMapping   = null;
		VectorMap syncMap    = null;
		Vector targetSetMappings = null;
		String sourceTemplateName = null;
		boolean sourceTemplateRefresh = false;
		Hashtable targetTemplateNames = null;
		Hashtable targetTemplateRefresh = null;
		boolean swapSourceTarget = false;
		String flipTarget = null;
		// Starts as an empty array rather than null, so the length checks further down are valid
		// in every mode.
		KeyPairInformation[] pgpKeys = new KeyPairInformation[0];
		Hashtable pgpKeyURLs = null;

		//Restore credential database
		messages.getPgpKeyRing();
		// Key ring shared by the settings readers, the verbose key listing, the key lookup before
		// generation and every task created below.
		PgpKeyRing credentialDatabase = messages.getPgpKeyRing();

		//Restore global settings
		Options globalOptions = CheckPanel.readSettings("CheckOptions", parameters.getPreferences(), true);

		// Check mode takes its options from the arguments alone. No template or mapping is
		// consulted.
		if (check)
		{	//Options for check mode come from the arguments
			checkOptions = CommandLineBuilder.readCheckSettings(argumentMap);
		} else
		{	//Restore options for generate and refresh op modes
			try
			{	TemplateStore restoredPrefs = new TemplateStore();
				restoredPrefs.loadTemplates("GenerateOptions", parameters.getPreferences());
				// A template counts only for generate or refresh and only when its name is
				// non-blank. Otherwise checkOptions stays null here, and the settings reader
				// starts without a base.
				boolean useTemplate = (generate || refresh) && (template != null && template.trim().length() >= 1);
				if (useTemplate)
				{	checkOptions = restoredPrefs.getTemplate(template);
					// An unknown template name is turned into an exception, so the catch below
					// reports MSG_INVALID_TEMPLATE and exits with code 1.
					if (checkOptions == null) throw new IllegalArgumentException();
					if (verbose)
					{	String message = Messages.formatMessage(this.getClass(), "MSG_USING_TEMPLATE", new String[] { "(%name%)" }, new String[] { String.valueOf(template) } );
						System.out.println(message);
					}
				} else if (sync)
					sourceMapping = restoredPrefs.copyTemplates();
			} catch (Exception e)
			{	System.err.println( Messages.formatMessage(this.getClass(), "MSG_INVALID_TEMPLATE", new String[] { "(%name%)" }, new String[] { String.valueOf(template) }));
				System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
				System.exit(1);
			}

			//Gather options from the underlying sync map if necessary.
			if (sync && (syncMapping != null && syncMapping.trim().length() >= 1))
				try
				{	com.lf.digester.sync.TemplateStore restoredPrefs = new com.lf.digester.sync.TemplateStore();
					restoredPrefs.loadTemplates("Sync", parameters.getPreferences());
					// Takes a copy of the mapping's options, which readSyncSettings may then
					// change.
					checkOptions = restoredPrefs.getTemplateCopy(syncMapping);
					if (checkOptions == null) throw new IllegalArgumentException();
					if (verbose)
					{	String message = Messages.formatMessage(this.getClass(), "MSG_USING_MAPPING", new String[] { "(%name%)" }, new String[] { String.valueOf(syncMapping) } );
						System.out.println(message);
					}

					//Gather File Mappings
					syncMap = restoredPrefs.getMapping(syncMapping);
					targetSetMappings = restoredPrefs.getTargetTitles(syncMapping);
					sourceTemplateName = restoredPrefs.getSourceTemplate(syncMapping);
					sourceTemplateRefresh = restoredPrefs.isRefreshSelected(syncMapping);
					targetTemplateNames = restoredPrefs.getTargetTemplates(syncMapping);
					targetTemplateRefresh = restoredPrefs.getTargetRefreshFlags(syncMapping);
					swapSourceTarget = restoredPrefs.isSyncUp(syncMapping);
					// A stored sync direction and flip target. Both are overwritten
					// unconditionally in the sync branch below.
					flipTarget = restoredPrefs.getExpandedTarget(syncMapping);
				}
				catch (Exception e)
				{	System.err.println(Messages.formatMessage(this.getClass(), "MSG_INVALID_MAPPING", new String[] { "(%name%)" }, new String[] { String.valueOf(syncMapping) } ));
					System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
					System.exit(1);
				}

			//Create and initialize generate session
			if (generate)
			{	Hashtable returnObjects = new Hashtable(0);
				// Argument values are applied over the template options (or over null without a
				// template). A non-empty returnObjects carries the selected PGP keys under
				// "pgpkeys" and their URLs, keyed by formatted key id, under "pgpkeyurls".
				checkOptions = CommandLineBuilder.readGenerateSettings(argumentMap, defaultOptionValues, checkOptions, returnObjects, credentialDatabase);
				if (!returnObjects.isEmpty())
				{	pgpKeys    = (KeyPairInformation[]) returnObjects.get("pgpkeys");
					pgpKeyURLs =             (Hashtable)  returnObjects.get("pgpkeyurls");
				}
			}
			//	Create refresh session
			else if (refresh)
			{	Hashtable returnObjects = new Hashtable(0);
				// Same contract as the generate branch, using the refresh options.
				checkOptions = CommandLineBuilder.readRefreshSettings(argumentMap, defaultOptionValues, checkOptions, returnObjects, credentialDatabase);
				if (!returnObjects.isEmpty())
				{	pgpKeys    = (KeyPairInformation[]) returnObjects.get("pgpkeys");
					pgpKeyURLs = (Hashtable)            returnObjects.get("pgpkeyurls");
				}
			}
			//Create sync session.
			else if (sync)
			{	Hashtable returnObjects = new Hashtable(0);
				Vector syncTarget = new Vector(0);

				// syncTarget receives at most the flip target as its first element. When
				// returnObjects is filled, its entries replace any values taken from the stored
				// mapping.
				checkOptions = CommandLineBuilder.readSyncSettings(argumentMap, defaultOptionValues, checkOptions, syncTarget, returnObjects);

				if (!returnObjects.isEmpty())
				{	syncMap              = (VectorMap) returnObjects.get("entries");
					targetSetMappings         =   (Vector)   returnObjects.get("targetsets");
					sourceTemplateName        =   (String)   returnObjects.get("sourcetemplate");
					// An empty source template name is normalised to null, so the later "!= null"
					// checks mean "a template is set".
					if (sourceTemplateName.isEmpty()) sourceTemplateName = null;
					sourceTemplateRefresh     =   (Boolean)  returnObjects.get("sourcerefresh");
					targetTemplateNames       =   (Hashtable) returnObjects.get("targettemplates");
					targetTemplateRefresh     =   (Hashtable) returnObjects.get("targetrefresh");
				}
				// The direction comes only from the arguments. Without a flip target,
				// swapSourceTarget is false even if the stored mapping was set to sync up.
				flipTarget = syncTarget.isEmpty() ? null : (String) syncTarget.elementAt(0);
				swapSourceTarget = flipTarget != null;
			}
		}

		//Store the arguments
		messages.start(argumentMap, argument);

		// ... leap out, if something went wrong!
		// PGP Support
		if (pgpKeys.length >= 1)
			if (!PgpKeyRing.isAvailable())
			{	Environment errorDialog = Environment.getInstance();
				System.err.println(errorDialog.getString("COMMONS-0025", errorDialog.getLanguage(), true));
				System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
				System.exit(1);
			}
		// Licence Policy
		DigesterEdition licenceManager = messages.getEdition();
		// Any status other than "OK" exits. Because the edition checks form an else-if chain, a
		// trial edition only shows the hint and skips the edition limits below.
		if (!licenceManager.getStatus().equals("OK"))
		{	System.err.println(Messages.getMessage(this.getClass(), "MSG_INVALID_LICENSE"));
			System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
			System.exit(1);
			//Trial issue
		} else if (licenceManager.isTrial())
			showTrialHint();
			//Versions
		else if ((generate || refresh) && licenceManager.isBasicEdition())
		{	System.err.println(Messages.getMessage(this.getClass(), "MSG_REQUIRES_SE"));
			System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
			System.exit(1);
		} else if (sync && (licenceManager.isBasicEdition() || licenceManager.isStandardEdition()))
		{	System.err.println(Messages.getMessage(this.getClass(), "MSG_REQUIRES_EE"));
			System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
			System.exit(1);
		}

		//Calculateonly available for generate only, not check/refresh/sync
		if (calculateOnly && (check || refresh || sync))
		{	System.err.println(Messages.getMessage(this.getClass(), "MSG_OP_MODE_CALC"));
			System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
			System.exit(1);
		}

		//Check on intermediates, if any
		if ((generate || refresh) && (intermediates.length() != 0) && (!intermediates.equals("linear")) && (!intermediates.equals("exponential")))
		{	System.err.println(Messages.getMessage(this.getClass(), "MSG_INTERMEDIATE_MODE"));
			System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
			System.exit(1);
		}

		// Fetch algorithms
		//Establish list
		boolean doPGP = false;
		String[] algorithmList = new String[0];
		if (check || generate || refresh)
		{	algorithmList = addIfEnabled(checkOptions, "checkBoxMD2",        algorithmList, "MD2");
			algorithmList = addIfEnabled(checkOptions, "checkBoxMD4",        algorithmList, "MD4");
			algorithmList = addIfEnabled(checkOptions, "checkBoxMD5",        algorithmList, "MD5");
			algorithmList = addIfEnabled(checkOptions, "checkBoxRIPEMD128",  algorithmList, "RIPEMD128");
			algorithmList = addIfEnabled(checkOptions, "checkBoxRIPEMD160",  algorithmList, "RIPEMD160");
			algorithmList = addIfEnabled(checkOptions, "checkBoxRIPEMD256",  algorithmList, "RIPEMD256");
			algorithmList = addIfEnabled(checkOptions, "checkBoxRIPEMD320",  algorithmList, "RIPEMD320");
			algorithmList = addIfEnabled(checkOptions, "checkBoxSHA1",       algorithmList, "SHA-1");
			algorithmList = addIfEnabled(checkOptions, "checkBoxSHA224",     algorithmList, "SHA-224");
			algorithmList = addIfEnabled(checkOptions, "checkBoxSHA256",     algorithmList, "SHA-256");
			algorithmList = addIfEnabled(checkOptions, "checkBoxSHA384",     algorithmList, "SHA-384");
			algorithmList = addIfEnabled(checkOptions, "checkBoxSHA512",     algorithmList, "SHA-512");
			algorithmList = addIfEnabled(checkOptions, "checkBoxTiger",      algorithmList, "Tiger");
			algorithmList = addIfEnabled(checkOptions, "checkBoxWhirlpool",  algorithmList, "Whirlpool");
			//Check if we have at least one algorithm or PGP flag set
			if (!generate && !refresh)
			{	doPGP =          (           checkOptions.isSelected("checkBoxPGPExtension"          ) || (checkOptions.isSelected("checkBoxXMLExtension") && checkOptions.isSelected( "checkBoxXMLPGP"))           );
				//Let user know ...
				if (algorithmList.length == 0 && !doPGP)
				{	System.err.println(Messages.getMessage(this.getClass(), "MSG_MISSING_ALGO_PGP"));
					System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
					System.exit(1);
				}
			} else
			{	boolean skipPGPKey           = (pgpKeys.length >= 1) && (         checkOptions.isSelected("radioButtonNoFiles"     ));
				boolean pgpSignIndependent   = (pgpKeys.length >= 1) && (         checkOptions.isSelected("radioButtonFiles"       ));
				boolean pgpSignXMLEntry      = (pgpKeys.length >= 1) && (pgpSignIndependent) && (checkOptions.isSelected("checkBoxPGPTarget"        ));
				// The one flag that does not need a key. It is true for radioButtonNoFiles with
				// XML per target or per directory, and it only matters through
				// xmlSignIndependentPGP.
				boolean xmlSignIndependent   =                         checkOptions.isSelected("radioButtonNoFiles") && (checkOptions.isSelected("checkBoxXMLTarget") || checkOptions.isSelected("checkBoxXMLDir"));
				boolean xmlSignIndependentPGP= (pgpKeys.length >= 1) && (xmlSignIndependent) && (checkOptions.isSelected("checkBoxXMLPGP"           ));

				//	something to do? if not, check if we have algos set at all
				doPGP = skipPGPKey || pgpSignXMLEntry || xmlSignIndependentPGP;
				//Let user know ...
				if (algorithmList.length == 0 && !doPGP)
				{	System.err.println(Messages.getMessage(this.getClass(), "MSG_MISSING_ALGO_PGP"));
					System.err.println(Messages.getMessage(this.getClass(), "MSG_EXITING"));
					System.exit(1);
				}
			}
		}

		//Print chosen options
		if (verbose)
		{printOptions(checkOptions, check, generate, refresh, sync, calculateOnly, template, intermediates, syncMapping, swapSourceTarget, download, (downloadDir != null ? FileUtils.toDisplayPath(downloadDir.getAbsolutePath()) : "") );
			if (generate || refresh)
			{	//Print out PGP Key Info
				// The key table is printed only for generate or refresh, when PGP work was found
				// above and keys exist.
				if (doPGP && pgpKeys.length >= 1)
				{	String pgpTitle = Messages.getMessage(this.getClass(), "MSG_PGP_KEYS");
					System.out.println(pgpTitle + '\n');
					// A table of rows {key id, first user id, key URL}. Rows are appended one by
					// one, so a key that throws is skipped and the table may be empty.
					Object[][] pgpKeyTable = new Object[0][3];
					for (KeyPairInformation pgpKey : pgpKeys)
					{	try
						{	String keyId = PgpSignatureReader.formatKeyId(pgpKey.getKeyID());
							// Keys with no entry in pgpKeyURLs are shown with a localised "no URL"
							// text.
							String keyURL = Messages.getMessage(this.getClass(), "MSG_PGP_NO_KEY_URL");
							if (pgpKeyURLs != null && pgpKeyURLs.containsKey(keyId))
								keyURL = (String) pgpKeyURLs.get(keyId);
							pgpKeyTable = (Object[][]) ArrayUtils.append(pgpKeyTable, new Object[] { keyId, pgpKey.getUserIDs()[0].toString(), keyURL } );
						} catch (Exception e) { }
					}
					System.out.println(StringUtils.formatTable(pgpKeyTable, 3, null));
				}
			} else if (sync)
			{	//Print mapping options
				// Target set titles are copied into an array so they can be joined with ", " and
				// also passed to formatMapping. An empty array is passed as null there.
				String[] targetSet = new String[0];
				if (targetSetMappings != null && !targetSetMappings.isEmpty())
				{	targetSet = new String[targetSetMappings.size()];
					ArrayUtils.toArray(targetSetMappings, targetSet);
				}
				String message = Messages.formatMessage(this.getClass(), "MSG_TARGET_SETS", new String[] { "(%sets%)" }, new String[] { StringUtils.join(targetSet, ", ") });
				System.out.println( message );

				// Mapping details are printed only when the mapping has entries.
				if (syncMap != null && !syncMap.isEmpty())
				{	String mapping = Messages.getMessage(this.getClass(), "MSG_ENTRIES");
					System.out.println(mapping);
					System.out.println(com.lf.digester.sync.TemplateStore.formatMapping(syncMap, (targetSet.length >= 1 ? targetSet : null)));
					if (swapSourceTarget && flipTarget != null)
					{	message = Messages.formatMessage(this.getClass(), "MSG_FLIP", new String[] { "(%name%)" }, new String[] { flipTarget });
						System.out.println( message );
					}

					// The refresh marker is appended to a template line only when that template's
					// refresh flag is set. A target missing from targetTemplateRefresh counts as
					// not refreshed.
					String refreshText = Messages.getMessage(this.getClass(), "MSG_GENTEMPLATE_REFRESH");
					if (sourceTemplateName != null)
					{	mapping = Messages.formatMessage(this.getClass(), "MSG_GENTEMPLATE_SOURCE", new String[] { "(%name%)" }, new String[] { sourceTemplateName } );
						if (sourceTemplateRefresh) mapping = mapping + ' ' + refreshText;
						System.out.println(mapping);
					}
					if (targetTemplateNames != null)
						for (Enumeration e = targetTemplateNames.keys(); e.hasMoreElements(); )
						{	String target = (String) e.nextElement();
							mapping = Messages.formatMessage(this.getClass(), "MSG_GENTEMPLATE_TARGET", new String[] { "(%name%)" ,"(%set%)"}, new String[] { (String) targetTemplateNames.get(target), target } );
							if (targetTemplateRefresh != null && targetTemplateRefresh.containsKey(target) && (Boolean) targetTemplateRefresh.get(target))
							  mapping = mapping + ' ' + refreshText;
							System.out.println(mapping);
						}
				}
			}
		}

		// Find some files and/or URLs
		File[] initialTargets       = null;
		// Targets are gathered only for check, generate and refresh. Sync works from its mapping,
		// so these stay null there.
		FileObject[] initialTargetsURL = null;
		Vector digestURLs     = null;
		Vector primaryURLs    = null;
		Vector secondaryURLs  = null;
		// The algorithms found above are passed to the check task as they are.
		String[] algorithmArray = algorithmList;
		// Result holder shared by the URL scan and the task it feeds.
		Hashtable resultObjects = new Hashtable(0);
		if (check || generate || refresh)
		{	Vector targetFiles = new Vector(0);
			Vector targetURLs = new Vector(0);
			//Sort the unassigned arguments into files and URLs
			collectTargets(unknownOptions, check, verbose, targetFiles, targetURLs);
			initialTargets = new File[targetFiles.size()];
			ArrayUtils.toArray(targetFiles, initialTargets);
			// In check mode, local targets are expanded with the global check settings before the
			// task sees them.
			if (check) initialTargets = CheckPanel.expandFilesWithSettings(initialTargets, globalOptions);
			initialTargetsURL = new FileObject[targetURLs.size()];
			ArrayUtils.toArray(targetURLs, initialTargetsURL);
			// URLs need extra handling only in check mode. Generate and refresh get
			// initialTargetsURL as collected.
			if (check && !targetURLs.isEmpty())
				if (download)
				{	//first pass: sort all found URLs into digest, target and standalone URLs
					// With -download, a first pass sorts the URLs into digest, target and
					// standalone lists, which feed the three URL slots of the check task.
					digestURLs     = new Vector(0);
					primaryURLs    = new Vector(0);
					secondaryURLs  = new Vector(0);
					digestUrlTargets(initialTargetsURL, verbose, failOnError, digestURLs, primaryURLs, secondaryURLs, resultObjects, checkOptions, initialTargets);
				} else
				{	//	... else let the user select among the URLs
					// The null tests are always false in this branch because targetURLs was
					// created above. The array simply mirrors the vector.
					FileObject[] fileURLs = new FileObject[((targetURLs != null) ? targetURLs.size() : 0)];
					if (targetURLs != null) ArrayUtils.toArray(targetURLs, fileURLs);
					// Without -download, the URLs are expanded with the global check settings in
					// place of the three-way sort.
					initialTargetsURL = CheckPanel.expandObjectsWithSettings(globalOptions, fileURLs);
				}
		}

		//Execute one of the operations
		// ...create our progress assistent
		TaskRunner progressMonitor = new TaskRunner();
		ProgressMonitor progressInfo       = null;
		// Exactly one of the three branches creates progressInfo, because the mode count above was
		// checked to be 1. The check task gets the digest, target and standalone URL lists with
		// -download, or the expanded URL list without it.
		if (check)
		{	FileObject[] fileURLs;
			FileObject[] fileURLsDigest   = null;
			FileObject[] fileURLsSorted   = null;

			// Null lists become empty arrays, so the check task always receives arrays in the
			// download case.
			if (download)
			{	//digest URLs
				fileURLs         = new FileObject[((digestURLs != null) ? digestURLs.size() : 0)];
				if (digestURLs != null) ArrayUtils.toArray(digestURLs, fileURLs);
				//target URLs
				fileURLsDigest   = new FileObject[((primaryURLs != null) ? primaryURLs.size() : 0)];
				if (primaryURLs    != null) ArrayUtils.toArray(primaryURLs, fileURLsDigest);
				//standalone URLs
				fileURLsSorted   = new FileObject[((secondaryURLs != null) ? secondaryURLs.size() : 0)];
				if (secondaryURLs  != null) ArrayUtils.toArray(secondaryURLs, fileURLsSorted);
			} else
				fileURLs = initialTargetsURL;

			//Start backend process
			progressInfo = DigestChecker.createTask(null, initialTargets, checkOptions, null, null, true, failOnError,
					fileURLs, null, fileURLsDigest, null, fileURLsSorted, algorithmArray, resultObjects, 65535L,
					download, downloadDir, overwrite, credentialDatabase);
		}
		//	executes generate/refresh session, if applicable
		else if (generate || refresh)
		{	//Adapt PGP keys to current set of credentials
			// Each requested key is looked up again by its formatted id in the key ring. Keys not
			// found there are dropped silently, so the generator may get fewer keys than were
			// requested.
			KeyPairInformation[] usePGPKeys = new KeyPairInformation[0];
			if (pgpKeys.length >= 1)
				for (KeyPairInformation pgpKey : pgpKeys)
				{	String keyId    = PgpSignatureReader.formatKeyId(pgpKey.getKeyID());
					KeyPairInformation keyInfo = credentialDatabase.findKey(keyId);
					if (keyInfo != null) usePGPKeys = (KeyPairInformation[]) ArrayUtils.append(usePGPKeys, keyInfo);
				}

			//Start backend process
			progressInfo = DigestGenerator.createTask(null, initialTargets, template, checkOptions, null, null, true, failOnError,
					refresh, globalOptions, initialTargetsURL, resultObjects, 65535L, null, usePGPKeys, pgpKeyURLs,
					credentialDatabase, null);
		}
		else if (sync)
		{	String[] targetSetNames = (targetSetMappings != null) ? new String[targetSetMappings.size()] : null;
			if (targetSetMappings != null) ArrayUtils.toArray(targetSetMappings, targetSetNames);

			//Start backend process
			progressInfo = DigestSynchronizer.createTask(null, syncMapping, syncMap, targetSetNames, checkOptions, null, true,
					failOnError, globalOptions, null, null, sourceMapping, null, -1L, sourceTemplateName,
					sourceTemplateRefresh, targetTemplateNames, targetTemplateRefresh, swapSourceTarget, flipTarget);
		}

		//Launch the task
		progressMonitor.process(progressInfo);

		// ...now it's up to the progress monitor
		try
		{	//Print the task's output lines while it is running
			// The task was launched by the first process call above. Each later call keeps it
			// running and returns false once it has finished, which ends the polling loop.
			Vector lines = progressInfo.getLog();
			int lastIndex = -1;
			// printFrom prints the log lines after lastIndex and returns the new last index. With
			// polling every 50 ms, the console follows the task with little delay.
			while (progressMonitor.process(progressInfo))
			{	lastIndex = ConsoleOutput.printFrom(lines, lastIndex);
				Thread.sleep(50);
			}
			// Prints the lines logged after the last poll. The exit that follows returns 1 only
			// with -failonerror and a final status of failed, error or cancelled, and 0 in every
			// other case, even when the task failed without that option. Exceptions in the loop,
			// including an interrupted sleep, are swallowed.
			ConsoleOutput.printFrom(lines, lastIndex);
		} catch (Exception e) { }
		//	with -failonerror the engine cancels its task at the first error
		System.exit((failOnError && (progressInfo.getStatus() == ProgressMonitor.STATUS_FAILED || progressInfo.getStatus() == ProgressMonitor.STATUS_ERROR
				|| progressInfo.getStatus() == ProgressMonitor.STATUS_CANCELLED)) ? 1 : 0);
	}

	/**
	 * Sorts the unassigned arguments into existing local files and existing URLs, skipping
	 * duplicates, and prints an error line for each argument that names neither. The results are
	 * written into the two vectors supplied by the caller.
	 */
	private void collectTargets(String[] argument, boolean checkMode, boolean isVerbose, Vector targets, Vector targetsURL) {
		for (int counting = 0; counting < argument.length; ++counting)
		{	FileObject url = FileObjects.resolveFile(null, argument[counting]);
			// An argument counts as a URL only if it resolves as one and no local file of that
			// name exists, so an existing local path always wins.
			File file             = new File(argument[counting]);
			// check if the argument refers to an URL
			if ((url != null) && (!file.exists()))
				if (FileObjects.exists(url, false))
				{	// ensure that it's unique
					// Duplicate URLs are detected with Vector.contains, so a URL is added only
					// once.
					if (!targetsURL.contains(url))
					{	targetsURL.addElement(url);
						if (isVerbose)
						{	String message = Messages.formatMessage(this.getClass(), "MSG_URL_ARG", new String[] { "(%url%)" }, new String[] { FileObjects.toDisplayString(url, null) });
							System.out.println(message);
						}
					}
				} else
				{	String message = Messages.formatMessage(this.getClass(), "MSG_URL_EXIST_ERROR", new String[] { "(%url%)" }, new String[] { FileUtils.toDisplayPath(String.valueOf(argument[counting])) } );
					// A URL that resolves but does not exist is reported and skipped. The run
					// continues.
					System.err.println(message);
				}
			//ELSE: local file
			else {	//Check for absolute paths (Win and Unix)
				// Only an existing absolute path is used as given. Everything else is resolved
				// against the current working directory. For example, "data/a.iso" run from
				// /home/u becomes /home/u/data/a.iso.
				if (file.exists() && file.isAbsolute())
					//USE AS TARGET
					;   //Empty
				//	NO!	Assume relative
				else
				{	file = new File(System.getProperty("user.dir") + File.separator + argument[counting]);
					if (isVerbose)
					{	String message = Messages.formatMessage(this.getClass(), "MSG_REL_TARGET", new String[] { "(%file%)" }, new String[] { FileUtils.toDisplayPath(String.valueOf(file)) } );
						System.out.println(message);
					}
				}
				if (file.exists())
				{	//	Catch duplicates
					// Duplicates are found by File.equals, which compares path strings. So "a" and
					// "./a" resolve to different paths and both are kept.
					if (!targets.contains(file))
					{	targets.addElement(file);
						if (isVerbose)
						{	String message = Messages.formatMessage(this.getClass(), "MSG_FILE_ARG", new String[] { "(%file%)" }, new String[] { FileUtils.toDisplayPath(String.valueOf(file)) } );
							System.out.println(message);
						}
					}
				}
				//ERROR
				else
				{	String message = Messages.formatMessage(this.getClass(), "MSG_TARGET_EXIST_ERROR", new String[] { "(%file%)" }, new String[] { FileUtils.toDisplayPath(String.valueOf(argument[counting])) } );
					// The original argument, not the resolved path, is shown for a missing target.
					System.err.println(message);
				}

			}
		}
	}

	/** Check all supplied URLs: first pass, sorts them into digest, target and standalone URLs	* <br> */
	private void digestUrlTargets(FileObject[] urls, boolean isVerbose, boolean failOnError, Vector digestURLs,
			Vector primaryURLs, Vector secondaryURLs, Hashtable resultObjects, Options checkOptions, File[] targetFiles) {
		// Runs a URL scan synchronously on the calling thread and copies its three result arrays
		// into the caller's digest, target and standalone vectors. It prints them when verbose.
		// The key ring is read here from Messages instead of being passed in.
		PgpKeyRing credentialDatabase = Messages.getInstance().getPgpKeyRing();
		// This checker is built only for the scan task. The check task itself is created later
		// through DigestChecker.createTask.
		DigestChecker checker    = DigestChecker.create(targetFiles, checkOptions, null, null, null, failOnError, urls, KeyServers.getDefault(), resultObjects, 65535L, credentialDatabase);

		ProgressFrame parent        = ProgressFrame.create(null, null, null);
		// The scan task gets the URLs, the check options and the checker. The frame is given the
		// task before run() is called.
		UrlScanTask checkTask      = new UrlScanTask(parent, urls, checkOptions, checker);
		parent.setTask(checkTask);
		// run() is called directly, so the scan finishes before the URL arrays are read below.
		checkTask.run();

		//Copy digest URLs
		FileObject[] givenURLs = checkTask.getDigestUrls();
		// Digest URLs go to digestURLs, which the check task later receives as its main URL list.
		for (FileObject givenURL : givenURLs) digestURLs.addElement(givenURL);
		//Copy target URLs
		givenURLs                    = checkTask.getTargetUrls();
		// Target URLs go to primaryURLs, the check task's second URL list.
		for (FileObject givenURL : givenURLs) primaryURLs.addElement(givenURL);
		//Copy standalone URLs
		givenURLs                    = checkTask.getStandaloneUrls();
		// Standalone URLs go to secondaryURLs, the check task's third URL list.
		for (int index = 0; index < givenURLs.length; index++) secondaryURLs.addElement(givenURLs[index]);

		// The three lists are printed only in verbose mode, each under its own localised message.
		if (isVerbose) {
		//Print out digest files
		if (!digestURLs.isEmpty())
			for (FileObject fileURL : (Vector<FileObject>) digestURLs)
			{	String message = Messages.formatMessage(this.getClass(), "MSG_FOUND_DIGEST_URL", new String[] { "(%url%)" }, new String[] { FileObjects.toDisplayString(fileURL, null) });
				System.out.println(message);
			}

		//	Print out target files
		if (!primaryURLs.isEmpty())
			for (FileObject fileURL : (Vector<FileObject>) primaryURLs)
			{	String message = Messages.formatMessage(this.getClass(), "MSG_FOUND_TARGET_URL", new String[] { "(%url%)" }, new String[] { FileObjects.toDisplayString(fileURL, null) });
				System.out.println(message);
			}

		//	Print out standalone files
		if (!secondaryURLs.isEmpty())
			for (Enumeration e = secondaryURLs.elements(); e.hasMoreElements(); )
			{	FileObject fileURL = (FileObject) e.nextElement();
				String message = Messages.formatMessage(this.getClass(), "MSG_FOUND_STANDALONE_URL", new String[] { "(%url%)" }, new String[] { FileObjects.toDisplayString(fileURL, null) });
				System.out.println(message);
			}
			}
	}

	/**
	 * Prints the effective options of the active mode as an aligned two-column table of option
	 * name (without its dash) and value. Values come from the Options keys that the settings
	 * readers fill. Exactly one mode flag is expected to be true.
	 */
	private void printOptions(Options checkOptions, boolean check, boolean generate, boolean refresh, boolean sync, boolean calculateOnly, String templateName, String intermediates, String syncMapping, boolean swapSourceTarget, boolean download, String downloadDir)
	{	Object[][] optionsTable = null;
		// The check table lists only the options that check mode understands, in alphabetical
		// order like the help text.
		if (check)
		{	String title = Messages.getMessage(this.getClass(), "MSG_CHECK_OPTIONS");
			System.out.println(title + '\n');
			// Align output values as table
			optionsTable = new Object[][] {
				{ "check",             check },
				{ "checkbsd",          checkOptions.isSelected("checkBoxBSDTarget") },
				{ "checkgnu",          checkOptions.isSelected("checkBoxGNUTarget") },
				{ "checkintermediates",checkOptions.isSelected("checkBoxIntermediates") },
				{ "checkpgp",          checkOptions.isSelected("checkBoxPGPExtension") },
				{ "checkxml",          checkOptions.isSelected("checkBoxXMLExtension") },
				{ "checkxmlpgp",       checkOptions.isSelected("checkBoxXMLPGP") },
				{ "download",          download },
				{ "downloaddir",       downloadDir },
				{ "extmd2",            checkOptions.getValue("textFieldMD2",           String.class) },
				{ "extmd4",            checkOptions.getValue("textFieldMD4",           String.class) },
				{ "extmd5",            checkOptions.getValue("textFieldMD5",           String.class) },
				{ "extpgp",            checkOptions.getValue("textFieldPGPExtension",  String.class) },
				{ "extripemd128",      checkOptions.getValue("textFieldRIPEMD128",     String.class) },
				{ "extripemd160",      checkOptions.getValue("textFieldRIPEMD160",     String.class) },
				{ "extripemd256",      checkOptions.getValue("textFieldRIPEMD256",     String.class) },
				{ "extripemd320",      checkOptions.getValue("textFieldRIPEMD320",     String.class) },
				{ "extsha1",           checkOptions.getValue("textFieldSHA1",          String.class) },
				{ "extsha224",         checkOptions.getValue("textFieldSHA224",        String.class) },
				{ "extsha256",         checkOptions.getValue("textFieldSHA256",        String.class) },
				{ "extsha384",         checkOptions.getValue("textFieldSHA384",        String.class) },
				{ "extsha512",         checkOptions.getValue("textFieldSHA512",        String.class) },
				{ "exttiger",          checkOptions.getValue("textFieldTiger",         String.class) },
				{ "extwhirlpool",      checkOptions.getValue("textFieldWhirlpool",     String.class) },
				{ "extxml",            checkOptions.getValue("textFieldXMLExtension",  String.class) },
				{ "ignoreregex",       checkOptions.getValue("textFieldIgnore",        String.class) },
				{ "includeregex",      checkOptions.getValue("textFieldInclude",       String.class) },
				{ "md2",               checkOptions.isSelected("checkBoxMD2") },
				{ "md4",               checkOptions.isSelected("checkBoxMD4") },
				{ "md5",               checkOptions.isSelected("checkBoxMD5") },
				{ "overwrite",         checkOptions.isSelected("checkBoxOverwrite") },
				{ "pgpkeydownload",    checkOptions.isSelected("radioButtonPGPKeyDownload") },
				{ "pgpkeyignore",      checkOptions.isSelected("radioButtonPGPKeyIgnore") },
				{ "pgpkeyinstall",     checkOptions.isSelected("checkBoxPGPKeyInstall") },
				{ "ripemd128",         checkOptions.isSelected("checkBoxRIPEMD128") },
				{ "ripemd160",         checkOptions.isSelected("checkBoxRIPEMD160") },
				{ "ripemd256",         checkOptions.isSelected("checkBoxRIPEMD256") },
				{ "ripemd320",         checkOptions.isSelected("checkBoxRIPEMD320") },
				{ "sha1",              checkOptions.isSelected("checkBoxSHA1") },
				{ "sha224",            checkOptions.isSelected("checkBoxSHA224") },
				{ "sha256",            checkOptions.isSelected("checkBoxSHA256") },
				{ "sha384",            checkOptions.isSelected("checkBoxSHA384") },
				{ "sha512",            checkOptions.isSelected("checkBoxSHA512") },
				{ "stoponmismatch",    checkOptions.isSelected("checkBoxMismatch") },
				{ "subdirectories",    checkOptions.isSelected("checkBoxSubdirs") },
				{ "tiger",             checkOptions.isSelected("checkBoxTiger") },
				{ "verbose",           checkOptions.isSelected("checkBoxVerbose") },
				{ "whirlpool",         checkOptions.isSelected("checkBoxWhirlpool") } };
		} else if (generate)
		{	String title = Messages.getMessage(this.getClass(), "MSG_GENERATE_OPTIONS");
			// Generate shows the intermediate mode as "(none)" when -xmlintermediates was not
			// given. The PGP format is shown as "ASCII" or as the localised binary label.
			System.out.println(title + '\n');
			// Align output values as table
			optionsTable = new Object[][] {
				{ "generate",          generate },
				{ "bsdperdirectory",   checkOptions.isSelected("checkBoxBSDDir") },
				{ "bsdpertarget",      checkOptions.isSelected("checkBoxBSDTarget") },
				{ "calculateonly",     calculateOnly },
				{ "exponentialstart",  checkOptions.getValue("comboBoxExpStarting", String.class) },
				{ "extmd2",            checkOptions.getValue("textFieldMD2",           String.class) },
				{ "extmd4",            checkOptions.getValue("textFieldMD4",           String.class) },
				{ "extmd5",            checkOptions.getValue("textFieldMD5",           String.class) },
				{ "extpgp",            checkOptions.getValue("textFieldPGPExtension",  String.class) },
				{ "extripemd128",      checkOptions.getValue("textFieldRIPEMD128",     String.class) },
				{ "extripemd160",      checkOptions.getValue("textFieldRIPEMD160",     String.class) },
				{ "extripemd256",      checkOptions.getValue("textFieldRIPEMD256",     String.class) },
				{ "extripemd320",      checkOptions.getValue("textFieldRIPEMD320",     String.class) },
				{ "extsha1",           checkOptions.getValue("textFieldSHA1",          String.class) },
				{ "extsha224",         checkOptions.getValue("textFieldSHA224",        String.class) },
				{ "extsha256",         checkOptions.getValue("textFieldSHA256",        String.class) },
				{ "extsha384",         checkOptions.getValue("textFieldSHA384",        String.class) },
				{ "extsha512",         checkOptions.getValue("textFieldSHA512",        String.class) },
				{ "exttiger",          checkOptions.getValue("textFieldTiger",         String.class) },
				{ "extwhirlpool",      checkOptions.getValue("textFieldWhirlpool",     String.class) },
				{ "extxml",            checkOptions.getValue("textFieldXMLExtension",  String.class) },
				{ "gnuperdirectory",   checkOptions.isSelected("checkBoxGNUDir") },
				{ "gnupertarget",      checkOptions.isSelected("checkBoxGNUTarget") },
				{ "hexcase",           checkOptions.getValue("comboBoxHexCase",     String.class) },
				{ "ignoredigests",     checkOptions.isSelected("checkBoxIgnoreDigests") },
				{ "ignoreregex",       checkOptions.getValue("textFieldIgnore",        String.class) },
				{ "includeregex",      checkOptions.getValue("textFieldInclude",       String.class) },
				{ "maxintermediates (linear)",      checkOptions.get("textFieldLinearMax") },
				{ "maxintermediates (exponential)", checkOptions.get("textFieldExpMax") },
				{ "md2",               checkOptions.isSelected("checkBoxMD2") },
				{ "md4",               checkOptions.isSelected("checkBoxMD4") },
				{ "md5",               checkOptions.isSelected("checkBoxMD5") },
				{ "overwrite",         checkOptions.isSelected("checkBoxOverwrite") },
				{ "pgpformat",         checkOptions.isSelected("radioButtonPGPASCII") ? "ASCII" : Messages.getMessage(this.getClass(), "MSG_PGP_FORMAT_BINARY") },
				{ "pgppertarget",      checkOptions.isSelected("checkBoxPGPTarget") },
				{ "pgpversion",        checkOptions.getValue("textFieldPGPVersion",    String.class) },
				{ "ripemd128",         checkOptions.isSelected("checkBoxRIPEMD128") },
				{ "ripemd160",         checkOptions.isSelected("checkBoxRIPEMD160") },
				{ "ripemd256",         checkOptions.isSelected("checkBoxRIPEMD256") },
				{ "ripemd320",         checkOptions.isSelected("checkBoxRIPEMD320") },
				{ "sha1",              checkOptions.isSelected("checkBoxSHA1") },
				{ "sha224",            checkOptions.isSelected("checkBoxSHA224") },
				{ "sha256",            checkOptions.isSelected("checkBoxSHA256") },
				{ "sha384",            checkOptions.isSelected("checkBoxSHA384") },
				{ "sha512",            checkOptions.isSelected("checkBoxSHA512") },
				{ "subdirectories",    checkOptions.isSelected("checkBoxSubdirs") },
				{ "summaryfile",       checkOptions.isSelected("textFieldSummary") },
				{ "template",          templateName != null ? templateName : "" },
				{ "tiger",             checkOptions.isSelected("checkBoxTiger") },
				{ "timestamp",         checkOptions.isSelected("checkBoxTimestamp") },
				{ "verbose",           checkOptions.isSelected("checkBoxVerbose") },
				{ "whirlpool",         checkOptions.isSelected("checkBoxWhirlpool") },
				{ "xmlabsolutepaths",  checkOptions.isSelected("checkBoxAbsPath") },
				{ "xmladdurls",        checkOptions.isSelected("checkBoxURL") },
				{ "xmlcomment",        checkOptions.getValue("textFieldXMLComment", String.class) },
				{ "xmldigestformat",   checkOptions.getValue("comboBoxDigestFormat", String.class) },
				{ "xmlintermediates",  (intermediates.length() == 0 ? "(none)" : intermediates) },
				{ "xmllinearevery",    checkOptions.getValue("textFieldLinearBytes", String.class) },
				{ "xmlperdirectory",   checkOptions.isSelected("checkBoxXMLDir") },
				{ "xmlpertarget",      checkOptions.isSelected("checkBoxXMLTarget") },
				{ "xmlpgp",            checkOptions.isSelected("checkBoxXMLPGP") },
				{ "xmlpgpkeyid",       checkOptions.isSelected("checkBoxXMLPGPID") },
				{ "xmlpgpkeyname",     checkOptions.isSelected("checkBoxXMLPGPName") },
				{ "xmlpgpkeyemail",    checkOptions.isSelected("checkBoxXMLPGPeMail") },
				{ "xmlpgpkeyurl",      checkOptions.isSelected("checkBoxXMLPGPURL") },
				{ "xmlurl",            checkOptions.getValue("textFieldURL", String.class) } };
		} else if (refresh)
		{	String title = Messages.getMessage(this.getClass(), "MSG_REFRESH_OPTIONS");
			// The refresh table matches the generate table minus calculateonly, plus the
			// refresh-only flags.
			System.out.println(title + '\n');
			// Align output values as table
			optionsTable = new Object[][] {
				{ "refresh",           refresh },
				{ "bsdperdirectory",   checkOptions.isSelected("checkBoxBSDDir") },
				{ "bsdpertarget",      checkOptions.isSelected("checkBoxBSDTarget") },
				{ "exponentialstart",  checkOptions.getValue("comboBoxExpStarting", String.class) },
				{ "extmd2",            checkOptions.getValue("textFieldMD2",           String.class) },
				{ "extmd4",            checkOptions.getValue("textFieldMD4",           String.class) },
				{ "extmd5",            checkOptions.getValue("textFieldMD5",           String.class) },
				{ "extpgp",            checkOptions.getValue("textFieldPGPExtension",  String.class) },
				{ "extripemd128",      checkOptions.getValue("textFieldRIPEMD128",     String.class) },
				{ "extripemd160",      checkOptions.getValue("textFieldRIPEMD160",     String.class) },
				{ "extripemd256",      checkOptions.getValue("textFieldRIPEMD256",     String.class) },
				{ "extripemd320",      checkOptions.getValue("textFieldRIPEMD320",     String.class) },
				{ "extsha1",           checkOptions.getValue("textFieldSHA1",          String.class) },
				{ "extsha224",         checkOptions.getValue("textFieldSHA224",        String.class) },
				{ "extsha256",         checkOptions.getValue("textFieldSHA256",        String.class) },
				{ "extsha384",         checkOptions.getValue("textFieldSHA384",        String.class) },
				{ "extsha512",         checkOptions.getValue("textFieldSHA512",        String.class) },
				{ "exttiger",          checkOptions.getValue("textFieldTiger",         String.class) },
				{ "extwhirlpool",      checkOptions.getValue("textFieldWhirlpool",     String.class) },
				{ "extxml",            checkOptions.getValue("textFieldXMLExtension",  String.class) },
				{ "gnuperdirectory",   checkOptions.isSelected("checkBoxGNUDir") },
				{ "gnupertarget",      checkOptions.isSelected("checkBoxGNUTarget") },
				{ "hexcase",           checkOptions.getValue("comboBoxHexCase",     String.class) },
				{ "ignoredigests",     checkOptions.isSelected("checkBoxIgnoreDigests") },
				{ "ignoreregex",       checkOptions.getValue("textFieldIgnore",        String.class) },
				{ "includeregex",      checkOptions.getValue("textFieldInclude",       String.class) },
				{ "maxintermediates (linear)",      checkOptions.get("textFieldLinearMax") },
				{ "maxintermediates (exponential)", checkOptions.get("textFieldExpMax") },
				{ "md2",               checkOptions.isSelected("checkBoxMD2") },
				{ "md4",               checkOptions.isSelected("checkBoxMD4") },
				{ "md5",               checkOptions.isSelected("checkBoxMD5") },
				{ "overwrite",         checkOptions.isSelected("checkBoxOverwrite") },
				{ "pgpformat",         checkOptions.isSelected("radioButtonPGPASCII") ? "ASCII" : Messages.getMessage(this.getClass(), "MSG_PGP_FORMAT_BINARY") },
				{ "pgppertarget",      checkOptions.isSelected("checkBoxPGPTarget") },
				{ "pgpversion",        checkOptions.getValue("textFieldPGPVersion",    String.class) },
				{ "refreshallformats", checkOptions.isSelected("radioButtonRefreshAllFormats") },
				{ "refreshremoveother",checkOptions.isSelected("checkBoxRefreshRemoveOther") },
				{ "refreshremoveartifacts", checkOptions.isSelected("checkBoxRefreshRemoveArtifacts") },
				{ "refreshignoremissing", checkOptions.isSelected("checkBoxRefreshIgnoreMissing") },
				{ "refreshgnubsdtimestamp",checkOptions.isSelected("checkBoxSkipTimestampGNUBSD") },
				{ "refreshpgptimestamp",checkOptions.isSelected("checkBoxSkipTimestampPGP") },
				{ "refreshxmltimestamp",checkOptions.isSelected("checkBoxSkipTimestampXML") },
				{ "refreshxmlentryfilesize", checkOptions.isSelected("checkBoxSkipEntrySizeXML") },
				{ "refreshxmlentrytimestamp", checkOptions.isSelected("checkBoxSkipEntryTimestampXML") },
				{ "ripemd128",         checkOptions.isSelected("checkBoxRIPEMD128") },
				{ "ripemd160",         checkOptions.isSelected("checkBoxRIPEMD160") },
				{ "ripemd256",         checkOptions.isSelected("checkBoxRIPEMD256") },
				{ "ripemd320",         checkOptions.isSelected("checkBoxRIPEMD320") },
				{ "sha1",              checkOptions.isSelected("checkBoxSHA1") },
				{ "sha224",            checkOptions.isSelected("checkBoxSHA224") },
				{ "sha256",            checkOptions.isSelected("checkBoxSHA256") },
				{ "sha384",            checkOptions.isSelected("checkBoxSHA384") },
				{ "sha512",            checkOptions.isSelected("checkBoxSHA512") },
				{ "subdirectories",    checkOptions.isSelected("checkBoxSubdirs") },
				{ "summaryfile",       checkOptions.isSelected("textFieldSummary") },
				{ "template",          templateName != null ? templateName : "" },
				{ "tiger",             checkOptions.isSelected("checkBoxTiger") },
				{ "timestamp",         checkOptions.isSelected("checkBoxTimestamp") },
				{ "verbose",           checkOptions.isSelected("checkBoxVerbose") },
				{ "whirlpool",         checkOptions.isSelected("checkBoxWhirlpool") },
				{ "xmlabsolutepaths",  checkOptions.isSelected("checkBoxAbsPath") },
				{ "xmladdurls",        checkOptions.isSelected("checkBoxURL") },
				{ "xmlcomment",        checkOptions.getValue("textFieldXMLComment", String.class) },
				{ "xmldigestformat",   checkOptions.getValue("comboBoxDigestFormat", String.class) },
				{ "xmlintermediates",  (intermediates.length() == 0 ? "(none)" : intermediates) },
				{ "xmllinearevery",    checkOptions.getValue("textFieldLinearBytes", String.class) },
				{ "xmlperdirectory",   checkOptions.isSelected("checkBoxXMLDir") },
				{ "xmlpertarget",      checkOptions.isSelected("checkBoxXMLTarget") },
				{ "xmlpgp",            checkOptions.isSelected("checkBoxXMLPGP") },
				{ "xmlpgpkeyid",       checkOptions.isSelected("checkBoxXMLPGPID") },
				{ "xmlpgpkeyname",     checkOptions.isSelected("checkBoxXMLPGPName") },
				{ "xmlpgpkeyemail",    checkOptions.isSelected("checkBoxXMLPGPeMail") },
				{ "xmlpgpkeyurl",      checkOptions.isSelected("checkBoxXMLPGPURL") },
				{ "xmlurl",            checkOptions.getValue("textFieldURL", String.class) } };
		} else if (sync)
		{	String title = Messages.getMessage(this.getClass(), "MSG_SYNC_OPTIONS");
			// The sync table shows the mapping name (or "") and the sync direction taken from the
			// arguments.
			System.out.println(title + '\n');
			// Align output values as table
			optionsTable = new Object[][] {
				{ "sync",            sync },
				{ "bsdperdirectory", checkOptions.isSelected("checkBoxBSDDir") },
				{ "bsdpertarget",    checkOptions.isSelected("checkBoxBSDTarget") },
				{ "flipsourcetarget",swapSourceTarget },
				{ "gnuperdirectory", checkOptions.isSelected("checkBoxGNUDir") },
				{ "gnupertarget",    checkOptions.isSelected("checkBoxGNUTarget") },
				{ "ignoreregex",     checkOptions.getValue("textFieldIgnore",        String.class) },
				{ "includeregex",    checkOptions.getValue("textFieldInclude",       String.class) },
				{ "md2",             checkOptions.isSelected("checkBoxMD2") },
				{ "md4",             checkOptions.isSelected("checkBoxMD4") },
				{ "md5",             checkOptions.isSelected("checkBoxMD5") },
				{ "optdigest",       checkOptions.isSelected("checkBoxDigests") },
				{ "optfilesize",     checkOptions.isSelected("checkBoxFileSizes") },
				{ "optintermediate", checkOptions.isSelected("checkBoxIntermediates") },
				{ "optpgpsig",       checkOptions.isSelected("checkBoxSignatures") },
				{ "opttimestamp",    checkOptions.isSelected("checkBoxTimestamps") },
				{ "optxmlentryfilesize", checkOptions.isSelected("checkBoxXMLFileSizes") },
				{ "optxmlentrytimestamp", checkOptions.isSelected("checkBoxXMLTimestamps") },
				{ "overwrite",       checkOptions.isSelected("checkBoxOverwrite") },
				{ "pgppertarget",    checkOptions.isSelected("checkBoxPGPTarget") },
				{ "ripemd128",       checkOptions.isSelected("checkBoxRIPEMD128") },
				{ "ripemd160",       checkOptions.isSelected("checkBoxRIPEMD160") },
				{ "ripemd256",       checkOptions.isSelected("checkBoxRIPEMD256") },
				{ "ripemd320",       checkOptions.isSelected("checkBoxRIPEMD320") },
				{ "sha1",            checkOptions.isSelected("checkBoxSHA1") },
				{ "sha224",          checkOptions.isSelected("checkBoxSHA224") },
				{ "sha256",          checkOptions.isSelected("checkBoxSHA256") },
				{ "sha384",          checkOptions.isSelected("checkBoxSHA384") },
				{ "sha512",          checkOptions.isSelected("checkBoxSHA512") },
				{ "sourcetimestamp", checkOptions.isSelected("checkBoxApplySourceTimestamps") },
				{ "subdirectories",  checkOptions.isSelected("checkBoxSubdirs") },
				{ "syncgnubsdtimestamp", checkOptions.isSelected("checkBoxTimestampGNUBSD") },
				{ "syncmapping",     syncMapping != null ? syncMapping : "" },
				{ "syncpgptimestamp",checkOptions.isSelected("checkBoxTimestampPGP") },
				{ "syncxmlentryfilesize", checkOptions.isSelected("checkBoxEntrySizeXML") },
				{ "syncxmlentrytimestamp", checkOptions.isSelected("checkBoxEntryTimestampXML") },
				{ "syncxmltimestamp",checkOptions.isSelected("checkBoxTimestampXML") },
				{ "tiger",           checkOptions.isSelected("checkBoxTiger") },
				{ "transferall",     checkOptions.isSelected("radioButtonTransferAll") },
				{ "verbose",         checkOptions.isSelected("checkBoxVerbose") },
				{ "whirlpool",       checkOptions.isSelected("checkBoxWhirlpool") },
				{ "xmlperdirectory", checkOptions.isSelected("checkBoxXMLDir") },
				{ "xmlpertarget",    checkOptions.isSelected("checkBoxXMLTarget") } };
		}
		// Each table has name and value columns. The 3 passed to formatTable matches the width
		// used for the PGP key table.
		System.out.println(StringUtils.formatTable(optionsTable, 3, null) );
	}

	//Helper method: Adds digest algorithm to list of detected algorithms
	private static String[] addIfEnabled(Options checkOptions, String checkBox, String[] listOfSoFarDetectedAlgorithms, String correctSpelling)
	{	if (checkOptions.isSelected(checkBox))
			return (String[]) ArrayUtils.append(listOfSoFarDetectedAlgorithms, correctSpelling);
		else
			return listOfSoFarDetectedAlgorithms;
	}

	/** Shows the trial hint with the days left, on the console when headless, else as a dialog	* <br> */
	public static void showTrialHint()
	{	//Let customer know how many days are left
		// The days left come from the edition. With exactly 1 day, the singular message is used;
		// every other count, including 0, uses the plural message.
		Messages messages = Messages.getInstance();
		int timeLeft = messages.getEdition().getDaysLeft();
		int intTimeout = 15;
		// Headless runs print the hint with blank lines around it and pause for intTimeout (15)
		// seconds, 15 × 1000 ms, then return so the operation continues.
		if (GraphicsEnvironment.isHeadless())
		{	String message;
			if (timeLeft == 1)
				message = (String) Messages.formatMessage(DigesterCLI.class, "TRIAL_HINT_CLI_SINGLE", new String[] { "(%timeout%)" }, new String[] { String.valueOf(intTimeout) } );
			else
			{	message = (String)    Messages.formatMessage(DigesterCLI.class, "TRIAL_HINT_CLI_MULTI", new String[] { "(%timeout%)", "(%days%)" }, new String[] { String.valueOf(intTimeout), String.valueOf(timeLeft) } );
			}
			System.out.println("");
			System.out.println(message);
			System.out.println("");
			try { Thread.sleep(intTimeout * 1000); } catch (Exception e_2) { }
			return;
		}
		// The system look and feel is set only for the dialog path. A failure keeps the default
		// look.
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName() ); } catch (Exception e) { }

		//present the user with a dialog
		ChoiceDialog timeoutServer = ChoiceDialog.create( new JLabel() );
		timeoutServer.setTitle( (String) Messages.getMessage(DigesterGUI.class, "TRIAL_HINT_TITLE") );
		String message;
		if (timeLeft == 1)
			message = (String) Messages.getMessage(DigesterGUI.class, "TRIAL_HINT_SINGLE");
		else
			message = (String) Messages.getMessage(DigesterGUI.class, "TRIAL_HINT_MULTI");
		// The pattern "(%days%)" is a regex group matching the literal "%days%", so the
		// parentheses are not part of the text being replaced.
		timeoutServer.setMessage(message.replaceAll("(%days%)", String.valueOf(timeLeft) ));
		// The button order fixes the indices checked below: 0 continue, 1 buy, 2 exit. Index 0 is
		// also the default button.
		timeoutServer.addButton( (String) Messages.getMessage(DigesterGUI.class, "TRIAL_HINT_CONTINUE") );
		timeoutServer.addButton( (String) Messages.getMessage(DigesterGUI.class, "TRIAL_HINT_BUY") );
		timeoutServer.addButton( (String) Messages.getMessage(DigesterGUI.class, "TRIAL_HINT_EXIT") );
		timeoutServer.setDefaultButton(0);
			//center dialog
			Dimension dim = new Dimension(470, 230);
			timeoutServer.setSize(dim.width, dim.height);
			// The dialog is 470 by 230 pixels and centred using that size.
			timeoutServer.setLocation( DialogUtils.centerPoint(null, dim.width, dim.height ) );
		try
		{	timeoutServer.setIconImage( IconCache.loadIcon(messages.getResourceDir().getChild("check_16.png").getURL().toString()).getImage() );
		}
		catch (Exception e) { }
		Toolkit.getDefaultToolkit().beep();
		// showDialog returns the index of the pressed button. Any index other than 1 or 2
		// continues the run.
		int buttonPressed = timeoutServer.showDialog();
		//	for 'buy' button
		if (buttonPressed == 1)
		{	String buythis = Messages.getInstance().getDeployProperties().getPurchaseUrl().toString();
			// The buy button opens the purchase URL and returns, so the run continues afterwards.
			// A failure to open it is only printed.
			try
			{	ArrayUtils.openUrl(buythis);
			} catch (Exception e) { e.printStackTrace(); }
		//	for 'exit' button
		} else if (buttonPressed == 2)
		{	System.out.println(Messages.getMessage(DigesterCLI.class, "MSG_EXITING_EVAL"));
			// The exit button ends the JVM with code 0, not 1.
			System.exit(0);
		}
	}

	/**
	 * Answers help and version requests and always exits with code 0 when one is present, so the
	 * caller continues only if neither was given.
	 */
	private static void handleInfoArguments(Hashtable unpackedArguments, String[] argument)
	{	if (unpackedArguments.containsKey("-help") || unpackedArguments.containsKey("-?"))
		{	String op = (unpackedArguments.containsKey("-help") ? ArgUtils.valueAfter(argument, "-help") : ArgUtils.valueAfter(argument, "-?"));
			if (op != null && (op.equals("check") || op.equals("generate") || op.equals("refresh") || op.equals("sync")))
			{	printModeUsage(op); printCopyright(); System.out.println(); System.exit(0); }
			printUsage(); printCopyright(); System.out.println(); System.exit(0);
		}

		// -version is handled only when no help option was given, because the help branch has
		// already exited.
		if (unpackedArguments.containsKey("-version"))
		{	System.out.println(); printVersion(); System.out.println(); printCopyright(); System.out.println(); System.exit(0); }
	}

	private static void printVersion()
	{	String longVersion = getLongVersion();
		System.out.println(longVersion);
	}

	/** returns the long name of the current application incl. the build (e.g. 'DigesterCLI &lt;version&gt; Build &lt;build&gt; (YYYY-MM-DD)') * <br>
	* @return	String, e.g. 'DigesterCLI &lt;version&gt; Build &lt;build&gt; (YYYY-MM-DD)'	* <br> */
	public static String getLongVersion()
	{	DeployProperties productData = Messages.getInstance().getDeployProperties();
		// The version text has the form "DigesterCLI <version> Build <build> (yyyy-MM-dd)". The
		// date uses an English locale, so its digits and separators do not depend on the user's
		// locale.
		String product    = productData.getVersion();
		String build      = productData.getBuild();
		Date buildDate    = productData.getBuildDate();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
		StringBuffer tempString = new StringBuffer(0);
		// FieldPosition(0) only satisfies the format signature. The whole formatted date is
		// appended to tempString.
		s.format(buildDate, tempString, new FieldPosition(0));
		String date = tempString.toString();
		return DigesterCLI.class.getSimpleName() + ' ' + product + " Build " + build + " (" + date + ')';
	}

	/** returns the short name of the current application (e.g. 'DigesterCLI &lt;version&gt;') * <br>
	* @return	String, e.g. 'DigesterCLI &lt;version&gt;'	* <br> */
	public static String getShortVersion()
	{	DeployProperties productData = Messages.getInstance().getDeployProperties();
		String product = productData.getVersion();
		// Same prefix as getLongVersion, without the build and date.
		return DigesterCLI.class.getSimpleName() + ' ' + product;
	}

	public static String getBuildInfo()
	{	DeployProperties productData = Messages.getInstance().getDeployProperties();
		String build = productData.getBuild();
		Date buildDate = productData.getBuildDate();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
		StringBuffer tempString = new StringBuffer(0);
		s.format(buildDate, tempString, new FieldPosition(0));
		String date = tempString.toString();
		// Returns only the "Build <build> (yyyy-MM-dd)" part, formatted the same way as in
		// getLongVersion.
		return "Build " + build + " (" + date + ')';
	}

	/** shows copyright* <br> */
	public static void printCopyright()
	{	String copyRight = Messages.getInstance().getDeployProperties().getCopyright();
		System.out.println(copyRight);
	}

	public static void printUsage()
	{	System.out.println(getUsage());
	}

	//		Usage text with the name of the CLI application filled in
	public static String getUsage()
	{	String usage = (String) Messages.getMessage(DigesterCLI.class, "USAGE");
		// "(%name%)" is a regex group matching "%name%", which is replaced with the lower-case
		// class name "digestercli".
		usage = usage.replaceAll("(%name%)", DigesterCLI.class.getSimpleName().toLowerCase());
		return usage;
	}

	/**
	 * Prints the usage preamble for one mode, followed by the options that mode accepts with their
	 * descriptions. Each list below fixes the order and selection of lines shown; the descriptions
	 * are taken from the full usage text.
	 */
	public static void printModeUsage(String op)
	{	//Get full collection of arguments
		// The map is keyed by the option column of each usage line. getUsageArguments returns null
		// when a usage line is too short to split.
		VectorMap arguments = getUsageArguments();
		String[] checkOp = new String[] {
			"check",
			"checkbsd",
			"checkgnu",
			"checkintermediates",
			"checkpgp",
			"checkxml",
			"checkxmlpgp",
			"download",
			"downloaddir",
			"extmd2",
			"extmd4",
			"extmd5",
			"extpgp",
			"extripemd128",
			"extripemd160",
			"extripemd256",
			"extripemd320",
			"extsha1",
			"extsha224",
			"extsha256",
			"extsha384",
			"extsha512",
			"exttiger",
			"extwhirlpool",
			"extxml",
			"ignoreregex",
			"includeregex",
			"md2",
			"md4",
			"md5",
			"overwrite",
			"pgpkeydownload",
			"pgpkeyignore",
			"pgpkeyinstall",
			"ripemd128",
			"ripemd160",
			"ripemd256",
			"ripemd320",
			"sha1",
			"sha224",
			"sha256",
			"sha384",
			"sha512",
			"stoponmismatch",
			"subdirectories",
			"tiger",
			"verbose",
			"whirlpool" };
		String[] generateOp = new String[] {
			"generate",
			"bsdperdirectory",
			"bsdpertarget",
			"calculateonly",
			"exponentialstart",
			"extmd2",
			"extmd4",
			"extmd5",
			"extpgp",
			"extripemd128",
			"extripemd160",
			"extripemd256",
			"extripemd320",
			"extsha1",
			"extsha224",
			"extsha256",
			"extsha384",
			"extsha512",
			"exttiger",
			"extwhirlpool",
			"extxml",
			"gnuperdirectory",
			"gnupertarget",
			"hexcase",
			"ignoredigests",
			"ignoreregex",
			"includeregex",
			"maxintermediates",
			"md2",
			"md4",
			"md5",
			"overwrite",
			"pgpformat",
			"pgpkey",
			"pgppertarget",
			"pgpversion",
			"ripemd128",
			"ripemd160",
			"ripemd256",
			"ripemd320",
			"sha1",
			"sha224",
			"sha256",
			"sha384",
			"sha512",
			"subdirectories",
			"summaryfile",
			"template",
			"tiger",
			"timestamp",
			"verbose",
			"whirlpool",
			"xmlabsolutepaths",
			"xmladdurls",
			"xmlcomment",
			"xmldigestformat",
			"xmlintermediates",
			"xmllinearevery",
			"xmlperdirectory",
			"xmlpertarget",
			"xmlpgp",
			"xmlpgpkeyid",
			"xmlpgpkeyname",
			"xmlpgpkeyemail",
			"xmlpgpkeyurl",
			"xmlurl" };
		String[] refreshOp = new String[] {
			"refresh",
			"bsdperdirectory",
			"bsdpertarget",
			"exponentialstart",
			"extmd2",
			"extmd4",
			"extmd5",
			"extpgp",
			"extripemd128",
			"extripemd160",
			"extripemd256",
			"extripemd320",
			"extsha1",
			"extsha224",
			"extsha256",
			"extsha384",
			"extsha512",
			"exttiger",
			"extwhirlpool",
			"extxml",
			"gnuperdirectory",
			"gnupertarget",
			"hexcase",
			"ignoredigests",
			"ignoreregex",
			"includeregex",
			"maxintermediates",
			"md2",
			"md4",
			"md5",
			"overwrite",
			"pgpformat",
			"pgpkey",
			"pgppertarget",
			"pgpversion",
			"refreshallformats",
			"refreshremoveother",
			"refreshremoveartifacts",
			"refreshignoremissing",
			"refreshgnubsdtimestamp",
			"refreshpgptimestamp",
			"refreshxmltimestamp",
			"refreshxmlentryfilesize",
			"refreshxmlentrytimestamp",
			"ripemd128",
			"ripemd160",
			"ripemd256",
			"ripemd320",
			"sha1",
			"sha224",
			"sha256",
			"sha384",
			"sha512",
			"subdirectories",
			"summaryfile",
			"template",
			"tiger",
			"timestamp",
			"verbose",
			"whirlpool",
			"xmlabsolutepaths",
			"xmladdurls",
			"xmlcomment",
			"xmldigestformat",
			"xmlintermediates",
			"xmllinearevery",
			"xmlperdirectory",
			"xmlpertarget",
			"xmlpgp",
			"xmlpgpkeyid",
			"xmlpgpkeyname",
			"xmlpgpkeyemail",
			"xmlpgpkeyurl",
			"xmlurl" };
		String[] syncOp = new String[] {
			"sync",
			"bsdperdirectory",
			"bsdpertarget",
			"flipsourcetarget",
			"gensrctemplate",
			"gensrctemplaterefresh",
			"gentemplate",
			"gentemplaterefresh",
			"gnuperdirectory",
			"gnupertarget",
			"ignoreregex",
			"includeregex",
			"md2",
			"md4",
			"md5",
			"optdigest",
			"optfilesize",
			"optintermediate",
			"optpgpsig",
			"opttimestamp",
			"optxmlentryfilesize",
			"optxmlentrytimestamp",
			"overwrite",
			"pgppertarget",
			"ripemd128",
			"ripemd160",
			"ripemd256",
			"ripemd320",
			"sha1",
			"sha224",
			"sha256",
			"sha384",
			"sha512",
			"sourcetimestamp",
			"subdirectories",
			"syncgnubsdtimestamp",
			"syncmapping",
			"syncpgptimestamp",
			"syncxmlentryfilesize",
			"syncxmlentrytimestamp",
			"syncxmltimestamp",
			"tiger",
			"transferall",
			"verbose",
			"whirlpool",
			"xmlperdirectory",
			"xmlpertarget" };
		//	determine requested operation
			String[] opArguments = new String[0];
			// An unrecognised mode falls back to the full usage. handleInfoArguments only calls
			// this method with one of the four modes.
			if (op.equals("check"))          opArguments = checkOp;
			else if (op.equals("generate"))  opArguments = generateOp;
			else if (op.equals("refresh"))   opArguments = refreshOp;
			else if (op.equals("sync"))      opArguments = syncOp;
			else { printUsage(); return; }
		//	Align output values and get descriptions
		StringBuilder text = new StringBuilder(0);
		Formatter formatter            = new Formatter(text);
		for (String opArgument : opArguments)
		{	String useArgument = opArgument;
			// Usage keys may carry a value hint. A line such as "-template <name>" is stored under
			// that whole text, so the plain "-template" lookup misses.
			String useValue    = (String) arguments.get('-' + opArgument);
			// Not found directly? Look for an entry with a value hint
			if (useValue == null) {
				for (Enumeration e = arguments.keys(); e.hasMoreElements(); )
				{	String testKey = (String) e.nextElement();
					// The fallback matches on the option name plus a space. For example,
					// "-template <name>" matches "template", while "-templates" would not. The
					// shown argument then includes the hint without its dash.
					if (testKey.startsWith('-' + opArgument + ' '))
					{	useArgument = testKey.replaceFirst("(^[\\-])", "");
						useValue    = (String) arguments.get(testKey);
						break;
					}
			} }
			// An option without a usage line is still listed, just with an empty description.
			if (useValue == null) useValue = "";
			// "  -" plus the option is left-aligned in 31 characters, then a space and the
			// description follow, so descriptions start in the same column.
			formatter.format("%1$-31s", "  -" + useArgument );
			text.append(' ' + useValue + '\n');
		}
		// The mode preamble comes first, then all the collected option lines in one print.
		String preambel = getModeUsage(op);
		System.out.println(preambel + text);
	}

	public static String getModeUsage(String op)
	{	//Get usage message
		// Sync has its own usage text. The other three modes share USAGE_MODE with "%mode%" filled
		// in.
		String usage = (String) Messages.getMessage(DigesterCLI.class, "USAGE_MODE");
		if (op.equals("sync")) usage = (String) Messages.getMessage(DigesterCLI.class, "USAGE_SYNC");
		usage = usage.replaceAll("(%name%)", DigesterCLI.class.getSimpleName().toLowerCase());
		usage = usage.replaceAll("(%mode%)", op);
		return usage;
	}

	/**
	 * Splits the full usage text into a map from option column to description, keeping only the
	 * lines whose trimmed text starts with '-'.
	 */
	public static VectorMap getUsageArguments()
	{	//Request application usage instructions
		VectorMap instructions = null;
		try
		{	//	Create parameters collection
			instructions = new VectorMap(0);

			//Tokenize by line
			String[] tokenizedInstructions = getUsage().split("[\n]");
			// Lines without a leading '-' are headings or prose and are skipped.
			for (String instruction : tokenizedInstructions) {
				// 	Omit lines w/o any '-' parameter
				String trimmed = instruction.trim();
				if (trimmed.startsWith("-")) {
					// The first COLUMN_WIDTH (30) characters of the trimmed line are the option
					// key and the rest is the description. Any option line shorter than 30
					// characters throws StringIndexOutOfBoundsException, which the catch turns
					// into a null result for the whole method.
					instructions.put(trimmed.substring(0, DigesterCLI.COLUMN_WIDTH).trim(),
							trimmed.substring(DigesterCLI.COLUMN_WIDTH).trim());
				}
			}
		}
		catch (Exception e)
		{	e.printStackTrace();
			return null;
		}
		return instructions;
	}

	/**
	 * All work, including the final System.exit, happens inside the constructor.
	 */
	public static void main(String[] argument)
	{	new DigesterCLI(argument);
	}
}
