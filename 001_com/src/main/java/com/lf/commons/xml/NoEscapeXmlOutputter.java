package com.lf.commons.xml;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * An XMLOutputter that writes attribute and element text without
 * escaping entities.
 */

public class NoEscapeXmlOutputter extends XMLOutputter
{
    /**
     * Default constructor
     */
    public NoEscapeXmlOutputter()
    {
        super();
    }

    /**
     * Constructor with a given format.
     *
     * @param format The given format
     */
    public NoEscapeXmlOutputter(final Format format)
    {
        super(format);
    }

    /**
     * Constructor to create a copy.
     *
     * @param other Source outputter.
     */
    public NoEscapeXmlOutputter(final NoEscapeXmlOutputter other)
    {
        super(other);
    }

    /**
     * Returns attribute text unescaped.
     *
     * @param str The input string.
     *
     * @return The unchanged string.
     */
    public String escapeAttributeEntities(String str)
    {
        return str;
    }

    /**
     * Returns element text unescaped.
     *
     * @param str The input string.
     *
     * @return The unchanged string.
     */

    public String escapeElementEntities(String str)
    {
        return str;
    }
}
