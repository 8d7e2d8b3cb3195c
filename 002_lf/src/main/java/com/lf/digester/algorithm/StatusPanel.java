package com.lf.digester.algorithm;

import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.ui.EventHandler;

import java.net.URL;

/**
 * The status bar of the digest dialogs: the commons status bar with the icons
 * that tell a successful result from a failed one.
 */
public class StatusPanel extends EventHandler {

	private static final long serialVersionUID = 1L;

	/** The icon of a successful result. */
	public static final URL SUCCESS = MessageLabel.CHECK_ICON_URL;

	/** The icon of a failed result. */
	public static final URL ERROR = MessageLabel.WARNING_ICON_URL;
}
