package com.lf.commons.core;

import java.util.Hashtable;

/**
 * The help topics of an application: a table from help ids (such as
 * <tt>COMMONS_HELP_ID_REGEX</tt>) to help URLs of the form
 * <tt>javahelp://&lt;window&gt;?mapid=&lt;topic&gt;</tt>, and the window that
 * shows them. An empty URL means the id has no help.
 */
public abstract class HelpTopics {

	/** Scheme of the help URLs. */
	public static final String SCHEME = "javahelp://";

	/** Parameter of the help URLs that names the topic. */
	public static final String MAP_ID = "mapid=";

	/** Help id to help URL. */
	protected Hashtable helpTopics = new Hashtable();

	/**
	 * @param helpId the help id
	 * @return the help URL of the id, or null if it has none
	 */
	public abstract String getHelpUrl(String helpId);

	/** @return the table of help ids to help URLs */
	public abstract Hashtable getHelpTopics();

	/**
	 * Shows a topic in the help window it is addressed to.
	 * @param topicId the help URL of the topic
	 */
	public abstract void showHelpWindow(String topicId);

	/**
	 * The window a help URL is addressed to.
	 * @param topicId the help URL, e.g. <tt>javahelp://digester?mapid=html.regex</tt>
	 * @return the window id, e.g. <tt>digester</tt>
	 */
	public static String extractWindowId(String topicId) {
		String id = topicId.startsWith(SCHEME) ? topicId.substring(SCHEME.length()) : topicId;
		int end = id.indexOf('?');
		return (end >= 0) ? id.substring(0, end) : id;
	}

	/**
	 * The topic of a help URL.
	 * @param topicId the help URL, e.g. <tt>javahelp://digester?mapid=html.pgpmenu#new</tt>
	 * @return the topic, e.g. <tt>html.pgpmenu#new</tt>, or the empty string
	 */
	public static String extractTopicId(String topicId) {
		int start = topicId.indexOf(MAP_ID);
		return (start >= 0) ? topicId.substring(start + MAP_ID.length()) : "";
	}
}
