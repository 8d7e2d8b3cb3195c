package com.lf.commons.xml;

import java.io.IOException;
import java.io.InputStream;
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

    /**
     * The encoding named in an XML declaration.
     */
    private static final Pattern ENCODING_PATTERN = Pattern.compile(
            "^\\s*<\\?xml[^>]*?\\sencoding\\s*=\\s*[\"']([A-Za-z][\\w.\\-]*)[\"']");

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

        // An unknown or unsupported encoding name throws from Charset.forName before any text is
        // written. With no encoding, every other character is copied as it is.
        CharsetEncoder encoder = (encoding != null) ? Charset.forName(encoding).newEncoder() : null;
        // The extra 16 leave room for a few entities before the builder has to grow.
        StringBuilder buf = new StringBuilder(text.length() + 16);
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                // Both quotes are escaped, so the result fits an attribute value in either kind of
                // quote.
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&apos;"); break;
                default:
                    // A surrogate pair is tested and written as one character, e.g. U+1F600 as
                    // &#128512;, not as two references to its halves.
                    if(encoder != null && Character.isHighSurrogate(c) && i + 1 < text.length()
                            && Character.isLowSurrogate(text.charAt(i + 1)))
                    {
                        String pair = text.substring(i, i + 2);
                        if(encoder.canEncode(pair))
                        {
                            buf.append(pair);
                        }
                        else
                        {
                            buf.append("&#").append(text.codePointAt(i)).append(';');
                        }
                        // Skips the low surrogate, which the pair above has already written.
                        i++;
                    }
                    else if(encoder != null && !encoder.canEncode(c))
                    {
                        // A character the charset lacks is written by its code, e.g. 'é' in
                        // US-ASCII as &#233;.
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
            // A null element gives empty text rather than an exception.
            return "";
        }
        // Indents by two spaces and names UTF-8 unless the arguments below change that.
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
        // A leading byte order mark would stop the pattern's ^ from matching the prolog.
        String text = xml.startsWith("\uFEFF") ? xml.substring(1) : xml;
        Matcher m = ROOT_PATTERN.matcher(text);
        if(!m.find())
        {
            return false;
        }
        // Names are compared exactly, prefix included: "x:root" does not match "root".
        return rootName == null || rootName.equals(m.group(1));
    }

    /**
     * Reads the encoding of a document from its start: its byte order mark, else the
     * encoding of its XML declaration, else UTF-8. The caller marks and resets the stream.
     *
     * @param in The document.
     *
     * @return The encoding's name.
     *
     * @throws IOException If the stream can't be read.
     */
    public static String readEncoding(final InputStream in) throws IOException
    {
        // At most 1024 bytes are read, and the declaration must lie within them. The stream is
        // left that far on, so the caller's mark needs a limit of at least 1024.
        byte[] b = new byte[1024];
        int n = 0;
        // Stops when the buffer is full or read reports the end; a short read just loops for more.
        for(int r; n < b.length && (r = in.read(b, n, b.length - n)) > 0; )
        {
            n += r;
        }
        // For UTF-16 the byte order mark alone decides, because its declaration isn't in
        // single-byte characters the pattern could read.
        if(n >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
        {
            return "UTF-16BE";
        }
        if(n >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE)
        {
            return "UTF-16LE";
        }
        int start = (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) ? 3 : 0;
        // ISO-8859-1 maps every byte to one character, so the ASCII declaration reads the same
        // whatever the real encoding, and no byte fails to decode.
        Matcher m = ENCODING_PATTERN.matcher(new String(b, start, n - start, "ISO-8859-1"));
        // The name is returned as written, e.g. "iso-8859-1". Without a declaration or an encoding
        // in it, the result is UTF-8.
        return m.find() ? m.group(1) : "UTF-8";
    }
}
