// Stand-in for com.jgoodies.uif_lite.panel.SimpleInternalFrame (JGoodies UIF Lite, a demo
// helper that no package registry serves): a panel with a title bar over a content pane,
// holding the members DockPanel calls.
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel with a title bar on top of a content pane; the title bar is painted in the
 * active or inactive frame colours, depending on the selection.
 */
public class SimpleInternalFrame extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();
	private final JPanel header = new JPanel(new BorderLayout());
	private final JPanel contentPane = new JPanel(new BorderLayout());

	/**
	 * Creates an untitled, unselected frame with an empty content pane.
	 */
	public SimpleInternalFrame() {
		super(new BorderLayout());
		titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		header.add(titleLabel, BorderLayout.CENTER);
		header.setOpaque(true);
		add(header, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setSelected(false);
	}

	/**
	 * Gets the panel that holds the content below the title bar.
	 *
	 * @return the content pane
	 */
	public JPanel getContentPane() {
		return contentPane;
	}

	/**
	 * Paints the title bar as active or inactive.
	 *
	 * @param selected true for the active look
	 */
	public void setSelected(boolean selected) {
		String prefix = selected ? "InternalFrame.activeTitle" : "InternalFrame.inactiveTitle";
		Color back = UIManager.getColor(prefix + "Background");
		Color fore = UIManager.getColor(prefix + "Foreground");
		header.setBackground(back != null ? back : (selected ? Color.LIGHT_GRAY : getBackground()));
		titleLabel.setForeground(fore != null ? fore : Color.BLACK);
		header.repaint();
	}
}
