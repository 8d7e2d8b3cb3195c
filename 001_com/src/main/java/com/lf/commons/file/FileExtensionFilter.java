/*
 * Decides which file names a chooser or listing should show, in one of two modes fixed by the
 * constructor used. The extension constructor always keeps a non-null array and matches a name's
 * last dot-separated part against it, ignoring case. The pattern constructor leaves that array
 * null and matches either by regex or by space-separated suffixes, with or without case. Both
 * constructors build a display description that can end with the extension list, and matchesName
 * serves the Swing, java.io and VFS entry points alike.
 */
package com.lf.commons.file;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.vfs2.FileObject;

public class FileExtensionFilter extends FileFilter implements java.io.FileFilter {

    protected String[] extensions = null;

    protected String description = null;

    protected int type = -1;

    protected String pattern = null;

    protected String tag = null;

    /**
     * Throws unless java.beans reports design time, so only bean builder tools can create an
     * instance with neither extensions nor pattern.
     */
    public FileExtensionFilter() throws InstantiationException {
        super();

        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * @param extensions
     * @param description
     * @param appendExtensions
     * @param tag
     */
    public FileExtensionFilter(String[] extensions, String description, boolean appendExtensions, String tag) {
        super();

        // store extensions
        if (extensions != null) {
            // The caller's array is kept, not copied, so later changes to it alter matching. A
            // null becomes an empty array, which keeps the filter in extension mode, where it then
            // matches no file name.
            this.extensions = extensions;
        }
        else {
            this.extensions = new String[0];
        }

        // store description
        if (description != null) {
            this.description = description;
        }
        else {
            this.description = Messages.getString(FileExtensionFilter.class, "UNKNOWN");
        }

        // append extensions?
        if (appendExtensions) {
            // Example: extensions {"txt", "log"} and description "Text" give "Text (*.txt,
            // *.log)"; an empty array adds nothing.
            for (int i = 0; i < this.extensions.length; i++) {
                if (i == 0) {
                    this.description += " (";
                }

                this.description += ("*." + this.extensions[i]);

                if (i + 1 < this.extensions.length) {
                    this.description += ", ";
                }
                else {
                    this.description += ")";
                }
            }
        }

        // Extension mode lowercases both sides in matchesName anyway, so this value only reports
        // the mode through getType and isSameAs.
        type = CASE_INSENSITIVE;

        this.tag = tag;
    }

    /**
     * @param pattern
     * @param type
     * @param description
     * @param appendExtensions
     * @param tag
     */
    public FileExtensionFilter(String pattern, int type, String description, boolean appendExtensions, String tag) {
        super();

        // check whether type is valid
        if (!isValidType(type)) {
            throw new IllegalArgumentException("Given type is invalid: " + type);
        }

        // check whether pattern is valid regular expression
        if (type == REGEX && !StringUtils.isValidRegex(pattern)) {
            throw new IllegalArgumentException("Given pattern is not a regular expression: " + pattern);
        }

        // store description
        if (description != null) {
            this.description = description;
        }
        else {
            this.description = Messages.getString(FileExtensionFilter.class, "UNKNOWN");
        }

        // append extensions?
        if (appendExtensions && type != REGEX) {
            // Each space-separated token is shown as "*." plus the trimmed token, so pattern "txt
            // log" appends " (*.txt, *.log)"; REGEX patterns add nothing.
            String[] extensions = pattern.split(" ");
            for (int i = 0; i < extensions.length; i++) {
                if (i == 0) {
                    this.description += " (";
                }

                this.description += ("*." + extensions[i].trim());

                if (i + 1 < extensions.length) {
                    this.description += ", ";
                }
                else {
                    this.description += ")";
                }
            }
        }

        this.type = type;
        // extensions stays null here, and matchesName uses that null to choose the pattern branch.
        this.pattern = pattern;

        this.tag = tag;
    }

    /**
     * @param f
     * 
     * @return
     * 
     * @see FileFilter#accept(File)
     */
    @Override
    public boolean accept(File f) {
        // first, accept all directories
        if (f.isDirectory()) {
            // Directories pass regardless of name so a Swing file chooser still lists folders to
            // open.
            return true;
        }

        // second, accept based on file name
        return matchesName(f.getName());
    }

    /**
     * @param fileObject
     * 
     * @return
     */
    public boolean acceptFileObject(FileObject fileObject) {
        // Unlike accept(File), folders get no special case here, so a VFS folder passes only if
        // its base name matches.
        return matchesName(fileObject.getName().getBaseName());
    }

    /**
     * @param fileName
     * 
     * @return
     */
    public boolean matchesName(String fileName) {
        // check for valid filename
        if (fileName != null) {
            if (extensions != null) {

                // '*'-extension?
                if (extensions.length == 1 && extensions[0].equals("*")) {
                    return true;
                }

                // check for valid extensions
                StringTokenizer st = new StringTokenizer(fileName, ".");

                String extension = null;
                while (st.hasMoreElements()) {
                    extension = (String) st.nextElement();
                }

                if (extension != null) {
                    for (int i = 0; i < extensions.length; i++) {
                        String tempExt = extensions[i];
                        // Both sides are lowercased, so "Photo.JPG" matches "jpg" whatever the
                        // type; null entries are skipped.
                        if (tempExt != null && extension.toLowerCase().equals(tempExt.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
            else {
                // check against regex?
                if (type == REGEX) {
                    return StringUtils.matches(fileName, pattern);
                }

                // check whether given file filename ends with pattern
                String tempString = fileName;
                if (type == CASE_INSENSITIVE) {
                    tempString = tempString.toLowerCase();
                }

                StringTokenizer st = new StringTokenizer(pattern, " ");
                while (st.hasMoreElements()) {
                    String tempPattern = (String) st.nextElement();
                    if (type == CASE_INSENSITIVE) {
                        tempPattern = tempPattern.toLowerCase();
                    }

                    if (tempString.endsWith(tempPattern)) {
                        return true;
                    }
                }
            }
        }

        // Reached for a null name or when no extension or suffix matched.
        return false;
    }

    /**
     * @see FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * @return
     */
    public String[] getExtensions() {
        return extensions;
    }

    /**
     * @return
     */
    public String getExtensionString() {
        // Pattern-mode filters have no array and get null.
        if (extensions == null) {
            return null;
        }

        StringBuilder string = new StringBuilder(0);
        // Entries are joined by single spaces: {"txt", "log"} gives "txt log".
        for (String extension : extensions) {
            if (string.length() > 0) {
                string.append(' ');
            }
            string.append(extension);
        }

        return string.toString();
    }

    /**
     * @param filter
     * 
     * @return
     */
    public boolean isSameAs(FileExtensionFilter filter) {
        // same description?
        if (!ArrayUtils.areEqual(description, filter.description)) {
            return false;
        }

        // same pattern?
        if (!ArrayUtils.areEqual(pattern, filter.pattern)) {
            return false;
        }

        // same extensions?
        if (!ArrayUtils.areEqual(extensions, filter.extensions)) {
            return false;
        }

        // same type?
        if (type != filter.type) {
            return false;
        }

        return true;
    }

    /**
     * @return
     */
    @Override
    public String toString() {
        return getDescription();
    }

    // ===============================================================================
    // statics
    // ===============================================================================
    /**
     * @return
     */
    public static FileExtensionFilter allFiles(boolean appendExtensions) {
        // With appendExtensions the single "*" entry makes the description end in " (*.*)".
        String tempS = Messages.getString(FileExtensionFilter.class, "ALL_FILES");
        return new FileExtensionFilter(new String[] {"*"}, tempS, appendExtensions, null);
    }

    // ===============================================================================
    // type handling
    // ===============================================================================
    /**
     * case insensitive
     */
    public static final int CASE_INSENSITIVE = 1;

    /**
     * case sensitive
     */
    public static final int CASE_SENSITIVE = 2;

    /**
     * regular expression
     */
    public static final int REGEX = 4;

    /**
     * @param type
     * 
     * @return
     */
    public static boolean isValidType(int type) {
        // Only the three constants count; any other value, such as their sum, is rejected.
        return (type == CASE_INSENSITIVE || type == CASE_SENSITIVE || type == REGEX);
    }

    /**
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * @return
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * @return
     */
    public boolean hasExtensions() {
        // False for pattern-mode filters, whose array is null, and for an empty array.
        return (extensions != null && extensions.length >= 1);
    }

    /**
     * @return the tag
     */
    public String getTag() {
        return tag;
    }
}
