package com.lf.commons.args;

import java.util.Hashtable;

/**
 * The command line helpers of {@link ArgUtils} under the names the command line
 * builders call them.
 */
public class Arguments extends ArgUtils {

    /**
     * never call this constructor it will throw exception
     * 
     * @throws InstantiationException
     */
    public Arguments() throws InstantiationException {
        super();
    }

    /** Same as {@link ArgUtils#hasOption(Hashtable, String, boolean)}. */
    public static boolean getFlag(Hashtable args, String key, boolean delete) {
        return hasOption(args, key, delete);
    }

    /** Same as {@link ArgUtils#getOptionOrDefault(Hashtable, String, String, boolean)}. */
    public static String getValue(Hashtable args, String key, String def, boolean delete) {
        return getOptionOrDefault(args, key, def, delete);
    }

    /** Same as {@link ArgUtils#quoteIfNeeded(String)}. */
    public static String quote(String input) {
        return quoteIfNeeded(input);
    }
}
