package com.lf.commons.platform;

import com.lf.commons.core.Messages;

import java.awt.Component;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small calculator for the price of a licence after a discount: the
 * price, the discount in percent and the number of licences give the total.
 */
public final class DiscountCalculator {

	private DiscountCalculator() {
	}

	/**
	 * Computes the total price of licences after a discount.
	 * @param price the price of one licence
	 * @param percent the discount in percent
	 * @param count the number of licences
	 * @return the total, rounded to cents
	 */
	private static BigDecimal total(BigDecimal price, int percent, int count) {
		BigDecimal factor = BigDecimal.valueOf(100 - percent).movePointLeft(2);
		return price.multiply(factor).multiply(BigDecimal.valueOf(count)).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * Shows the calculator.
	 * @param parent the component whose window owns the calculator
	 */
	public static void show(Component parent) {
		final JSpinner price = new JSpinner(new SpinnerNumberModel(29.95, 0.0, 1000000.0, 1.0));
		final JSpinner percent = new JSpinner(new SpinnerNumberModel(10, 0, 100, 5));
		final JSpinner count = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
		final JLabel result = new JLabel();
		ChangeListener update = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				BigDecimal sum = total(BigDecimal.valueOf(((Number) price.getValue()).doubleValue()),
					((Number) percent.getValue()).intValue(), ((Number) count.getValue()).intValue());
				result.setText(sum.toPlainString());
			}
		};
		price.addChangeListener(update);
		percent.addChangeListener(update);
		count.addChangeListener(update);
		update.stateChanged(null);
		JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
		panel.add(new JLabel(Messages.getText(DiscountCalculator.class, "PRICE")));
		panel.add(price);
		panel.add(new JLabel(Messages.getText(DiscountCalculator.class, "DISCOUNT")));
		panel.add(percent);
		panel.add(new JLabel(Messages.getText(DiscountCalculator.class, "COUNT")));
		panel.add(count);
		panel.add(new JLabel(Messages.getText(DiscountCalculator.class, "TOTAL")));
		panel.add(result);
		JOptionPane.showMessageDialog(parent, panel, Messages.getText(DiscountCalculator.class, "TITLE"),
			JOptionPane.PLAIN_MESSAGE);
	}
}
