package com.lf.commons.ui.button;

import com.lf.commons.lookandfeel.button.ImageButtonUI;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.plaf.ButtonUI;

/**
 * styled button to be used instead for the default button. Its button UI
 * cannot be changed afterwards.
 */
public class StyledButton extends JButton {

	/**
	 * default constructor.
	 */
	public StyledButton() {
		applyStyle();
	}

	/**
	 * button with Action constructor.
	 */
	public StyledButton(Action action) {
		super(action);
		applyStyle();
	}

	/**
	 * button with Icon constructor.
	 */
	public StyledButton(Icon icon) {
		super(icon);
		applyStyle();
	}

	/**
	 * button with Label constructor.
	 */
	public StyledButton(String text) {
		super(text);
		applyStyle();
	}

	/**
	 * button with Label and Icon constructor.
	 */
	public StyledButton(String text, Icon icon) {
		super(text, icon);
		applyStyle();
	}

	/**
	 * uses the button UI with the given colors.
	 */
	public StyledButton(Color background, Color pressed, Color hover,
			Color foreground, Color highlight, Color outline) {
		super.setUI(new ImageButtonUI(background, pressed, hover, foreground,
				highlight, outline));
		// remove the border
		this.setBorder(null);
	}
	
	public StyledButton(ButtonColors colors) {
		super.setUI(new ImageButtonUI(
						colors.background, colors.armed, colors.rollover,
						colors.foreground, colors.highlight, colors.outline));
		// remove the border
		this.setBorder(null);
	}

	/**
	 * applies the required style to the button.
	 */
	protected void applyStyle() {
		super.setUI(new ImageButtonUI(ButtonColors.GREY));
		// remove the border
		this.setBorder(null);
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * ignore changes.
	 */
	public void setUI(ButtonUI ui) {
	}

	/**
	 * ignore changes.
	 */
	public void updateUI() {
	}

	/**
	 * example implementation.
	 */
	public static void main(String[] args) {
		int num_y = 4;
		int num_x = 4;
		try {
			javax.swing.JComponent panel = new JPanel();

			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panel.setLayout(new GridLayout(num_y, num_x, 10, 10));

			for (int y = 0; y < num_y; y++) {
				for (int x = 0; x < num_x; x++) {
					StyledButton b = new StyledButton(
							ButtonColors.BLUE);
					b.setText("[" + x + "," + y + "]");
					panel.add(b);
				}
			}

			JFrame frame = new JFrame();
			frame.setContentPane(panel);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setTitle(StyledButton.class.getName());
			frame.setIconImage(new ImageIcon(StyledButton.class.getResource(
					"/com/lf/commons/resource/cubes_16.png")).getImage());
			frame.pack();

			java.awt.Toolkit tk = frame.getToolkit();
			java.awt.Dimension is = tk.getScreenSize();

			int w = 500;
			int h = 500;
			int x = (int) ((is.width - w) / 2D);
			int y = (int) ((is.height - h) / 2D) - 10;

			frame.setSize(w, h);
			frame.setLocation(x, y);

			frame.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
