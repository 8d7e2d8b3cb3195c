package com.lf.commons.task.table;

import javax.swing.text.Document;

/**
 * Appends a message to a document
 */
class MessageAppender implements Runnable {

	final Document doc;
	final String msg;
	final MessageUpdater parent;

	MessageAppender(MessageUpdater parent, Document doc, String msg) {
		this.parent = parent;
		this.doc = doc;
		this.msg = msg;
	}

	@Override
	public void run() {
		try {
			// Insert new message in document
			int i = doc.getEndPosition().getOffset();
			doc.insertString(i - 1, msg, null);
		} catch (Exception ex) {
			// ignore
		}
	}

}
