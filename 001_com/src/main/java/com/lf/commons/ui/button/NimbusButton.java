/*
 * Supplies a JButton whose look is fixed to a ColorButtonUI, grey by default or built from six
 * given colors. Every constructor either runs applyStyle or installs its own ColorButtonUI through
 * super.setUI, because the public setUI and updateUI overrides discard any later change, including
 * look-and-feel switches. A main method shows a four-by-four grid of these buttons in a centered
 * frame under Nimbus.
 */
package com.lf.commons.ui.button;

import com.lf.commons.lookandfeel.button.ColorButtonUI;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

/**
 * new button to be used instead for the default button - for use with the nimbus L&F.
 */
public class NimbusButton extends JButton {

	/**
	 * default constructor.
	 */
	public NimbusButton() {
		// JButton's constructor calls updateUI, which is empty here, so this call installs the
		// only UI the button gets.
		applyStyle();
	}

	/**
	 * button with Action constructor.
	 */
	public NimbusButton(Action action) {
		super(action);
		applyStyle();
	}

	/**
	 * button with Icon constructor.
	 */
	public NimbusButton(Icon icon) {
		super(icon);
		applyStyle();
	}

	/**
	 * button with Label constructor.
	 */
	public NimbusButton(String text) {
		super(text);
		applyStyle();
	}

	/**
	 * button with Label and Icon constructor.
	 */
	public NimbusButton(String text, Icon icon) {
		super(text, icon);
		applyStyle();
	}

	/**
	 * uses the button color UI with the given colors.
	 */
	public NimbusButton(Color background, Color pressed, Color hover,
			Color foreground, Color highlight, Color outline) {
		super.setUI(new ColorButtonUI(background, pressed, hover, foreground,
				highlight, outline));
	}
	
	public NimbusButton(ButtonColors colors) {
		// The armed and rollover colors fill the pressed and hover slots of the UI.
		super.setUI(new ColorButtonUI(
						colors.background, colors.armed, colors.rollover,
						colors.foreground, colors.highlight, colors.outline));
	}

	/**
	 * applies the required style to the button.
	 */
	protected void applyStyle() {
		super.setUI(new ColorButtonUI(ButtonColors.GREY));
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
			// Nimbus is set first so the frame and panel use it; the buttons keep their own UI
			// anyway.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			
			javax.swing.JComponent panel = new JPanel();

			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panel.setLayout(new GridLayout(num_y, num_x, 10, 10));

			for (int y = 0; y < num_y; y++) {
				for (int x = 0; x < num_x; x++) {
					NimbusButton b = new NimbusButton();
					b.setText("[" + x + "," + y + "]");
					// setBorder is not overridden, so this border still applies on top of the
					// fixed UI.
					b.setBorder(BorderFactory.createLineBorder(Color.GRAY));
					panel.add(b);
				}
			}

			JFrame frame = new JFrame();
			frame.setContentPane(panel);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setTitle(NimbusButton.class.getName());
			frame.setIconImage(new ImageIcon(
					NimbusButton.class
					.getResource("/com/lf/commons/resource/cubes_16.png"))
					.getImage());
			
			frame.pack();

			java.awt.Toolkit tk = frame.getToolkit();
			java.awt.Dimension is = tk.getScreenSize();

			int w = 500;
			int h = 500;
			// Centers the 500 by 500 frame; on a 1920 by 1080 screen this gives x = 710 and y =
			// 280, the y lifted 10 pixels above center.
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
