/*
 * Reacts to mouse events on the owner's table. On move, it sets a hand cursor over a LinkCell that
 * has a link or an action, and the owner's default cursor anywhere else. It then repaints the
 * hover area. On click, it marks such a cell visited and either opens its link or calls its
 * listener. It reads the owner's table and defaultCursor and reads and writes its hoverPoint.
 */
package com.lf.commons.ui.renderer;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.ConnectionUri;

/**
 * Mouse handler of a <code>LinkTableRenderer</code> that updates
 * the cursor and hover state and handles clicks on link cells.
 */
class LinkMouseHandler extends MouseAdapter {
	
	// ----------------------------------------------------------------------------------------------------
	
	final LinkTableRenderer owner;
	
	// ----------------------------------------------------------------------------------------------------
	
	LinkMouseHandler(final LinkTableRenderer owner) {
		
		super();
		this.owner = owner;
	}

	// ----------------------------------------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseMoved(final MouseEvent e) {
	    
        final Point p  = e.getPoint();
        final int col  = this.owner.table.columnAtPoint(p);
        final int row  = this.owner.table.rowAtPoint(p);
        
        // rowAtPoint and columnAtPoint return -1 when no cell is under the point, so the lookup is
        // skipped there and the null value falls through to the default cursor.
        final Object value = (row < 0 || col < 0) ? null : this.owner.table.getValueAt(row, col);
        if(value instanceof LinkCell) {
        	final LinkCell cell	= (LinkCell)value;
        	if(cell.getLink() != null || cell.getAction() != null) {
        		this.owner.table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        	}
        	else {
        		this.owner.table.setCursor(this.owner.defaultCursor);
        	}
        }
        else {
        	this.owner.table.setCursor(this.owner.defaultCursor);
        }
        this.updateHover(p);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseExited(final MouseEvent e) {
		
		// Passing the exit point still records it and repaints the cell that was hovered last.
		this.updateHover(e.getPoint());
	}
	
	private void updateHover(final Point p) {
		
        final int col  = this.owner.table.columnAtPoint(p);
        final int row  = this.owner.table.rowAtPoint(p);
        Rectangle r = this.owner.table.getCellRect(row, col, false);
        
        // The old hover cell's rectangle is joined to the new one so that a single repaint clears
        // the previous hover and draws the current one, for example both cells when moving from
        // row 2 to row 3.
        if(this.owner.hoverPoint != null) {
            r = r.union(this.owner.table.getCellRect(
                this.owner.table.rowAtPoint(this.owner.hoverPoint),
                this.owner.table.columnAtPoint(this.owner.hoverPoint), false));
        }
        this.owner.hoverPoint = p;
        this.owner.table.repaint(r);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
	    
        final Point p  = e.getPoint();
        final int col  = this.owner.table.columnAtPoint(p);
        final int row  = this.owner.table.rowAtPoint(p);
        
        final Object value = (row < 0 || col < 0) ? null : this.owner.table.getValueAt(row, col);
        if(value instanceof LinkCell) {
        	final LinkCell cell	= (LinkCell)value;
        	final ConnectionUri link	= cell.getLink();
        	// A link takes precedence over an action, so a cell that has both only opens its link.
        	if(link != null) {
	        	try {
	        		// Visited is set before the call, so it stays true even if opening fails; the
	        		// exception is only printed.
	        		cell.setVisited(true);
	        		ArrayUtils.openUrl(link.toString());
	            } catch(final Exception ex) {
	            	ex.printStackTrace();
	            }
        	}
        	else {
	            final LinkListener action = cell.getAction();
	        	if(action != null) {
		        	try {
		        		cell.setVisited(true);
		        		action.onClick(cell);
		            } catch(final Exception ex) {
		            	ex.printStackTrace();
		            }
	        	}
        	}
        }
	}

	// ----------------------------------------------------------------------------------------------------
	
}
