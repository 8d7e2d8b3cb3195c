package com.lf.commons.xml;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Properties;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.vfs2.FileObject;

/**
 * <code>XmlDocumentIO</code> defines methods to read a XML document from <code>InputStream</code>
 * and write one to <code>OutputStream</code>.
 */

public abstract class XmlDocumentIO
{
    /**
     * Encoding property key for writing.
     */
    public static final String ENCODING_KEY = "PARAM_WRITE_ENCODING";

    /**
     * Line separator property key for writing.
     */
    public static final String LINE_SEPARATOR_KEY = "PARAM_WRITE_LINE_SEPARATOR";

    /**
     * Line indentation property key for writing.
     */
    public static final String INDENTATION_KEY = "PARAM_WRITE_INDENTATION";

    /**
     * Comment property key for writing.
     */
    public static final String COMMENT_KEY = "PARAM_WRITE_COMMENT";

    /**
     * The document's DTD.
     */
    protected URL dtd = null;

    /**
     * The document's root.
     */
    protected String rootName = null;

    /**
     * The document's encoding.
     */
    protected String encoding = "UTF-8";

    /**
     * The line separator to use.
     */
    protected String lineSeparator = System.getProperty("line.separator");

    /**
     * The line indentation to use.
     */
    protected String indentation = "    ";

    /**
     * An optional comment to include into the XML header.
     */
    protected String comment = null;

    /**
     * Creates a document for serialization.
     * <p>
     * Note: Do not use this! Default constructor for beans support only.</p>
     * <p>
     * Direct use of this constructor will only lead to an
     * <code>InstantiationException</code> per requirements for
     * previewing.</p>
     *
     * @throws InstantiationException Raised if used outside of bean container.
     */

    public XmlDocumentIO() throws InstantiationException
    {
        if( !Beans.isDesignTime() )
        {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a document for serialization.
     *
     * @param dtd The document's DTD.
     * @param rootName The document's root.
     */

    public XmlDocumentIO(final URL dtd, final String rootName)
    {
        if(dtd == null)
        {
            throw new NullPointerException("DTD must be specified");
        }
        if(rootName == null)
        {
            throw new NullPointerException("Document root name must be specified");
        }

        this.dtd = dtd;
        this.rootName = rootName;
    }

    /**
     * Check, if input document corresponds to the object serialization type.
     *
     * @return <code>true</code> on success, <code>false</code> on failure.
     * @throws NullPointerException If input is <code>null</code>
     */

    public boolean validate(final InputStream input)
    {
        if(input == null)
        {
            throw new NullPointerException();
        }

        try
        {
            int max = 1024;
            input.mark(max);

            byte[] buffer = new byte[max];
            int read = input.read(buffer, 0, buffer.length);
            input.reset();

            String xml = new String(buffer, 0, read, "ISO-8859-1");
            return XmlUtils.hasRootElement(xml, rootName);
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    /**
     * Gets the XML document type's DTD.
     *
     * @return The DTD.
     */

    public URL getDtd()
    {
        return dtd;
    }


    /**
     * Applies the given serialization properties.
     *
     * @param properties The properties.
     * @throws IllegalArgumentException Raised for a not supported encoding.
     */

    protected void applyProperties(Properties properties)
    {
        String value = null;

        if(properties == null)
        {
            return;
        }

        // encoding
        if(properties.containsKey(ENCODING_KEY))
        {
            value = properties.getProperty(ENCODING_KEY);
            if(!Charset.isSupported(value))
            {
                throw new IllegalArgumentException("Encoding " + value + " is not supported");
            }
            this.encoding = value;
        }

        // line separation
        if(properties.containsKey(LINE_SEPARATOR_KEY))
        {
            lineSeparator = properties.getProperty(LINE_SEPARATOR_KEY);
        }

        // line indentation
        if(properties.containsKey(INDENTATION_KEY))
        {
            indentation = properties.getProperty(INDENTATION_KEY);
        }

        // comment
        if(properties.containsKey(COMMENT_KEY))
        {
            comment = properties.getProperty(COMMENT_KEY);
        }
    }

    /**
     * Reads the object from XML document located by a file path.
     *
     * @param path The file path.
     * @throws IOException               Raised on reading failure.
     * @throws FileNotFoundException     Raised if XML document could not be found.
     * @throws NullPointerException      Raised for <code>null</code> parameter.
     */

    public void readFromPath(final String path) throws IOException
    {
        InputStream is = new FileInputStream(new File(path));
        readFromStream(is);
        is.close();
    }

    /**
     * Reads the object from XML document file.
     *
     * @param file The XML file.
     * @throws IOException              Raised on reading failure.
     * @throws FileNotFoundException    Raised if XML document could not be found.
     * @throws NullPointerException     Raised for <code>null</code> parameter.
     */

    public void readFromFile(final File file) throws IOException
    {
        InputStream is = new FileInputStream(file);
        readFromStream(is);
        is.close();
    }

    /**
     * Reads the object from XML document file.
     *
     * @param file The XML file.
     */

    public void readFromFileObject(FileObject file)
    {
        try
        {
            InputStream is = file.getContent().getInputStream();
            readFromStream(is);
            is.close();
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the object from XML document input stream.
     *
     * @param input The input.
     */

    public abstract void readFromStream(InputStream input);

    /**
     * Writes the object to XML document file.
     *
     * @param file The XML file.
     * @param properties The serialization properties
     * @throws XMLStreamException If the XML streamer encounters a problem.
     * @throws IOException        If the file operation fails.
     */

    public void writeToPath(String file, Properties properties) throws IOException, XMLStreamException
    {
        OutputStream os = new FileOutputStream(new File(file));
        writeToStream(os, properties);
        os.close();
    }

    /**
     * Writes the object to XML document file.
     *
     * @param file The XML file.
     * @param properties The serialization properties
     * @throws XMLStreamException If the XML streamer encounters a problem.
     * @throws IOException        If the file operation fails.
     */

    public void writeToFile(File file, Properties properties) throws IOException, XMLStreamException
    {
        OutputStream os = new FileOutputStream(file);
        writeToStream(os, properties);
        os.close();
    }

    /**
     * Writes the object to a file.
     *
     * @param file The file.
     * @param properties The serialization properties
     */

    public void writeToFileObject(FileObject file, Properties properties)
    {
        try
        {
            OutputStream os = file.getContent().getOutputStream();
            writeToStream(os, properties);
            os.close();
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes the object to XML document output stream.
     *
     * @param output The output.
     * @param properties The serialization properties
     * @throws XMLStreamException If the XML streamer encounters a problem.
     */

    public abstract void writeToStream(OutputStream output, Properties properties) throws XMLStreamException;

    /**
     * Writes an indented start element with its attributes, followed by a line separator.
     * If content is given, it is written and the element is closed.
     *
     * @param writer The writer.
     * @param name The element name.
     * @param idx The indentation level to use.
     * @param content The character content. Set to <code>null</code> to write only an opening element.
     * @param attributes A field of name / value string pairs.
     * @throws XMLStreamException If the XML streamer encounters a problem.
     */

    protected void writeElement(XMLStreamWriter writer, String name, int idx, String content, String[][] attributes)
        throws XMLStreamException
    {
        for(int i = 1; i <= idx; i++)
        {
            writer.writeCharacters(indentation);
        }
        writer.writeStartElement(name);
        if(attributes != null)
        {
            for(String[] a : attributes)
            {
                if(a[0] != null)
                {
                    writer.writeAttribute(a[0], a[1]);
                }
            }
        }
        if(content != null)
        {
            writer.writeCharacters(content);
            writer.writeEndElement();
        }
        writer.writeCharacters(lineSeparator);
    }

    /**
     * Writes an indented empty element with its attributes, followed by a line separator.
     */
    protected void writeEmptyElement(XMLStreamWriter writer, String name, int idx, String[][] attributes)
        throws XMLStreamException
    {
        for(int i = 1; i <= idx; i++)
        {
            writer.writeCharacters(indentation);
        }
        writer.writeEmptyElement(name);
        if(attributes != null)
        {
            for(String[] a : attributes)
            {
                if(a[0] != null)
                {
                    writer.writeAttribute(a[0], a[1]);
                }
            }
        }
        writer.writeCharacters(lineSeparator);
    }

    /**
     * Writes an indented end element, followed by a line separator.
     */
    protected void writeEndElement(XMLStreamWriter writer, int idx) throws XMLStreamException
    {
        for(int i = 1; i <= idx; i++)
        {
            writer.writeCharacters(indentation);
        }
        writer.writeEndElement();
        writer.writeCharacters(lineSeparator);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
