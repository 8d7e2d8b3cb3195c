/*
 * Reads a release notes XML document through BaseMessage, which is built with the release_notes
 * DTD and root element, and turns parts of it into plain Java collections. Each list getter first
 * checks isReady, runs an XPath query with selectNodes2 and copies attributes and text into
 * Properties objects or id and name pairs, with missing attributes becoming empty strings. Every
 * list getter returns null when not ready, when the query yields null or when any exception
 * occurs, so callers must tell null apart from an empty Vector. The map getters build id-to-name
 * tables from those lists, and expandNames uses such a table to turn an id list into readable
 * names.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.message.BaseMessage;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Reads release notes files: products with their entries, categories and editions.
 */
public class ReleaseNotesReader extends BaseMessage
	{
	/**
	 * The DTD is looked up as a resource next to the ResourceLocator class.
	 */
	public static final String DTD_FILE = "release_notes.dtd";
	public static final String ROOT_ELEMENT = "release_notes";

	/**
	 * Change type ids; getTypes pairs each one with a label from BaseDialog's messages rather than
	 * from the file.
	 */
	public static final String TYPE_NEW = "new";
	public static final String TYPE_ENHANCEMENT = "enhancement";
	public static final String TYPE_BUGFIX = "bugfix";
	public static final String TYPE_SECURITY = "security";
	public static final String TYPE_MISC = "misc";

	/**
	 * Constructs a new release notes reader.
	 */
	public ReleaseNotesReader()
		{
		super(ResourceLocator.class.getResource(DTD_FILE), ROOT_ELEMENT);
		}

	/**
	 * Get a collection of products.
	 */
	public Vector getProducts()
		{
		if (!isReady())
			return null;

		Vector list = new Vector(0);
		try
			{
			List nodes = selectNodes2("/" + ROOT_ELEMENT + "/product");
			if (nodes == null)
				return null;

			for (ListIterator it = nodes.listIterator(); it.hasNext();)
				{
				// Get current entry
				Element entryNode = (Element) it.next();

				Properties entry = new Properties();

				// Get attributes
				Attribute idAttr = entryNode.getAttribute("id");
				// Every product Properties thus always holds id, name and date keys, empty when
				// absent.
				entry.setProperty("id", idAttr != null ? idAttr.getValue() : "");

				Attribute nameAttr = entryNode.getAttribute("name");
				entry.setProperty("name", nameAttr != null ? nameAttr.getValue() : "");

				Attribute dateAttr = entryNode.getAttribute("date");
				entry.setProperty("date", dateAttr != null ? dateAttr.getValue() : "");

				// Add to list
				list.addElement(entry);
				}
			}
		catch (Exception e)
			{
			// Partial results are discarded, so any exception makes the method return null.
			list.removeAllElements();
			list = null;
			}
		return list;
		}

	/**
	 * Get a collection of entries for a given product.
	 */
	public Vector getEntries(String productId, boolean activeOnly)
		{
		if (!isReady())
			return null;

		Vector list = new Vector(0);
		try
			{
			// productId is inserted as is between double quotes in the XPath predicate.
			List nodes = selectNodes2("/" + ROOT_ELEMENT + "/product[@id=\"" + productId + "\"]/entry");
			if (nodes == null)
				return null;

			for (ListIterator it = nodes.listIterator(); it.hasNext();)
				{
				// Get current entry
				Element entryNode = (Element) it.next();

				Properties entry = new Properties();

				// Get attributes
				Attribute dateAttr = entryNode.getAttribute("date");
				entry.setProperty("date", dateAttr != null ? dateAttr.getValue() : "");

				// Get active state
				Attribute activeAttr = entryNode.getAttribute("active");
				// With activeOnly, only entries whose active attribute is exactly false are
				// skipped; a missing or other value keeps the entry.
				if ((activeOnly) && (activeAttr != null) && (activeAttr.getValue().equals("false")))
					continue;
				// active is stored as given, so with activeOnly off a kept entry may hold false
				// here.
				entry.setProperty("active", activeAttr != null ? activeAttr.getValue() : "");

				Attribute changeAttr = entryNode.getAttribute("change");
				entry.setProperty("change", changeAttr != null ? changeAttr.getValue() : "");

				Attribute catAttr = entryNode.getAttribute("categories");
				entry.setProperty("categories", catAttr != null ? catAttr.getValue() : "");

				Attribute editionAttr = entryNode.getAttribute("editions");
				entry.setProperty("editions", editionAttr != null ? editionAttr.getValue() : "");

				// Get title
				String title = entryNode.getChildText("title");
				// title is the child element's text, empty when that element is missing.
				entry.setProperty("title", title != null ? title : "");

				// Get text				
				StringBuilder sb = new StringBuilder(0);
				Element textNode = entryNode.getChild("text");
				if ((textNode != null) && (textNode.getChildren("line") != null))
					{
					List lineList = textNode.getChildren("line");					
					for (ListIterator l = lineList.listIterator(); l.hasNext();)
						{
						Element lineNode = (Element) l.next();

						String line = lineNode.getText();
						if (line != null)
							sb.append(line + '\n');
						}
					}
				entry.setProperty("text", sb.toString());

				// Get links				
				if (entryNode.getChildren("link") != null)
					{
					List linkList = entryNode.getChildren("link");
					// Links are numbered from 1 in document order: two links yield link_name_1,
					// link_url_1, link_name_2 and link_url_2.
					int count = 1;					
					for (ListIterator l = linkList.listIterator(); l.hasNext(); ++count)
						{
						Element linkNode = (Element) l.next();

						String linkName = linkNode.getText();
						entry.setProperty("link_name_" + count, linkName != null ? linkName : "");

						Attribute linkUrl = linkNode.getAttribute("url");
						entry.setProperty("link_url_" + count, linkUrl != null ? linkUrl.getValue() : "");
						}
					}

				// Add to list
				list.addElement(entry);
				}
			}
		catch (Exception e)
			{
			list.removeAllElements();
			list = null;
			}
		return list;
		}

	/**
	 * Get a collection of categories.
	 */
	public Vector getCategories()
		{
		if (!isReady())
			return null;

		Vector list = new Vector(0);
		try
			{
			List nodes = selectNodes2("/" + ROOT_ELEMENT + "/category");
			if (nodes == null)
				return null;

			for (ListIterator it = nodes.listIterator(); it.hasNext();)
				{
				// Get current entry
				Element catNode = (Element) it.next();

				// Get id
				Attribute idAttr = catNode.getAttribute("id");
				// Each category is stored as a pair of id at index 0 and element text at index 1,
				// the order getCategoryMap reads.
				String id = idAttr != null ? idAttr.getValue() : "";

				String name = catNode.getText();
				if (name == null)
					name = "";

				// Add to list
				list.addElement(new String[]
					{ id, name });
				}
			}
		catch (Exception e)
			{
			list.removeAllElements();
			list = null;
			}
		return list;
		}

	/**
	 * Get a collection of categories mapping ids to names.
	 */
	public Hashtable getCategoryMap()
		{
		// Returns null when getCategories does, otherwise a map that may be empty.
		Vector catList = getCategories();
		if (catList == null)
			return null;

		Hashtable map = new Hashtable(0);
		for (Iterator i = catList.iterator(); i.hasNext();)
			{
			String[] next = (String[]) i.next();
			// A later duplicate id overwrites the earlier name.
			map.put(next[0], next[1]);
			}
		return map;
		}

	/**
	 * Get a collection of editions.
	 */
	public Vector getEditions()
		{
		if (!isReady())
			return null;

		Vector list = new Vector(0);
		try
			{
			List nodes = selectNodes2("/" + ROOT_ELEMENT + "/edition");
			if (nodes == null)
				return null;

			for (ListIterator it = nodes.listIterator(); it.hasNext();)
				{
				// Get current entry
				Element entryNode = (Element) it.next();

				// Get id
				Attribute idAttr = entryNode.getAttribute("id");
				String id = idAttr != null ? idAttr.getValue() : "";

				String name = entryNode.getText();
				if (name == null)
					name = "";

				// Add to list
				list.addElement(new String[]
					{ id, name });
				}
			}
		catch (Exception e)
			{
			list.removeAllElements();
			list = null;
			}
		return list;
		}

	/**
	 * Get a collection of editions mapping ids to names.
	 */
	public Hashtable getEditionMap()
		{
		Vector editionList = getEditions();
		if (editionList == null)
			return null;

		Hashtable map = new Hashtable(0);
		for (Iterator i = editionList.iterator(); i.hasNext();)
			{
			String[] next = (String[]) i.next();
			map.put(next[0], next[1]);
			}
		return map;
		}

	/**
	 * Retrieve the language or locale of the file.
	 */
	public I18nText getLocale()
		{
		String locale;
		try
			{
			// Any failure reading or parsing the locale attribute yields null.
			locale = getAttributeValue("/" + ROOT_ELEMENT + "/@locale");
			return I18nText.parse(locale);
			}
		catch (Exception e)
			{
			return null;
			}
		}

	/**
	 * Replace id values by human-readable names in a list of ids separated by delimiters.
	 */
	public String expandNames(String ids, Hashtable idMap)
		{
		String clone = "";
		// Tokens split on commas and spaces, so empty tokens vanish: with a map from n to New, the
		// ids n,,x give New, x, because unknown ids are kept as they are. Empty input gives the
		// empty string.
		StringTokenizer st = new StringTokenizer(ids, ", ");
		while (st.hasMoreTokens())
			{
			String next = st.nextToken();
			String name = (String) idMap.get(next);
			if (name == null)
				name = next;
			clone += name;
			if (st.hasMoreTokens())
				clone += ", ";
			}
		return clone;
		}

	/**
	 * Get the change types with their localized names.
	 */
	public Vector getTypes()
		{
		// The five types always come in this fixed order, whatever file is loaded.
		Vector list = new Vector(0);
		list.addElement(new String[]
			{ TYPE_NEW, Messages.getString(BaseDialog.class, "TYPE_NEW") });
		list.addElement(new String[]
			{ TYPE_ENHANCEMENT, Messages.getString(BaseDialog.class, "TYPE_ENHANCEMENT") });
		list.addElement(new String[]
			{ TYPE_BUGFIX, Messages.getString(BaseDialog.class, "TYPE_BUGFIX") });
		list.addElement(new String[]
			{ TYPE_SECURITY, Messages.getString(BaseDialog.class, "TYPE_SECURITY") });
		list.addElement(new String[]
			{ TYPE_MISC, Messages.getString(BaseDialog.class, "TYPE_MISC") });
		return list;
		}

	/**
	 * Maps each type id to its localized label from getTypes.
	 */
	public Hashtable getTypeMap()
		{
		Vector typeList = getTypes();
		if (typeList == null)
			return null;

		Hashtable map = new Hashtable(0);
		for (Iterator i = typeList.iterator(); i.hasNext();)
			{
			String[] next = (String[]) i.next();
			map.put(next[0], next[1]);
			}
		return map;
		}
	}
