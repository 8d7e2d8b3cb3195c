/*
 * Keeps one Converter per value class, keyed by fully qualified class name, created on first
 * request and cached in a static table shared by all callers. getHandler picks the converter from
 * a fixed chain of name comparisons; the Class overloads just use Class.getName. hasHandler only
 * reports what is already cached, and clearHandlers empties the cache so later requests build new
 * converters. The constructor throws outside design time, so the class is used only through its
 * static methods.
 */
package com.lf.commons.serial;

import com.lf.commons.converters.BigDecimalConverter;
import com.lf.commons.converters.BooleanConverter;
import com.lf.commons.converters.ByteArrayConverter;
import com.lf.commons.converters.ByteConverter;
import com.lf.commons.converters.CharArrayConverter;
import com.lf.commons.converters.CharacterConverter;
import com.lf.commons.converters.ColorConverter;
import com.lf.commons.converters.GzippedConfigConverter;
import com.lf.commons.converters.DateConverter;
import com.lf.commons.converters.DoubleConverter;
import com.lf.commons.converters.FileSystemOptionsConverter;
import com.lf.commons.converters.FloatConverter;
import com.lf.commons.converters.ImageIconConverter;
import com.lf.commons.converters.IntegerConverter;
import com.lf.commons.converters.I18nTextConverter;
import com.lf.commons.converters.LongConverter;
import com.lf.commons.converters.SqlDateConverter;
import com.lf.commons.converters.SqlTimeConverter;
import com.lf.commons.converters.SqlTimestampConverter;
import com.lf.commons.converters.ShortConverter;
import com.lf.commons.converters.StringArrayConverter;
import com.lf.commons.converters.StringConverter;
import com.lf.commons.i18n.I18nText;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;

import org.apache.commons.vfs2.FileSystemOptions;

public class ValueHandlers {

    /**
     * Filled only by getHandler and only with non-null converters; Hashtable rejects null keys and
     * values.
     */
    protected static Hashtable handlers = new Hashtable(0);

    /**
     * never use this constructor
     * 
     * @throws InstantiationException
     */
    public ValueHandlers() throws InstantiationException {
        if (!java.beans.Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Names must be in Class.getName form, so arrays use JVM names: byte[] is "[B" and String[] is
     * "[Ljava.lang.String;". Primitive names such as "int" match nothing, unlike
     * "java.lang.Integer". A null name throws NullPointerException from Hashtable.get. Both
     * getHandler overloads lock the class, so two threads cannot create and cache different
     * instances for one name.
     */
    public static synchronized Converter getHandler(String objClass) {
        Converter handler = (Converter) handlers.get(objClass);
        if (handler == null) {
            if (objClass.equals(String.class.getName())) {
                handler = new StringConverter();
            } else if (objClass.equals(byte[].class.getName())) {
                handler = new ByteArrayConverter();
            } else if (objClass.equals(Settings.class.getName())) {
                handler = new GzippedConfigConverter();
            } else if (objClass.equals(String[].class.getName())) {
                handler = new StringArrayConverter();
            } else if (objClass.equals(Integer.class.getName())) {
                handler = new IntegerConverter();
            } else if (objClass.equals(Long.class.getName())) {
                handler = new LongConverter();
            } else if (objClass.equals(Short.class.getName())) {
                handler = new ShortConverter();
            } else if (objClass.equals(Byte.class.getName())) {
                handler = new ByteConverter();
            } else if (objClass.equals(Double.class.getName())) {
                handler = new DoubleConverter();
            } else if (objClass.equals(Float.class.getName())) {
                handler = new FloatConverter();
            } else if (objClass.equals(Boolean.class.getName())) {
                handler = new BooleanConverter();
            } else if (objClass.equals(Character.class.getName())) {
                handler = new CharacterConverter();
            } else if (objClass.equals(char[].class.getName())) {
                handler = new CharArrayConverter();
            } else if (objClass.equals(Date.class.getName())) {
                handler = new DateConverter();
            } else if (objClass.equals(Color.class.getName())) {
                handler = new ColorConverter();
            } else if (objClass.equals(I18nText.class.getName())) {
                handler = new I18nTextConverter();
            } else if (objClass.equals(java.sql.Date.class.getName())) {
                handler = new SqlDateConverter();
            } else if (objClass.equals(java.sql.Time.class.getName())) {
                handler = new SqlTimeConverter();
            } else if (objClass.equals(java.sql.Timestamp.class.getName())) {
                handler = new SqlTimestampConverter();
            } else if (objClass.equals(BigDecimal.class.getName())) {
                handler = new BigDecimalConverter();
            } else if (objClass.equals(javax.swing.ImageIcon.class.getName())) {
                handler = new ImageIconConverter();
            } else if (objClass.equals(FileSystemOptions.class.getName())) {
                handler = new FileSystemOptionsConverter();
            }
            // Unsupported names return null and are not cached, so each later request runs the
            // chain again.
            if (handler != null) {
                handlers.put(objClass, handler);
            }
        }
        return handler;
    }

    public static synchronized Converter getHandler(Class objClass) {
        return getHandler(objClass.getName());
    }

    /**
     * Converters already returned stay with their callers; the next getHandler call for each name
     * creates and caches a fresh one.
     */
    public static void clearHandlers() {
        handlers.clear();
    }

    /**
     * Answers true only after a successful getHandler call for that name since the last clear; a
     * supported type never requested yet gives false.
     */
    public static boolean hasHandler(String objClass) {
        return handlers.containsKey(objClass);
    }

    /**
     * Same check, keyed by the class's getName value.
     */
    public static boolean hasHandler(Class objClass) {
        return handlers.containsKey(objClass.getName());
    }
}
