package com.lf.commons.xml;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <code>Transformer</code> defines a method to transform an element
 * content if a <code>Document</code> is represented as string.
 */

public interface Transformer
{
    /**
     * Transforms an element content and returns a new content.
     * <p>
     * Note: The given parameters are only a unit of the actual document or the
     * whole document.
     * </p>
     *
     * @param element The element.
     * @param document The document.
     * @param root The document root.
     * @return String The transformed content.
     */

    public String transform( Element element, Document document, String root );
}
