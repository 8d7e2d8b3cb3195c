package com.lf.commons.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tells whether the computer is online: a host named by the setting
 * {@value #SETTING} (<tt>host:port</tt>) answers, or, without the setting,
 * a network interface other than the loopback one is up.
 */
public final class NetworkCheck {

	/** The system property naming the host (<tt>host:port</tt>) that must answer. */
	public static final String SETTING = "com.lf.commons.net.checkHost";

	private static final Logger LOGGER = Logger.getLogger(NetworkCheck.class.getName());

	private NetworkCheck() {
	}

	/**
	 * @param timeout the milliseconds the host may take to answer
	 * @return <code>true</code> if the computer is online
	 */
	public static boolean isOnline(int timeout) {
		String target = System.getProperty(SETTING, "").trim();
		if (target.length() > 0) {
			int colon = target.lastIndexOf(':');
			String host = (colon > 0) ? target.substring(0, colon) : target;
			int port = (colon > 0) ? Integer.parseInt(target.substring(colon + 1)) : 80;
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(host, port), timeout);
				return true;
			} catch (IOException e) {
				LOGGER.log(Level.FINE, target + " does not answer", e);
				return false;
			}
		}
		try {
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
				NetworkInterface face = (NetworkInterface) e.nextElement();
				if (face.isUp() && !face.isLoopback()) {
					for (Enumeration a = face.getInetAddresses(); a.hasMoreElements();) {
						InetAddress address = (InetAddress) a.nextElement();
						if (!address.isLinkLocalAddress()) {
							return true;
						}
					}
				}
			}
		} catch (SocketException e) {
			LOGGER.log(Level.FINE, "No network interfaces", e);
		}
		return false;
	}
}
