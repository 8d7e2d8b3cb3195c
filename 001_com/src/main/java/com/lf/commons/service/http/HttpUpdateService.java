package com.lf.commons.service.http;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.service.ServiceDirectory;
import com.lf.commons.service.ServiceEntry;
import com.lf.commons.task.updates.UpdateResultListener;
import com.lf.commons.web.UpdateInfo;
import com.lf.commons.web.message.ErrorMessage;
import com.lf.commons.web.message.UpdateMessage;
import com.lf.commons.web.update.UpdateResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Asks the update server for the releases offered: requests the update address
 * (its query names the product and licence) and reads the answer, an
 * {@link UpdateMessage} (or an {@link ErrorMessage}). The configuration
 * variables of the answer go into the settings; the listener is told the result.
 * While it runs the service has an entry in the {@link ServiceDirectory}; if the
 * entry is removed meanwhile, the result is dropped.
 */
public class HttpUpdateService implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(HttpUpdateService.class.getName());

	/** Milliseconds to wait for the server to connect and to answer. */
	private static final int TIMEOUT = 30 * 1000;

	private static int count = 0;

	private final URL updateUrl;

	private final UpdateResultListener listener;

	private final Settings settings;

	private final String userName;

	private final String password;

	/**
	 * @param updateUrl the update address
	 * @param listener told the result, may be null
	 * @param settings take the configuration variables of the answer, may be null
	 * @param userName the account on the update server, null if none
	 * @param password its password
	 */
	public HttpUpdateService(URL updateUrl, UpdateResultListener listener, Settings settings, String userName, String password) {
		this.updateUrl = updateUrl;
		this.listener = listener;
		this.settings = settings;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Makes the check and tells the listener the result, unless the service was
	 * dismissed meanwhile.
	 */
	@Override
	public void run() {
		ServiceDirectory directory = ServiceDirectory.getInstance();
		ServiceEntry entry = new ServiceEntry(nextId(), this);
		directory.addEntry(entry);
		UpdateInfo info = check();
		boolean current = directory.containsEntry(entry);
		directory.removeEntry(entry);
		if (current && listener != null) {
			listener.updateChecked(info);
		}
	}

	private static synchronized String nextId() {
		return HttpUpdateService.class.getName() + '#' + (++count);
	}

	/**
	 * @return the result, or an info saying why there is none
	 */
	UpdateInfo check() {
		Date date = new Date();
		if (updateUrl == null) {
			return new UpdateInfo(date, Messages.getString(HttpUpdateService.class, "NO_ADDRESS"));
		}
		try {
			URLConnection connection = updateUrl.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (userName != null) {
				String account = userName + ':' + (password != null ? password : "");
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8)));
			}
			byte[] answer;
			InputStream in = connection.getInputStream();
			try {
				answer = FileUtils.readBytes(in);
			}
			finally {
				in.close();
			}

			UpdateMessage message = new UpdateMessage();
			if (message.canHandle(new ByteArrayInputStream(answer))
					&& message.readRequest(new ByteArrayInputStream(answer))) {
				storeConfig(message);
				return new UpdateResult(date, message.getUpdates());
			}
			ErrorMessage error = new ErrorMessage();
			if (error.canHandle(new ByteArrayInputStream(answer))
					&& error.readRequest(new ByteArrayInputStream(answer))) {
				return new UpdateInfo(date, error.readStatus());
			}
			return new UpdateInfo(date, Messages.getString(HttpUpdateService.class, "INVALID_ANSWER"));
		}
		catch (Exception e) {
			LOGGER.log(Level.INFO, "Update check at " + updateUrl + " failed", e);
			return new UpdateInfo(date, e.toString());
		}
	}

	/**
	 * Puts the configuration variables of the answer into the settings.
	 */
	private void storeConfig(UpdateMessage message) {
		if (settings == null) {
			return;
		}
		List variables = message.selectNodes2("/" + UpdateMessage.ROOT_NAME + "/config/variable");
		if (variables == null) {
			return;
		}
		for (Iterator iter = variables.iterator(); iter.hasNext();) {
			Element variable = (Element) iter.next();
			String name = variable.getAttributeValue("name");
			if (name != null) {
				settings.put(name, variable.getText());
			}
		}
	}
}
