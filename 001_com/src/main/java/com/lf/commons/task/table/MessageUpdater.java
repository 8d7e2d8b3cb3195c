package com.lf.commons.task.table;

import com.lf.commons.core.Messages;
import com.lf.commons.net.ProgressTask;

import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Frequent update to task messages  
 */
class MessageUpdater implements Runnable {

	final ProgressTask task;
	final JTextArea area;
	final TaskPanel panel;

	MessageUpdater(TaskPanel panel, ProgressTask task, JTextArea area) {
		this.panel = panel;
		this.task = task;
		this.area = area;
	}

	@Override
	public void run() {
		try {
			// Previous size (messages)
			int size0 = 0;
			int size = 0;

			// New messages ?   
			Vector messages = task.getLog();
			boolean finished;
			do {
				// Read before the size, so one last pass after the task finishes still shows
				// messages logged before it ended.
				finished = task.isFinished();
				// Update messages
				size = messages.size();
				if (size >= 1 && size0 != size) {
					
					// Display new messages
					Document doc = area.getDocument();
					// Only entries from size0 on are new; each is queued in order for the event
					// dispatch thread.
					for (int i = size0; i < size; i++) {
						// Each log entry is an array whose first element is the text.
						String msg = ((String[])messages.elementAt(i))[0];
						
						// Append on the event dispatch thread
						SwingUtilities.invokeLater(new MessageAppender(this, doc, msg));
					}
					
					// Update size
					size0 = size;
				}
				// Wait a little    
				Thread.sleep(250);

			} while (!finished);
			Messages.log(Level.CONFIG, "Task Messages Updater terminated");

		} catch (Exception ex) {
			// ignore
		}
	}

}
