/*
 * Starts the digester desktop application: the constructor reads the command line, picks and
 * creates a configuration directory, loads settings, chooses a locale, and then hands startup to
 * the shared Messages singleton, which also supplies the main frame. Messages gathered before that
 * point are buffered as log records and passed to messages.start. Afterwards the constructor may
 * schedule an update check task, shows the main frame and queues a CheckResultHandler on the event
 * thread. Static helpers show the trial, first-time and URL check dialogs, print usage and version
 * text, and build version strings from the deploy properties. The dialog helpers read settings
 * through Messages, so they need the constructor to have called setSettings first.
 */
package com.lf.digester.gui;

import com.lf.commons.cli.CommandLineParser;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Environment;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.platform.LaunchArguments;
import com.lf.commons.task.Task;
import com.lf.commons.task.check.UpdateCheckFactory;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.Checksums;
import com.lf.commons.util.OptionSpec;
import com.lf.commons.util.StringUtils;
import com.lf.digester.algorithm.FirstTimeDialog;
import com.lf.digester.verify.check.DigestChecker;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * GUI-based main class for the digester
 */
public class DigesterGUI
{
	/**
	 * Unsupported constructor
	 * @exception InstantiationException Thrown if non-design time
	 */
	public DigesterGUI
	(
	)
	throws InstantiationException
	{
		// Outside design time this constructor always throws; the application is built through the
		// argument constructor.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Constructs the app
	 *
	 * @param args Startup arguments
	 */
	public DigesterGUI
	(
			String[] args
	)
	{
		Messages messages = Messages.getInstance();
		Environment environment = Environment.getInstance();
		// Startup messages are collected here in order and handed to messages.start rather than
		// logged as they occur.
		Vector logRecords = new Vector(0);
		String userHome = ArrayUtils.getUserHome();

		String fileSep = File.separator;
		DeployProperties buildInfo =
			messages.getDeployProperties();
		Hashtable options =
			new Hashtable(0);

		// On a Mac launch with exactly two arguments where the first is -open or -print,
		// startParams is just the file in args[1] and no options are parsed; otherwise it comes
		// from the option parser.
		String[] startParams = null;
		
		// Mac open hook: a single "-open" or "-print"
		// flag followed by one file
		if (
			!ArrayUtils.isMac()
			|| (args == null)
			|| (args.length != 2)
			|| (args[0] == null)
			|| (args[1] == null)
			|| (
				!args[0].equals("-open")
				&& !args[0].equals("-print")
			)
		)
		{
			OptionSpec[] startupInfo = new OptionSpec[]{
				new OptionSpec("configdir", "1"),
				new OptionSpec("files", "+"),
				new OptionSpec("headless", "0"),
				new OptionSpec("locale", "1"),
				new OptionSpec("logenc", "1"),
				new OptionSpec("loglevel", "1"),
				new OptionSpec("plaf", "1"),
				new OptionSpec("theme", "1"),
				new OptionSpec("title", "1"),
				new OptionSpec("urls", "+"),
			};
			
			// Clean up launcher arguments before parsing
			if (ArrayUtils.needsArgumentCleanup())
			{
				args = LaunchArguments.clean(args);
			}

			startParams =
				CommandLineParser.parse(args, startupInfo);
			// Recognised options land in the table keyed with their leading dash, such as
			// -configdir; several blocks below remove their key once handled.
			CommandLineParser.collectOptions(args, options, startParams);
		}
		else
		{
			startParams = new String[]{args[1]};
		}

		if (options.containsKey("-headless"))
		{
			options.remove("-headless");
			// Set before applyStartupFlags calls GraphicsEnvironment.isHeadless(), which reads
			// this property.
			System.setProperty("java.awt.headless", "true");
		}

		File configBaseDir = null;
		boolean configDirOptionOk = false;
		String configErrorLogMessage = null;

		if (options.containsKey("-configdir"))
		{
			String configDirOptionValue = null;
			try
			{
				// The option's values are joined with spaces, so a directory name split across
				// several arguments is put back together.
				String[] configDirOptions =
					((String[]) options.get("-configdir"));

				configDirOptionValue =
					StringUtils.join(
						configDirOptions,
						" "
					)
				;

				if (configDirOptionValue.length() > 0)
				{
					// Runs of slashes or backslashes collapse to one "/", one leading "/" is
					// dropped, then "/" becomes the platform separator; for example "\\cfg//app"
					// becomes "cfg/app" with that separator.
					String useRelativePath =
						configDirOptionValue
						.replaceAll(
							"([\\\\]+|[/]+)",
							"/"
						)
						.replaceAll(
							"(^[/])",
							""
						)
						.replaceAll(
							"([/])",
							java.util.regex.Matcher.quoteReplacement(fileSep)
						);

					// The option is always resolved under the user home and the result always ends
					// with a separator, e.g. home "/home/u" and "cfg/app" give "/home/u/cfg/app/".
					configBaseDir =
						new File(
							userHome
							+ (
								userHome.endsWith(fileSep)
								? ""
								: fileSep
							)
							+useRelativePath
							+ (
								useRelativePath.endsWith(fileSep)
								? ""
								: fileSep
							)
						);

					if (!configBaseDir.exists())
					{
						configBaseDir.mkdirs();
					}

					// mkdirs may fail silently, so existence and being a directory are checked
					// again.
					if (
						configBaseDir.exists()
						&& configBaseDir.isDirectory()
					)
					{
						configDirOptionOk = true;
					}
				}
			}
			catch (Exception parseException)
			{
			}
			finally
			{
				// Any exception above leaves configDirOptionOk false; the key is removed in every
				// case.
				options.remove("-configdir");
			}

			// An unusable option only adds a warning record; startup then falls back to the
			// default directory.
			if (!configDirOptionOk)
			{
				String errValue = configDirOptionValue;
				if (
					(errValue == null)
					|| (errValue.length() == 0)
				)
				{
					errValue = "(empty)";
				}

				configErrorLogMessage =
					"Command line configuration directory "
					+ errValue
					+ " cannot be used"
				;
				logRecords.addElement(new LogRecord(Level.WARNING, configErrorLogMessage));
			}
		}

		if (!configDirOptionOk)
		{
			String productName =
				Messages.getInstance()
				.getDeployProperties()
				.getProductName();

			// The last run of digits in the version becomes "x", so version 2.4.13 gives
			// ".<product>-2.4.x" and all releases differing only there share one directory.
			configBaseDir =
				new File(
					userHome
					+ (
						userHome.endsWith(fileSep)
						? ""
						: fileSep
					)
					+'.'+productName
					+'-'+buildInfo.getVersion().replaceFirst(
						"([0-9]+$)",
						"x"
					)
					+fileSep
				);

			if (!configBaseDir.exists())
			{
				configBaseDir.mkdirs();
			}

			if (
				configBaseDir.exists()
				&& configBaseDir.isDirectory()
			)
			{
				configDirOptionOk = true;
			}
			else
			{
				// When even the default directory cannot be used, the buffered warning and the
				// error go straight to standard error and the program exits with status 1.
				System.err.println();
				if (configErrorLogMessage != null)
				{
					System.err.println(configErrorLogMessage);
				}

				String errMsg =
					"Default configuration directory "
					+configBaseDir.toString()
					+" cannot be used"
				;

				System.err.println(errMsg);
				System.err.println("Exiting");

				Messages.exit(1);
			}
		}

		messages.setWorkDir(configBaseDir);

		String configDirUseMsg =
			(
				"Using configuration directory "
				+configBaseDir.toString()
			)
		;
		logRecords.addElement(
			new LogRecord(
				Level.INFO,
				configDirUseMsg
			)
		);

		String productName =
			Messages.getInstance()
			.getDeployProperties()
			.getProductName();

		String configFileName =
			productName+".conf"
		;
		String keystoreFileName =
			"keystore"
		;
		String keystoreConfigFileName =
			"keystore.conf"
		;

		// Design time stays on through settings creation, locale choice and startup flag handling,
		// and is cleared before the splash status is shown.
		Beans.setDesignTime(true);
		DigesterSettings config =
			new DigesterSettings(
				configBaseDir,
				configFileName,
				keystoreFileName,
				keystoreConfigFileName
			);
		environment.attachSettings(config);

		// Settings sections are tied to their owners by name; values are addressed as
		// "section:key", such as "Settings:locale".
		config.register(
			"NetworkConnections",
			Environment.getInstance()
		);

		config.register(
			"Settings",
			messages
		);

		I18nText lastLocale = null;
		try
		{
			// Read before config.load; any failure leaves lastLocale null, which simply skips the
			// restore step.
			lastLocale =
				(I18nText)
				config
				.getValues().getValue(
					"Settings"
					+':'
					+"locale",
					I18nText.class
				);
		}
		catch (Exception ex)
		{
		}

		config.load(false);

		messages.setSettings(config);
		// the library's parts keep their state in the program's settings
		Environment.register(Environment.CONFIG_EVENT, new ConfigEvent(config.getConfig()));

		// The locale is chosen in priority order: the -locale option, then the locale saved in
		// settings, then the best available match for eng/US; isRestored stops the later steps
		// once one succeeds.
		I18nText initialLocale = null;
		if (options.containsKey("-locale"))
		{
			try
			{
				String[] localeOptions =
					((String[]) options.get("-locale"));

				String localeString =
					StringUtils.join(
						localeOptions,
						" "
					);

				initialLocale =
					I18nText.parse(localeString);
			}
			catch (Exception ex)
			{
				// Locale stays null
			}
			finally
			{
				options.remove("-locale");
			}
		}

		Vector availableLocales =
			messages.getLocales(true);

		boolean isRestored = false;

		if (initialLocale != null)
		{
			try
			{
				messages.setLocale(
					initialLocale,
					logRecords
				);

				isRestored = true;

				String localeSetLogMsg =
					"Using command line user locale "
					+messages.getUserLocale()
				;

				logRecords.addElement(
					new LogRecord(
						Level.INFO,
						localeSetLogMsg
					)
				);
			}
			catch (Exception ex)
			{
				String localeWarningLogMsg =
					"Command line user locale "
					+initialLocale
					+" is not available"
				;

				logRecords.addElement(
					new LogRecord(
						Level.WARNING,
						localeWarningLogMsg
					)
				);
				// On failure the supported codes are listed joined by "|", and the saved locale is
				// tried next.
				String localesCodesLogMsg =
					"Supported locale codes are "
					+BorderHelper.joinCodes(
						availableLocales,
						"|"
					)
				;

				logRecords.addElement(
					new LogRecord(
						Level.WARNING,
						localesCodesLogMsg
					)
				);
			}
		}

		if (
			!isRestored
			&& (lastLocale != null)
		)
		{
			try
			{
				messages.setLocale(
					lastLocale,
					logRecords
				);

				isRestored = true;

				String localeRestoreLogMsg =
					"Restored user locale from configuration to "
					+messages.getUserLocale()
				;

				logRecords.addElement(
					new LogRecord(
						Level.INFO,
						localeRestoreLogMsg
					)
				);
			}
			catch (Exception ex)
			{
				String localeWarningLogMsg =
					"Previous user locale from configuration is invalid!"
				;

				logRecords.addElement(
					new LogRecord(
						Level.WARNING,
						localeWarningLogMsg
					)
				);
			}
		}

		if (!isRestored)
		{
			try
			{
				I18nText best =
					BorderHelper.findBestMatch(
						availableLocales,
						new I18nText(
							"eng",
							"US"
						)
					);

				messages.setLocale(
					best,
					logRecords
				);

				isRestored = true;

				String localeGuessLogMsg =
					"User locale set to best guess "
					+messages.getUserLocale()
				;

				logRecords.addElement(
					new LogRecord(
						Level.INFO,
						localeGuessLogMsg
					)
				);
			}
			catch (Exception ex)
			{
				// If not even the best-guess locale can be set, the program prints the error and
				// exits with status 1.
				String localeFailLogMsg =
					(
						'\n'
						+"No user locale available!"
					)
				;

				System.err.println(localeFailLogMsg);
				System.err.println("Exiting");

				Messages.exit(1);
			}
		}

		// Runs after locale setup so the localized NO_GUI text is available.
		applyStartupFlags(options);

		Beans.setDesignTime(false);

		// Insert version string
		String versionString =
			getVersionString();
		messages.showSplashStatus(
			versionString
		);

		// Receives the remaining options, the raw arguments, all buffered log records and the
		// positional parameters.
		messages.start(
			options,
			args,
			logRecords,
			startParams
		);

		// Emptied after start, so nothing later sees the startup options.
		options.clear();

		// Finish settings initialization
		config.complete();

		Messages.registerApplication(
			this,
			 DigesterGUI.class
		);

		String aboutString =
			messages
			.getMessageSource()
			.getMessage(
				"DIGEST-0019",
				messages.getUserLocale(),
				false
			);
		messages.showSplashStatus(
			aboutString
		);


		// Schedule the update check if it is enabled
		try
		{
			// Any exception from here on, such as a malformed URL or missing license, is swallowed
			// and startup continues without an update check.
			String checkLicenseId =
				messages
				.getLicense()
				.getSerial();
			// The query carries the product id and license serial, as update.url + "?id=" +
			// productId + "&license=" + serial.
			URL checkURL =
				new URL(
					buildInfo.getUrl("update.url").toString()
					+ "?"
					+ "id="
					+ buildInfo.getProductId()
					+ "&"
					+ "license="
					+ checkLicenseId
				);

			UpdateCheckListener listener =
				new UpdateCheckListener(
					this,
					messages
				);

			Date lastCheckDate = null;
			// Added to millisecond timestamps, so 300 * 1000 moves a date 300000 ms, five minutes,
			// ahead.
			int secondsForTimeout =
				300 * 1000;

			try
			{
				DateFormat dateFormat =
					new SimpleDateFormat("yyyy-MM-dd");

				// The last check is stored as yyyy-MM-dd under "UpdateTab:lastCheck"; a missing or
				// unparsable value leaves lastCheckDate null.
				String lastCheckDateStr =
					(String)
					config
					.getValues().getValue(
						"UpdateTab"+':'+"lastCheck",
						String.class
					);

				Date minDate =
					new Date(
						(new Date()).getTime()
						+ secondsForTimeout /* Some time for the check */
					);

				lastCheckDate =
					Checksums.limit(
						dateFormat.parse(lastCheckDateStr),
						minDate
					)
				;
			}
			catch (Exception ex)
			{
			}
			// Missing settings leave the check disabled and the period at -1.
			boolean doUpdateCheck = false;
			try
			{
				doUpdateCheck =
					config
					.getValues().getBoolean(
						"UpdateTab"+':'+"checkBoxUpdateApp.selected"
					);
			}
			catch (Exception ex)
			{
			}

			int updateCheckPeriod_I18N = -1;
			try
			{
				updateCheckPeriod_I18N =
					config
					.getValues().getInt(
						"UpdateTab"+':'+"comboBoxUpdateApp.selection"
					);
			}
			catch (Exception ex)
			{
			}

			if (doUpdateCheck)
			{
				String nextCheckDateString = null;
				// Period 0 checks five minutes from now, 1, 2 and 3 add a day, a week or a month
				// to the last check; other values or no last check date fall through to the
				// default.
				if (
					(updateCheckPeriod_I18N >= 0)
					&& (updateCheckPeriod_I18N <= 3)
					&& (lastCheckDate != null)
				)
				{
					Date nextCheckDate = null;
					if (updateCheckPeriod_I18N == 0)
					{
						nextCheckDate =
							new Date(
								(new Date()).getTime()
								+ secondsForTimeout /* Some time for the check */
							);
					}
					else if (updateCheckPeriod_I18N == 1)
					{
						nextCheckDate =
							Checksums.addDay(lastCheckDate);
					}
					else if (updateCheckPeriod_I18N == 2)
					{
						nextCheckDate =
							Checksums.addWeek(lastCheckDate);
					}
					else if (updateCheckPeriod_I18N == 3)
					{
						nextCheckDate =
							Checksums.addMonth(lastCheckDate);
					}

					nextCheckDateString =
						Task.formatDate(
							nextCheckDate
						)
					;
				}

				// Fallback: check five minutes from now.
				if (nextCheckDateString == null)
				{
					nextCheckDateString =
						Task.formatDate(
							new Date(
								(new Date()).getTime()
								+ secondsForTimeout /* Some time for the check */
							)
						)
					;
				}

				Task updateCheck =
					UpdateCheckFactory.create(
						checkURL,
						nextCheckDateString,
						listener,
						30,
						0,
						0
					);

				messages
				.getScheduler()
				.schedule(updateCheck);
			}
		}
		catch (Exception ex)
		{
		}

		messages.updateEdtMonitor();

		final MainFrame mainFrame =
			messages.getMainFrame();
		// invokeLater runs the CheckResultHandler after events already queued, so it runs after
		// this call returns.
		mainFrame.setVisible(true);

		SwingUtilities.invokeLater(
			new CheckResultHandler(
				this,
				messages,
				mainFrame
			)
		);
	}

	/**
	 * Shows the trial reminder with Continue, Buy and Exit buttons and acts on the answer; the
	 * dialog is registered under a tag only while it is open.
	 */
	public static void showTrialHint
	(
	)
	{
		Messages messages =
			Messages.getInstance();

		ChoiceDialog hintDialog =
			ChoiceDialog.create(
				messages.getMainFrame().dockingArea
			);

		hintDialog.setTitle(
			Messages.getText(
				DigesterGUI.class,
				"TRIAL_HINT_TITLE"
			)
		);
		hintDialog.addButton(
			Messages.getText(
				DigesterGUI.class,
				"TRIAL_HINT_CONTINUE"
			)
		);
		hintDialog.addButton(
			Messages.getText(
				DigesterGUI.class,
				"TRIAL_HINT_BUY"
			)
		);
		hintDialog.addButton(
			Messages.getText(
				DigesterGUI.class,
				"TRIAL_HINT_EXIT"
			)
		);

		int days =
			messages
			.getLicense()
			.getDaysLeft();

		String dialogMessageTemplate = null;
		// Exactly one day picks the singular text; every other count, including zero, uses the
		// plural one.
		if (days == 1)
		{
			dialogMessageTemplate =
				Messages.getText(
					DigesterGUI.class,
					"TRIAL_HINT_SINGLE"
				)
			;
		}
		else
		{
			dialogMessageTemplate =
				Messages.getText(
					DigesterGUI.class,
					"TRIAL_HINT_MULTI"
				)
			;
		}

		// Each "%days%" in the template is replaced with the count, e.g. 5 days gives "5".
		hintDialog.setMessage(
			dialogMessageTemplate.replaceAll(
				"(%days%)",
				String.valueOf(days)
			)
		);

		// Index 2 is the Exit button, the third one added.
		hintDialog.setDefaultButton(
			2
		);
		hintDialog.setSize(
			550,
			250
		);

		String dialogTag =
			"TrialHint"
		;

		Messages.registerDialog(
			dialogTag,
			hintDialog
		);

		Toolkit.getDefaultToolkit().beep();
		int choice =
			hintDialog.showDialog();

		Messages.unregisterDialog(
			dialogTag
		);

		// 1: buy, 2: exit
		if (choice == 1)
		{
			// Choice 0 or any other value just returns; a failure to open the purchase URL is
			// printed and ignored.
			String buyUrlString =
				Messages.getInstance()
				.getDeployProperties()
				.getPurchaseUrl()
				.toString();

			try
			{
				ArrayUtils.openUrl(buyUrlString);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else if (choice == 2)
		{
			Messages.exit(0);
		}
	}

	/**
	 * Starts a PreviousLogChecker on its own thread named "[digester] Digester GUI".
	 */
	static void startGuiThread
	(
	)
	{
		String guiThreadName =
			"["
			+ "digester"
			+ "]"
			+ " "
			+ "Digester GUI"
		;

		(new Thread(
			new PreviousLogChecker(),
			guiThreadName
		)).start();
	}

	/**
	 * Registered licenses skip the dialog entirely.
	 */
	static void showFirstTimeDialog
	(
	)
	{
		Messages messages =
			Messages.getInstance();

		if (
			messages
			.getLicense()
			.isRegistered()
		)
		{
			return;
		}

		DigesterSettings config =
			messages.getSettings();

		// The dialog is shown only when booleanOption returns true for this key.
		boolean showDialog =
			!PreferenceStore.booleanOption(
				"OptionsSuppressed",
				config.getValues(),
				"SUPPRESSED_FIRST_TIME_DIALOG",
				true
			);

		if (showDialog)
		{
			return;
		}

		FirstTimeDialog dialog =
			FirstTimeDialog.create(
				messages.getMainFrame()
			);

		dialog.registerEscapeKey(
			27
		);

		Messages.getInstance().addShortcutMenu(
			(JDialog) dialog
		);

		// The dialog is registered with the settings only while it is displayed and unregistered
		// afterwards.
		config.register(
			"FirstTimeDialog",
			dialog
		);
		dialog.display();

		// The stored flag is the negation of the dialog's flag checkbox.
		PreferenceStore.setFlag(
			"OptionsSuppressed",
			config.getValues(),
			"SUPPRESSED_FIRST_TIME_DIALOG",
			!dialog.isFlagSelected()
		);

		// Remove the dialog from the configuration again
		config.unregister("FirstTimeDialog");
	}

	static void showUrlCheckDialog
	(
	)
	{
		Messages messages =
			Messages.getInstance();

		MainFrame mainFrame =
			messages.getMainFrame();

		DigesterSettings config =
			messages.getSettings();

		// Returns without showing anything when booleanOption yields false for this key.
		boolean showDialog =
			PreferenceStore.booleanOption(
				"OptionsSuppressed",
				config.getValues(),
				"SUPPRESSED_URL_CHECK_DIALOG",
				true
			);

		if (!showDialog) return;

		ChoiceDialog dialog =
			ChoiceDialog.create(
				mainFrame.dockingArea
			);

		dialog.setTitle(
			Messages.getText(
				DigesterGUI.class,
				"URL_CHECK_TITLE"
			)
		);

		dialog.setMessage(
			Messages.getText(
				DigesterGUI.class,
				"URL_CHECK_MSG"
			)
		);

		dialog.addButton(
			11
		);
		dialog.setDefaultButton(
			0
		);
		// The "do not show" checkbox starts unticked.
		dialog.setCheckBox(
			Messages.getText(
				DigestChecker.class,
				"DIALOG_NO_SHOW"
			),
			false
		);
		dialog.setSize(
			530,
			320
		);
		dialog.setHelpId(
			"DIGESTER_HELP_ID_URL_CHECK"
		);

		String dialogTag =
			"URLCheckDialog"
		;
		Messages.registerDialog(
			dialogTag,
			dialog
		);

		dialog.showDialog();

		// Stores the negation of the checkbox, so ticking it stores false for this key.
		PreferenceStore.setFlag(
			"OptionsSuppressed",
			config.getValues(),
			"SUPPRESSED_URL_CHECK_DIALOG",
			!dialog.isCheckBoxSelected()
		);

		Messages.unregisterDialog(
			dialogTag
		);
	}

	/**
	 * Help is checked before version and both before the display check, so -help and -version work
	 * without a display; each branch ends the program.
	 */
	private static void applyStartupFlags
	(
		Hashtable options
	)
	{
		if (
			options.containsKey("-help")
			|| options.containsKey("-?")
		)
		{
			printUsage();
			printProductInfo();

			System.out.println();
			Messages.exit(0);
		}

		if (options.containsKey("-version"))
		{
			System.out.println();
			printVersion();
			System.out.println();
			
			printProductInfo();

			System.out.println();
			Messages.exit(0);
		}

		if (GraphicsEnvironment.isHeadless())
		{
			String noGuiMsg =
				Messages.getText(
					DigesterGUI.class,
					"NO_GUI"
				)
			;

			System.err.println(
				'\n'+noGuiMsg
			);

			Messages.exit(1);
		}
	}

	private static void printVersion
	(
	)
	{
		System.out.println(
			getVersionString()
		);
	}

	/**
	 * Builds "<product> <version> Build <build> (<yyyy-MM-dd>)"; the fixed English locale keeps
	 * the date independent of the user's default locale.
	 */
	public static String getVersionString
	(
	)
	{
		DeployProperties buildInfo =
			Messages.getInstance().getDeployProperties();

		String version = buildInfo.getVersion();
		String build = buildInfo.getBuild();
		Date builtOn = buildInfo.getBuildDate();

		DateFormat dateFormat =
			new SimpleDateFormat(
				"yyyy-MM-dd",
				new Locale("en")
			);

		StringBuffer buffer =
			new StringBuffer(0);

		dateFormat.format(
			builtOn,
			buffer,
			new FieldPosition(0)
		);

		String builtOnFormatted = buffer.toString();

		String productName =
			Messages.getInstance().getDeployProperties().getProductName();

		return
			productName
			+ ' '
			+ version
			+ " Build "+build
			+ " ("
			+ builtOnFormatted
			+ ')'
		;
	}

	/**
	 * Product name and version separated by one space.
	 */
	public static String getProductTitle
	(
	)
	{
		DeployProperties buildInfo =
			Messages.getInstance().getDeployProperties();

		return
			buildInfo.getProductName()
			+ ' '
			+ buildInfo.getVersion()
		;
	}

	/**
	 * Same build and date text as getVersionString without the product and version.
	 */
	public static String getBuildString
	(
	)
	{
		DeployProperties buildInfo =
			Messages.getInstance().getDeployProperties();

		String build = buildInfo.getBuild();
		Date builtOn = buildInfo.getBuildDate();

		DateFormat dateFormat =
			new SimpleDateFormat(
				"yyyy-MM-dd",
				new Locale("en")
			);

		StringBuffer buffer =
			new StringBuffer(0);

		dateFormat.format(
			builtOn,
			buffer,
			new FieldPosition(0)
		);

		String builtOnFormatted = buffer.toString();

		return
			"Build "+build
			+ " ("
			+ builtOnFormatted
			+ ')'
		;
	}

	public static void printProductInfo
	(
	)
	{
		String productInfoString =
			Messages.getInstance()
			.getDeployProperties()
			.getProductInfo();

		System.out.println(productInfoString);
	}

	public static void printUsage
	(
	)
	{
		System.out.println(
			getUsage()
		);
	}

	/**
	 * Each "%name%" in the usage text becomes "digestergui", the lower-cased class name.
	 */
	public static String getUsage
	(
	)
	{
		return
			Messages.getText(
				DigesterGUI.class,
				"USAGE"
			)
			.replaceAll(
				"(%name%)",
				DigesterGUI.class.getSimpleName().toLowerCase()
			)
		;
	}

	/**
	 * Returns the desktop of the main window, where the docked windows lie.
	 *
	 * @return the docking area of the main frame, or <code>null</code> before
	 * the main frame is built
	 */
	public com.lf.commons.dock.CaptureSource getParentWindow()
	{
		MainFrame frame = Messages.getInstance().getMainFrame();
		return (frame != null) ? frame.getDockingArea() : null;
	}

	/**
	 * Program start point
	 *
	 * @param args Program command-line arguments for
	 * configuring program
	 */
	public static void main
	(
		String[] args
	)
	{
		// All startup work happens in the constructor.
		new DigesterGUI(args);
	}
}
