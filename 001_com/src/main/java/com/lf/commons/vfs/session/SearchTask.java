/*
 * Searches one or more VFS folders recursively for entries whose names match a pattern, reporting
 * progress and the outcome through a ProgressTask. createSearchTask builds that ProgressTask and
 * fills in this task's inputs; run then validates them and walks each root and its subfolders
 * depth first. When anything matched, run opens a FindResultsPanel in the given view descriptor
 * with the registered listeners attached. Closing the ProgressTask stops the walk and is reported
 * as cancelled.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.filecopy.FindMessages;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;

/**
 * Processes search requests in the given paths.
 */
public class SearchTask
implements Runnable
{
	/**
	 * Used as a regular expression when simple mode is off, otherwise as one mask or, with whole
	 * words, split into several.
	 */
	private String pattern = null;

	/**
	 * Filled by validateInput only in whole-words mode with the regex option off.
	 */
	private String[] words = null;

	/**
	 * Owning ProgressTask, polled with isClosed for cancellation; the report methods print nothing
	 * when it is null.
	 */
	private ProgressTask session = null;

	private FileObject[] paths = null;

	private Settings options = null;

	/**
	 * Objects passed through matchesFilters in the current run, roots included; reset when run
	 * starts.
	 */
	private int checkedCount = 0;

	private ViewDescriptor callback = null;

	private String title = null;

	protected Vector listeners;

	/**
	 * sortKey and groupKey are optional; when set they become the result panel's help id and help
	 * URL.
	 */
	protected String sortKey = null;

	protected String groupKey = null;

	protected VfsConnection connection = null;

	protected VfsSessionTab view = null;
	
	private boolean simpleMode = false;

	private boolean caseSensitive = false;

	private boolean wholeWords = false;

	private boolean searchFiles = false;

	private boolean includeHidden = false;

	private boolean searchDirectories = false;

	public SearchTask()
	{
		super();
		listeners = new Vector(0);
	}

	@Override
    protected void finalize()
	throws Throwable
	{
		super.finalize();

		if (options != null) {
			options.dispose();
		}
		if (listeners != null) {
			listeners.removeAllElements();
		}
	}

    @Override
    public void run()
    {
    	// make sure the (indirect) input is valid
    	if (validateInput() == false) {
    		return;
    	}

    	// search in all the paths given
    	try {
			checkedCount = 0;

			Vector matches = new Vector(0);

	        for (FileObject path : paths)
	        {
    			if ((matchesFilters(path) == true) && (matchesName(path) == true)) {
    				matches.add(path);
   				}

    			// search the subfolders
    			try {
    				// Any failure escaping the subtree walk is dropped so the remaining roots are
    				// still searched.
    				collectMatches(matches, path);
    			} catch (Exception exc) {
					// ignore here
    			}

    			// the user wants to cancel the network search
	            if (session.isClosed() == true) {
	            	// Thrown so the outer catch reports the search as cancelled with status 6.
	            	throw new InterruptedException();
	            }
	        }
			
			// Without a view descriptor the outcome is only reported as NO_RESULTS with status 4.
			if (callback != null) {
				int matchCount = matches.size();
				// The singular template is used for exactly one match; each %count% and %checked%
				// is then replaced, e.g. 3 matches among 57 checked objects put 3 and 57 there.
				String requestTemplate = (matchCount == 1 ? Messages.getString(FindMessages.class, "FOUND_SINGLE") : Messages.getString(FindMessages.class, "FOUND_MULTI"));
				String completeMsg = requestTemplate.replaceAll("(" + "%count%" + ")", String.valueOf(matchCount)).replaceAll("("
						+ "%checked%" + ")", String.valueOf(checkedCount));
				// With no matches no panel is created, but the completion message is still
				// reported with status 2.
				if (matchCount > 0) {
					DisplayMessage m = DisplayMessage.create(completeMsg, 10000);
					FindResultsPanel p = new FindResultsPanel(matches, title, session.getIcon(), m, view);
					if (sortKey != null) {
						p.setHelpId(sortKey);
					}
					if (groupKey != null) {
						p.setHelpUrl(groupKey);
					}

				    Iterator itg = listeners.iterator();
				    while (itg.hasNext() == true) {
				    	p.addPanelListener((ViewListener)itg.next());
				    }

					// display the results requested
					callback.addTab(p);
					// Activation failures are ignored so status 2 is still reported; a hidden
					// capture source for the descriptor is activated as well.
					try {
						this.callback.activate();
						if (CaptureSource.isHidden(callback) == true)
						{
							CaptureSource source = callback.getCaptureSource();
							source.activate(callback, false);
						}
					} catch (Exception exc) {
						// ignore
					}
				}
				this.reportStatus(2, completeMsg);
			}
			else {
				this.reportStatus(4, Messages.getString(FindMessages.class, "NO_RESULTS"));
			}
    	} catch (Exception exc) {
			// The exact class name is compared, so only InterruptedException counts as
			// cancellation; anything else is reported with status 5 and its stack trace printed.
			if (exc.getClass().getName().equals("java.lang.InterruptedException") == true) {
	        	this.reportStatus(6, Messages.getString(FindMessages.class, "CANCELLED"));
			}
			else {
	        	this.reportStatus(5, Messages.getString(FindMessages.class, "UNEXPECTED_ERROR"));
				exc.printStackTrace();
			}
    	}
    }

    /**
     * Posts the folder's URI, without credentials, as progress, then tests each child and recurses
     * into every subfolder whether or not it matched. Null children or any exception end only this
     * folder. For A holding file b and folder C containing d, objects are tested in order b, C, d.
     */
    private void collectMatches(Vector list, FileObject path)
    {
        if (session.isClosed() == true) {
            return;
        }
        this.reportMessage(VfsUtils.getUriWithoutCredentials(path, connection));
        FileObject[] children = null;
        try {
        	children = VfsUtils.getChildren2(path);
	        if (children == null) {
	        	return;
	        }

	        for (int i = 0; i < children.length; i++) {
				if ((matchesFilters(children[i]) == true) && (matchesName(children[i]) == true)) {
					list.add(children[i]);
				}

				if (VfsUtils.isFolder(children[i], false) == true) {
					collectMatches(list, children[i]);
				}

	            // Checked after each child, so after a cancel each enclosing loop returns in turn
	            // once its recursive call comes back.
	            if (session.isClosed() == true) {
	                return;
	            }
	        }
	        return;
        } catch (Exception unexpected) {
        	return;
        }
    }

    /**
     * Counts every object tested and accepts a file when file search is on or a folder when
     * directory search is on; with both off nothing matches.
     */
    private boolean matchesFilters(FileObject f)
    {
    	checkedCount++;

	    if (	((searchFiles == true) && (VfsUtils.isFile(f, false) == true))
	    	||	((searchDirectories == true) && (VfsUtils.isFolder(f, false) == true))) {
	    	return true;
	    }
	    return false;
    }

    /**
     * Simple mode compares the base name with the masks through StringUtils, with or without case;
     * otherwise the pattern is applied as a regular expression and empty names never match.
     */
    private boolean matchesName(FileObject f)
    {
    	if (simpleMode == true) {
    	    if (wholeWords == true) {
	    	    // One matching word is enough; pattern "foo bar" accepts a name matching either
	    	    // "foo" or "bar".
	    	    for (String mask : words) {
	    	    	if (caseSensitive == true) {
	    	    		if (StringUtils.matchesCase(f.getName().getBaseName(), mask) == true) {
	    	    			return true;
	    	    		}
	    	    	}
	    	    	else {
	    	    		if (StringUtils.matchesIgnoreCase(f.getName().getBaseName(), mask) == true) {
	    	    			return true;
	    	    		}
	    	    	}
	    	    }
	    	    return false;
    	    }
    	    else {
	    	    if (caseSensitive == true) {
	    	    	return StringUtils.matchesCase(f.getName().getBaseName(), pattern);
	    	    }
	    	    else {
	    	    	return StringUtils.matchesIgnoreCase(f.getName().getBaseName(), pattern);
	    	    }
    	    }
    	}
    	else {
    		String name = f.getName().getBaseName();
    		if (name.length() > 0) {
	    		if (StringUtils.matchesRegex(name, pattern) == true) {
	    			return true;
	    		}
    		}
    		return false;
    	}
    }

    private void reportStatus(int status, String msg)
    {
    	if (session != null) {
    		session.setStatusMessage(status, msg + ArrayUtils.NEWLINE);
    	}
    }

    private void reportMessage(String msg)
    {
    	if (session != null) {
    		session.addMessage(msg + ArrayUtils.NEWLINE);
    	}
    }

    private void reportText(String msg)
    {
    	if (session != null) {
    		session.addMessage(msg);
    	}
    }

    /**
     * Checks the inputs in order and stops at the first failure with status 4 and a specific
     * message: every path must be a folder, all options must be readable, and the pattern must be
     * non-blank and, with the regex option, compile.
     */
    private boolean validateInput()
    {
		// validate given directories
		try {
			// An empty paths array passes; a null one fails with PATHS_INVALID through the caught
			// exception.
			for (FileObject path : paths) {
				if (VfsUtils.isFolder(path, false) == true) {
					// actually, nothing
				}
				else {
					throw new IllegalArgumentException();
				}
			}
		} catch (Exception exc) {
        	this.reportStatus(4, Messages.getString(FindMessages.class, "PATHS_INVALID"));
			return false;
		}

		// read the options defined
		try {
			simpleMode = options.getBoolean("radioButtonSimple");
			caseSensitive = options.getBoolean("checkBoxCase");
			wholeWords = options.getBoolean("checkBoxWords");
			options.getBoolean("radioButtonRegex");
			options.getBoolean("checkBoxOnTheFly");
	
			searchFiles = options.getBoolean("checkBoxFiles");
			includeHidden = options.getBoolean("checkBoxHidden");
			searchDirectories = options.getBoolean("checkBoxDirectories");
		} catch (Exception exc) {
        	this.reportStatus(4, Messages.getString(FindMessages.class, "OPTIONS_INVALID"));
			return false;
		}

		// validate pattern
		try {
			if (pattern.trim().length() == 0) {
				throw new IllegalArgumentException();
			}
			if (options.getBoolean("radioButtonRegex") == true) {
				Pattern.compile(pattern);
			}
			else {
				if (wholeWords == true) {
				    // Tokens are split on spaces and empty ones skipped, so "a  b c" gives three
				    // words.
				    StringTokenizer tok = new StringTokenizer(pattern, " ");
				    words = new String[tok.countTokens()];
				    int i = 0;
				    while (tok.hasMoreTokens()) {
				    	words[i] = tok.nextToken();
				    	i++;
				    }
				}
			}
		} catch (Exception exc) {
        	this.reportStatus(4, Messages.getString(FindMessages.class, "PATTERN_INVALID"));
			return false;
		}

		return true;
    }

    public void addResult(ViewListener list)
    {
    	if (listeners.contains(list) == false) {
    		listeners.addElement(list);
    	}
    }

    public void removeResult(ViewListener list)
    {
    	listeners.remove(list);
    }

    /**
     * Builds the caption, creates a ProgressTask that runs a new SearchTask, wires the search
     * inputs and the back-reference into that task, and registers the ProgressTask as
     * "Commons_SearchTask".
     */
    public static ProgressTask createSearchTask(String pattern, Icon taskIcon, FileObject[] paths, Settings options, ViewDescriptor desc, String openHelpID, boolean modal, VfsConnection c, VfsSessionTab tc)
    {
		// build the task caption
    	int priority = 1;
    	String taskCaption = Messages.getString(FindMessages.class, "FIND");
    	if (pattern != null) {
    		// Pattern abc with two paths gives FIND "abc" IN uri1, uri2, with FIND and IN read
    		// from FindMessages; the caption also titles the result panel.
    		taskCaption += " \"" + pattern + '"';
    	}
    	if (paths != null) {
    		taskCaption +=  ' ' + Messages.getString(FindMessages.class, "IN") + ' ';
    		for (int i = 0; i < paths.length; i++) {
    			taskCaption += VfsUtils.getSafeUri(paths[i], c);
    			if (i+1 < paths.length) {
    				taskCaption += ", ";
    			}
    		}
    	}
    	String taskName = "[commons] Network File Searcher";
    	boolean confirmCancel = true;
    	boolean showProgressMonitor = false;
    	int delayMillisMonitor = 0;
    	boolean notifyOnTermination = true;
    	boolean autoHideBackground = false;
    	boolean toolbarButtonEnabled = true;
    	boolean cancelEnabled = true;
    	boolean hideOnCancel = false;
    	SearchTask session = new SearchTask();
    	ProgressTask p = new ProgressTask(	session, taskCaption, taskCaption,
    										taskName, priority, confirmCancel,
    										showProgressMonitor, delayMillisMonitor, notifyOnTermination,
    										taskIcon, autoHideBackground, toolbarButtonEnabled, cancelEnabled, hideOnCancel,
    										openHelpID, modal
    	);
    	session.session = p;
    	session.paths = paths;
    	session.options = options;
    	session.pattern = pattern;
    	session.callback = desc;
    	session.title = taskCaption;
    	session.connection = c;
    	session.view = tc;
    	Messages.register("Commons_SearchTask", p);
		return p;
    }
}
