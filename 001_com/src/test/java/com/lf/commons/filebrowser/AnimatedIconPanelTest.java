/*
 * Builds the panel on the event thread and gives it two blank icons that are distinct objects. It
 * selects index 1, then checks that the panel holds a single label showing the second icon, which
 * assertSame can tell apart from the first.
 */
package com.lf.commons.filebrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The animation panel shows the frame it is set to, and nothing beside it.
 */
class AnimatedIconPanelTest {

	@Test
	void showsTheFrameItIsSetTo() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AnimatedIconPanel panel = new AnimatedIconPanel();
			Icon first = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
			Icon second = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
			panel.setIcons(new Icon[] { first, second });
			panel.setFrame(1);

			// Only one child is allowed, so the frame that was set replaces any other view instead
			// of being added beside it.
			assertEquals(1, panel.getComponentCount());
			assertSame(second, ((JLabel) panel.getComponent(0)).getIcon());
		});
	}
}
