/*
 * Static helpers for command-line arguments. mergeQuotedArgs rejoins tokens that were split inside
 * single quotes, quoteIfNeeded double-quotes a value that contains whitespace or is empty, and
 * valueAfter returns the token after a switch. The option getters read a Hashtable keyed by option
 * name, and getOptionOrDefault expects String[] values. Each getter can remove the key after
 * reading it.
 */
package com.lf.commons.args;

import com.lf.commons.util.StringUtils;

import java.util.Hashtable;
import java.util.Vector;

public class ArgUtils {

    /**
     * never call this constructor it will throw exception
     * 
     * @throws InstantiationException
     */
    public ArgUtils() throws InstantiationException {
        // Construction succeeds only when java.beans.Beans reports design time.
        if (!java.beans.Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * merges arguments enclosed in single quotes into one argument
     */
    public static String[] mergeQuotedArgs(String[] input) {
        Vector toMerge = new Vector(0);
        String merged = null;
        for (int i = 0; i < input.length; i++) {
            if (merged != null) {
                // Tokens are rejoined with single spaces, so the original spacing inside the
                // quotes is not preserved.
                merged += ' ' + input[i];
                if (input[i].endsWith("'")) {
                    // The regex drops one leading and one trailing quote, so ["'a", "b'"] becomes
                    // "a b".
                    toMerge.addElement(merged.replaceAll("(^[']|[']$)", ""));
                    merged = null;
                }
            } else if (input[i].startsWith("'")) {
                merged = input[i];
                // The length check makes a lone "'" open a quoted run instead of closing itself.
                if (merged.length() > 1 && merged.endsWith("'")) {
                    toMerge.addElement(merged.replaceAll("(^[']|[']$)", ""));
                    merged = null;
                }
            } else {
                toMerge.addElement(input[i]);
            }
        }
        if (merged != null) {
            // An unterminated run is kept with its leading quote still attached.
            toMerge.addElement(merged);
        }
        String args[] = new String[toMerge.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = (String) toMerge.elementAt(i);
        }
        return args;
    }

    public static String quoteIfNeeded(String input) {
        input = StringUtils.strip(input, StringUtils.STRIP_CHARS);
        String result = StringUtils.find(input, "([\\s])");
        if (result != null) {
            return '"' + input + '"';
        } else if (input.length() == 0) {
            // Empty input yields a literal pair of double quotes, so the argument is not lost.
            return "\"\"";
        } else {
            return input;
        }
    }

    public static boolean hasOption(Hashtable args, String key, boolean delete) {
        boolean result = false;
        try {
            // The finally block runs after containsKey has been evaluated, so the result reflects
            // the key before removal.
            return args.containsKey(key);
        } catch (Exception e) {

        } finally {
            if (delete) {
                args.remove(key);
            }
        }
        return result;
    }

    public static String getOption(Hashtable args, String key, boolean delete) {
        return getOptionOrDefault(args, key, "", delete);
    }

    public static String getOptionOrDefault(Hashtable args, String key, String def, boolean delete) {
        String result = def;
        try {
            // A value that is not a String[] throws, is printed, and the method then returns def
            // without normalizing it.
            if (((String[]) args.get(key)) != null) {
                result = StringUtils.join((String[]) args.get(key), " ");
            }
            return result != null ? StringUtils.normalize(result) : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (delete) {
                args.remove(key);
            }
        }
        return result;
    }

    /**
     * get following value for switch
     */
    public static String valueAfter(String[] args, String operator) {
        for (int i = 0; i < args.length; i++) {
            // Only the first match counts, and a switch in the last position yields null.
            if (args[i].equals(operator)) {
                if (i + 1 < args.length) {
                    return args[i + 1];
                } else {
                    return null;
                }
            }
        }
        return null;
    }
}
