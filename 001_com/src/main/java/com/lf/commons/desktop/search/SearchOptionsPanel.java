package com.lf.commons.desktop.search;

import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel in which the user sets how the file-system browser searches: a plain text or a
 * regular expression, case and whole words, the kinds of entries to look at, and the search button.
 * Its state is read as <code>Settings</code> whose keys are the names of its buttons
 * (<code>radioButtonSimple</code>, <code>checkBoxCase</code>, ...), the keys the search task reads.
 */
public class SearchOptionsPanel extends JPanel implements ItemListener
{
	private final JRadioButton radioButtonSimple = new JRadioButton();
	private final JRadioButton radioButtonRegex = new JRadioButton();
	private final JCheckBox checkBoxCase = new JCheckBox();
	private final JCheckBox checkBoxWords = new JCheckBox();
	private final JCheckBox checkBoxOnTheFly = new JCheckBox();
	private final JCheckBox checkBoxFiles = new JCheckBox();
	private final JCheckBox checkBoxHidden = new JCheckBox();
	private final JCheckBox checkBoxDirectories = new JCheckBox();
	private final JButton searchButton = new JButton();
	private final AbstractButton[] options = { radioButtonSimple, radioButtonRegex, checkBoxCase, checkBoxWords,
		checkBoxOnTheFly, checkBoxFiles, checkBoxHidden, checkBoxDirectories };
	private final String[] names = { "radioButtonSimple", "radioButtonRegex", "checkBoxCase", "checkBoxWords", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"checkBoxOnTheFly", "checkBoxFiles", "checkBoxHidden", "checkBoxDirectories" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private final Vector<ChangeListener> searchListeners = new Vector<ChangeListener>(0);

	/**
	 * Creates the panel: a plain text search of files and directories.
	 */
	public SearchOptionsPanel()
	{
		super(new GridLayout(0, 1));
		ButtonGroup mode = new ButtonGroup();
		mode.add(radioButtonSimple);
		mode.add(radioButtonRegex);
		radioButtonSimple.setSelected(true);
		checkBoxFiles.setSelected(true);
		checkBoxDirectories.setSelected(true);
		for (int i = 0; i < options.length; i++) {
			options[i].setName(names[i]);
			options[i].setText(Messages.getString(SearchOptionsPanel.class, names[i]));
			options[i].addItemListener(this);
			add(options[i]);
		}
		searchButton.setText(Messages.getString(SearchOptionsPanel.class, "searchButton")); //$NON-NLS-1$
		add(searchButton);
	}

	/**
	 * @param listener told when an option changes
	 */
	public void addSearchListener(ChangeListener listener)
	{
		if (!searchListeners.contains(listener))
			searchListeners.addElement(listener);
	}

	/**
	 * @return the button that starts the search
	 */
	public JButton getSearchButton()
	{
		return searchButton;
	}

	/**
	 * @return the options as set now, under the names of their buttons
	 */
	public Settings getSettings()
	{
		Settings settings = new Settings();
		for (int i = 0; i < options.length; i++)
			settings.putBoolean(names[i], options[i].isSelected());
		return settings;
	}

	public void itemStateChanged(ItemEvent e)
	{
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new Vector<ChangeListener>(searchListeners))
			listener.stateChanged(event);
	}
}
