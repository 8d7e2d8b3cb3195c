package com.lf.commons.wizard.pages;

import com.lf.commons.core.Messages;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * A wizard page offering modes as radio buttons: each mode names the page
 * that follows when it is selected, so the wizard branches on the choice.
 * {@link #getSelection()} holds the id of the selected mode under
 * {@link #SELECTION_KEY}.
 */
public class ModeSelectionPage extends JPanel implements WizardPage, ItemListener {

	public static final String SELECTION_KEY = "SELECTION";

	private static final URL CHECKS_ICON_URL = ModeSelectionPage.class.getResource("/com/lf/commons/resource/checks_16.png");

	private String title = null;
	private String overviewText = null;
	private Wizard listener = null;
	private WizardPage parent = null;
	private int rowGap = 10;

	/** The radio buttons, in the order they were added. */
	private final Vector buttons = new Vector(0);

	/** The pages following the modes, in the same order (null for none). */
	private final Vector pages = new Vector(0);

	private final ButtonGroup group = new ButtonGroup();
	private final JPanel borderPanel = new JPanel(new BorderLayout());
	private final JPanel choicePanel = new JPanel(new GridLayout(0, 1, 0, rowGap));

	public ModeSelectionPage() {
		super(new BorderLayout());
		borderPanel.add(choicePanel, BorderLayout.NORTH);
		add(borderPanel, BorderLayout.CENTER);
		if (Beans.isDesignTime()) {
			return;
		}
		title = Messages.get(ModeSelectionPage.class, "TITLE");
		overviewText = Messages.get(ModeSelectionPage.class, "OVERVIEW_TEXT");
	}

	/**
	 * Adds a mode.
	 * @param id the id of the mode, kept in the selection
	 * @param text the text of its radio button
	 * @param page the page following when the mode is selected, or <code>null</code>
	 */
	public void addChoice(String id, String text, WizardPage page) {
		JRadioButton button = new JRadioButton(text);
		button.setActionCommand(id);
		button.setName(id);
		button.addItemListener(this);
		group.add(button);
		choicePanel.add(button);
		buttons.addElement(button);
		pages.addElement(page);
		if (page != null && listener != null) {
			page.setListener(listener);
		}
	}

	/**
	 * Selects a mode by its id.
	 */
	public void setSelectedChoice(String id) {
		int index = indexOf(id);
		if (index >= 0) {
			((JRadioButton) buttons.elementAt(index)).setSelected(true);
		}
	}

	private int indexOf(String id) {
		for (int i = 0; i < buttons.size(); i++) {
			if (((JRadioButton) buttons.elementAt(i)).getActionCommand().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private int getSelectedIndex() {
		for (int i = 0; i < buttons.size(); i++) {
			if (((JRadioButton) buttons.elementAt(i)).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOverviewText(String overviewText) {
		this.overviewText = overviewText;
	}

	/**
	 * Sets the border around the radio buttons.
	 */
	public void setContentBorder(EmptyBorder border) {
		borderPanel.setBorder(border);
	}

	/**
	 * Sets the gap between the radio buttons.
	 */
	public void setRowGap(int gap) {
		rowGap = gap;
		choicePanel.setLayout(new GridLayout(0, 1, 0, gap));
	}

	public String getTitle() {
		return title;
	}

	public String getOverviewText() {
		return overviewText;
	}

	public ImageIcon getIcon() {
		return (ImageIcon) IconCache.getInstance().request(CHECKS_ICON_URL.toString());
	}

	public Component getComponent() {
		return this;
	}

	public void onActivate() {
	}

	public void onDeactivate() {
	}

	public void onReset() {
	}

	/**
	 * Sets the wizard of this page and of the pages of every mode, since the
	 * wizard only meets the pages of the mode selected when it opens.
	 */
	public void setListener(Wizard listener) {
		this.listener = listener;
		for (int i = 0; i < pages.size(); i++) {
			WizardPage page = (WizardPage) pages.elementAt(i);
			if (page != null) {
				page.setListener(listener);
			}
		}
	}

	/**
	 * Enables Next when the selected mode has a following page, else Finish.
	 */
	public void refresh() {
		if (listener == null) {
			return;
		}
		boolean selected = getSelectedIndex() >= 0;
		listener.setNextEnabled(selected && getParentPage() != null);
		listener.setFinishEnabled(selected && getParentPage() == null);
	}

	/**
	 * Returns the page of the selected mode, or the page set by
	 * {@link #setParent} when that mode names none.
	 */
	public WizardPage getParentPage() {
		int index = getSelectedIndex();
		WizardPage page = (index >= 0) ? (WizardPage) pages.elementAt(index) : null;
		return (page != null) ? page : parent;
	}

	public WizardPage[] getParents() {
		return (WizardPage[]) pages.toArray(new WizardPage[pages.size()]);
	}

	/**
	 * Returns the id of the selected mode under {@link #SELECTION_KEY}.
	 */
	public Settings getSelection() {
		int index = getSelectedIndex();
		Settings selection = new Settings();
		if (index >= 0) {
			selection.put(SELECTION_KEY, ((JRadioButton) buttons.elementAt(index)).getActionCommand());
		}
		return selection;
	}

	/**
	 * Sets the page following the modes that name none.
	 */
	public void setParent(WizardPage parent) {
		this.parent = parent;
	}

	/**
	 * Restores the selected mode.
	 */
	public void restoreState(String prefix, Settings settings) {
		String id = (String) settings.get(prefix + "." + SELECTION_KEY, String.class, null);
		if (id != null) {
			setSelectedChoice(id);
		}
	}

	/**
	 * Saves the selected mode.
	 */
	public void saveState(String prefix, Settings settings) {
		int index = getSelectedIndex();
		if (index >= 0) {
			settings.setString(prefix + "." + SELECTION_KEY, ((JRadioButton) buttons.elementAt(index)).getActionCommand());
		}
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			refresh();
		}
	}
}
