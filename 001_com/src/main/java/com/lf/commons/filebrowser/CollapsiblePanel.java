package com.lf.commons.filebrowser;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.VectorMap;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a column of collapsible components, each added with an id, either
 * directly or inside a scroll pane.
 */
public class CollapsiblePanel extends JPanel implements CollapsibleListener, ConfigListener
{
	public CollapsiblePanel()
	{
		super();
		this.buildLayout();
		this.collapsibles = new VectorMap(0);
		this.components = new VectorMap(0);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if (this.collapsibles != null)
		{
			this.collapsibles.clear();
		}
		if (this.components != null)
		{
			this.components.clear();
		}
	}

	/**
	 * True for immediate scrollable graphics as of JScrollPane; false for
	 * composed graphics in parent panel
	 * 
	 */
	public void setScrollable(final boolean state)
	{
		if (state == this.scrollable)
		{
			return;
		}
		this.scrollable = state;
		if (state)
		{
			// The content panel moves between the two cards, so it is taken out of one holder
			// before it goes into the other.
			this.noScrollPanel.remove(this.contentPanel);
			this.scrollPane.setViewportView(this.contentPanel);
			((CardLayout) this.getLayout()).show(this, "scroll");
		}
		else
		{
			this.scrollPane.setViewportView(null);
			this.noScrollPanel.add(this.contentPanel, BorderLayout.CENTER);
			((CardLayout) this.getLayout()).show(this, "noscroll");
		}
		this.relayout();
	}

	/**
	 * True for immediate scrollable graphics as of JScrollPane; false for
	 * composed graphics in parent panel
	 * 
	 */
	public boolean isScrollable()
	{
		return this.scrollable;
	}

	/**
	 * Adds a new Collapsible to this row of Collapsibles.
	 * <p>
	 * <strong>Note:</strong> This might be slow if you add multiple
	 * Collapsibles, because the layout is rebuilt for each call.
	 * 
	 */
	public Collapsible addCollapsible(final String id, final Component component, final String title, final boolean expanded, final boolean fillHeight)
	{
		// Ids are unique; a duplicate id throws and leaves both maps unchanged.
		if (this.collapsibles.containsKey(id))
		{
			throw new IllegalArgumentException("Given id " + id + " does already exist");
		}
		final Collapsible collapsible = new Collapsible();
		collapsible.setTitle(title);
		collapsible.setFillHeight(fillHeight);
		this.collapsibles.put(id, collapsible);
		this.components.put(id, component);
		// The row is laid out before the listener is attached and the initial state is applied.
		this.relayout();
		collapsible.setListener((CollapsibleListener) this);
		if (expanded)
		{
			collapsible.expand();
		}
		else
		{
			collapsible.collapse();
		}
		return collapsible;
	}

	/**
	 * Removes a Collapsible.
	 * 
	 */
	public void removeCollapsible(final Collapsible collapsible)
	{
		if (!this.collapsibles.contains(collapsible))
		{
			throw new IllegalArgumentException("Given collapsible does not exist");
		}
		// The contains check compares values; findKey matches by identity and returns the first id
		// holding this exact instance.
		final String id = this.findKey(collapsible);
		this.collapsibles.remove(id);
		// The same id is removed from both maps so relayout's lockstep walk stays aligned.
		collapsible.dispose();
		this.components.remove(id);
		this.relayout();
	}

	/**
	 * Removes all Collapsibles.
	 * 
	 */
	public void removeAllCollapsibles()
	{
		final Enumeration ex = this.collapsibles.keys();
		while (ex.hasMoreElements())
		{
			final String key = (String) ex.nextElement();
			this.removeCollapsible((Collapsible) this.collapsibles.get(key));
		}
		this.collapsibles.clear();
		this.components.clear();
	}

	/**
	 * Expands the specified collapsible.
	 * 
	 */
	public void expand(final Collapsible collapsible)
	{
		this.setExpanded(true, collapsible);
	}

	/**
	 * Collapses the specified collapsible.
	 * 
	 */
	public void collapse(final Collapsible collapsible)
	{
		this.setExpanded(false, collapsible);
	}

	/**
	 * Expands or collapses the given collapsible.
	 * 
	 */
	private void setExpanded(final boolean expanded, final Collapsible collapsible)
	{
		final String id = this.findKey(collapsible);
		if (expanded)
		{
			// expand the collapsible
			collapsible.expand();
		}
		else
		{
			// collapse the collapsible
			collapsible.collapse();
		}
		// update position
		final Vector orders = this.components.keyList();
		if (expanded)
		{
			// add to vector
			ArrayUtils.add(orders, id);
		}
		else
		{
			// remove from vector
			ArrayUtils.remove(orders, id);
		}
		this.relayout();
	}

	private void printPositions()
	{
		final Vector positions = this.collapsibles.valueList();
		for (int i = 0, n = positions.size(); i < n; i++)
		{
			System.out.println("Pos " + i + ": " + ((Collapsible) positions.elementAt(i)).getTitle());
		}
	}

	/**
	 * Fixes all rows.
	 * 
	 */
	protected void relayout()
	{
		// Rows are rebuilt from scratch; removing first keeps a component from being added twice
		// to the content panel.
		this.contentPanel.removeAll();
		final TableLayout layout = (TableLayout) this.contentPanel.getLayout();
		final double[] hs = new double[this.collapsibles.size()];
		int y = 0;
		final Enumeration cx = this.collapsibles.keys();
		final Enumeration ex = this.components.keys();
		// Walks both maps in lockstep, so every mutator must keep collapsibles and components
		// holding the same ids in the same order.
		while (cx.hasMoreElements())
		{
			final Collapsible c = (Collapsible) this.collapsibles.get(cx.nextElement());
			final String id = (String) ex.nextElement();
			final Component comp = (Component) this.components.get(id);
			// In scrollable mode the outer scroll pane scrolls the whole column, so components go
			// in as they are; otherwise each row gets its own scroll pane unless it already is
			// one.
			if (this.scrollable)
			{
				c.setComponent(comp);
			}
			else
			{
				if (ComponentUtils.isScrollPane(comp))
				{
					c.setComponent(comp);
				}
				else
				{
					// wrap scrollpane around
					c.setComponent(new JScrollPane(comp));
				}
			}
			this.contentPanel.add(c, new TableLayoutConstraints(0, y, 0, y, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			// One row per collapsible. Expanded rows share the leftover height and collapsed rows
			// take their preferred height, e.g. three collapsibles with only the second expanded
			// give {PREFERRED, FILL, PREFERRED}.
			hs[y] = c.isExpanded() ? TableLayout.FILL : TableLayout.PREFERRED;
			y++;
		}
		layout.setRow(hs);
		layout.layoutContainer(this.contentPanel);
		this.contentPanel.repaint();
	}

	private void buildLayout()
	{
		this.noScrollPanel = new JPanel();
		this.contentPanel = new JPanel();
		this.scrollPane = new JScrollPane();
		this.setLayout(new CardLayout());
		this.noScrollPanel.setLayout(new BorderLayout());
		// These two starting rows are only placeholders; relayout replaces them with one row per
		// collapsible.
		this.contentPanel.setLayout(new TableLayout(new double[][] {
				{
					TableLayout.FILL},
				{
					TableLayout.PREFERRED,
					TableLayout.PREFERRED									}
		}));
		this.noScrollPanel.add(this.contentPanel, BorderLayout.CENTER);
		// CardLayout shows the first card added, so "noscroll" is visible at first, matching
		// scrollable = false.
		this.add(this.noScrollPanel, "noscroll");
		this.add(this.scrollPane, "scroll");
	}

	/**
	 * Linear scan by identity. Returns null when the collapsible is not in this panel.
	 */
	public String findKey(final Collapsible col)
	{
		final Enumeration ex = this.collapsibles.keys();
		while (ex.hasMoreElements())
		{
			final String id = (String) ex.nextElement();
			final Object listed = this.collapsibles.get(id);
			if (listed == col)
			{
				return id;
			}
		}
		return null;
	}

	/**
	 * Table (ordered) of all collapsibles, keyed by their ids.
	 * 
	 */
	public VectorMap getCollapsibles()
	{
		return this.collapsibles;
	}

	/**
	 * Changes the name of the specified collapsible.
	 * 
	 * @param newName
	 *            The new name of the tab
	 */
	public synchronized void renameCollapsible(final Collapsible col, final String newName)
	{
		// Both maps are rebuilt in their original order, and only the renamed entry changes its
		// key. Its title is also set to the new name.
		final VectorMap coll = new VectorMap();
		final VectorMap comp = new VectorMap();
		final Enumeration cx = this.collapsibles.keys();
		final Enumeration ex = this.components.keys();
		while (cx.hasMoreElements())
		{
			final String oldName = (String) cx.nextElement();
			final Component component = (Component) this.components.get(ex.nextElement());
			final Collapsible c = (Collapsible) this.collapsibles.get(oldName);
			if (c == col)
			{
				c.setTitle(newName);
				coll.put(newName, c);
				comp.put(newName, component);
			}
			else
			{
				coll.put(oldName, c);
				comp.put(oldName, component);
			}
		}
		this.collapsibles.clear();
		this.collapsibles = coll;
		this.components.clear();
		this.components = comp;
		this.relayout();
	}

	/**
	 * Moves the given collapsible one place up, before the one above it.
	 */
	public synchronized void moveUp(final Collapsible col)
	{
		this.move(col, -1);
	}

	/**
	 * Moves the given collapsible one place down, after the one below it.
	 */
	public synchronized void moveDown(final Collapsible col)
	{
		this.move(col, 1);
	}

	/**
	 * Moves the given collapsible by the offset in the order, if the new
	 * place is within the list.
	 */
	protected void move(final Collapsible col, final int offset)
	{
		final Vector keys = this.collapsibles.keyList();
		final int index = keys.indexOf(this.findKey(col));
		final int target = index + offset;
		// An unknown collapsible gives index -1. A move past either end is ignored, e.g. moveUp on
		// the first entry gives target -1.
		if (index < 0 || target < 0 || target >= keys.size())
		{
			return;
		}
		// Example: keys [a, b, c] with move(b, 1) become [a, c, b]. Both maps are then rebuilt in
		// that order.
		final Object key = keys.remove(index);
		keys.insertElementAt(key, target);
		final VectorMap coll = new VectorMap();
		final VectorMap comp = new VectorMap();
		for (int i = 0; i < keys.size(); i++)
		{
			coll.put(keys.elementAt(i), this.collapsibles.get(keys.elementAt(i)));
			comp.put(keys.elementAt(i), this.components.get(keys.elementAt(i)));
		}
		this.collapsibles = coll;
		this.components = comp;
		this.relayout();
	}

	/**
	 * Enables or disables "exclusive behaviour".
	 * <p>
	 * Exclusive collapsibles mean that only one collapsible can be expanded.
	 * When another one is expanded, all others are collapsed automatically.
	 * 
	 */
	public void setExclusive(final boolean exclusive)
	{
		if (exclusive == this.exclusive)
		{
			return;
		}
		this.exclusive = exclusive;
		// Turning exclusive mode on collapses everything, so the "at most one expanded" rule holds
		// from the start. Turning it off leaves the current states as they are.
		if (exclusive)
		{
			final Enumeration ex = this.collapsibles.keys();
			while (ex.hasMoreElements())
			{
				final String name = (String) ex.nextElement();
				final Collapsible col = (Collapsible) this.collapsibles.get(name);
				col.collapse();
			}
		}
		this.relayout();
	}

	public boolean getExclusive()
	{
		return this.exclusive;
	}

	@Override
	public void saveState(final String name, final Settings settings)
	{
	}

	@Override
	public void restoreState(final String name, final Settings settings)
	{
	}

	@Override
	public void beforeAction(final ConfigEvent evt, final String name)
	{
	}

	@Override
	public void afterAction(final ConfigEvent evt, final String name)
	{
	}

	@Override
	public void onExpanded(final Collapsible col)
	{
		// In exclusive mode, every other collapsible is collapsed before this one's row is set to
		// fill.
		if (this.exclusive)
		{
			// collapse others
			final Enumeration ex = this.collapsibles.keys();
			while (ex.hasMoreElements())
			{
				final String id = (String) ex.nextElement();
				final Collapsible other = (Collapsible) this.collapsibles.get(id);
				if (other != col)
				{
					other.collapse();
				}
			}
		}
		// Row order equals the order of the collapsibles map because relayout adds rows in that
		// order. An unknown collapsible gives -1 and no row changes.
		final int myIndex = this.collapsibles.valueList().indexOf(col);
		final TableLayout layout = (TableLayout) this.contentPanel.getLayout();
		final double[] hs = layout.getRow();
		for (int i = 0; i < hs.length; i++)
		{
			if (i == myIndex)
			{
				hs[i] = TableLayout.FILL;
			}
		}
		layout.setRow(hs);
		layout.layoutContainer(this.contentPanel);
	}

	@Override
	public void onCollapsed(Collapsible col)
	{
		// Resets only this collapsible's row to its preferred height; the other rows keep their
		// heights.
		final int myIndex = this.collapsibles.valueList().indexOf(col);
		final TableLayout layout = (TableLayout) this.contentPanel.getLayout();
		final double[] hs = layout.getRow();
		for (int i = 0; i < hs.length; i++)
		{
			if (i == myIndex)
			{
				hs[i] = TableLayout.PREFERRED;
			}
		}
		layout.setRow(hs);
		layout.layoutContainer(this.contentPanel);
	}

	@Override
	public void onSelected(Collapsible col)
	{
	}

	protected boolean scrollable = false;
	// collapsibles keyed by id
	protected VectorMap collapsibles = null;
	// components keyed by the id of their collapsible
	protected VectorMap components = null;
	// constraint of allowing max. one expanded component
	protected boolean exclusive = false;
	private JPanel noScrollPanel;
	private JPanel contentPanel;
	private JScrollPane scrollPane;
}
