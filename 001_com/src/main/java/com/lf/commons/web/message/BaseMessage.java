/*
 * Wraps a JDOM document as an XML message that can be checked, parsed from a stream or byte array,
 * queried by XPath, and written to a stream, an HTTP response or a string. A subclass passes its
 * root element name and DTD URL to the two-argument constructor. It then either builds the
 * document itself or leaves it null until readRequest or parseBytes fills it; isReady reports
 * which. Every writer uses the shared format field, so an encoding set by one call stays for later
 * writes. The query helpers turn any failure into null, or into -1 for numbers.
 */
package com.lf.commons.web.message;

import com.lf.commons.web.Responder;
import com.lf.commons.web.WebConfig;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/** Base class for XML message documents. */
public abstract class BaseMessage implements Responder {

  /** The in-memory representation of the whole message. */
  protected Document document = null;

  /**
   * DTD location fixed at construction; here it is only handed out by getDtdUrl, since parsing
   * turns off DTD loading.
   */
  protected URL dtdUrl = null;

  /**
   * Root element name that canHandle looks for in the start of a stream.
   */
  protected String rootName = null;

  /**
   * Output settings used by writeResponse, respond and asString; each of them may overwrite its
   * encoding, and the change persists on this instance.
   */
  protected Format format = Format.getPrettyFormat();

  /**
   * Encoding read from the XML declaration by readRequest or parseBytes, or set by setEncoding;
   * the writers ignore it and use the format's encoding instead.
   */
  protected String encoding = null;

  /** Instantiation is only allowed at design time. */
  @SneakyThrows
  public BaseMessage() {
    // Beans.isDesignTime is false unless a bean tool has switched it on, so at run time this
    // always throws; @SneakyThrows lets the checked InstantiationException escape without a throws
    // clause.
    if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
  }

  /**
   * Both arguments are required; document stays null here, so isReady is false until a subclass
   * builds it or a parse succeeds.
   */
  public BaseMessage(URL dtdUrl, String rootName) {
    if (dtdUrl == null) throw new NullPointerException("DTD must be specified");
    if (rootName == null) throw new NullPointerException("Document root name must be specified");
    this.dtdUrl = dtdUrl;
    this.rootName = rootName;
  }

  /** Checks whether an open input stream holds a document with the expected root element. */
  @Override
  public boolean canHandle(InputStream in) {
    if (in == null) throw new NullPointerException();
    try {
      final int READ = 1024; // Only the document header is inspected.
      // The mark covers the 1024 bytes read below, so reset can rewind the stream for a later
      // readRequest; a stream without mark support throws on reset and the result is false.
      in.mark(READ);
      byte[] b = new byte[READ];
      int read = in.read(b, 0, b.length);
      in.reset();
      // On an empty stream read returns -1, the String constructor throws, and the catch yields
      // false.
      return com.lf.commons.xml.XmlUtils.hasRootElement(new String(b, 0, read, "ISO-8859-1"), rootName);
    } catch (Exception e) { return false; }
  } // End of canHandle ().

  @Override
  @SneakyThrows
  public boolean readRequest(InputStream in) {
    if (in == null) throw new NullPointerException();
    try {
      if (in.markSupported())
        try {
          // The encoding probe consumes bytes, so the mark lets the finally block rewind and the
          // builder still sees the whole document; if the probe fails, encoding keeps its old
          // value.
          in.mark(Integer.MAX_VALUE);
          encoding = com.lf.commons.xml.XmlUtils.readEncoding(in);

        } catch (Exception te) {
          te.printStackTrace();
        } finally {
          in.reset();
        }
      SAXBuilder builder = new SAXBuilder(false);
      // These features stop the parser from validating, loading the DTD or resolving external
      // entities, so the document is built from the stream bytes alone.
      builder.setFeature("http://xml.org/sax/features/validation", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      document = builder.build(in);
      return true;
    } catch (JDOMException e) {
      e.printStackTrace();
      return false;
    }
  } // End of readRequest ().

  /**
   * Same steps as readRequest, but over an in-memory array, which always supports mark and reset.
   */
  @SneakyThrows
  public boolean parseBytes(byte[] b) {
    if (b == null) throw new NullPointerException();
    try {
      ByteArrayInputStream in = new ByteArrayInputStream(b);
      if (in.markSupported())
        try {
          in.mark(Integer.MAX_VALUE);
          encoding = com.lf.commons.xml.XmlUtils.readEncoding(in);

        } catch (Exception te) {
          te.printStackTrace();
        } finally {
          in.reset();
        }
      SAXBuilder builder = new SAXBuilder(false);
      builder.setFeature("http://xml.org/sax/features/validation", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      document = builder.build(in);
      return true;
    } catch (JDOMException e) {
      e.printStackTrace();
      return false;
    }
  } // End of parseBytes ().

  /** Writes the message to stream <CODE>o</CODE>, in the given encoding if not null. */
  @Override
  @SneakyThrows
  public boolean writeResponse(OutputStream o, String encoding) {
    if (o == null) throw new NullPointerException();
    // A null encoding keeps whatever encoding the format already has; the encoding field is not
    // consulted.
    if (encoding != null) format.setEncoding(encoding);
    new XMLOutputter(format).output(document, o);
    return true;
  } // End of writeResponse ().

  /** @see com.lf.commons.web.Responder */
  @Override
  @SneakyThrows
  public boolean respond(
      HttpServletRequest req,
      HttpServletResponse res) {
    if (req == null) throw new NullPointerException();
    if (res == null) throw new NullPointerException();
    res.setContentType("text/xml");
    // Setting the same encoding on the format and on the response keeps the XML declaration and
    // the HTTP charset in agreement.
    String encoding = WebConfig.getInstance().getXmlEncoding();
    if (encoding != null) {
      format.setEncoding(encoding);
      res.setCharacterEncoding(encoding);
    } // XML encoding specified.
    new XMLOutputter(format).output(document, res.getOutputStream());
    return true;
  } // End of respond ().

  /** @see com.lf.commons.web.Responder */
  @Override
  public boolean isReady() {
    return (document != null);
  }

  /** @see com.lf.commons.web.Responder */
  @Override
  public boolean isFinished() {
    return true;
  }

  public URL getDtdUrl() {
    return dtdUrl;
  }

  /**
   * selectSingleNode returns the first match; no match gives null, and a match that is not an
   * attribute gives a ClassCastException, caught as null.
   */
  public Attribute selectAttribute(String path) {
    try {
      XPath xp = XPath.newInstance(path);
      return (Attribute) xp.selectSingleNode(document);
    } catch (Exception e) {
      return (Attribute) null;
    }
  } // End of selectAttribute ().

  public String getAttributeValue(String path) {
    try {
      XPath xp = XPath.newInstance(path);
      // No match makes the cast value null, and the NullPointerException from getValue is caught,
      // so a missing attribute gives null.
      return ((Attribute) xp.selectSingleNode(document)).getValue();
    } catch (Exception e) {
      return (String) null;
    }
  } // End of getAttributeValue ().

  public Element selectElement(String path) {
    try {
      XPath xp = XPath.newInstance(path);
      return (Element) xp.selectSingleNode(document);
    } catch (Exception e) {
      return (Element) null;
    }
  } // End of selectElement ().

  public String getElementValue(String path) {
    try {
      XPath xp = XPath.newInstance(path);
      // getValue returns the concatenated text of the element and all its descendants.
      return ((Element) xp.selectSingleNode(document)).getValue();
    } catch (Exception e) {
      return (String) null;
    }
  } // End of getElementValue ().

  public List selectNodes2(String path) {
    try {
      XPath xp = XPath.newInstance(path);
      return xp.selectNodes(document);
    } catch (Exception e) {
      return (List) null;
    }
  } // End of selectNodes2 ().

  /** Returns the value of the selected number element, or -1 on error. */
  public int selectNumber(String path) {
    try {
      XPath xp = XPath.newInstance(path);
      // The path is evaluated as a number expression, for example "count(/root/item)" with three
      // items gives 3.
      return xp.numberValueOf(document).intValue();
    } catch (Exception e) {
      return -1;
    }
  } // End of selectNumber ().

  /** Prints the message document using the current format. */
  public void print(String encoding) {
    if (!isReady()) return;
    System.out.println(asString(encoding));
  } // End of print ().

  /** Returns the message document as a string in the given encoding, or null on failure. */
  public String asString(String encoding) {
    if (!isReady()) return null;
    try {
      // The chosen encoding stays on the format, so a later writeResponse(o, null) writes in it as
      // well.
      format.setEncoding(encoding);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      new XMLOutputter(format).output(document, out);
      out.flush();
      out.close();
      // Decoding with the same encoding used for output yields the characters that were written;
      // an encoding the platform does not know makes this throw, and null is returned.
      return new String(out.toByteArray(), encoding);
    } catch (Exception e) {
      return null;
    }
  } // End of asString ().

  public void setFormat(Format format) {
    if (format == null) throw new NullPointerException();
    this.format = format;
  }

  public Document getDocument() {
    return document;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public String getEncoding() {
    return encoding;
  }

} // End of BaseMessage.
