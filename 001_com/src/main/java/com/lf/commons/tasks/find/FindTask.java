package com.lf.commons.tasks.find;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Finds the entries below a folder whose names match a text, as set in the
 * search options of the file windows (keys of
 * {@link com.lf.commons.desktop.search.SearchOptionsPanel#getSettings()}:
 * a plain text or a regular expression, case, whole words, files, hidden
 * entries, directories). Its component lists the entries found as they are
 * found; it is shown as a tab of the find window.
 */
public class FindTask implements TaskComponent, TaskView, Runnable {

	/** The folder searched. */
	protected final File folder;

	/** The text searched for. */
	protected final String text;

	/** The search options. */
	protected final Settings options;

	/** The entries found. */
	protected final Vector found = new Vector(0);

	/** Shows the entries found. */
	protected final DefaultListModel model = new DefaultListModel();

	/** Set once the search has ended. */
	protected volatile boolean finished = false;

	/** Set to stop the search. */
	protected volatile boolean cancelled = false;

	private JScrollPane component = null;

	/** The window showing the task, or <code>null</code>. */
	private ViewDescriptor window = null;

	/** Whether the list is sorted in descending order. */
	private boolean descending = true;

	/**
	 * @param folder the folder to search
	 * @param text the text the names must hold (or the regular expression)
	 * @param options the search options
	 */
	public FindTask(File folder, String text, Settings options) {
		this.folder = folder;
		this.text = text;
		this.options = (options != null) ? options : new Settings();
	}

	/**
	 * Searches the folder and the folders below it.
	 */
	@Override
	public void run() {
		finished = false;
		cancelled = false;
		try {
			Pattern pattern = createPattern();
			search(folder, pattern);
		} finally {
			finished = true;
		}
	}

	/**
	 * Makes the pattern a name must match.
	 */
	protected Pattern createPattern() {
		boolean regex = options.getBoolean("radioButtonRegex", false);
		boolean words = options.getBoolean("checkBoxWords", false);
		int flags = options.getBoolean("checkBoxCase", false) ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		String body = regex ? text : Pattern.quote(text);
		if (words) {
			body = "\\b" + body + "\\b";
		}
		try {
			return Pattern.compile(body, flags);
		} catch (PatternSyntaxException e) {
			return Pattern.compile(Pattern.quote(text), flags);
		}
	}

	/**
	 * Searches a folder and the folders below it.
	 */
	protected void search(File dir, Pattern pattern) {
		File[] entries = dir.listFiles();
		if (entries == null) {
			return;
		}
		boolean files = options.getBoolean("checkBoxFiles", true);
		boolean dirs = options.getBoolean("checkBoxDirectories", true);
		boolean hidden = options.getBoolean("checkBoxHidden", false);
		for (int i = 0; i < entries.length && !cancelled; i++) {
			File entry = entries[i];
			if (entry.isHidden() && !hidden) {
				continue;
			}
			boolean wanted = entry.isDirectory() ? dirs : files;
			if (wanted && pattern.matcher(entry.getName()).find()) {
				add(entry);
			}
			if (entry.isDirectory()) {
				search(entry, pattern);
			}
		}
	}

	/**
	 * Keeps and lists an entry found.
	 */
	protected void add(final Object entry) {
		found.addElement(entry);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				model.addElement(entry);
			}
		});
	}

	/**
	 * Stops the search.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * @return <code>true</code> if the search was stopped
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return <code>true</code> once the search has ended
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * @return the folder searched
	 */
	public File getFolder() {
		return folder;
	}

	/**
	 * @return the text searched for
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the entries found so far
	 */
	public File[] getResults() {
		Vector files = new Vector(found.size());
		for (int i = 0; i < found.size(); i++) {
			if (found.elementAt(i) instanceof File) {
				files.addElement(found.elementAt(i));
			}
		}
		return (File[]) files.toArray(new File[0]);
	}

	@Override
	public String getTitle() {
		return Messages.getText(FindTask.class, "TITLE") + " " + text;
	}

	@Override
	public Icon getIcon() {
		return new ImageIcon(FindTask.class.getResource("/com/lf/commons/resource/folder_view_16.png"));
	}

	@Override
	public synchronized Component getDisplayComponent() {
		if (component == null) {
			component = new JScrollPane(new JList(model));
		}
		return component;
	}

	@Override
	public DisplayMessage getContext() {
		return DisplayMessage.create(found.size() + " " + Messages.getText(FindTask.class, "FOUND") + " "
			+ getSubtitle(), 0);
	}

	@Override
	public String getSubtitle() {
		return folder.getPath();
	}

	@Override
	public Component getComponent2() {
		return getDisplayComponent();
	}

	@Override
	public boolean isRunning() {
		return !finished;
	}

	/**
	 * Remembers the window the task is shown in.
	 */
	@Override
	public void updateTask(ViewDescriptor row, String value) {
		window = row;
	}

	/**
	 * Sorts the entries found by path, alternately ascending and descending.
	 */
	@Override
	public void toggleSortOrder() {
		descending = !descending;
		final Object[] sorted = found.toArray();
		Arrays.sort(sorted, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				model.clear();
				for (int i = 0; i < sorted.length; i++) {
					model.addElement(sorted[descending ? sorted.length - 1 - i : i]);
				}
			}
		});
	}

	@Override
	public void updateDetails(ViewDescriptor row, String value) {
		window = row;
	}

	/**
	 * The tab is shown: the list already shows the entries found so far.
	 */
	@Override
	public void stopTasks() {
	}

	/**
	 * The tab is left: the entries found stay.
	 */
	@Override
	public void deleteTasks() {
	}

	/**
	 * The tab is removed: the search stops.
	 */
	@Override
	public void deleteFinishedTasks() {
		cancel();
	}

	/**
	 * Forgets the entries found and searches again in a thread of its own.
	 */
	@Override
	public void restartTasks() {
		if (finished) {
			found.clear();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					model.clear();
				}
			});
			new Thread(this, "[commons] " + getTitle()).start();
		}
	}

	@Override
	public ViewDescriptor getSelection() {
		return window;
	}

	/**
	 * Refreshes the list: searches again once the search has ended.
	 */
	@Override
	public void resetTasks() {
		restartTasks();
	}

	/**
	 * The task has no menu of commands of its own.
	 */
	@Override
	public EditorView getMenu() {
		return null;
	}
}
