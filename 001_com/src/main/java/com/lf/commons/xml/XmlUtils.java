package com.lf.commons.xml;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <code>XmlUtils</code> holds small helpers for XML text.
 */

public final class XmlUtils
{
    /**
     * The first element's name after the prolog, comments and a DOCTYPE.
     */
    private static final Pattern ROOT_PATTERN = Pattern.compile(
            "^\\s*(?:<\\?.*?\\?>\\s*|<!--.*?-->\\s*|<!DOCTYPE[^>\\[]*(?:\\[.*?\\])?\\s*>\\s*)*<([\\w:.\\-]+)",
            Pattern.DOTALL);

    private XmlUtils()
    {
    }

    /**
     * Escapes the markup characters of a text (&amp;, &lt;, &gt;, quotes).
     *
     * @param text The text, may be <code>null</code>.
     * @param encoding If not <code>null</code>, characters this charset can't encode are
     *                 written as numeric character references.
     *
     * @return The escaped text, <code>null</code> for <code>null</code>.
     */
    public static String escape(final String text, final String encoding)
    {
        if(text == null)
        {
            return null;
        }

        CharsetEncoder encoder = (encoding != null) ? Charset.forName(encoding).newEncoder() : null;
        StringBuilder buf = new StringBuilder(text.length() + 16);
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&apos;"); break;
                default:
                    if(encoder != null && !encoder.canEncode(c))
                    {
                        buf.append("&#").append((int)c).append(';');
                    }
                    else
                    {
                        buf.append(c);
                    }
            }
        }
        return buf.toString();
    }

    /**
     * Writes an element as indented XML text.
     *
     * @param element The element.
     * @param encoding The encoding named in the output's format.
     * @param indent The indentation, <code>null</code> for two spaces.
     *
     * @return The text.
     */
    public static String format(final Element element, final String encoding, final String indent)
    {
        if(element == null)
        {
            return "";
        }
        Format format = Format.getPrettyFormat();
        if(encoding != null)
        {
            format.setEncoding(encoding);
        }
        if(indent != null)
        {
            format.setIndent(indent);
        }
        return new XMLOutputter(format).outputString(element);
    }

    /**
     * Tells whether a document's text starts with the given root element.
     *
     * @param xml The start of the document's text.
     * @param rootName The root element's name, <code>null</code> for any.
     *
     * @return <code>true</code> if the first element has that name.
     */
    public static boolean hasRootElement(final String xml, final String rootName)
    {
        if(xml == null)
        {
            return false;
        }
        String text = xml.startsWith("\uFEFF") ? xml.substring(1) : xml;
        Matcher m = ROOT_PATTERN.matcher(text);
        if(!m.find())
        {
            return false;
        }
        return rootName == null || rootName.equals(m.group(1));
    }
}
