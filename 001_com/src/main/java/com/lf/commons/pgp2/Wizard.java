package com.lf.commons.pgp2;

import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A modal dialog that leads through a chain of {@link WizardPage}s with
 * Back, Next, Finish and Cancel buttons. The pages enable Next and Finish
 * ({@link #setNextEnabled(boolean)}, {@link #setFinishEnabled(boolean)});
 * after the dialog closes, {@link #getResult()} tells how it ended.
 * Subclasses build the pages, set the first one and keep their settings.
 */
public abstract class Wizard extends JDialog implements ConfigListener, ActionListener {

	/** Result: the dialog is still open or was never shown. */
	public static final int OPEN = 0;
	/** Result: the user pressed Finish. */
	public static final int FINISHED = 1;
	/** Result: the user cancelled. */
	public static final int CANCELLED = 2;

	/**
	 * The wizard the pages report to: this one.
	 */
	protected final Wizard wizard = this;

	/**
	 * The first page.
	 */
	protected WizardPage firstPage = null;

	/**
	 * The page shown.
	 */
	protected WizardPage currentPage = null;

	/**
	 * The pages shown before the current one, for Back.
	 */
	protected final Vector history = new Vector(0);

	/**
	 * The listeners of pages, by page.
	 */
	protected final Hashtable pageListeners = new Hashtable();

	/**
	 * How the wizard ended.
	 */
	protected int result = OPEN;

	/**
	 * The help id, or <code>null</code> for no Help button.
	 */
	protected String helpId = null;

	protected final JLabel titleLabel = new JLabel();
	protected final JLabel overviewLabel = new JLabel();
	protected final JPanel header = new JPanel(new BorderLayout());
	protected final JPanel content = new JPanel(new BorderLayout());
	protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	protected final JButton buttonHelp = new JButton(Messages.getString(Wizard.class, "HELP"));
	protected final JButton buttonBack = new JButton(Messages.getString(Wizard.class, "BACK"));
	protected final JButton buttonNext = new JButton(Messages.getString(Wizard.class, "NEXT"));
	protected final JButton buttonFinish = new JButton(Messages.getString(Wizard.class, "FINISH"));
	protected final JButton buttonCancel = new JButton(Messages.getString(Wizard.class, "CANCEL"));

	/**
	 * Design time constructor.
	 */
	public Wizard() {
		this(null);
	}

	/**
	 * Creates a modal wizard.
	 * @param parent the owner of the dialog
	 */
	public Wizard(Frame parent) {
		super(parent, true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		header.add(titleLabel, BorderLayout.NORTH);
		header.add(overviewLabel, BorderLayout.CENTER);
		JButton[] all = {buttonHelp, buttonBack, buttonNext, buttonFinish, buttonCancel};
		for (int i = 0; i < all.length; i++) {
			all[i].addActionListener(this);
			buttons.add(all[i]);
		}
		buttonHelp.setVisible(false);
		setGap(5);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close(CANCELLED);
			}
		});
	}

	/**
	 * Sets the page the wizard starts with.
	 */
	public void setFirstPage(WizardPage page) {
		firstPage = page;
	}

	/**
	 * Adds a listener told what happens to a page.
	 * @param page the page
	 * @param listener its listener
	 */
	public void addPage(WizardPage page, WizardListener listener) {
		pageListeners.put(page, listener);
	}

	/**
	 * Returns how the wizard ended: {@link #FINISHED}, {@link #CANCELLED},
	 * or {@link #OPEN}.
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Closes the wizard for good: one still open ends as cancelled, as
	 * its callers read every result but {@link #FINISHED} as not done.
	 */
	@Override
	public void dispose() {
		if (result == OPEN && isVisible()) {
			close(CANCELLED);
		}
		super.dispose();
	}

	/**
	 * Returns the page shown, or <code>null</code>.
	 */
	public WizardPage getCurrentPage() {
		return currentPage;
	}

	public void setNextEnabled(boolean enabled) {
		buttonNext.setEnabled(enabled);
	}

	public void setFinishEnabled(boolean enabled) {
		buttonFinish.setEnabled(enabled);
	}

	/**
	 * Sets the help id: a Help button shows that help.
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		buttonHelp.setVisible(helpId != null);
	}

	/**
	 * Sets the width of the overview text above the pages.
	 */
	public void setLabelWidth(int width) {
		overviewLabel.setPreferredSize(new Dimension(width, overviewLabel.getPreferredSize().height));
	}

	/**
	 * Sets the gap around the header, the pages and the buttons.
	 */
	public void setGap(int gap) {
		header.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		content.setBorder(BorderFactory.createEmptyBorder(0, gap, 0, gap));
		((FlowLayout) buttons.getLayout()).setHgap(gap);
		((FlowLayout) buttons.getLayout()).setVgap(gap);
	}

	/**
	 * Sets the gap between the buttons and around them.
	 */
	public void setButtonGap(int gap) {
		((FlowLayout) buttons.getLayout()).setHgap(gap);
		((FlowLayout) buttons.getLayout()).setVgap(gap);
		buttons.revalidate();
	}

	/**
	 * Sets the gap around the title and overview above the pages.
	 */
	public void setLabelGap(int gap) {
		header.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		header.revalidate();
	}

	/**
	 * Sets the key that cancels the wizard.
	 * @param keyCode a key code of {@link java.awt.event.KeyEvent}
	 */
	public void setCloseKey(int keyCode) {
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "close");
		getRootPane().getActionMap().put("close", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close(CANCELLED);
			}
		});
	}

	/**
	 * Opens the wizard at its first page, or closes it.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible && !isVisible()) {
			if (firstPage == null) {
				throw new IllegalStateException("The wizard has no first page");
			}
			result = OPEN;
			history.removeAllElements();
			for (WizardPage page = firstPage; page != null; page = page.getParentPage()) {
				page.setListener(this);
				page.onActivate();
			}
			tellListeners(0);
			showPage(firstPage);
		}
		super.setVisible(visible);
	}

	/**
	 * Shows a page: its title, overview and component.
	 */
	protected void showPage(WizardPage page) {
		currentPage = page;
		titleLabel.setText(page.getTitle());
		titleLabel.setIcon(page.getIcon());
		overviewLabel.setText(page.getOverviewText());
		content.removeAll();
		content.add(page.getComponent(), BorderLayout.CENTER);
		buttonBack.setEnabled(!history.isEmpty());
		buttonNext.setEnabled(page.getParentPage() != null);
		buttonFinish.setEnabled(page.getParentPage() == null);
		page.refresh();
		content.revalidate();
		content.repaint();
	}

	/** Index of the Back button, see {@link #clickButton(int)}. */
	public static final int BUTTON_BACK = 0;
	/** Index of the Next button. */
	public static final int BUTTON_NEXT = 1;
	/** Index of the Cancel button. */
	public static final int BUTTON_CANCEL = 2;
	/** Index of the Help button. */
	public static final int BUTTON_HELP = 3;
	/** Index of the Finish button. */
	public static final int BUTTON_FINISH = 4;

	/* the button of an index */
	private JButton button(int index) {
		JButton[] all = {buttonBack, buttonNext, buttonCancel, buttonHelp, buttonFinish};
		return (index >= 0 && index < all.length) ? all[index] : null;
	}

	/**
	 * @param index {@link #BUTTON_BACK}, {@link #BUTTON_NEXT}, {@link #BUTTON_CANCEL},
	 *        {@link #BUTTON_HELP} or {@link #BUTTON_FINISH}
	 * @return true if the button is shown and enabled
	 */
	public boolean isButtonEnabled(int index) {
		JButton button = button(index);
		return button != null && button.isVisible() && button.isEnabled();
	}

	/**
	 * Presses a button, as the user would.
	 * @param index the index of the button, see {@link #isButtonEnabled(int)}
	 */
	public void clickButton(int index) {
		JButton button = button(index);
		if (button != null) {
			button.doClick();
		}
	}

	/** Same as {@link #clickButton(int)}. */
	public void pressButton(int index) {
		clickButton(index);
	}

	/**
	 * Goes to the page after the current one.
	 */
	public void next() {
		WizardPage next = (currentPage != null) ? currentPage.getParentPage() : null;
		if (next == null) {
			return;
		}
		history.addElement(currentPage);
		WizardListener listener = (WizardListener) pageListeners.get(next);
		if (listener != null) {
			listener.onFilesChanged(next);
		}
		showPage(next);
	}

	/**
	 * Goes back to the page before the current one.
	 */
	public void back() {
		if (!history.isEmpty()) {
			WizardPage previous = (WizardPage) history.lastElement();
			history.removeElementAt(history.size() - 1);
			showPage(previous);
		}
	}

	/**
	 * Ends the wizard.
	 * @param how {@link #FINISHED} or {@link #CANCELLED}
	 */
	public void close(int how) {
		result = how;
		tellListeners(how);
		for (WizardPage page = firstPage; page != null; page = page.getParentPage()) {
			if (how == FINISHED) {
				page.onReset();
			}
			page.onDeactivate();
		}
		super.setVisible(false);
	}

	/**
	 * Tells the page listeners that the wizard opened (0), finished or was
	 * cancelled; when it ends they are told it closed as well.
	 */
	protected void tellListeners(int event) {
		for (Enumeration e = pageListeners.keys(); e.hasMoreElements();) {
			WizardPage page = (WizardPage) e.nextElement();
			WizardListener listener = (WizardListener) pageListeners.get(page);
			if (event == OPEN) {
				listener.onOpen(page);
				continue;
			}
			if (event == FINISHED) {
				listener.onFinish(page);
			} else {
				listener.onCancel(page);
			}
			listener.onClose(page);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == buttonNext) {
			next();
		} else if (source == buttonBack) {
			back();
		} else if (source == buttonFinish) {
			close(FINISHED);
		} else if (source == buttonCancel) {
			close(CANCELLED);
		} else if (source == buttonHelp && helpId != null) {
			Messages.showHelp(helpId);
		}
	}

	/**
	 * Restores the size of the dialog.
	 */
	@Override
	public void restoreState(String prefix, Settings settings) {
		int width = settings.getInt(prefix + ".width", 0);
		int height = settings.getInt(prefix + ".height", 0);
		if (width > 0 && height > 0) {
			setSize(width, height);
		}
	}

	/**
	 * Saves the size of the dialog.
	 */
	@Override
	public void saveState(String prefix, Settings settings) {
		settings.setInt(prefix + ".width", getWidth());
		settings.setInt(prefix + ".height", getHeight());
	}
}
