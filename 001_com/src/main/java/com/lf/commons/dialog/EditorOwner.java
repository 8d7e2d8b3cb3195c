package com.lf.commons.dialog;

import com.lf.commons.combo.ComboItem;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A panel owning several views (editors) of one thing, of which it shows one
 * at a time. A combo box above the views lists them; choosing an entry shows
 * that view.
 */
public class EditorOwner extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The views, one entry each: the value is the number of the view. */
	final JComboBox comboBoxViews_I18N = new JComboBox();

	/** The views, one card each, named by their number. */
	private final JPanel viewPanel = new JPanel(new CardLayout());

	/**
	 * Creates an owner without views.
	 */
	public EditorOwner() {
		super(new BorderLayout());
		final JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(comboBoxViews_I18N);
		add(top, BorderLayout.NORTH);
		add(viewPanel, BorderLayout.CENTER);
		comboBoxViews_I18N.addItemListener(new ComboItemListener(this));
	}

	/**
	 * Adds a view and its entry in the combo box; the first view added is
	 * selected, and so shown.
	 *
	 * @param name the name of the view in the combo box
	 * @param view the view
	 * @return the number of the view
	 */
	public int addView(final String name, final Component view) {
		final int number = comboBoxViews_I18N.getItemCount();
		viewPanel.add(view, String.valueOf(number));
		comboBoxViews_I18N.addItem(new ComboItem(Integer.valueOf(number), name));
		return number;
	}

	/**
	 * Shows a view and selects its entry in the combo box.
	 *
	 * @param view the number of the view, as {@link #addView} returned it
	 */
	public void showView(final int view) {
		if (view < 0 || view >= comboBoxViews_I18N.getItemCount()) {
			throw new IllegalArgumentException("No view " + view);
		}
		((CardLayout) viewPanel.getLayout()).show(viewPanel, String.valueOf(view));
		if (comboBoxViews_I18N.getSelectedIndex() != view) {
			comboBoxViews_I18N.setSelectedIndex(view);
		}
	}
}
