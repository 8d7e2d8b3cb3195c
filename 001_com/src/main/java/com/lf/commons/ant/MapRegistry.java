/*
 * Wraps a map document declared by map_2_0.dtd with root "map", and queries or edits the url
 * attribute of its /map/mapID entries. Every method first checks isReady and otherwise returns an
 * empty table or false; mapID elements without a url attribute are skipped.
 */
package com.lf.commons.ant;

import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.message.BaseMessage;

import java.util.Iterator;

public class MapRegistry extends BaseMessage {

    public static final String mapDtd = "map_2_0.dtd";

    public static final String mapRoot = "map";

    public MapRegistry() {
        super(ResourceLocator.class.getResource(MapRegistry.mapDtd), MapRegistry.mapRoot);
    }

    /**
     * Keeps entries whose file name is made up entirely of pattern matches, since removing every
     * match must leave nothing. With pattern \w+\.xml, "maps/a.xml" is kept and "maps/a.txt" is
     * not. Results map the url string to a File built from it; any exception, such as an invalid
     * pattern, ends the scan and returns what was gathered so far.
     */
    public java.util.Hashtable findMapFiles(final String pattern) {
        java.util.Hashtable output = new java.util.Hashtable(0);
        if (super.isReady()) {
            try {
                java.util.List mapUrls = super.selectNodes2("/" + MapRegistry.mapRoot + "/mapID");
                if (mapUrls != null) {
                    Iterator urlItr = mapUrls.iterator();
                    org.jdom.Element mapUrl;
                    org.jdom.Attribute urlAttr;
                    java.io.File map;
                    while (urlItr.hasNext()) {
                        mapUrl = (org.jdom.Element) urlItr.next();
                        urlAttr = mapUrl.getAttribute("url");
                        if (urlAttr != null) {
                            map = new java.io.File(urlAttr.getValue());
                            if (map.getName().replaceAll(pattern, "").length() == 0) {
                                output.put(urlAttr.getValue(), map);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return output;
    }

    /**
     * Collects the map entries whose url matches a regular expression.
     *
     * @param expression the regular expression the whole url must match
     * @return the matching urls, each mapped to itself (a path relative to the map file)
     */
    public java.util.Hashtable<String, String> getMatchingEntries(final String expression) {
        java.util.Hashtable<String, String> output = new java.util.Hashtable<String, String>(0);
        if (super.isReady()) {
            java.util.List mapUrls = super.selectNodes2("/" + MapRegistry.mapRoot + "/mapID");
            if (mapUrls != null) {
                Iterator urlItr = mapUrls.iterator();
                while (urlItr.hasNext()) {
                    org.jdom.Attribute urlAttr = ((org.jdom.Element) urlItr.next()).getAttribute("url");
                    // String.matches needs the whole url to match; an invalid expression throws
                    // from here, as nothing catches it.
                    if (urlAttr != null && urlAttr.getValue().matches(expression)) {
                        output.put(urlAttr.getValue(), urlAttr.getValue());
                    }
                }
            }
        }
        return output;
    }

    /**
     * Rewrites every entry whose url equals oldUrl, in the loaded document only, and returns true
     * if at least one changed; it also returns false when the query gives no result.
     */
    public boolean replaceMapUrl(final String oldUrl, final String newUrl) {
        boolean output = false;
        if (super.isReady()) {
            java.util.List mapUrls = super.selectNodes2("/" + MapRegistry.mapRoot + "/mapID");
            if (mapUrls == null) return false;
            Iterator urlItr = mapUrls.iterator();
            org.jdom.Element mapUrl;
            org.jdom.Attribute urlAttr;
            while (urlItr.hasNext()) {
                mapUrl = (org.jdom.Element) urlItr.next();
                urlAttr = mapUrl.getAttribute("url");
                if (urlAttr != null && urlAttr.getValue().equals(oldUrl)) {
                    urlAttr.setValue(newUrl);
                    output = true;
                }
            }
        }
        return output;
    }
}
