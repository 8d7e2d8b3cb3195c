/*
 * Provides reflection helpers: loading and instantiating a class by name after an optional
 * direct-superclass or interface check, resolving a name through the table that
 * FileUtils.loadUriHashtable fills, and working out which class a .class file on disk holds.
 * classFromFile builds candidate class names from the file's directories, loads each one, and
 * confirms it by calling resolve and comparing canonical paths. generateKey, uniqueName and
 * findKey work on Hashtables whose values are NamedEntry objects or whose keys are names. No state
 * is shared, and resolve reloads its table on every call.
 */
package com.lf.commons.lookup;

import com.lf.commons.file.FileUtils;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * 
 * A collection of tools for working with reflexion.
 * 
 */
public final class LookupUtils {
    /**
     * Matches case 0 in instantiate; MODE_INTERFACE matches case 1.
     */
    public static final int MODE_SUPERCLASS = 0;

    public static final int MODE_INTERFACE = 1;

    /**
     * Outside design time this always throws, so the class is used only through its static
     * methods.
     */
    public LookupUtils() throws InstantiationException {
        super();
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    //reflexion
    @SuppressWarnings("rawtypes")
	public static Object instantiate(String name, String parent, int mode) {
        //constructs a new class with name = name
        //check if the superclass (if mode == 0)
        //or an implemented interface (if mode == 1)
        //corresponds to the class of name parent
        //if successfull, returns a new object of class name
        //returns null otherwise
        Class c = null;
        // Any Throwable from loading, including linkage errors, leaves o null.
        Object o = null;
        boolean failed = false;

        try {
            c = Class.forName(name);
        } catch (Exception | Error e) {
            failed = true;
        }

        if (!failed && c != null) {
            boolean check = true;
            boolean subCheck = false;

            // A null parent skips the check, and so does a mode other than 0 or 1, so any loadable
            // class is then instantiated.
            if (parent != null) {
                switch (mode) {
                    case 0:
                        // Only the direct superclass is compared, by fully qualified name, so an
                        // ancestor two levels up does not match.
                        check = parent.equals(c.getSuperclass().getName());
                        break;
                    case 1:
                        // Only interfaces declared directly on the class count; a class with none
                        // fails the check.
                        Class[] list = c.getInterfaces();
                        if (list != null) {
                            check = false;
                            for (int i = 0; i < list.length; i++) {
                                if (parent.equals(list[i].getName())) {
                                    check = true;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            if (check) {
                try {
                    // Needs an accessible no-argument constructor; without one the result is null.
                    o = c.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    subCheck = true;
                }

                if (subCheck) {
                    o = null;
                }
            }
        }

        return o;
    }

    /**
     * resolve(name) resolves the name to the path of its implementation,
     * using the table filled by FileUtils.loadUriHashtable().
     * 
     * @param name
     * @return the path of the implementation if succeeding, the empty string ""
     *         otherwise
     */
    public static String resolve(String name) {

        // Set to 1 on the first match, which ends the scan.
        int eventResult = 0;
        String result = "";

        Hashtable h = new Hashtable(0);
        FileUtils.loadUriHashtable(h);

        Enumeration gb;
        String s;

        // Linear scan comparing each key with equals; a null or absent name never matches, so ""
        // is returned.
        for (gb = h.keys(); gb.hasMoreElements() && eventResult == 0;) {
            s = (String) gb.nextElement();
            if (s.equals(name)) {
                eventResult = 1;
                result = (String) h.get(s);
            }
        }

        return result;
    }

    public static String generateKey(Hashtable h) {

        int length = 20;
        StringBuilder buffer = new StringBuilder(0);
        boolean valid = false;
        Enumeration e;
        NamedEntry na;

        // A null table skips the loop and yields the empty string.
        while (!valid && h != null) {
            for (int i = 0; i < length; i++) {
                // Truncating random()*9.9 gives 0 to 9, but 9 only for values of 9.0 and above, so
                // its chance is 0.9/9.9 against 1/9.9 for each other digit.
                buffer.append((int) (Math.random() * 9.9));
            }

            // The buffer is not reset, so a retry after a collision appends another 20 digits and
            // tests a 40-digit candidate.
            valid = true;

            for (e = h.elements(); e.hasMoreElements();) {
                na = (NamedEntry) e.nextElement();
                if (buffer.toString().equals(na.key)) {
                    valid = false;
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Loads the class stored in the given .class file, trying each package
     * prefix taken from the file's directories.
     */
    public static Class classFromFile(String path) {
        Class c = null;

        if (path == null) {
            return null;
        }

        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }

        String directories = source.getParent();
        String file = source.getName();

        // Joins every dot-separated part but the last without dots, so "Foo.class" becomes "Foo";
        // any other extension leaves the whole file name.
        StringTokenizer st = new StringTokenizer(file, ".");
        int tokenCount = st.countTokens();
        if (tokenCount > 1) {
            StringBuilder sb = new StringBuilder(0);
            for (int i = 0; i < tokenCount - 1; i++) {
                sb.append(st.nextToken());
            }
            String extension = st.nextToken();
            if (extension.equals("class") || extension.equals("CLASS")) {
                file = sb.toString();
            }
        }

        Vector v = new Vector(0);

        st = new StringTokenizer(directories, File.separator);
        String[] buffers = new String[st.countTokens()];
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = st.nextToken();
        }

        StringBuilder sb = new StringBuilder(0);
        sb.append(file);
        v.addElement(sb.toString());
        // Candidates go from shortest to longest and the first directory is never used: for
        // /x/com/lf/Foo.class they are "Foo", "lf.Foo" and "com.lf.Foo".
        for (int i = buffers.length - 1; i > 0; i--) {
            sb.insert(0, buffers[i] + '.');
            v.addElement(sb.toString());
        }

        String s, name, otherName, otherName0;
        int n = v.size();

        for (int i = 0; i < n; i++) {
            s = (String) v.elementAt(i);

            try {
                c = Class.forName(s);
            } catch (Exception | Error e) {
                c = null;
            }

            if (c != null) {

                // A loaded candidate is accepted only when its resolved location is not an archive
                // and the expected .class path there is the same file as the source.
                name = LookupUtils.resolve(s);
                ZipFile jar = null;

                try {
                    jar = new ZipFile(name);
                } catch (Exception e) {
                }

                if (jar == null) {

                    otherName = name;
                    if (!name.endsWith(File.separator)) {
                        otherName += File.separator;
                    }
                    // Dots become the separator's last character, turning "com.lf.Foo" into the
                    // relative path com/lf/Foo.
                    otherName0 = s.replace('.', File.separator
                            .charAt(File.separator.length() - 1));
                    File classFile = new File(otherName + otherName0 + ".class");

                    // Canonical forms make relative paths and ".." segments compare equal; on
                    // failure the path is kept as it was.
                    try {
                        classFile = new File(classFile.getCanonicalPath());
                    } catch (Exception e) {
                    }

                    try {
                        source = new File(source.getCanonicalPath());
                    } catch (Exception e) {
                    }

                    if (classFile != null && source != null && source.equals(classFile)) {

                        v.removeAllElements();
                        return c;

                    }
                }
            }
        }

        // With no confirmed match, c holds whatever the last, longest candidate loaded, or null if
        // that load failed.
        v.removeAllElements();
        return c;
    }

    /**
     * uniqueName(name, h)
     * 
     * @param name
     * @param h
     * @return returns the "closest" name to <code>name</code>, unique according
     *         to the given hashtable <code>h</code>. If the <code>name</code>
     *         field ends with a number in parentheses, then uniqueName() will
     *         operate on this "version" number, otherwise, it is assumed that
     *         the default version number of 2 is given.
     */
    public static String uniqueName(String name, Hashtable h) {
    	// Returns the name with a " (n)" suffix that is not a key of h.
    	if (name == null || h == null) {
            return null;
        }

        int version = 2;
        String suffix = null, root, result = null;
        StringTokenizer tk = new StringTokenizer(name, " ");

        while (tk.hasMoreTokens()) {
            suffix = tk.nextToken();
        }

        if (suffix == null) {
            suffix = "";
        }

        try {
            // Only a last space-separated token of the exact form "(digits)" counts as a version;
            // the character before it is dropped along with it.
            if (suffix.matches("\\([0-9]+\\)")) {

                root = name.substring(0, name.length() - suffix.length() - 1);
                // Too many digits for an int, or a name that is only "(3)", makes parsing fail and
                // the method returns null.
                version = Integer.parseInt(name.substring(name.length()
                        - suffix.length() + 1, name.length() - 1));

            } else {

                root = name;

            }
        } catch (Exception e) {
            return null;
        }

        String temp;

        // Counts up from version: "Report (3)" with keys "Report (3)" and "Report (4)" gives
        // "Report (5)", and "Report" starts at "Report (2)".
        while (result == null) {

            temp = root + " (" + version + ')';

            if (!h.containsKey(temp)) {
                result = temp;
            } else {
                version++;
            }
        }

        return result;
    }

    public static String findKey(Hashtable h, Object o) {
    	// Compares targets by reference, returns the key of the first match in enumeration order,
    	// and expects every value to be a NamedEntry.
    	for (Enumeration em = h.elements(); em.hasMoreElements();) {
        	NamedEntry e = (NamedEntry) em.nextElement();
            if (e.target == o) {
                return e.key;
            }
        }
        return null;
    }

}
