/*
 * Translates a set of panel options, keyed by widget names such as checkBoxMD5 or
 * textFieldInclude, into the digester's command-line arguments and into Ant XML, and turns parsed
 * command-line tables back into such options. The build*Args methods append switches to a Vector
 * in a fixed order and return them as a String array. The build*Command methods call them with
 * noProgram set to true, strip one surrounding quote at each end of every token, XML-escape it,
 * and pass it to formatAntXml along with any extra JDOM elements for keys or sync sets. The
 * read*Settings methods do the reverse: readRefreshSettings layers its refresh switches over
 * readGenerateSettings. PGP keys and sync sets cannot live in Options, so they are returned
 * through the caller's results table, and several switches are removed from the caller's
 * simpleArgs table along the way.
 */
package com.lf.digester.cli;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.ant.AntDocument;
import com.lf.commons.args.ArgUtils;
import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.VectorMap;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.DigestGeneratorPanel;
import com.lf.digester.generator.PgpKeyPanel;
import com.lf.digester.sync.TemplateStore;

import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Element;
import org.jdom.output.Format;

/**
 * Builds the command-line arguments and the Ant XML for the DigesterCLI
 * application, and reads options back from parsed command-line arguments.
 */
public class CommandLineBuilder {

	/**
	 * Only usable at design time.
	 */
	public CommandLineBuilder() throws InstantiationException {
		// Every member is static, so no instance is needed. Outside a design-time environment such
		// as a GUI builder, construction fails at once.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	// ===============================

	/**
	 * Build the command line arguments for a check action.
	 * 
	 * @param options    An Options object holding the information.
	 * @param targets    The array of target files for the command line.
	 * @param urls       The array of target file objects for the command line.
	 * @param noProgram  Shall the generated arguments not contain the program's
	 *                   name and targets?
	 * 
	 * @return The arguments.
	 */
	public static String[] buildCheckArgs(final Options options, final File[] targets, final FileObject[] urls,
			boolean noProgram) {
		// Tokens are appended in the order the command line must show them, because each extension
		// value has to follow its own -ext switch directly.
		final Vector v = new Vector(0);
		// The empty-string default means a key that is absent from the options makes its matching
		// block below emit nothing.
		final String textFieldXMLExtension = (String) options.get("textFieldXMLExtension", String.class, "");
		final String textFieldPGPExtension = (String) options.get("textFieldPGPExtension", String.class, "");
		final String textFieldMD2 = (String) options.get("textFieldMD2", String.class, "");
		final String textFieldMD4 = (String) options.get("textFieldMD4", String.class, "");
		final String textFieldMD5 = (String) options.get("textFieldMD5", String.class, "");
		final String textFieldRIPEMD128 = (String) options.get("textFieldRIPEMD128", String.class, "");
		final String textFieldRIPEMD160 = (String) options.get("textFieldRIPEMD160", String.class, "");
		final String textFieldRIPEMD256 = (String) options.get("textFieldRIPEMD256", String.class, "");
		final String textFieldRIPEMD320 = (String) options.get("textFieldRIPEMD320", String.class, "");
		final String textFieldSHA1 = (String) options.get("textFieldSHA1", String.class, "");
		final String textFieldSHA224 = (String) options.get("textFieldSHA224", String.class, "");
		final String textFieldSHA256 = (String) options.get("textFieldSHA256", String.class, "");
		final String textFieldSHA384 = (String) options.get("textFieldSHA384", String.class, "");
		final String textFieldSHA512 = (String) options.get("textFieldSHA512", String.class, "");
		final String textFieldTiger = (String) options.get("textFieldTiger", String.class, "");
		final String textFieldWhirlpool = (String) options.get("textFieldWhirlpool", String.class, "");
		final String textFieldInclude = (String) options.get("textFieldInclude", String.class, "");
		final String textFieldIgnore = (String) options.get("textFieldIgnore", String.class, "");
		// ====================
		if (!noProgram) {
			// The program token is the class's simple name in lower case, so DigesterCLI becomes
			// "digestercli". It is left out when noProgram is true, which is how the Ant builders
			// call this method.
			v.addElement(DigesterCLI.class.getSimpleName().toLowerCase());
		}
		// The action switch always comes right after the optional program name.
		v.addElement("-check");
		if (options.isSelected("checkBoxVerbose")) {
			v.addElement("-verbose");
		}
		// A format is only checked when its box is ticked and its extension field is not blank
		// after trimming. It then adds three tokens: the enable switch, the extension switch, and
		// the trimmed extension passed through quoteIfNeeded.
		if (options.isSelected("checkBoxXMLExtension") && textFieldXMLExtension.trim().length() >= 1) {
			v.addElement("-checkxml");
			v.addElement("-extxml");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldXMLExtension.trim()));
		}
		if (options.isSelected("checkBoxPGPExtension") && textFieldPGPExtension.trim().length() >= 1) {
			v.addElement("-checkpgp");
			v.addElement("-extpgp");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldPGPExtension.trim()));
		}
		// Each algorithm follows the same three-token pattern. For example, checkBoxMD5 ticked
		// with textFieldMD5 set to " .md5 " yields "-md5", "-extmd5" and the quoted form of
		// ".md5". A ticked algorithm with a blank extension is dropped without any warning.
		if (options.isSelected("checkBoxMD2") && textFieldMD2.trim().length() >= 1) {
			v.addElement("-md2");
			v.addElement("-extmd2");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldMD2.trim()));
		}
		if (options.isSelected("checkBoxMD4") && textFieldMD4.trim().length() >= 1) {
			v.addElement("-md4");
			v.addElement("-extmd4");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldMD4.trim()));
		}
		if (options.isSelected("checkBoxMD5") && textFieldMD5.trim().length() >= 1) {
			v.addElement("-md5");
			v.addElement("-extmd5");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldMD5.trim()));
		}
		if (options.isSelected("checkBoxRIPEMD128") && textFieldRIPEMD128.trim().length() >= 1) {
			v.addElement("-ripemd128");
			v.addElement("-extripemd128");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD128.trim()));
		}
		if (options.isSelected("checkBoxRIPEMD160") && textFieldRIPEMD160.trim().length() >= 1) {
			v.addElement("-ripemd160");
			v.addElement("-extripemd160");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD160.trim()));
		}
		if (options.isSelected("checkBoxRIPEMD256") && textFieldRIPEMD256.trim().length() >= 1) {
			v.addElement("-ripemd256");
			v.addElement("-extripemd256");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD256.trim()));
		}
		if (options.isSelected("checkBoxRIPEMD320") && textFieldRIPEMD320.trim().length() >= 1) {
			v.addElement("-ripemd320");
			v.addElement("-extripemd320");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD320.trim()));
		}
		if (options.isSelected("checkBoxSHA1") && textFieldSHA1.trim().length() >= 1) {
			v.addElement("-sha1");
			v.addElement("-extsha1");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA1.trim()));
		}
		if (options.isSelected("checkBoxSHA224") && textFieldSHA224.trim().length() >= 1) {
			v.addElement("-sha224");
			v.addElement("-extsha224");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA224.trim()));
		}
		if (options.isSelected("checkBoxSHA256") && textFieldSHA256.trim().length() >= 1) {
			v.addElement("-sha256");
			v.addElement("-extsha256");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA256.trim()));
		}
		if (options.isSelected("checkBoxSHA384") && textFieldSHA384.trim().length() >= 1) {
			v.addElement("-sha384");
			v.addElement("-extsha384");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA384.trim()));
		}
		if (options.isSelected("checkBoxSHA512") && textFieldSHA512.trim().length() >= 1) {
			v.addElement("-sha512");
			v.addElement("-extsha512");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA512.trim()));
		}
		if (options.isSelected("checkBoxTiger") && textFieldTiger.trim().length() >= 1) {
			v.addElement("-tiger");
			v.addElement("-exttiger");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldTiger.trim()));
		}
		if (options.isSelected("checkBoxWhirlpool") && textFieldWhirlpool.trim().length() >= 1) {
			v.addElement("-whirlpool");
			v.addElement("-extwhirlpool");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldWhirlpool.trim()));
		}
		// These check switches carry no value, so each one is a single token that depends only on
		// its checkbox.
		if (options.isSelected("checkBoxGNUTarget")) {
			v.addElement("-checkgnu");
		}
		if (options.isSelected("checkBoxBSDTarget")) {
			v.addElement("-checkbsd");
		}
		if (options.isSelected("checkBoxXMLPGP")) {
			v.addElement("-checkxmlpgp");
		}
		if (options.isSelected("checkBoxIntermediates")) {
			v.addElement("-checkintermediates");
		}
		if (options.isSelected("checkBoxMismatch")) {
			v.addElement("-stoponmismatch");
		}
		// Both the ask and the ignore radio buttons produce -pgpkeyignore, so the ask choice does
		// not survive a round trip; readCheckSettings sets radioButtonPGPKeyAsk back to false. If
		// none of the three buttons is selected, no PGP key switch is emitted.
		if (options.isSelected("radioButtonPGPKeyAsk") || options.isSelected("radioButtonPGPKeyIgnore")) {
			v.addElement("-pgpkeyignore");
		} else if (options.isSelected("radioButtonPGPKeyDownload")) {
			v.addElement("-pgpkeydownload");
			// -pgpkeyinstall is only considered under download mode, so the install box is ignored
			// when keys are ignored.
			if (options.isSelected("checkBoxPGPKeyInstall")) {
				v.addElement("-pgpkeyinstall");
			}
		}
		// Include, ignore patterns
		if (textFieldInclude.trim().length() >= 1 && StringUtils.isValidRegex(textFieldInclude)) {
			v.addElement("-includeregex");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldInclude));
		}
		if (textFieldIgnore.trim().length() >= 1 && StringUtils.isValidRegex(textFieldIgnore)) {
			v.addElement("-ignoreregex");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldIgnore));
		}
		// Recursion into subdirectories is a plain flag, independent of the patterns above.
		if (options.isSelected("checkBoxSubdirs")) {
			v.addElement("-subdirectories");
		}
		// ====================
		if (!noProgram) {
			// -targets appears once if either list is given. The files, then the URLs, each become
			// a single token joined with spaces, rather than one token per target.
			if (targets != null || urls != null) {
				v.addElement("-targets");
			}
			if (targets != null) {
				v.addElement(StringUtils.join(targets, " "));
			}
			if (urls != null) {
				// Each file object is converted with FileObjects.toUrlString before joining, so
				// the URL token holds one URL string per entry in array order.
				String[] as = new String[urls.length];
				for (int i = 0; i < urls.length; i++) {
					as[i] = FileObjects.toUrlString(urls[i], null);
				}
				v.addElement(StringUtils.join(as, " "));
			}
		}
		// The Vector is copied into a String array of exactly v.size() elements; each element was
		// added as a String.
		return ((String[]) ArrayUtils.toArray(v, new String[v.size()]));
	}

	/**
	 * Build the command line arguments for a generate or refresh action.
	 * 
	 * @param options    An Options object holding the information.
	 * @param targets    The array of target files for the command line.
	 * @param urls       The array of target file objects for the command line.
	 * @param noProgram  Shall the generated arguments not contain the program's
	 *                   name and targets?
	 * @param doRefresh  TRUE if refreshing, FALSE if generating
	 * @param getAll     Whether the PGP key arguments are added.
	 * 
	 * @return The arguments.
	 */
	public static String[] buildGenerateArgs(final Options options, final File[] targets, final FileObject[] urls,
			boolean noProgram, boolean doRefresh, boolean getAll) {
		// The same accumulation scheme as the check builder, but with many options gated by
		// derived mode flags computed in advance.
		final Vector v = new Vector(0);
		final String textFieldMD2 = (String) options.get("textFieldMD2", String.class, "");
		final String textFieldMD4 = (String) options.get("textFieldMD4", String.class, "");
		final String textFieldMD5 = (String) options.get("textFieldMD5", String.class, "");
		final String textFieldRIPEMD128 = (String) options.get("textFieldRIPEMD128", String.class, "");
		final String textFieldRIPEMD160 = (String) options.get("textFieldRIPEMD160", String.class, "");
		final String textFieldRIPEMD256 = (String) options.get("textFieldRIPEMD256", String.class, "");
		final String textFieldRIPEMD320 = (String) options.get("textFieldRIPEMD320", String.class, "");
		final String textFieldSHA1 = (String) options.get("textFieldSHA1", String.class, "");
		final String textFieldSHA224 = (String) options.get("textFieldSHA224", String.class, "");
		final String textFieldSHA256 = (String) options.get("textFieldSHA256", String.class, "");
		final String textFieldSHA384 = (String) options.get("textFieldSHA384", String.class, "");
		final String textFieldSHA512 = (String) options.get("textFieldSHA512", String.class, "");
		final String textFieldTiger = (String) options.get("textFieldTiger", String.class, "");
		final String textFieldWhirlpool = (String) options.get("textFieldWhirlpool", String.class, "");
		// radioButtonNoFiles means calculate-only; radioButtonFiles means writing digest files.
		// The format switches below depend on this choice.
		final boolean radioButtonNoFiles = options.isSelected("radioButtonNoFiles");
		final boolean radioButtonFiles = options.isSelected("radioButtonFiles");
		final boolean checkBoxXMLTarget = options.isSelected("checkBoxXMLTarget");
		final boolean checkBoxXMLDir = options.isSelected("checkBoxXMLDir");
		// XML options count only when files are written and at least one XML format (per target or
		// per directory) is ticked.
		final boolean xmlGenerationSelected = radioButtonFiles && (checkBoxXMLTarget || checkBoxXMLDir);
		final boolean checkBoxGNUDir = options.isSelected("checkBoxGNUDir");
		final boolean checkBoxBSDDir = options.isSelected("checkBoxBSDDir");
		// True if any per-directory format is ticked. It gates the summary file and the include
		// and ignore patterns. It does not look at radioButtonFiles.
		final boolean extendedConfigSelected = (checkBoxGNUDir || checkBoxBSDDir || checkBoxXMLDir);
		final boolean checkBoxURL = options.isSelected("checkBoxURL");
		// loadKeyIds fills ht while returning the key IDs. Below, ht is read as a map from key ID
		// to an optional URL string.
		final java.util.Hashtable ht = new java.util.Hashtable(0);
		final String[] keyList = PgpKeyPanel.loadKeyIds("panelKeys", options, ht);
		// Keys matter in three situations: calculate-only mode, a PGP per-target file, or signed
		// XML output. For example, two keys with radioButtonFiles and checkBoxPGPTarget ticked
		// make keysSelectedForPgpTarget true and the other two false.
		final boolean keysSelected = (keyList.length >= 1 && options.isSelected("radioButtonNoFiles"));
		final boolean keysSelectedForPgpTarget = (keyList.length >= 1 && options.isSelected("radioButtonFiles")
				&& options.isSelected("checkBoxPGPTarget"));
		final boolean keysSelectedForXml = (keyList.length >= 1 && xmlGenerationSelected
				&& options.isSelected("checkBoxXMLPGP"));
		// ====================
		if (!noProgram) {
			v.addElement(DigesterCLI.class.getSimpleName().toLowerCase());
		}
		// One builder serves both actions; only this verb token differs, plus the refresh-only
		// block near the end.
		v.addElement(doRefresh ? "-refresh" : "-generate");
		if (options.isSelected("checkBoxVerbose")) {
			v.addElement("-verbose");
		}
		// In calculate-only mode the file-format block below is skipped, so no output format
		// switches accompany -calculateonly.
		if (radioButtonNoFiles) {
			v.addElement("-calculateonly");
		}
		// atLeastOne records whether any algorithm was actually emitted, meaning ticked with a
		// non-blank extension. The intermediate-digest options further down depend on it.
		boolean atLeastOne = false;
		// Same three-token pattern as in buildCheckArgs, and each emitted algorithm also sets
		// atLeastOne.
		if (options.isSelected("checkBoxMD2") && textFieldMD2.trim().length() >= 1) {
			v.addElement("-md2");
			v.addElement("-extmd2");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldMD2.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxMD4") && textFieldMD4.trim().length() >= 1) {
			v.addElement("-md4");
			v.addElement("-extmd4");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldMD4.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxMD5") && textFieldMD5.trim().length() >= 1) {
			v.addElement("-md5");
			v.addElement("-extmd5");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldMD5.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxRIPEMD128") && textFieldRIPEMD128.trim().length() >= 1) {
			v.addElement("-ripemd128");
			v.addElement("-extripemd128");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD128.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxRIPEMD160") && textFieldRIPEMD160.trim().length() >= 1) {
			v.addElement("-ripemd160");
			v.addElement("-extripemd160");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD160.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxRIPEMD256") && textFieldRIPEMD256.trim().length() >= 1) {
			v.addElement("-ripemd256");
			v.addElement("-extripemd256");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD256.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxRIPEMD320") && textFieldRIPEMD320.trim().length() >= 1) {
			v.addElement("-ripemd320");
			v.addElement("-extripemd320");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldRIPEMD320.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxSHA1") && textFieldSHA1.trim().length() >= 1) {
			v.addElement("-sha1");
			v.addElement("-extsha1");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA1.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxSHA224") && textFieldSHA224.trim().length() >= 1) {
			v.addElement("-sha224");
			v.addElement("-extsha224");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA224.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxSHA256") && textFieldSHA256.trim().length() >= 1) {
			v.addElement("-sha256");
			v.addElement("-extsha256");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA256.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxSHA384") && textFieldSHA384.trim().length() >= 1) {
			v.addElement("-sha384");
			v.addElement("-extsha384");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA384.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxSHA512") && textFieldSHA512.trim().length() >= 1) {
			v.addElement("-sha512");
			v.addElement("-extsha512");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSHA512.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxTiger") && textFieldTiger.trim().length() >= 1) {
			v.addElement("-tiger");
			v.addElement("-exttiger");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldTiger.trim()));
			atLeastOne = true;
		}
		if (options.isSelected("checkBoxWhirlpool") && textFieldWhirlpool.trim().length() >= 1) {
			v.addElement("-whirlpool");
			v.addElement("-extwhirlpool");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldWhirlpool.trim()));
			atLeastOne = true;
		}
		// The hex case is emitted whenever it is non-blank, whatever the output mode.
		final String comboBoxHexCase = (String) options.get("comboBoxHexCase", String.class, "");
		if (comboBoxHexCase.trim().length() >= 1) {
			v.addElement("-hexcase");
			v.addElement(ArgUtils.quoteIfNeeded(comboBoxHexCase.trim()));
		}
		// Format, overwrite and timestamp switches are only meaningful when files are written, so
		// they are suppressed in calculate-only mode.
		if (!radioButtonNoFiles) {
			if (options.isSelected("checkBoxGNUTarget")) {
				v.addElement("-gnupertarget");
			}
			if (options.isSelected("checkBoxGNUDir")) {
				v.addElement("-gnuperdirectory");
			}
			if (options.isSelected("checkBoxBSDTarget")) {
				v.addElement("-bsdpertarget");
			}
			if (options.isSelected("checkBoxBSDDir")) {
				v.addElement("-bsdperdirectory");
			}
			// A ticked PGP target box alone is not enough; a signature target is requested only
			// when keys exist as well.
			if (keysSelectedForPgpTarget) {
				v.addElement("-pgppertarget");
			}
			if (options.isSelected("checkBoxXMLTarget")) {
				v.addElement("-xmlpertarget");
			}
			if (options.isSelected("checkBoxXMLDir")) {
				v.addElement("-xmlperdirectory");
			}
			if (options.isSelected("checkBoxOverwrite")) {
				v.addElement("-overwrite");
			}
			if (options.isSelected("checkBoxTimestamp")) {
				v.addElement("-timestamp");
			}
		}
		// Summary file only with per-directory formats:
		final String textFieldSummary = (String) options.get("textFieldSummary", String.class, "");
		if (textFieldSummary.trim().length() >= 1 && extendedConfigSelected) {
			v.addElement("-summaryfile");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldSummary.trim()));
		}
		// Include, ignore patterns:
		final String textFieldInclude = (String) options.get("textFieldInclude", String.class, "");
		// Here patterns need both a valid regex and a per-directory format, whereas the check
		// builder only needs a valid regex.
		if (textFieldInclude.trim().length() >= 1 && StringUtils.isValidRegex(textFieldInclude)
				&& extendedConfigSelected) {
			v.addElement("-includeregex");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldInclude));
		}
		final String textFieldIgnore = (String) options.get("textFieldIgnore", String.class, "");
		if (textFieldIgnore.trim().length() >= 1 && StringUtils.isValidRegex(textFieldIgnore)
				&& extendedConfigSelected) {
			v.addElement("-ignoreregex");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldIgnore));
		}
		if (options.isSelected("checkBoxIgnoreDigests")) {
			v.addElement("-ignoredigests");
		}
		if (options.isSelected("checkBoxSubdirs")) {
			v.addElement("-subdirectories");
		}
		// PGP signing might be enabled if we have keys, no matter which target we have:
		if (getAll && (keysSelectedForPgpTarget || keysSelected || keysSelectedForXml)) {
			for (int i = 0; i < keyList.length; i++) {
				v.addElement("-pgpkey");
				v.addElement(ArgUtils.quoteIfNeeded(keyList[i]));
				String sOtherUrl = (String) ht.get(keyList[i]);
				if (sOtherUrl != null && !(sOtherUrl.trim().isEmpty())) {
					v.addElement(ArgUtils.quoteIfNeeded(sOtherUrl.trim()));
				}
			}
		}
		// The PGP format and extension are only needed for PGP per-target files. Any state other
		// than the ASCII button selected, including no selection, maps to binary.
		if (keysSelectedForPgpTarget) {
			if (options.isSelected("radioButtonPGPASCII")) {
				v.addElement("-pgpformat");
				v.addElement(ArgUtils.quoteIfNeeded("ascii"));
			} else {
				v.addElement("-pgpformat");
				v.addElement(ArgUtils.quoteIfNeeded("binary"));
			}
			final String textFieldPGPExtension = (String) options.get("textFieldPGPExtension", String.class, "");
			if (textFieldPGPExtension.trim().length() >= 1) {
				v.addElement("-extpgp");
				v.addElement(ArgUtils.quoteIfNeeded(textFieldPGPExtension.trim()));
			}
		}
		// The version applies to any signing mode. It is tested after trimming but passed on
		// untrimmed.
		if (keysSelectedForPgpTarget || keysSelected || keysSelectedForXml) {
			final String textFieldPGPVersion = (String) options.get("textFieldPGPVersion", String.class, "");
			if (textFieldPGPVersion.trim().length() >= 1) {
				v.addElement("-pgpversion");
				v.addElement(ArgUtils.quoteIfNeeded(textFieldPGPVersion));
			}
		}
		// XML options:
		final String textFieldXMLExtension = (String) options.get("textFieldXMLExtension", String.class, "");
		if (textFieldXMLExtension.trim().length() >= 1 && xmlGenerationSelected) {
			v.addElement("-extxml");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldXMLExtension.trim()));
		}
		final String textFieldXMLComment = (String) options.get("textFieldXMLComment", String.class, "");
		if (textFieldXMLComment.trim().length() >= 1 && xmlGenerationSelected) {
			v.addElement("-xmlcomment");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldXMLComment.trim()));
		}
		final String comboBoxDigestFormat = (String) options.get("comboBoxDigestFormat", String.class, "");
		if (comboBoxDigestFormat.trim().length() >= 1 && xmlGenerationSelected) {
			v.addElement("-xmldigestformat");
			v.addElement(ArgUtils.quoteIfNeeded(comboBoxDigestFormat.trim()));
		}
		if (options.isSelected("checkBoxAbsPath") && xmlGenerationSelected) {
			v.addElement("-xmlabsolutepaths");
		}
		// URL (only for XML):
		if (options.isSelected("checkBoxURL") && xmlGenerationSelected) {
			v.addElement("-xmladdurls");
		}
		// -xmlpgp and its key-detail flags need keys plus signed XML; the detail boxes are ignored
		// otherwise.
		if (keysSelectedForXml) {
			v.addElement("-xmlpgp");
			if (options.isSelected("checkBoxXMLPGPID")) {
				v.addElement("-xmlpgpkeyid");
			}
			if (options.isSelected("checkBoxXMLPGPName")) {
				v.addElement("-xmlpgpkeyname");
			}
			if (options.isSelected("checkBoxXMLPGPeMail")) {
				v.addElement("-xmlpgpkeyemail");
			}
			if (options.isSelected("checkBoxXMLPGPURL")) {
				v.addElement("-xmlpgpkeyurl");
			}
		}
		final String textFieldURL = (String) options.get("textFieldURL", String.class, "");
		// Unlike the other value options, the URL is not skipped when blank: a ticked URL box
		// emits -xmlurl followed by the trimmed text, even when that text is empty.
		if (xmlGenerationSelected && checkBoxURL) {
			v.addElement("-xmlurl");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldURL.trim()));
		}
		// Only if one of those is selected, we might get intermediate digests:
		if (atLeastOne) {
			if (options.isSelected("radioButtonLinear")) {
				v.addElement("-xmlintermediates");
				v.addElement("linear");
				final String textFieldLinearBytes = (String) options.get("textFieldLinearBytes", String.class, "");
				if (textFieldLinearBytes.trim().length() >= 1) {
					v.addElement("-xmllinearevery");
					v.addElement(ArgUtils.quoteIfNeeded(textFieldLinearBytes.trim()));
				}
				final String textFieldLinearMax = (String) options.get("textFieldLinearMax", String.class, "");
				if (textFieldLinearMax.trim().length() >= 1) {
					v.addElement("-maxintermediates");
					v.addElement(ArgUtils.quoteIfNeeded(textFieldLinearMax.trim()));
				}
			} else if (options.isSelected("radioButtonExponential")) {
				v.addElement("-xmlintermediates");
				v.addElement("exponential");
				final String comboBoxExpStarting = (String) options.get("comboBoxExpStarting", String.class, "");
				if (comboBoxExpStarting.trim().length() >= 1) {
					v.addElement("-exponentialstart");
					v.addElement(ArgUtils.quoteIfNeeded(comboBoxExpStarting.trim()));
				}
				final String textFieldExpMax = (String) options.get("textFieldExpMax", String.class, "");
				if (textFieldExpMax.trim().length() >= 1) {
					v.addElement("-maxintermediates");
					v.addElement(ArgUtils.quoteIfNeeded(textFieldExpMax.trim()));
				}
			}
		}
		// Refresh-only additional options:
		if (doRefresh) {
			if (options.isSelected("radioButtonRefreshAllFormats")) {
				v.addElement("-refreshallformats");
				if (options.isSelected("checkBoxRefreshRemoveOther")) {
					v.addElement("-refreshremoveother");
				}
				if (options.isSelected("checkBoxRefreshRemoveArtifacts")) {
					v.addElement("-refreshremoveartifacts");
				}
			}
			if (options.isSelected("checkBoxRefreshIgnoreMissing")) {
				v.addElement("-refreshignoremissing");
			}
			if (options.isSelected("checkBoxSkipTimestampGNUBSD")) {
				v.addElement("-refreshgnubsdtimestamp");
			}
			if (options.isSelected("checkBoxSkipTimestampPGP")) {
				v.addElement("-refreshpgptimestamp");
			}
			if (options.isSelected("checkBoxSkipTimestampXML")) {
				v.addElement("-refreshxmltimestamp");
			}
			if (options.isSelected("checkBoxSkipEntrySizeXML")) {
				v.addElement("-refreshxmlentryfilesize");
			}
			if (options.isSelected("checkBoxSkipEntryTimestampXML")) {
				v.addElement("-refreshxmlentrytimestamp");
			}
		}
		// ====================
		if (!noProgram) {
			// Targets are handled exactly as in buildCheckArgs: one -targets switch, then one
			// space-joined token for files and one for URLs.
			if (targets != null || urls != null) {
				v.addElement("-targets");
			}
			if (targets != null) {
				v.addElement(StringUtils.join(targets, " "));
			}
			if (urls != null) {
				String[] as = new String[urls.length];
				for (int i = 0; i < urls.length; i++) {
					as[i] = FileObjects.toUrlString(urls[i], null);
				}
				v.addElement(StringUtils.join(as, " "));
			}
		}
		return ((String[]) ArrayUtils.toArray(v, new String[v.size()]));
	}

	/**
	 * Build the command line arguments for a synchronize action.
	 * 
	 * @param options       An Options object holding the information.
	 * @param noProgram     Shall the generated arguments not contain the program's
	 *                      name?
	 * @param entryTargets  The table for grouping the target areas to the source
	 *                      areas.
	 * @param sourceTarget  'source' or 'target'.
	 * @param targetSets    The names of target sets.
	 * 
	 * @return The arguments.
	 */
	public static String[] buildSyncArgs(final Options options, boolean noProgram, VectorMap entryTargets,
			String sourceTarget, String[] targetSets) {
		// Sync arguments carry no targets list. Source and target entries travel inside the
		// -sourceset and -targetset groups instead.
		final Vector v = new Vector(0);
		// ====================
		if (!noProgram) {
			v.addElement(DigesterCLI.class.getSimpleName().toLowerCase());
		}
		v.addElement("-sync");

		// Entries and target sets:
		if (entryTargets != null) {
			v.addElement("-sourceset");
			// String.valueOf turns each key, a File or a FileObject, into its string form.
			for (Enumeration e = entryTargets.keys(); e.hasMoreElements();) {
				v.addElement(String.valueOf(e.nextElement()));
			}
			// Source set template:
			final String sourceSetTemplate = TemplateStore.readSourceTemplate(options);
			// A source template is only emitted when TemplateStore has one, and the refresh flag
			// only together with it.
			if (sourceSetTemplate != null) {
				v.addElement("-gensrctemplate");
				v.addElement(sourceSetTemplate);
				if (TemplateStore.isSourceRefreshSelected(options)) {
					v.addElement("-gensrctemplaterefresh");
				}
			}
			// For all target sets, certain options are possible:
			final Hashtable<String, String> templates = TemplateStore.readTargetTemplates(options);
			final Hashtable<String, Boolean> refreshes = TemplateStore.readTargetRefreshFlags(options);
			// targetSets must be non-null here, and every value array in entryTargets must hold at
			// least targetSets.length items, or indexing fails. Each set emits its name, then the
			// i-th target of every source entry.
			for (int i = 0; i < targetSets.length; i++) {
				final String targetSetName = targetSets[i];
				v.addElement("-targetset");
				v.addElement(targetSetName);
				// The keys are enumerated again for each set. This relies on the unchanged map
				// yielding the same key order each time, so that the entries in each set line up
				// with those after -sourceset.
				for (Enumeration e = entryTargets.keys(); e.hasMoreElements();) {
					v.addElement(String.valueOf(((Object[]) entryTargets.get(e.nextElement()))[i]));
				}
				// TARGET TEMPLATES/REFRESH FLAGS - only if given
				String sTemplate = (String) templates.get(targetSetName);
				// Target templates are looked up by set name. The refresh lookup is unboxed, so
				// the refresh table must contain an entry for every set that has a template.
				if (sTemplate != null) {
					v.addElement("-gentemplate");
					v.addElement(targetSetName);
					v.addElement(sTemplate);
					if (refreshes.get(targetSetName)) {
						v.addElement("-gentemplaterefresh");
						v.addElement(targetSetName);
					}
				}

			}
		}
		// Synchronization direction?
		if (sourceTarget != null && options.isSelected("toggleSyncUp")) {
			v.addElement("-flipsourcetarget");
			v.addElement(ArgUtils.quoteIfNeeded(sourceTarget.trim()));
		}
		// Basic options:
		boolean transferAll = options.getBoolean("radioButtonTransferAll", false);
		if (transferAll) {
			if (options.isSelected("radioButtonTransferAll")) {
				v.addElement("-transferall");
			}
		} else {
			// Options:
			if (options.isSelected("checkBoxFileSizes")) {
				v.addElement("-optfilesize");
			}
			if (options.isSelected("checkBoxTimestamps")) {
				v.addElement("-opttimestamp");
			}
			if (options.isSelected("checkBoxXMLFileSizes")) {
				v.addElement("-optxmlentryfilesize");
			}
			if (options.isSelected("checkBoxXMLTimestamps")) {
				v.addElement("-optxmlentrytimestamp");
			}
			if (options.isSelected("checkBoxDigests")) {
				v.addElement("-optdigest");
			}
			if (options.isSelected("checkBoxIntermediates")) {
				v.addElement("-optintermediate");
			}
			if (options.isSelected("checkBoxSignatures")) {
				v.addElement("-optpgpsig");
			}
		}
		// Further options:
		if (options.isSelected("checkBoxApplySourceTimestamps")) {
			v.addElement("-sourcetimestamp");
		}
		if (options.isSelected("checkBoxOverwrite")) {
			v.addElement("-overwrite");
		}
		// Include, ignore patterns:
		final String textFieldInclude = (String) options.get("textFieldInclude", String.class, "");
		if (textFieldInclude.trim().length() >= 1) {
			v.addElement("-includeregex");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldInclude.trim()));
		}
		final String textFieldIgnore = (String) options.get("textFieldIgnore", String.class, "");
		if (textFieldIgnore.trim().length() >= 1) {
			v.addElement("-ignoreregex");
			v.addElement(ArgUtils.quoteIfNeeded(textFieldIgnore.trim()));
		}
		if (options.isSelected("checkBoxSubdirs")) {
			v.addElement("-subdirectories");
		}
		if (options.isSelected("checkBoxVerbose")) {
			v.addElement("-verbose");
		}
		// Generation options are only meaningful when optimizing. Algorithms are plain switches
		// here, with no extension values, unlike the other two builders.
		if (!transferAll) {
			// Options for generation:
			// Timestamp refreshing:
			if (options.isSelected("checkBoxTimestampGNUBSD")) {
				v.addElement("-syncgnubsdtimestamp");
			}
			if (options.isSelected("checkBoxTimestampPGP")) {
				v.addElement("-syncpgptimestamp");
			}
			if (options.isSelected("checkBoxTimestampXML")) {
				v.addElement("-syncxmltimestamp");
			}
			if (options.isSelected("checkBoxEntrySizeXML")) {
				v.addElement("-syncxmlentryfilesize");
			}
			if (options.isSelected("checkBoxEntryTimestampXML")) {
				v.addElement("-syncxmlentrytimestamp");
			}
			// Formats:
			if (options.isSelected("checkBoxGNUTarget")) {
				v.addElement("-gnupertarget");
			}
			if (options.isSelected("checkBoxGNUDir")) {
				v.addElement("-gnuperdirectory");
			}
			if (options.isSelected("checkBoxBSDTarget")) {
				v.addElement("-bsdpertarget");
			}
			if (options.isSelected("checkBoxBSDDir")) {
				v.addElement("-bsdperdirectory");
			}
			if (options.isSelected("checkBoxPGPTarget")) {
				v.addElement("-pgppertarget");
			}
			if (options.isSelected("checkBoxXMLTarget")) {
				v.addElement("-xmlpertarget");
			}
			if (options.isSelected("checkBoxXMLDir")) {
				v.addElement("-xmlperdirectory");
			}
			// Algorithms:
			if (options.isSelected("checkBoxMD2")) {
				v.addElement("-md2");
			}
			if (options.isSelected("checkBoxMD4")) {
				v.addElement("-md4");
			}
			if (options.isSelected("checkBoxMD5")) {
				v.addElement("-md5");
			}
			if (options.isSelected("checkBoxRIPEMD128")) {
				v.addElement("-ripemd128");
			}
			if (options.isSelected("checkBoxRIPEMD160")) {
				v.addElement("-ripemd160");
			}
			if (options.isSelected("checkBoxRIPEMD256")) {
				v.addElement("-ripemd256");
			}
			if (options.isSelected("checkBoxRIPEMD320")) {
				v.addElement("-ripemd320");
			}
			if (options.isSelected("checkBoxSHA1")) {
				v.addElement("-sha1");
			}
			if (options.isSelected("checkBoxSHA224")) {
				v.addElement("-sha224");
			}
			if (options.isSelected("checkBoxSHA256")) {
				v.addElement("-sha256");
			}
			if (options.isSelected("checkBoxSHA384")) {
				v.addElement("-sha384");
			}
			if (options.isSelected("checkBoxSHA512")) {
				v.addElement("-sha512");
			}
			if (options.isSelected("checkBoxTiger")) {
				v.addElement("-tiger");
			}
			if (options.isSelected("checkBoxWhirlpool")) {
				v.addElement("-whirlpool");
			}
		}
		return ((String[]) ArrayUtils.toArray(v, new String[v.size()]));
	}

	// ===============================

	/**
	 * Build a command string for the Ant File API.
	 * 
	 * @param options An Options object holding the information.
	 * @param targets The array of target files.
	 * @param urls    The array of target file objects.
	 * 
	 * @return The string.
	 */
	public static String buildCheckCommand(final Options options, final File[] targets, final FileObject[] urls) {
		// Get parameters:
		String[] args = buildCheckArgs(options, targets, urls, true);
		// Strip the surrounding quotes and escape for XML:
		for (int i = 0; i < args.length; i++) {
			// The pattern removes at most one double quote at the start and one at the end,
			// undoing quoteIfNeeded. For example, "\"a b\"" becomes "a b". Ant attributes need XML
			// escaping instead, which is applied next.
			args[i] = args[i].replaceAll("(^[\\\"]|[\\\"]$)", ""); // will only be the beginning/end...
			args[i] = StringUtils.escapeXml(args[i]);
		}
		// Build Ant command:
		return (formatAntXml(DigesterCLI.class.getSimpleName().toLowerCase(), args, targets, urls, null));
	}

	/**
	 * Build a generate or refresh command string for the Ant File API, including
	 * the selected PGP keys.
	 * 
	 * @param options   An Options object holding the information.
	 * @param targets   The array of target files.
	 * @param urls      The array of target file objects.
	 * @param doRefresh TRUE if refreshing, FALSE if generating
	 * 
	 * @return The string.
	 */
	public static String buildCheckCommandWithKeys(final Options options, final File[] targets,
			final FileObject[] urls, boolean doRefresh) {
		// Get parameters:
		String[] args = buildGenerateArgs(options, targets, urls, true, doRefresh, false);
		// Despite the method name, this builds the generate or refresh XML. getAll is false, so
		// the argument list holds no -pgpkey tokens; the keys are added as elements below.
		for (int i = 0; i < args.length; i++) {
			// Strip the surrounding quotes and escape for XML:
			args[i] = args[i].replaceAll("(^[\\\"]|[\\\"]$)", ""); // will only be the beginning/end...
			args[i] = StringUtils.escapeXml(args[i]);
		}
		// PGP keys as XML elements:
		java.util.Hashtable ht = new java.util.Hashtable(0);
		String[] keys = PgpKeyPanel.loadKeyIds("panelKeys", options, ht);
		Vector keyVector = null;
		// Each key becomes a pgpkey element with an id child and, when a non-blank URL is stored,
		// a url child. Without keys, keyVector stays null and formatAntXml receives no extra
		// elements.
		if (keys.length >= 1) { // if not, there is no key element!
			keyVector = new Vector(0);
			for (int i = 0; i < keys.length; i++) {
				Element elem = new Element("pgpkey");
				keyVector.addElement(elem);
				Element elemInner = new Element("id");
				elemInner.addContent(keys[i]);
				elem.addContent(elemInner);
				String sOtherUrl = (String) ht.get(keys[i]);
				if (sOtherUrl != null && !(sOtherUrl.trim().isEmpty())) {
					elemInner = new Element("url");
					elemInner.addContent(sOtherUrl);
					elem.addContent(elemInner);
				}
			}
		}
		// Build Ant command:
		return (formatAntXml(DigesterCLI.class.getSimpleName().toLowerCase(), args, targets, urls, keyVector));
	}

	/**
	 * Build a command string for the Ant File API.
	 * 
	 * @param options       An Options object holding the information.
	 * @param sourceTarget  'source' or 'target'.
	 * @param entryTargets  The table for grouping the target areas to the source
	 *                      areas.
	 * @param targetSets    The names of target sets.
	 * 
	 * @return The string. Carefully handles grouped entries.
	 */
	public static String buildSyncCommandXml(final Options options, String sourceTarget, VectorMap entryTargets,
			String[] targetSets) {
		// Get parameters:
		String[] args = buildSyncArgs(options, true, null, sourceTarget, targetSets);
		// buildSyncArgs gets a null entry table, so the token list holds only plain switches. The
		// source and target sets are rebuilt as nested XML elements below.
		for (int i = 0; i < args.length; i++) {
			// Strip the surrounding quotes and escape for XML:
			args[i] = args[i].replaceAll("(^[\\\"]|[\\\"]$)", ""); // will only be the beginning/end...
			args[i] = StringUtils.escapeXml(args[i]);
		}
		// Entry targets as XML elements:
		Vector entryTargetsVector = null;
		// The element list stays null when no entry table is given, so the Ant output then carries
		// only the switches.
		if (entryTargets != null) {
			entryTargetsVector = new Vector(0);
			// The sourceset element first receives the optional source template and its refresh
			// marker, then one child per entry.
			final Element elemEntryTargets = new Element("sourceset");
			entryTargetsVector.addElement(elemEntryTargets);
			final String sourceSetTemplate = TemplateStore.readSourceTemplate(options);
			if (sourceSetTemplate != null) {
				final Element elem = new Element("gentemplate");
				elem.addContent(sourceSetTemplate);
				elemEntryTargets.addContent(elem);
				if (TemplateStore.isSourceRefreshSelected(options)) {
					final Element elem2 = new Element("gentemplaterefresh");
					elemEntryTargets.addContent(elem2);
				}
			}
			// Entries will be a file or URL - other types will be ignored!
			for (Enumeration e = entryTargets.keys(); e.hasMoreElements();) {
				Object obj = e.nextElement();
				// Keys can be just Object!
				if (obj instanceof File) {
					Vector vElems = AntDocument.toFileSets(new File[] { (File) obj });
					for (Iterator i = vElems.iterator(); i.hasNext();) {
						elemEntryTargets.addContent((Element) i.next());
					}
					// The temporary vector is emptied once its elements have been moved into the
					// sourceset element.
					vElems.removeAllElements();
				} else if (obj instanceof FileObject) {
					Element elem = new Element("url");
					elem.addContent(FileObjects.toUrlString((FileObject) obj, null));
					elemEntryTargets.addContent(elem);
				}
			}
			// Target sets:
			final Hashtable<String, String> templates = TemplateStore.readTargetTemplates(options);
			final Hashtable<String, Boolean> refreshes = TemplateStore.readTargetRefreshFlags(options);
			// Each target set becomes a targetset element holding a name, an optional template
			// with its refresh marker, then the i-th target of every source entry in key order.
			// This index must match the position of the set name in targetSets.
			for (int i = 0; i < targetSets.length; i++) {
				final String targetSetName = targetSets[i];
				final Element elemTargetSet = new Element("targetset");
				entryTargetsVector.addElement(elemTargetSet);
				// Name of the target set:
				final Element elem = new Element("name");
				elem.addContent(targetSetName);
				elemTargetSet.addContent(elem);
				// TARGET TEMPLATES/REFRESH FLAGS - only if given
				final String sTemplate = (String) templates.get(targetSetName);
				if (sTemplate != null) {
					final Element elemTemplate = new Element("gentemplate");
					elemTemplate.addContent(sTemplate);
					elemTargetSet.addContent(elemTemplate);
					// As in buildSyncArgs, the refresh flag is unboxed, so each templated set
					// needs an entry in the refresh table.
					if (refreshes.get(targetSetName)) {
						final Element elemTemplateRefresh = new Element("gentemplaterefresh");
						elemTargetSet.addContent(elemTemplateRefresh);
					}
				}
				// Entries:
				for (Enumeration e = entryTargets.keys(); e.hasMoreElements();) {
					// Targets are converted like the source entries: File to fileset elements,
					// FileObject to a url element, anything else skipped.
					final Object obj = ((Object[]) entryTargets.get(e.nextElement()))[i];
					if (obj instanceof File) {
						final Vector vElems = AntDocument.toFileSets(new File[] { (File) obj });
						for (Iterator i2 = vElems.iterator(); i2.hasNext();) {
							elemTargetSet.addContent((Element) i2.next());
						}
						vElems.removeAllElements();
					} else if (obj instanceof FileObject) {
						final Element elem2 = new Element("url");
						elem2.addContent(FileObjects.toUrlString((FileObject) obj, null));
						elemTargetSet.addContent(elem2);
					}
				}
			}
		}
		// Build Ant command:
		return (formatAntXml(DigesterCLI.class.getSimpleName().toLowerCase(), args, new File[0], new FileObject[0],
				entryTargetsVector));
	}

	/**
	 * Convert the set parameters into an Ant XML snippet that may appear somewhere
	 * in an Ant build file. The XML is pretty-formatted.
	 * 
	 * @param command       The command
	 * @param args          The arguments to pass to the command
	 * @param targets       The target list
	 * @param urls          The file object list
	 * @param elementVector A vector of XML elements that should be added (complete
	 *                      with their subelements and data)
	 * 
	 * @return The complete XML element as a string, or null on error
	 */
	private static String formatAntXml(String command, String[] args, File[] targets, FileObject[] urls,
			Vector elementVector) {

		// AntDocument combines the command, escaped arguments, targets and extra elements into one
		// task element.
		final AntDocument antTask = new AntDocument(command, args, targets, urls, elementVector);
		// The JVM default charset is used both to write and to decode the bytes, so the round trip
		// through memory keeps the text intact.
		final String encoding = Charset.defaultCharset().name();
		try {
			// PRETTY-FORMAT!
			final ByteArrayOutputStream fos = new ByteArrayOutputStream();
			// JDOM's pretty format is used with a four-space indent instead of its default.
			Format format = Format.getPrettyFormat();
			// DISTANCE FROM LEFT - NO TAB!
			format.setIndent("    ");
			antTask.setFormat(format);
			// The XML is written into memory and then decoded back into a String using the same
			// encoding.
			antTask.writeResponse(fos, encoding);
			fos.flush();
			fos.close();
			// The decoded text is passed through StringUtils.recode and StringUtils.format, using
			// the platform line separator.
			return (StringUtils.format(
					StringUtils.recode(fos.toString(encoding), encoding), 1, System.getProperty("line.separator")));
		} catch (Exception e) {
			// Any failure is printed and turned into null, so callers must be ready for a null
			// string instead of an exception.
			e.printStackTrace();
			return (null);
		}
	}

	// ======================

	/**
	 * Extract settings (if present) for a check activity.
	 * 
	 * @param simpleArgs An map with objects associated with the command line
	 *                   entries.
	 * 
	 * @return The new set of options.
	 */
	protected static Options readCheckSettings(Hashtable simpleArgs) {
		// Check settings always start from a fresh Options object, so no earlier panel state
		// carries over. Every field listed here is set whether or not its switch is present.
		Options options = new Options();
		// Start collecting:
		// Enable options
		options.set("checkBoxXMLExtension",
				ArgUtils.hasOption(simpleArgs, "-checkxml", true));
		options.set("checkBoxPGPExtension",
				ArgUtils.hasOption(simpleArgs, "-checkpgp", true));
		options.set("checkBoxMD2", ArgUtils.hasOption(simpleArgs, "-md2", true));
		options.set("checkBoxMD4", ArgUtils.hasOption(simpleArgs, "-md4", true));
		options.set("checkBoxMD5", ArgUtils.hasOption(simpleArgs, "-md5", true));
		options.set("checkBoxRIPEMD128",
				ArgUtils.hasOption(simpleArgs, "-ripemd128", true));
		options.set("checkBoxRIPEMD160",
				ArgUtils.hasOption(simpleArgs, "-ripemd160", true));
		options.set("checkBoxRIPEMD256",
				ArgUtils.hasOption(simpleArgs, "-ripemd256", true));
		options.set("checkBoxRIPEMD320",
				ArgUtils.hasOption(simpleArgs, "-ripemd320", true));
		// -sha is accepted as another spelling of -sha1; either one ticks the SHA-1 box.
		options.set("checkBoxSHA1",
				ArgUtils.hasOption(simpleArgs, "-sha1", true)
						|| ArgUtils.hasOption(simpleArgs, "-sha", true));
		options.set("checkBoxSHA224",
				ArgUtils.hasOption(simpleArgs, "-sha224", true));
		options.set("checkBoxSHA256",
				ArgUtils.hasOption(simpleArgs, "-sha256", true));
		options.set("checkBoxSHA384",
				ArgUtils.hasOption(simpleArgs, "-sha384", true));
		options.set("checkBoxSHA512",
				ArgUtils.hasOption(simpleArgs, "-sha512", true));
		options.set("checkBoxTiger", ArgUtils.hasOption(simpleArgs, "-tiger", true));
		options.set("checkBoxWhirlpool",
				ArgUtils.hasOption(simpleArgs, "-whirlpool", true));
		// Extensions
		options.set(
				"textFieldXMLExtension",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extxml", ".digest", true));
		options.set("textFieldPGPExtension",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extpgp", ".asc .sig", true));
		options.set("textFieldMD2", ArgUtils.getOptionOrDefault(simpleArgs, "-extmd2", ".md2", true));
		options.set("textFieldMD4", ArgUtils.getOptionOrDefault(simpleArgs, "-extmd4", ".md4", true));
		options.set("textFieldMD5", ArgUtils.getOptionOrDefault(simpleArgs, "-extmd5", ".md5", true));
		options.set("textFieldRIPEMD128",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd128", ".rip128", true));
		options.set("textFieldRIPEMD160",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd160", ".rip160", true));
		options.set("textFieldRIPEMD256",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd256", ".rip256", true));
		options.set("textFieldRIPEMD320",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd320", ".rip320", true));
		options.set("textFieldSHA1",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha1", ".sha .sha1", true));
		options.set("textFieldSHA224",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha224", ".sha224", true));
		options.set("textFieldSHA256",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha256", ".sha256", true));
		options.set("textFieldSHA384",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha384", ".sha384", true));
		options.set("textFieldSHA512",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha512", ".sha512", true));
		options.set("textFieldTiger", ArgUtils.getOptionOrDefault(simpleArgs, "-exttiger", ".tiger", true));
		options.set("textFieldWhirlpool",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extwhirlpool", ".wpool", true));
		// Verify which formats?
		options.set("checkBoxGNUTarget",
				ArgUtils.hasOption(simpleArgs, "-checkgnu", true));
		options.set("checkBoxBSDTarget",
				ArgUtils.hasOption(simpleArgs, "-checkbsd", true));
		// Further directives:
		options.set("checkBoxXMLPGP",
				ArgUtils.hasOption(simpleArgs, "-checkxmlpgp", true));
		options.set("checkBoxIntermediates",
				ArgUtils.hasOption(simpleArgs, "-checkintermediates", true));
		options.set("checkBoxMismatch",
				ArgUtils.hasOption(simpleArgs, "-stoponmismatch", true));
		// PGP...
		options.set("radioButtonPGPKeyAsk", false);
		options.set("radioButtonPGPKeyIgnore",
				ArgUtils.hasOption(simpleArgs, "-pgpkeyignore", true));
		options.set("radioButtonPGPKeyDownload",
				ArgUtils.hasOption(simpleArgs, "-pgpkeydownload", false));
		options.set("checkBoxPGPKeyInstall",
				ArgUtils.hasOption(simpleArgs, "-pgpkeyinstall", false));
		// Regexes and recursions...
		options.set("textFieldInclude",
				ArgUtils.getOptionOrDefault(simpleArgs, "-includeregex", "", true));
		options.set("textFieldIgnore",
				ArgUtils.getOptionOrDefault(simpleArgs, "-ignoreregex", "", true));
		options.set("checkBoxSubdirs",
				ArgUtils.hasOption(simpleArgs, "-subdirectories", true));
		// Verbose...
		options.set("checkBoxVerbose",
				ArgUtils.hasOption(simpleArgs, "-verbose", true));
		// Further options:
		options.set("checkBoxOverwrite",
				ArgUtils.hasOption(simpleArgs, "-overwrite", true));
		return (options);
	}

	/**
	 * Extract settings (if present) for a generate AND REFRESH activity.
	 * 
	 * @param simpleArgs An map with objects associated with the command line
	 *                   entries.
	 * @param multiArgs  An map with objects associated with the key string to
	 *                   generate multiple command lines.
	 * @param options    The current set of options.
	 * @param results    This container is filled with the multi args which cannot be
	 *                   set, and which (in case of PGP keys) need to be processed.
	 * @param keyRing    The key ring to look up the PGP keys in
	 * 
	 * @return The transformed set of options.
	 */
	protected static Options readGenerateSettings(Hashtable simpleArgs, Hashtable multiArgs, Options options,
			Hashtable results, PgpKeyRing keyRing) {
		// Start collecting:
		if (options == null) {
			// With no current options, values such as extensions and the PGP version are seeded
			// from the generate template's defaults. Boolean and empty defaults are skipped, so
			// every switch below is decided by the arguments alone.
			options = new Options();
			// values (extensions, PGP version...) start from the generate template's defaults, as the panel's do; switches are the arguments
			Options defaults = new com.lf.digester.generator.TemplateStore().createDefaults();
			for (String key : defaults.keyList())
				if (!(defaults.get(key) instanceof Boolean) && !"".equals(defaults.get(key))) options.set(key, defaults.get(key));
		}
		// Algorithms and their extensions
		options.set("checkBoxMD2",
				ArgUtils.hasOption(simpleArgs, "-md2", true)
						|| options.getBoolean("checkBoxMD2", false));
		options.set("checkBoxMD4",
				ArgUtils.hasOption(simpleArgs, "-md4", true)
						|| options.getBoolean("checkBoxMD4", false));
		options.set("checkBoxMD5",
				ArgUtils.hasOption(simpleArgs, "-md5", true)
						|| options.getBoolean("checkBoxMD5", false));
		options.set("checkBoxRIPEMD128",
				ArgUtils.hasOption(simpleArgs, "-ripemd128", true)
						|| options.getBoolean("checkBoxRIPEMD128", false));
		options.set("checkBoxRIPEMD160",
				ArgUtils.hasOption(simpleArgs, "-ripemd160", true)
						|| options.getBoolean("checkBoxRIPEMD160", false));
		options.set("checkBoxRIPEMD256",
				ArgUtils.hasOption(simpleArgs, "-ripemd256", true)
						|| options.getBoolean("checkBoxRIPEMD256", false));
		options.set("checkBoxRIPEMD320",
				ArgUtils.hasOption(simpleArgs, "-ripemd320", true)
						|| options.getBoolean("checkBoxRIPEMD320", false));
		options.set("checkBoxSHA1",
				ArgUtils.hasOption(simpleArgs, "-sha1", true)
								|| ArgUtils.hasOption(simpleArgs, "-sha", true)
								|| options.getBoolean("checkBoxSHA1", false));
		options.set("checkBoxSHA224",
				ArgUtils.hasOption(simpleArgs, "-sha224", true)
						|| options.getBoolean("checkBoxSHA224", false));
		options.set("checkBoxSHA256",
				ArgUtils.hasOption(simpleArgs, "-sha256", true)
						|| options.getBoolean("checkBoxSHA256", false));
		options.set("checkBoxSHA384",
				ArgUtils.hasOption(simpleArgs, "-sha384", true)
						|| options.getBoolean("checkBoxSHA384", false));
		options.set("checkBoxSHA512",
				ArgUtils.hasOption(simpleArgs, "-sha512", true)
						|| options.getBoolean("checkBoxSHA512", false));
		options.set("checkBoxTiger",
				ArgUtils.hasOption(simpleArgs, "-tiger", true)
						|| options.getBoolean("checkBoxTiger", false));
		options.set("checkBoxWhirlpool",
				ArgUtils.hasOption(simpleArgs, "-whirlpool", true)
						|| options.getBoolean("checkBoxWhirlpool", false));
		// Each value takes the argument if present, otherwise the current option, otherwise the
		// literal default. For example, with no -extmd5 and no stored value, the field becomes
		// ".md5".
		options.set(
				"textFieldMD2",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extmd2",
						(String) options.get("textFieldMD2", String.class, ".md2"), true));
		options.set(
				"textFieldMD4",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extmd4",
						(String) options.get("textFieldMD4", String.class, ".md4"), true));
		options.set(
				"textFieldMD5",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extmd5",
						(String) options.get("textFieldMD5", String.class, ".md5"), true));
		options.set(
				"textFieldRIPEMD128",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd128",
						(String) options.get("textFieldRIPEMD128", String.class, ".rip128"), true));
		options.set(
				"textFieldRIPEMD160",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd160",
						(String) options.get("textFieldRIPEMD160", String.class, ".rip160"), true));
		options.set(
				"textFieldRIPEMD256",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd256",
						(String) options.get("textFieldRIPEMD256", String.class, ".rip256"), true));
		options.set(
				"textFieldRIPEMD320",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extripemd320",
						(String) options.get("textFieldRIPEMD320", String.class, ".rip320"), true));
		options.set(
				"textFieldSHA1",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha1",
						(String) options.get("textFieldSHA1", String.class, ".sha"), true));
		options.set(
				"textFieldSHA224",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha224",
						(String) options.get("textFieldSHA224", String.class, ".sha224"), true));
		options.set(
				"textFieldSHA256",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha256",
						(String) options.get("textFieldSHA256", String.class, ".sha256"), true));
		options.set(
				"textFieldSHA384",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha384",
						(String) options.get("textFieldSHA384", String.class, ".sha384"), true));
		options.set(
				"textFieldSHA512",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extsha512",
						(String) options.get("textFieldSHA512", String.class, ".sha512"), true));
		options.set(
				"textFieldTiger",
				ArgUtils.getOptionOrDefault(simpleArgs, "-exttiger",
						(String) options.get("textFieldTiger", String.class, ".tiger"), true));
		options.set(
				"textFieldWhirlpool",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extwhirlpool",
						(String) options.get("textFieldWhirlpool", String.class, ".wpool"), true));
		options.set(
				"comboBoxHexCase",
				ArgUtils.getOptionOrDefault(simpleArgs, "-hexcase",
						(String) options.get("comboBoxHexCase", String.class, "lower"), true));
		// Where to write?
		options.set("radioButtonNoFiles",
				ArgUtils.hasOption(simpleArgs, "-calculateonly", true)
						|| options.getBoolean("radioButtonNoFiles", false));
		// The files radio button is kept as the exact inverse of calculate-only, so exactly one of
		// the two is selected.
		options.set("radioButtonFiles", !options.isSelected("radioButtonNoFiles"));
		options.set("checkBoxGNUTarget",
				ArgUtils.hasOption(simpleArgs, "-gnupertarget", true)
						|| options.getBoolean("checkBoxGNUTarget", false));
		options.set("checkBoxGNUDir",
				ArgUtils.hasOption(simpleArgs, "-gnuperdirectory", true)
						|| options.getBoolean("checkBoxGNUDir", false));
		options.set("checkBoxBSDTarget",
				ArgUtils.hasOption(simpleArgs, "-bsdpertarget", true)
						|| options.getBoolean("checkBoxBSDTarget", false));
		options.set("checkBoxBSDDir",
				ArgUtils.hasOption(simpleArgs, "-bsdperdirectory", true)
						|| options.getBoolean("checkBoxBSDDir", false));
		options.set("checkBoxPGPTarget",
				ArgUtils.hasOption(simpleArgs, "-pgppertarget", true)
						|| options.getBoolean("checkBoxPGPTarget", false));
		options.set("checkBoxXMLTarget",
				ArgUtils.hasOption(simpleArgs, "-xmlpertarget", true)
						|| options.getBoolean("checkBoxXMLTarget", false));
		options.set("checkBoxXMLDir",
				ArgUtils.hasOption(simpleArgs, "-xmlperdirectory", true)
						|| options.getBoolean("checkBoxXMLDir", false));
		options.set("checkBoxOverwrite",
				ArgUtils.hasOption(simpleArgs, "-overwrite", true)
						|| options.getBoolean("checkBoxOverwrite", false));
		options.set("checkBoxTimestamp",
				ArgUtils.hasOption(simpleArgs, "-timestamp", true)
						|| options.getBoolean("checkBoxTimestamp", false));
		// The results box is always cleared, whatever the incoming options say.
		options.set("checkBoxResults", false);
		// Summary file
		options.set(
				"textFieldSummary",
				ArgUtils.getOptionOrDefault(simpleArgs, "-summaryfile",
						(String) options.get("textFieldSummary", String.class, "summary"), true));
		// Regexes and recursions...
		options.set(
				"textFieldInclude",
				ArgUtils.getOptionOrDefault(simpleArgs, "-includeregex",
						(String) options.get("textFieldInclude", String.class, ""), true));
		options.set(
				"textFieldIgnore",
				ArgUtils.getOptionOrDefault(simpleArgs, "-ignoreregex",
						(String) options.get("textFieldIgnore", String.class, ""), true));
		options.set("checkBoxIgnoreDigests",
				ArgUtils.hasOption(simpleArgs, "-ignoredigests", true)
						|| options.getBoolean("checkBoxIgnoreDigests", false));
		options.set("checkBoxSubdirs",
				ArgUtils.hasOption(simpleArgs, "-subdirectories", true)
						|| options.getBoolean("checkBoxSubdirs", false));
		// Verbose...
		options.set("checkBoxVerbose",
				ArgUtils.hasOption(simpleArgs, "-verbose", true)
						|| options.getBoolean("checkBoxVerbose", false));
		// PGP format for PGP signatures:
		String sPgpFormat = ArgUtils.getOptionOrDefault(simpleArgs, "-pgpformat",
				options.getBoolean("radioButtonPGPASCII", true) ? "ascii" : "binary", true);
		options.set("radioButtonPGPASCII",
				sPgpFormat.toLowerCase().equals("ascii"));
		options.set("radioButtonPGPBinary",
				sPgpFormat.toLowerCase().equals("binary"));
		options.set(
				"textFieldPGPExtension",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extpgp",
						(String) options.get("textFieldPGPExtension", String.class, ""), true));
		options.set(
				"textFieldPGPVersion",
				ArgUtils.getOptionOrDefault(simpleArgs, "-pgpversion",
						(String) options.get("textFieldPGPVersion", String.class, ""), true));

		// PGP keys: each entry holds a key ID and an optional URL
		KeyPairInformation[] keyPairs = new KeyPairInformation[0];
		// multiArgs holds one String array per -pgpkey occurrence: the key ID first, then an
		// optional URL.
		Hashtable pgpkeyurls = new Hashtable(0);
		try {
			Vector vec = (Vector) multiArgs.get("-pgpkey");
			if (vec != null) {
				// The matching entry is taken out of the caller's simple-argument table, since the
				// keys are handled here from multiArgs.
				simpleArgs.remove("-pgpkey");
				boolean elementKeyProblemEncountered = false;
				boolean noSecretPassphraseFound = false;
				for (int i = 0; i < vec.size(); i++) {
					String[] as = (String[]) vec.elementAt(i);
					String keyID = as[0];
					// A key missing from the key ring prints a message (plus a key-ring
					// availability notice when PgpKeyRing reports it unavailable) and marks the
					// whole set as failed.
					final KeyPairInformation keyPair = keyRing.findKey(keyID);
					if (keyPair == null) {
						if (!PgpKeyRing.isAvailable()) {
							final Environment env = Environment.getInstance();
							System.err.println(env.getInstance().getString("COMMONS-0025", env.getLocale(), true));
						}
						System.err.println(
								Messages.getMessage(DigesterCLI.class, "MSG_NO_SECRET_KEY",
										new String[] { "(%keyid%)" }, new String[] { keyID }));
						elementKeyProblemEncountered = true;
					} else {
						String sPassphrase = null;
						// A failure while fetching the passphrase is treated the same as having
						// none.
						try {
							sPassphrase = keyRing.getPassphrase(keyID, null);
						} catch (Exception e) {
							; // passphrase stays null
						}
						if (sPassphrase == null) {
							System.err.println(
									Messages.getMessage(DigesterCLI.class, "MSG_NO_PASSPHRASE",
											new String[] { "(%keyid%)" }, new String[] { keyID }));
							noSecretPassphraseFound = true;
						} else {
							// Only keys with a passphrase are collected. The URL is stored under
							// the key ID as formatted by PgpSignatureReader.formatKeyId, because
							// the generator looks it up that way.
							keyPairs = (KeyPairInformation[]) ArrayUtils.append(keyPairs, keyPair);
							// A key given without a URL has no second array element. The resulting
							// exception, or a null value rejected by Hashtable, is caught, and the
							// key is simply kept without a URL.
							try {
								pgpkeyurls.put(com.lf.commons.crypto.PgpSignatureReader.formatKeyId(keyPair.getKeyID()), as[1]);  // as the generator looks it up
							} catch (Exception e) {
								; // no URL given
							}
						}
					}
				}
				// All or nothing: one unknown key or one missing passphrase discards every key and
				// URL. For example, with three keys where only the second lacks a passphrase, a
				// message is printed for the second and both results come back empty.
				if (elementKeyProblemEncountered || noSecretPassphraseFound) {
					keyPairs = new KeyPairInformation[0];
					pgpkeyurls.clear();
				}
			}
		} catch (Exception e) {
			System.err.println(
					Messages.getMessage(DigesterCLI.class, "MSG_INVALID_PGP_KEYS"));
			keyPairs = new KeyPairInformation[0];
			pgpkeyurls.clear();
		}
		// Both entries are always put into results, as an empty array and an empty table when no
		// -pgpkey was given.
		results.put("pgpkeys", keyPairs);
		results.put("pgpkeyurls", pgpkeyurls);
		options.set(
				"textFieldXMLExtension",
				ArgUtils.getOptionOrDefault(simpleArgs, "-extxml",
						(String) options.get("textFieldXMLExtension", String.class, ".digest"), true));
		// The XML comment falls back to the generator panel's "created with" text when neither the
		// argument nor the current options supply one.
		options.set(
				"textFieldXMLComment",
				ArgUtils.getOptionOrDefault(simpleArgs, "-xmlcomment",
						(String) options.get("textFieldXMLComment", String.class,
								DigestGeneratorPanel.getCreatedWithText()), true));
		options.set(
				"comboBoxDigestFormat",
				ArgUtils.getOptionOrDefault(simpleArgs, "-xmldigestformat",
						(String) options.get("comboBoxDigestFormat", String.class, "hex"), true));
		options.set("checkBoxAbsPath",
				ArgUtils.hasOption(simpleArgs, "-xmlabsolutepaths", true)
						|| options.getBoolean("checkBoxAbsPath", false));
		options.set("checkBoxURL",
				ArgUtils.hasOption(simpleArgs, "-xmladdurls", true)
						|| options.getBoolean("checkBoxURL", false));
		options.set(
				"textFieldURL",
				ArgUtils.getOptionOrDefault(simpleArgs, "-xmlurl",
						(String) options.get("textFieldURL", String.class, ""), true));
		options.set("checkBoxXMLPGP",
				ArgUtils.hasOption(simpleArgs, "-xmlpgp", true)
						|| options.getBoolean("checkBoxXMLPGP", false));
		options.set("checkBoxXMLPGPID",
				ArgUtils.hasOption(simpleArgs, "-xmlpgpkeyid", true)
						|| options.getBoolean("checkBoxXMLPGPID", false));
		options.set("checkBoxXMLPGPName",
				ArgUtils.hasOption(simpleArgs, "-xmlpgpkeyname", true)
						|| options.getBoolean("checkBoxXMLPGPName", false));
		options.set("checkBoxXMLPGPeMail",
				ArgUtils.hasOption(simpleArgs, "-xmlpgpkeyemail", true)
						|| options.getBoolean("checkBoxXMLPGPeMail", false));
		options.set("checkBoxXMLPGPURL",
				ArgUtils.hasOption(simpleArgs, "-xmlpgpkeyurl", true)
						|| options.getBoolean("checkBoxXMLPGPURL", false));
		// Intermediate digest mode from the arguments, else from the current options
		boolean radioButtonLinear;
		boolean radioButtonExponential;
		// A present -xmlintermediates value is matched exactly, so "linear" or "exponential"
		// selects a mode and any other value selects none. Without the switch, the current radio
		// buttons are kept.
		if (simpleArgs.containsKey("-xmlintermediates")) {
			String sType = ArgUtils.getOptionOrDefault(simpleArgs, "-xmlintermediates", "", true);
			radioButtonLinear = sType.equals("linear");
			radioButtonExponential = sType.equals("exponential");
		} else {
			radioButtonLinear = options.getBoolean("radioButtonLinear", false);
			radioButtonExponential = options.getBoolean("radioButtonExponential", false);
		}
		// The first lookup keeps -maxintermediates so the second one can read it too
		final String sLinearMaximumOld = ArgUtils.getOptionOrDefault(simpleArgs, "-maxintermediates", (String) options.get(
				"textFieldLinearMax", String.class, "5"), false);
		final String sExponentialMaximumOld = ArgUtils.getOptionOrDefault(simpleArgs,
				"-maxintermediates",
				(String) options.get("textFieldExpMax", String.class, "5"), true);
		// No-intermediates is derived as the case where neither mode is on, which keeps the three
		// radio buttons consistent.
		options.set("radioButtonNoIntermediates",
				!radioButtonLinear && !radioButtonExponential);
		options.set("radioButtonLinear", radioButtonLinear);
		options.set("radioButtonExponential", radioButtonExponential);
		// The interval and start size fall back to "10M" and "8K" when neither the arguments nor
		// the current options give a value.
		options.set(
				"textFieldLinearBytes",
				ArgUtils.getOptionOrDefault(simpleArgs, "-xmllinearevery",
						(String) options.get("textFieldLinearBytes", String.class, "10M"), true));
		options.set("textFieldLinearMax", sLinearMaximumOld);
		options.set(
				"comboBoxExpStarting",
				ArgUtils.getOptionOrDefault(simpleArgs, "-exponentialstart",
						(String) options.get("comboBoxExpStarting", String.class, "8K"), true));
		options.set("textFieldExpMax", sExponentialMaximumOld);
		return (options);
	}

	/**
	 * Extract settings (if present) for a refresh activity.
	 * 
	 * @param simpleArgs An map with objects associated with the command line
	 *                   entries.
	 * @param multiArgs  An map with objects associated with the key string to
	 *                   generate multiple command lines.
	 * @param options    The current set of options.
	 * @param results    This container is filled with the multi args which cannot be
	 *                   set, and which (in case of PGP keys) need to be processed.
	 * @param keyRing    The key ring to look up the PGP keys in
	 * 
	 * @return The transformed set of options.
	 */
	protected static Options readRefreshSettings(Hashtable simpleArgs, Hashtable multiArgs, Options options,
			Hashtable results, PgpKeyRing keyRing) {
		// Start collecting:
		Options optionsNew = readGenerateSettings(simpleArgs, multiArgs, options, results, keyRing);
		// Options specifically for refresh (targeting, timestamps...)
		optionsNew.set("radioButtonRefreshAllFormats",
				ArgUtils.hasOption(simpleArgs, "-refreshallformats", true)
						|| optionsNew.getBoolean("radioButtonRefreshAllFormats", false));
		// The write-formats radio button is the inverse of all-formats, so exactly one of the two
		// is selected.
		optionsNew.set("radioButtonRefreshWriteFormats",
				!optionsNew.isSelected("radioButtonRefreshAllFormats"));
		optionsNew.set("checkBoxRefreshRemoveOther",
				ArgUtils.hasOption(simpleArgs, "-refreshremoveother", true)
						|| optionsNew.getBoolean("checkBoxRefreshRemoveOther", false));
		optionsNew.set("checkBoxRefreshRemoveArtifacts",
				ArgUtils.hasOption(simpleArgs, "-refreshremoveartifacts", true)
						|| optionsNew.getBoolean("checkBoxRefreshRemoveArtifacts", false));
		optionsNew.set("checkBoxRefreshIgnoreMissing",
				ArgUtils.hasOption(simpleArgs, "-refreshignoremissing", true)
						|| optionsNew.getBoolean("checkBoxRefreshIgnoreMissing", false));
		optionsNew.set("checkBoxSkipTimestampGNUBSD",
				ArgUtils.hasOption(simpleArgs, "-refreshgnubsdtimestamp", true)
						|| optionsNew.getBoolean("checkBoxSkipTimestampGNUBSD", false));
		optionsNew.set("checkBoxSkipTimestampPGP",
				ArgUtils.hasOption(simpleArgs, "-refreshpgptimestamp", true)
						|| optionsNew.getBoolean("checkBoxSkipTimestampPGP", false));
		optionsNew.set("checkBoxSkipTimestampXML",
				ArgUtils.hasOption(simpleArgs, "-refreshxmltimestamp", true)
						|| optionsNew.getBoolean("checkBoxSkipTimestampXML", false));
		optionsNew.set("checkBoxSkipEntrySizeXML",
				ArgUtils.hasOption(simpleArgs, "-refreshxmlentryfilesize", true)
						|| optionsNew.getBoolean("checkBoxSkipEntrySizeXML", false));
		optionsNew.set("checkBoxSkipEntryTimestampXML",
				ArgUtils.hasOption(simpleArgs, "-refreshxmlentrytimestamp", true)
						|| optionsNew.getBoolean("checkBoxSkipEntryTimestampXML", false));
		return (optionsNew);
	}

	/**
	 * Extract settings (if present) for a synchronize activity.
	 * 
	 * @param simpleArgs  An map with objects associated with the command line
	 *                    entries.
	 * @param multiArgs   An map with objects associated with the key string to
	 *                    generate multiple command lines.
	 * @param options     The current set of options.
	 * @param commandArgs Receives the value of "-flipsourcetarget", if given.
	 * @param results     This container is filled with the source and target sets
	 *                    and their templates.
	 * 
	 * @return The transformed set of options.
	 */
	protected static Options readSyncSettings(Hashtable simpleArgs, Hashtable multiArgs, Options options,
			Vector commandArgs, Hashtable results) {
		// Start collecting:
		if (options == null) {
			// Unlike generate parsing, a missing options object here starts out empty, with no
			// template defaults.
			options = new Options();
		}
		// Transfer-all is the argument OR the current value, and optimize is kept as its inverse.
		boolean sync = ArgUtils.hasOption(simpleArgs, "-transferall", true)
				|| options.getBoolean("radioButtonTransferAll", false);
		options.set("radioButtonTransferAll", sync);
		options.set("radioButtonOptimize", !sync);
		options.set("checkBoxFileSizes",
				ArgUtils.hasOption(simpleArgs, "-optfilesize", true)
						|| options.getBoolean("checkBoxFileSizes", false));
		options.set("checkBoxTimestamps",
				ArgUtils.hasOption(simpleArgs, "-opttimestamp", true)
						|| options.getBoolean("checkBoxTimestamps", false));
		options.set("checkBoxXMLFileSizes",
				ArgUtils.hasOption(simpleArgs, "-optxmlentryfilesize", true)
						|| options.getBoolean("checkBoxXMLFileSizes", false));
		options.set("checkBoxXMLTimestamps",
				ArgUtils.hasOption(simpleArgs, "-optxmlentrytimestamp", true)
						|| options.getBoolean("checkBoxXMLTimestamps", false));
		options.set("checkBoxDigests",
				ArgUtils.hasOption(simpleArgs, "-optdigest", true)
						|| options.getBoolean("checkBoxDigests", false));
		options.set("checkBoxSignatures",
				ArgUtils.hasOption(simpleArgs, "-optpgpsig", true)
						|| options.getBoolean("checkBoxSignatures", false));
		options.set("checkBoxIntermediates",
				ArgUtils.hasOption(simpleArgs, "-optintermediate", true)
						|| options.getBoolean("checkBoxIntermediates", false));
		options.set("checkBoxApplySourceTimestamps",
				ArgUtils.hasOption(simpleArgs, "-sourcetimestamp", true)
						|| options.getBoolean("checkBoxApplySourceTimestamps", false));
		options.set("checkBoxOverwrite",
				ArgUtils.hasOption(simpleArgs, "-overwrite", true)
						|| options.getBoolean("checkBoxOverwrite", false));
		// Regexes and recursions...
		options.set(
				"textFieldInclude",
				ArgUtils.getOptionOrDefault(simpleArgs, "-includeregex",
						(String) options.get("textFieldInclude", String.class, ""), true));
		options.set(
				"textFieldIgnore",
				ArgUtils.getOptionOrDefault(simpleArgs, "-ignoreregex",
						(String) options.get("textFieldIgnore", String.class, ""), true));
		options.set("checkBoxSubdirs",
				ArgUtils.hasOption(simpleArgs, "-subdirectories", true)
						|| options.getBoolean("checkBoxSubdirs", false));
		// Verbose...
		options.set("checkBoxVerbose",
				ArgUtils.hasOption(simpleArgs, "-verbose", true)
						|| options.getBoolean("checkBoxVerbose", false));
		// Options for viewing and preselecting:
		options.set("checkBoxResults", false);
		options.set("checkBoxPreselect", false);
		options.set("checkBoxPreview", false);
		// Timestamp refreshing:
		options.set("checkBoxTimestampGNUBSD",
				ArgUtils.hasOption(simpleArgs, "-syncgnubsdtimestamp", true)
						|| options.getBoolean("checkBoxTimestampGNUBSD", false));
		options.set("checkBoxTimestampPGP",
				ArgUtils.hasOption(simpleArgs, "-syncpgptimestamp", true)
						|| options.getBoolean("checkBoxTimestampPGP", false));
		options.set("checkBoxTimestampXML",
				ArgUtils.hasOption(simpleArgs, "-syncxmltimestamp", true)
						|| options.getBoolean("checkBoxTimestampXML", false));
		options.set("checkBoxEntrySizeXML",
				ArgUtils.hasOption(simpleArgs, "-syncxmlentryfilesize", true)
						|| options.getBoolean("checkBoxEntrySizeXML", false));
		options.set("checkBoxEntryTimestampXML",
				ArgUtils.hasOption(simpleArgs, "-syncxmlentrytimestamp", true)
						|| options.getBoolean("checkBoxEntryTimestampXML", false));
		// Formats:
		options.set("checkBoxGNUTarget",
				ArgUtils.hasOption(simpleArgs, "-gnupertarget", true)
						|| options.getBoolean("checkBoxGNUTarget", false));
		options.set("checkBoxGNUDir",
				ArgUtils.hasOption(simpleArgs, "-gnuperdirectory", true)
						|| options.getBoolean("checkBoxGNUDir", false));
		options.set("checkBoxBSDTarget",
				ArgUtils.hasOption(simpleArgs, "-bsdpertarget", true)
						|| options.getBoolean("checkBoxBSDTarget", false));
		options.set("checkBoxBSDDir",
				ArgUtils.hasOption(simpleArgs, "-bsdperdirectory", true)
						|| options.getBoolean("checkBoxBSDDir", false));
		options.set("checkBoxPGPTarget",
				ArgUtils.hasOption(simpleArgs, "-pgppertarget", true)
						|| options.getBoolean("checkBoxPGPTarget", false));
		options.set("checkBoxXMLTarget",
				ArgUtils.hasOption(simpleArgs, "-xmlpertarget", true)
						|| options.getBoolean("checkBoxXMLTarget", false));
		options.set("checkBoxXMLDir",
				ArgUtils.hasOption(simpleArgs, "-xmlperdirectory", true)
						|| options.getBoolean("checkBoxXMLDir", false));
		// Algorithms:
		options.set("checkBoxMD2", ArgUtils.hasOption(simpleArgs, "-md2", true)
				|| options.getBoolean("checkBoxMD2", false));
		options.set("checkBoxMD4", ArgUtils.hasOption(simpleArgs, "-md4", true)
				|| options.getBoolean("checkBoxMD4", false));
		options.set("checkBoxMD5", ArgUtils.hasOption(simpleArgs, "-md5", true)
				|| options.getBoolean("checkBoxMD5", false));
		options.set("checkBoxRIPEMD128",
				ArgUtils.hasOption(simpleArgs, "-ripemd128", true)
						|| options.getBoolean("checkBoxRIPEMD128", false));
		options.set("checkBoxRIPEMD160",
				ArgUtils.hasOption(simpleArgs, "-ripemd160", true)
						|| options.getBoolean("checkBoxRIPEMD160", false));
		options.set("checkBoxRIPEMD256",
				ArgUtils.hasOption(simpleArgs, "-ripemd256", true)
						|| options.getBoolean("checkBoxRIPEMD256", false));
		options.set("checkBoxRIPEMD320",
				ArgUtils.hasOption(simpleArgs, "-ripemd320", true)
						|| options.getBoolean("checkBoxRIPEMD320", false));
		options.set("checkBoxSHA1",
				ArgUtils.hasOption(simpleArgs, "-sha1", true)
								|| ArgUtils.hasOption(simpleArgs, "-sha", true)
								|| options.getBoolean("checkBoxSHA1", false));
		options.set("checkBoxSHA224",
				ArgUtils.hasOption(simpleArgs, "-sha224", true)
						|| options.getBoolean("checkBoxSHA224", false));
		options.set("checkBoxSHA256",
				ArgUtils.hasOption(simpleArgs, "-sha256", true)
						|| options.getBoolean("checkBoxSHA256", false));
		options.set("checkBoxSHA384",
				ArgUtils.hasOption(simpleArgs, "-sha384", true)
						|| options.getBoolean("checkBoxSHA384", false));
		options.set("checkBoxSHA512",
				ArgUtils.hasOption(simpleArgs, "-sha512", true)
						|| options.getBoolean("checkBoxSHA512", false));
		options.set("checkBoxTiger",
				ArgUtils.hasOption(simpleArgs, "-tiger", true)
						|| options.getBoolean("checkBoxTiger", false));
		options.set("checkBoxWhirlpool",
				ArgUtils.hasOption(simpleArgs, "-whirlpool", true)
						|| options.getBoolean("checkBoxWhirlpool", false));
		// The Source and Target sets:
		VectorMap targetTable = new VectorMap(0);
		Vector targets = new Vector(0);
		try {
			// Fetch "sourceset" object
			final String[] sourceSet = (String[]) simpleArgs.get("-sourceset");
			if (sourceSet != null) {
				simpleArgs.remove("-sourceset");
			}
			final Vector targetSet = (Vector) multiArgs.get("-targetset");
			if (targetSet != null) {
				simpleArgs.remove("-targetset");
			}
			// Convert "targetset" objects
			for (Iterator i = targetSet.iterator(); i.hasNext();) {
				String as[] = (String[]) i.next();
				targets.addElement(as[0]);
			}
			// Get the information for each set:
			for (int i = 0; i < sourceSet.length; i++) {
				Object[] ao = new Object[0];
				for (Iterator i2 = targetSet.iterator(); i2.hasNext();) {
					String as[] = (String[]) i2.next();
					final FileObject url = FileObjects.resolveFile(null, as[i + 1]);
					final File file = new File(as[i + 1]);
					// A path counts as a URL only if it resolves to a FileObject, no local file of
					// that name exists, and the text starts with the resolved scheme followed by a
					// colon. Otherwise it is kept as a File, so an existing local path always
					// stays a File.
					if (url != null && !file.exists() && as[i + 1].toLowerCase().startsWith(url.getName().getScheme() + ":")) {
						ao = (Object[]) ArrayUtils.append(ao, url);
					} else {
						ao = (Object[]) ArrayUtils.append(ao, file);
					}
				}
				// The source path is classified by the same rule before it becomes the key of its
				// target array.
				final FileObject url = FileObjects.resolveFile(null, sourceSet[i]);
				final File file = new File(sourceSet[i]);
				if (url != null && !file.exists() && sourceSet[i].toLowerCase().startsWith(url.getName().getScheme() + ":")) {
					targetTable.put(url, ao);
				} else {
					targetTable.put(file, ao);
				}
			}
		} catch (Exception e) {
			System.err.println(
					Messages.getMessage(DigesterCLI.class, "MSG_INVALID_ENTRIES"));
			targetTable.clear();
			targets.removeAllElements();
		}
		// Templates for source and target sets:
		String sourceSetTemplate = null;
		boolean sourceSetTemplateRefresh = false;
		Hashtable<String, String> sourceSetTargetTemplate = new Hashtable<String, String>(0);
		Hashtable<String, Boolean> sourceSetTargetRefresh = new Hashtable<String, Boolean>(0);
		try {
			// Templates come as name and template pairs from -gentemplate. Each
			// -gentemplaterefresh occurrence marks its set name true; set names without a marker
			// get no entry.
			sourceSetTemplate = ArgUtils.getOptionOrDefault(simpleArgs, "-gensrctemplate", null, true);
			sourceSetTemplateRefresh = ArgUtils.hasOption(simpleArgs, "-gensrctemplaterefresh", true);
			final Vector targetTemplates = (Vector) multiArgs.get("-gentemplate");
			if (targetTemplates != null) {
				simpleArgs.remove("-gentemplate");
				for (Iterator i = targetTemplates.iterator(); i.hasNext();) {
					String s[] = (String[]) i.next();
					sourceSetTargetTemplate.put(s[0], s[1]);
				}
			}
			final Vector targetRefreshes = (Vector) multiArgs.get("-gentemplaterefresh");
			if (targetRefreshes != null) {
				simpleArgs.remove("-gentemplaterefresh");
				for (Iterator i = targetRefreshes.iterator(); i.hasNext();) {
					String s[] = (String[]) i.next();
					sourceSetTargetRefresh.put(s[0], true);
				}
			}
		} catch (Exception e) {
			// A malformed template argument prints its own message and drops all target templates
			// and refresh flags, while keeping the entries read above.
			System.err.println(
					Messages.getMessage(DigesterCLI.class, "MSG_INVALID_GENTEMPLATES"));
			sourceSetTargetTemplate.clear();
			sourceSetTargetRefresh.clear();
		}
		// Return data (only if we have something to return):
		if (!targetTable.isEmpty() || !targets.isEmpty() || sourceSetTemplate != null
				|| !sourceSetTargetTemplate.isEmpty() || !sourceSetTargetRefresh.isEmpty()) {
			results.put("entries", targetTable);
			results.put("targetsets", targets);
			// A missing source template is stored as an empty string, because Hashtable does not
			// accept null values.
			results.put("sourcetemplate", sourceSetTemplate != null ? sourceSetTemplate : "");
			results.put("sourcerefresh", sourceSetTemplateRefresh);
			results.put("targettemplates", sourceSetTargetTemplate);
			results.put("targetrefresh", sourceSetTargetRefresh);
		}
		// Other commands:
		String sSourceTarget = ArgUtils.getOptionOrDefault(simpleArgs, "-flipsourcetarget", null, true);
		if (sSourceTarget != null) {
			commandArgs.addElement(sSourceTarget);
		}
		return (options);
	}
}
