package com.lf.commons.wizard;

import com.lf.commons.app.Localizable;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.Options;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardListener;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The wizard of the program's windows: a {@link Wizard} that keeps its size
 * with the program's settings (it is {@link Localizable}, so registering it
 * with the application window restores and saves it) and can show the steps
 * ahead in a list at its side.
 */
public abstract class WizardDialog extends Wizard implements Localizable {

	/**
	 * The titles of the pages from the first one to the last, the current one
	 * selected.
	 */
	protected final JList stepList = new JList();

	/**
	 * Hidden until setSideWidth gives it a positive width, so a wizard that never calls it shows
	 * only its pages.
	 */
	protected final JScrollPane stepPane = new JScrollPane(stepList);

	/** The key of the chosen files in the selection of a file page. */
	public static final String SELECTION_KEY = "SELECTION";

	/**
	 * The listener the pages of the wizard report to: a change of a page's
	 * files enables Next (or Finish on the last page) while the page has a
	 * selection; a page that closes itself moves the wizard on; a page's
	 * cancel or finish presses the button.
	 */
	protected final WizardListener pageListener = new WizardListener() {
		public void onOpen(WizardPage source) {
			onFilesChanged(source);
		}

		public void onClose(WizardPage source) {
			// A close from a page that isn't showing is ignored, so it can't move the wizard on
			// from another page.
			if (source == currentPage) {
				next();
			}
		}

		public void onCancel(WizardPage source) {
			clickButton(BUTTON_CANCEL);
		}

		public void onFilesChanged(WizardPage source) {
			if (source != currentPage) {
				return;
			}
			boolean selected = hasSelection(source);
			// The chain of pages runs through getParentPage, so a page without one is the last:
			// its selection enables Finish and never Next.
			setNextEnabled(selected && source.getParentPage() != null);
			setFinishEnabled(selected && source.getParentPage() == null);
		}

		public void onFinish(WizardPage source) {
			clickButton(BUTTON_FINISH);
		}
	};

	/**
	 * True if the page's selection holds something under
	 * <tt>SELECTION</tt> (the key the file pages use) (or, for other pages, is not empty).
	 */
	protected static boolean hasSelection(WizardPage page) {
		Settings selection = page.getSelection();
		if (selection == null) {
			return false;
		}
		Object value = selection.get(SELECTION_KEY);
		if (value instanceof Object[]) {
			return ((Object[]) value).length > 0;
		}
		// A non-array value counts when not null, and an entry under the key holding null counts
		// as no selection. A selection that never uses the key counts when it holds anything at
		// all.
		return value != null || (!selection.containsKey(SELECTION_KEY) && !selection.isEmpty());
	}

	/**
	 * Design time constructor.
	 */
	public WizardDialog() {
		this(null);
	}

	/**
	 * Creates a modal wizard.
	 * @param owner the owner of the dialog
	 */
	public WizardDialog(Frame owner) {
		super(owner);
		stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Disabled so the user can't pick a step; the list only marks where the wizard is.
		stepList.setEnabled(false);
		stepPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		stepPane.setVisible(false);
		getContentPane().add(stepPane, BorderLayout.WEST);
	}

	/**
	 * Shows the list of steps at the side of the pages.
	 * @param width the width of the list
	 */
	public void setSideWidth(int width) {
		// Only the width changes and the current preferred height is kept. Zero or a negative
		// width hides the list again.
		stepPane.setPreferredSize(new Dimension(width, stepPane.getPreferredSize().height));
		stepPane.setVisible(width > 0);
	}

	/**
	 * Shows a page and marks it in the list of steps, which follows the
	 * pages from the first one as they are chosen now.
	 */
	@Override
	protected void showPage(WizardPage page) {
		super.showPage(page);
		Vector titles = new Vector();
		int current = -1;
		// The walk stops at 50 titles, so a chain of pages that leads back to an earlier one can't
		// loop forever.
		for (WizardPage step = firstPage; step != null && titles.size() < 50; step = step.getParentPage()) {
			if (step == page) {
				current = titles.size();
			}
			titles.addElement(step.getTitle());
		}
		stepList.setListData(titles);
		// current stays -1 when the page isn't on the chain from firstPage; the new list data has
		// just cleared the selection, so no row is marked.
		stepList.setSelectedIndex(current);
	}

	/**
	 * Restores the size of the dialog.
	 */
	@Override
	public void loadSettings(String prefix, Options options) {
		restoreState(prefix, options);
	}

	/**
	 * Saves the size of the dialog.
	 */
	@Override
	public void saveSettings(String prefix, Options options) {
		saveState(prefix, options);
	}

	/**
	 * The program's wizards keep their state through {@link Localizable}:
	 * configuration events need nothing of them.
	 */
	@Override
	public void beforeAction(ConfigEvent event, String name) {
	}

	@Override
	public void afterAction(ConfigEvent event, String name) {
	}
}
