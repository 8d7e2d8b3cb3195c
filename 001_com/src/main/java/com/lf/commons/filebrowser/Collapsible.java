package com.lf.commons.filebrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A section that can be expanded and collapsed: a header with its title
 * and, below it while expanded, its component. A click on the header
 * toggles it. The {@link CollapsibleListener}s hear of each change.
 */
public class Collapsible extends JPanel {

	private final GradientPanel header = new GradientPanel(new BorderLayout());
	private final JLabel titleLabel = new JLabel();
	private final JLabel stateLabel = new JLabel();
	private final JPanel body = new JPanel(new BorderLayout());
	private final Vector listeners = new Vector();
	private Component component = null;
	private boolean expanded = true;
	private boolean fillHeight = true;

	public Collapsible() {
		super(new BorderLayout());
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		stateLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		header.add(titleLabel, BorderLayout.CENTER);
		header.add(stateLabel, BorderLayout.EAST);
		header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				for (Object l : listeners.toArray()) {
					((CollapsibleListener) l).onSelected(Collapsible.this);
				}
				setExpanded(!expanded);
			}
		});
		add(header, BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
		updateLayout();
	}

	/** The header, which shows the title and toggles the section on a click. */
	public GradientPanel getHeader() {
		return header;
	}

	/** The label of the title in the header. */
	public JLabel getTitleLabel() {
		return titleLabel;
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	/** Sets the component shown while the section is expanded. */
	public void setComponent(Component component) {
		this.component = component;
		updateLayout();
	}

	/** True if the component takes the whole height of the section, false for its preferred height. */
	public void setFillHeight(boolean fillHeight) {
		this.fillHeight = fillHeight;
		updateLayout();
	}

	/** The component shown while the section is expanded. */
	public Component getContent() {
		return component;
	}

	/**
	 * Adds a listener that hears of each expanding and collapsing of the
	 * section as a change event.
	 */
	public void addCollapseListener(final ChangeListener listener) {
		addListener(new CollapsibleListener() {
			public void onExpanded(Collapsible collapsible) {
				listener.stateChanged(new ChangeEvent(collapsible));
			}

			public void onCollapsed(Collapsible collapsible) {
				listener.stateChanged(new ChangeEvent(collapsible));
			}

			public void onSelected(Collapsible collapsible) {
			}
		});
	}

	/** Replaces the listeners by one. */
	public void setListener(CollapsibleListener listener) {
		listeners.removeAllElements();
		addListener(listener);
	}

	public void addListener(CollapsibleListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		setExpanded(true);
	}

	public void collapse() {
		setExpanded(false);
	}

	/**
	 * Expands or collapses the section and tells the listeners.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		updateLayout();
		for (Object l : listeners.toArray()) {
			if (expanded) {
				((CollapsibleListener) l).onExpanded(this);
			} else {
				((CollapsibleListener) l).onCollapsed(this);
			}
		}
	}

	/**
	 * Lays the section out again for its state: the component below the
	 * header while expanded, nothing while collapsed.
	 */
	public void updateLayout() {
		body.removeAll();
		if (expanded && component != null) {
			body.add(component, fillHeight ? BorderLayout.CENTER : BorderLayout.NORTH);
		}
		body.setVisible(expanded);
		stateLabel.setIcon(UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
		revalidate();
		repaint();
	}

	/** Forgets the component and the listeners. */
	public void dispose() {
		listeners.removeAllElements();
		component = null;
		body.removeAll();
	}
}
