/*
 * Renders LinkCell values as hyperlink-styled labels, with colors and underlining read from the
 * UIManager Hyperlink keys in updateUI. On the first render call it binds itself to that table,
 * stores the table's cursor and registers a LinkMouseHandler for mouse and motion events, passing
 * itself to the handler. The table, defaultCursor and hoverPoint fields are package-visible, and
 * hoverPoint is read here but never assigned in this class. Each render picks the visited, normal
 * or active color (active when hoverPoint lies inside the cell), then lets inherited filter or
 * match highlighting override it.
 */
package com.lf.commons.ui.renderer;

import com.lf.commons.table.renderer.BaseCellRenderer;
import com.lf.commons.table.CellTextProvider;
import com.lf.commons.xml.XmlUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A cell renderer that displays <code>LinkCell</code> values
 * as hyperlinks. Clicking a cell opens its link or
 * fires its action.
 */
public class LinkTableRenderer extends BaseCellRenderer
							   implements CellTextProvider {

	// ----------------------------------------------------------------------------------------------------
	
    /** Color used to draw link text */
    private Color linkColor;
    /** Color used to draw link text when it is active */
    private Color activeLinkColor;
    /** Color used to draw link text when it is visited */
    private Color visitedLinkColor;
    /** Flag that controls whether link text is underlined. */
    private boolean underline;
    /** table by which this renderer is used */
    JTable table;
    /** focus border for table cell */
    private Border focusBorder;
    /** empty border used when table cell doesn't have focus */
    private Border emptyBorder;
    /** default table cursor */
    Cursor defaultCursor;
    /** last point of mouse hovering */
    Point hoverPoint;
    
    // ----------------------------------------------------------------------------------------------------
    
    /**
     * Creates and initializes default renderer.
     */
    public LinkTableRenderer() {
    	
        super();
        initStyles();
    }
    
    private void initStyles() {

        // Loads colors and borders first. The bottom padding border set below lasts only until the
        // first render, because every render call sets the focus or empty border.
        updateUI();
        
        // bottom padding, hand cursor, left-aligned and opaque
        super.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
        super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        super.setHorizontalAlignment(SwingConstants.LEFT);
        super.setOpaque(true);
    }

    /**
     * Initializes attributes from UIManager.
     *
     * @see		JComponent#updateUI
     */
    @Override
    public void updateUI() {
    	
        super.updateUI();
        
        // When a look and feel lacks a key, UIManager returns null or false, which gives a null
        // color or no underline.
        this.linkColor = UIManager.getColor("Hyperlink.foreground");
        this.activeLinkColor = UIManager.getColor("Hyperlink.activeForeground");
        this.visitedLinkColor = UIManager.getColor("Hyperlink.visitedForeground");
        this.underline = UIManager.getBoolean("Hyperlink.drawUnderline");
        
        this.focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        // The empty border copies the focus border's insets so cell text does not shift when focus
        // moves; without a focus border, one 1-pixel empty border serves as both.
        if(this.focusBorder != null) {
            final Insets i = this.focusBorder.getBorderInsets(this);
            this.emptyBorder = new EmptyBorder(i.top, i.left, i.bottom, i.right);
            
        } else {
            this.emptyBorder = new EmptyBorder(1, 1, 1, 1);
            this.focusBorder = this.emptyBorder;
        }
    }

    @Override
    public Component getTableCellRendererComponent(
            			final JTable table, final Object value, final boolean isSelected,
            			final boolean hasFocus, final int row, final int column) {
    	
        boolean visited = false;
        
        // Only the first table seen is stored and gets the mouse handler; later calls, even with
        // another table, skip this block.
        if(this.table == null) {
            this.table = table;
            this.defaultCursor = table.getCursor();
            
            final LinkMouseHandler mouseHandler = new LinkMouseHandler(this);
            table.addMouseMotionListener(mouseHandler);
            table.addMouseListener(mouseHandler);
        }
        
        // value must be a LinkCell or null for the cast to succeed; null clears both text and
        // tooltip.
        final LinkCell cell = (LinkCell)value;
        if(cell != null) {
        	String text		= cell.getText();
        	// Underlining applies only to cells with a link or an action. The text is escaped with
        	// XmlUtils before being wrapped in HTML, and the nowrap table cell keeps it on one
        	// line.
        	if(this.underline && (cell.getLink() != null || cell.getAction() != null)) {
        		final String escaped = XmlUtils.escape(text, null);
        		text = "<html><table><tr><td nowrap><u>" + escaped + "</u></td></tr></table></html>";
        	}
            this.setText(text);
            this.setToolTipText(cell.getTooltip());
            visited			= cell.isVisited();
            
        }
        else {
            this.setText(null);
            this.setToolTipText(null);
        }
        
        // set colors
        if(isSelected) {
            super.setForeground(UIManager.getColor("Table.selectionForeground"));
            super.setBackground(UIManager.getColor("Table.selectionBackground"));
        }
        else {
            
        	// An unselected visited cell gets visitedLinkColor, but if hoverPoint falls inside its
        	// rectangle it gets activeLinkColor instead, whether visited or not.
        	Color color	= visited ? this.visitedLinkColor : this.linkColor;
            
            final Rectangle bounds = table.getCellRect(row, column, false);
            if(this.hoverPoint != null && bounds.contains(this.hoverPoint)) {
                color = this.activeLinkColor;
            }
            this.setForeground(color);
            super.setBackground(UIManager.getColor("Table.background"));
            
			// Highlighting is only checked for unselected cells. It comes from the inherited
			// filter while that is active, otherwise from inherited matching when matchEnabled is
			// set. The highlight foreground or background replaces the link colors only when it is
			// non-null.
			boolean highlighted	= false;
			if(this.filter != null && this.filter.isActive()) {
				if(this.filter != null) {
					highlighted	= this.filter.accepts(value);
				}
			}
			else {
				if(this.matchEnabled) {
					highlighted	= this.matches(value);
				}
			}
			if(highlighted) {
				if(this.highlightForeground != null) {
					super.setForeground(this.highlightForeground);
				}
				if(this.highlightBackground != null) {
					super.setBackground(this.highlightBackground);
				}
			}
        }
        
        // set border
        this.setBorder(hasFocus ? this.focusBorder : this.emptyBorder);
        
        return this;
    }
    
    @Override
    public String getCellText(final Object value, final int row, final int column,
    	final Component component) {
    	
        // Returns the raw cell text, never the HTML-wrapped form, and an empty string for null.
        final LinkCell cell = (LinkCell)value;
        if(cell != null) {
        	final String text		= cell.getText();
        	if(this.underline && cell.getLink() == null && cell.getAction() != null) {
        	}
        	return text;
        }
		return "";
    }
    
}
