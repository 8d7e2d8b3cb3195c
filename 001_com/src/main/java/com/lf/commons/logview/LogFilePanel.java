/*
 * Swing panel that shows a log file in a read-only text area and reads it incrementally. A
 * LineNumberReader stays open, so each appendLines call adds only the lines written since the
 * previous read. Toolbar buttons and rebuilt popup-menu items share action commands, and
 * actionPerformed dispatches them to ButtonActionTask on the event queue. Refreshes come from a
 * RefreshThrottle, which stopTasks registers with the capture source's event handler and
 * deleteTasks removes, and from the Refresh command. readError records a failed open or read.
 * resetTasks then reports it to the descriptor, and Refresh reopens the file from the start.
 */
package com.lf.commons.logview;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.dock.filecopy.FileCopyView;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.IconCache;
import com.lf.commons.i.messages.MessageLabel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

public class LogFilePanel
	extends
		JPanel
	implements
		TaskView,
		EditorView,
		ConfigListener,
		ActionListener,
		PopupMenuListener
{
	/**
	 * Shared by getIcon, which resolves it through IconCache by its string form.
	 */
	public static URL documentIconUrl = CaptureSource.class.getResource(
		"/com/lf/commons/resource/document_16.png");
	/**
	 * Set by updateTask. stopTasks, deleteTasks, resetTasks and onAction dereference it, so
	 * updateTask must be called before them.
	 */
	protected ViewDescriptor descriptor = null;
	protected boolean active = false;
	protected File logFile = null;
	protected JPopupMenu popupMenu;
	/**
	 * The same instance is passed to addTask and removeTask, so the removal matches what was
	 * registered.
	 */
	protected Runnable refreshTask = null;
	/**
	 * Starts at construction time, so a throttled refresh within 500 ms of creating the panel is
	 * skipped.
	 */
	protected Date lastRefresh = new Date();
	/**
	 * Stays open between calls. Its position marks how much of the file is already shown in the
	 * text area.
	 */
	protected LineNumberReader reader = null;
	protected String charset = null;
	/**
	 * Set when opening or reading fails. Cleared only when Refresh reopens the file successfully.
	 */
	protected boolean readError = false;
	/**
	 * These names must match the strings that setActions and onAction look up.
	 */
	protected String[] actionNames = {
		"Refresh",
		"Hide Window",
		"Help",};
	protected CommandItem[] actions = null;
	protected String helpId = null;
	/**
	 * @throws InstantiationException
	 */
	public LogFilePanel()
		throws
			InstantiationException
	{
		initComponents();
		if (Beans.isDesignTime() == false)
		{
			// Components are built first so a GUI designer can render the panel. Outside design
			// time this constructor always throws.
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	public LogFilePanel(
		File logFile,
		String charset)
	{
		initComponents();
		if (Beans.isDesignTime())
		{
			return;
		}
		Messages.localize(this, LogFilePanel.class);

		this.logFile = logFile;
		this.charset = charset;

		popupMenu =new JPopupMenu();
		popupMenu.addPopupMenuListener(this);
		PopupMouseAdapter mouseAdapter =new PopupMouseAdapter(this);
		textArea.addMouseListener(mouseAdapter);
		
		// Runs only once stopTasks adds it to a capture source's event handler.
		refreshTask =new RefreshThrottle(this);

		buttonClear_I18N.addActionListener(this);
		buttonClipboard_I18N.addActionListener(this);
		toggleButtonAutoScroll_I18N.addActionListener(this);
		buttonShow_I18N.addActionListener(this);

		try
		{
			FileInputStream fis = new FileInputStream(logFile);
			// With a null charset, InputStreamReader uses the platform default. An unknown charset
			// name throws here and ends in readError.
			if (charset != null)
			{
				reader = new LineNumberReader(new InputStreamReader(fis,
					charset));
			}
			else
			{
				reader = new LineNumberReader(new InputStreamReader(fis));
			}
		}
		catch (Exception ex)
		{
			readError = true;
			ex.printStackTrace();
		}
		// Loads the whole existing file. If opening failed, reader is null, so the read throws and
		// readError stays true.
		appendLines();
		helpId = Messages.getHelpId("COMMONS_HELP_ID_OUTPUT_WINDOW_LOGFILE_TAB");
	}

	@Override
	public String getTitle()
	{
		return(logFile.getName());
	}

	@Override
	public String getSubtitle()
	{
		return(logFile.getAbsolutePath());
	}

	@Override
	public Icon getIcon()
	{
		ImageIcon icon = (ImageIcon) IconCache
			.getInstance().request(documentIconUrl.toString());
		return(icon);
	}

	@Override
	public Component getComponent2()
	{
		return(this);
	}

	@Override
	public DisplayMessage getContext()
	{
		return(null);
	}

	@Override
	public boolean isRunning()
	{
		return(active);
	}

	@Override
	public void updateTask(
		ViewDescriptor d,
		String filter)
	{
		descriptor = d;
	}

	@Override
	public void toggleSortOrder()
	{
	}

	@Override
	public void updateDetails(
		ViewDescriptor d,
		String filter)
	{
	}

	@Override
	public void stopTasks()
	{
		resetTasks();
		// Catches up on the file first, then registers the throttle so later capture events keep
		// the view current.
		CaptureSource source = descriptor.getCaptureSource();
		if (source != null)
		{
			source.getEventHandler().addTask(refreshTask);
		}
	}

	@Override
	public void deleteTasks()
	{
		CaptureSource source = descriptor.getCaptureSource();
		if (source != null)
		{
			source.getEventHandler().removeTask(refreshTask);
		}
	}

	@Override
	public void deleteFinishedTasks()
	{
	}

	@Override
	public void restartTasks()
	{
	}

	@Override
	public ViewDescriptor getSelection()
	{
		return(descriptor);
	}

	@Override
	public void resetTasks()
	{
		if (readError)
		{
			// Marks the descriptor as failed and skips reading until a successful Refresh clears
			// readError.
			descriptor.setFailed(this, true);
			return;
		}
		descriptor.setFailed(this, false);
		appendLines();
		updateButtons();
	}

	@Override
	public EditorView getMenu()
	{
		return(this);
	}

	@Override
	public String[] getActionNames()
	{
		return actionNames;
	}

	@Override
	public void setActions(CommandItem[] actions)
	{
		this.actions = actions;
		if (this.actions == null)
		{
			return;
		}
		CommandItem item = CommandItem.find(actions, "Refresh");
		if (item != null)
		{
			item.setEnabled(true);
		}
		item = CommandItem.find(actions, "Hide Window");
		if (item != null)
		{
			item.setEnabled(true);
		}
		item = CommandItem.find(actions, "Help");
		// Help is enabled only when a help id exists, which matches the check in onAction.
		if (item != null && helpId != null)
		{
			item.setEnabled(true);
		}
	}

	@Override
	public void clearActions()
	{
		actions = null;
	}

	@Override
	public void onAction(CommandItem item)
	{
		if (item.getName().equals("Refresh"))
		{
			if (readError)
			{
				try
				{
					// Any failure here is ignored, including a null reader left by a failed open.
					reader.close();
				}
				catch (Exception ex)
				{
				}
				try
				{
					FileInputStream fis = new FileInputStream(logFile);
					if (charset != null)
					{
						reader = new LineNumberReader(new InputStreamReader(
							fis,
							charset));
					}
					else
					{
						reader = new LineNumberReader(new InputStreamReader(
							fis));
					}
					// The new reader starts at the beginning of the file, so the old text is
					// cleared to avoid showing lines twice.
					textArea.setText(null);
					readError = false;

					// quoteReplacement keeps backslashes or dollar signs in the path (for example
					// C:\logs\a.log) from being read as group references. The pattern replaces
					// every %file%.
					String text = Messages
						.get(LogFilePanel.class, "LOG_SUCCESS").replaceAll(
							"(%file%)",
							Matcher.quoteReplacement(logFile.toString()));
					URL url = MessageLabel.INFO_ICON_URL;
					// The success message is shown for 10 * 1000 = 10,000 ms. The error message
					// below is set with no timeout.
					descriptor.getCaptureSource().getEventHandler().showUrlMessageTimed(
						text,
						url,
						10 * 1000);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					String text = Messages
						.get(LogFilePanel.class, "LOG_ERROR").replaceAll(
							"(%file%)",
							Matcher.quoteReplacement(logFile.toString()));
					URL url = MessageLabel.FLASH_ICON_URL;
					descriptor.getCaptureSource().getEventHandler().setMessageWithIconUrl(
						text,
						url);
				}
			}
			// Runs whether or not the reopen worked. If it failed, readError is still true and the
			// descriptor is marked as failed.
			resetTasks();
		}
		else if (item.getName().equals("Hide Window"))
		{
			CaptureSource source = ButtonSelection.findSource(this);
			if (source != null)
			{
				source.hideWindow(((Dockable) descriptor));
			}
		}
		else if (item.getName().equals("Help") && (helpId != null))
		{
			Messages.showHelp(helpId);
		}
	}

	/**
	 * Synchronized because the constructor, resetTasks (driven by the throttle) and the button
	 * tasks all advance the same reader.
	 */
	protected synchronized void appendLines()
	{
		try
		{
			String s;
			Document doc = textArea.getDocument();
			while ((s = reader.readLine()) != null)
			{
				// A Document's end position is one past its content, because of the implicit final
				// newline. Inserting at offset minus 1 appends after the real text. For example,
				// an empty document has end offset 1, so the line goes in at 0.
				doc.insertString(doc.getEndPosition().getOffset() - 1, s
					+ '\n', null);
			}
		}
		catch (Exception ex)
		{
			// A read failure skips the auto-scroll, and later calls fail the same way until
			// Refresh reopens the file.
			readError = true;
			ex.printStackTrace();
			return;
		}
		if (toggleButtonAutoScroll_I18N.isSelected())
		{
			//Make sure we do this later on event queue:
			SwingUtilities.invokeLater(new ScrollToEndTask(this));
		}
	}

	protected void updateButtons()
	{
		// Show needs both an existing log file and a FileCopyView host. ButtonActionTask relies on
		// the host being present when the button is enabled.
		boolean hasText = textArea.getText().length() > 0;
		boolean hasView = CaptureSource
			.findHosts(this, FileCopyView.class).length > 0;
		buttonClear_I18N.setEnabled(hasText);
		buttonClipboard_I18N.setEnabled(hasText);
		buttonShow_I18N.setEnabled(logFile.exists() && hasView);
	}

	@Override
	public void restoreState(
		String path,
		Settings settings)
	{
		// Restores the auto-scroll state saved under "toggleButtonAutoScroll", then appends
		// pending lines so the new scroll setting takes effect.
		ComponentParams.load(path, settings, toggleButtonAutoScroll_I18N, "toggleButtonAutoScroll");
		appendLines();
	}

	@Override
	public void saveState(
		String path,
		Settings settings)
	{
		ComponentParams.save(path, settings, toggleButtonAutoScroll_I18N, "toggleButtonAutoScroll");
	}
	
	@Override
	public void beforeAction(
		ConfigEvent event,
		String path)
	{
	}
	
	@Override
	public void afterAction(
		ConfigEvent event,
		String path)
	{
	}
	/**
	 * Set help ID.
	 * 
	 * @param helpId to set
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		JPanel panelMain_I18N = new JPanel();
		scrollPane = new JScrollPane();
		textArea = new JTextArea();
		JToolBar toolbarVertical_I18N = new JToolBar();
		toggleButtonAutoScroll_I18N = new JToggleButton();
		buttonClear_I18N = new JButton();
		buttonClipboard_I18N = new JButton();
		buttonShow_I18N = new JButton();

		setBorder(null);
		setLayout(new BorderLayout());

		// Two columns: FILL for the scrolling text and PREFERRED for the vertical toolbar, in one
		// row that fills the height.
		panelMain_I18N.setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.FILL}}));

		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", 0, 12));
		scrollPane.setViewportView(textArea);

		panelMain_I18N.add(scrollPane, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

		toolbarVertical_I18N.setFloatable(false);
		toolbarVertical_I18N.setRollover(true);
		toolbarVertical_I18N.setOrientation(javax.swing.SwingConstants.VERTICAL);
		toggleButtonAutoScroll_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/scroll_16.png")));
		toggleButtonAutoScroll_I18N.setToolTipText("Auto-scroll to end of file (newest log entries)");
		// These action commands are the keys that ButtonActionTask compares and that the popup
		// items copy.
		toggleButtonAutoScroll_I18N.setActionCommand("autoscroll");
		// Auto-scroll starts on until restoreState loads a saved value.
		toggleButtonAutoScroll_I18N.setSelected(true);
		toolbarVertical_I18N.add(toggleButtonAutoScroll_I18N);

		buttonClear_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/document_plain_16.png")));
		buttonClear_I18N.setToolTipText("Clear text area (not log file)");
		buttonClear_I18N.setActionCommand("clear");
		toolbarVertical_I18N.add(buttonClear_I18N);

		buttonClipboard_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_16.png")));
		buttonClipboard_I18N.setToolTipText("Copy contents to clipboard");
		buttonClipboard_I18N.setActionCommand("clipboard");
		toolbarVertical_I18N.add(buttonClipboard_I18N);

		buttonShow_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
		buttonShow_I18N.setActionCommand("goto");
		buttonShow_I18N.setToolTipText("Show log file in file system window");
		toolbarVertical_I18N.add(buttonShow_I18N);

		panelMain_I18N.add(toolbarVertical_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

		add(panelMain_I18N, BorderLayout.CENTER);

	}//GEN-END:initComponents

	private JScrollPane scrollPane;
	JTextArea textArea;
	JToggleButton toggleButtonAutoScroll_I18N;
	JButton buttonClear_I18N;
	JButton buttonClipboard_I18N;
	JButton buttonShow_I18N;

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The menu is rebuilt on each showing so item enablement mirrors the buttons' current
		// state.
		popupMenu.removeAll();

		JMenuItem item;
		
		item = new JMenuItem(Messages.get(LogFilePanel.class, "ITEM_CLEAR_TEXT"));
		item.setEnabled(buttonClear_I18N.isEnabled());
		item.setActionCommand(buttonClear_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);

		item = new JMenuItem(Messages.get(LogFilePanel.class, "ITEM_COPY_TO_CLIPBOARD"));
		item.setEnabled(buttonClipboard_I18N.isEnabled());
		item.setActionCommand(buttonClipboard_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);

		item = new JMenuItem(Messages.get(LogFilePanel.class, "ITEM_SHOW_LOG_FILE"));
		item.setEnabled(buttonShow_I18N.isEnabled());
		item.setActionCommand(buttonShow_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);

	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Defers the work so the event that triggered it finishes before the action runs.
		SwingUtilities.invokeLater(new ButtonActionTask(this, e));
	}

}
