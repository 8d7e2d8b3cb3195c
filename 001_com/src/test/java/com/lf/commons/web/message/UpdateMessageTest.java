package com.lf.commons.web.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.web.CacheEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * An update message written by a server is read back by a client: its releases and
 * their properties, in the encoding the message names.
 */
class UpdateMessageTest {

	@Test
	void writtenMessageReadsBack() throws Exception {
		Properties request = new Properties();
		request.setProperty("id", "digester");
		Properties release = new Properties();
		release.setProperty("version", "2.1");
		// The accented letter shows that reading uses the encoding named in the message;
		// ISO-8859-1 can encode it.
		release.setProperty("name", "Digester \u00e9dition");
		// CacheEntry.finalize empties its properties once the entry is collected: compare a copy
		Properties expected = (Properties) release.clone();
		Properties config = new Properties();
		UpdateMessage sent = new UpdateMessage("1.0", request,
				new CacheEntry[] { new CacheEntry(null, null, release, "2.1") }, config);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(sent.writeResponse(out, "ISO-8859-1"));

		UpdateMessage received = new UpdateMessage();
		// Each call gets a stream of its own over the same bytes, so what canHandle reads is not
		// missing for readRequest.
		assertTrue(received.canHandle(new ByteArrayInputStream(out.toByteArray())));
		assertTrue(received.readRequest(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(1, received.getUpdateCount());
		Vector updates = received.getUpdates();
		// Compared with the copy taken before the entry was built.
		assertEquals(expected, updates.elementAt(0));
	}
}
