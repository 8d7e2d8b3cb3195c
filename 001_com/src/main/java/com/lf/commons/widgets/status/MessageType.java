package com.lf.commons.widgets.status;

import java.net.URL;

/**
 * The kinds of status bar messages, as the icon shown beside the message
 * (see {@link com.lf.commons.ui.EventHandler#setMessage(String, URL)}).
 */
public interface MessageType {

	/**
	 * A message shown while the user waits for work to end.
	 */
	public static final URL WAIT = MessageType.class.getResource("/com/lf/commons/resource/gear_16.png");

}
