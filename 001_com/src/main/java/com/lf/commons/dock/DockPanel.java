package com.lf.commons.dock;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * A Dock which implements a North / East / West / South layout with a central
 * free mode. The user can drag the splitter bars to resize the docked
 * components.
 * Locations: 1 = north, 2 = west, 3 = south, 4 = east.
 */
public class DockPanel extends JPanel implements DockHost, MouseMotionListener {
	
	/**
	 * The center free floating component.
	 */
	private Component centerComponent;
	
	/**
	 * Maps each docked component to its TaskItem.
	 */
	private Hashtable windowsByComponent = new Hashtable( 0 );
	
	/**
	 * The width in pixels for the drag-able splitter bars around docked Components.
	 */
	private int borderWidth = 6;
	
	/**
	 * Reference to the top panel that contains the splitter.
	 * Create only once in buildLayout()
	 */
	private JPanel topPanel;
	
	/**
	 * Holds its frame at NORTH and the docked component at CENTER; only the CENTER slot counts as
	 * docked content.
	 */
	private JPanel topContent;
	
	private SimpleInternalFrame topFrame;
	
	private JPanel topSplitter;
	
	/**
	 * Reference to the west panel that contains the splitter.
	 * Create only once in buildLayout()
	 */
	private JPanel leftPanel;
	
	private JPanel leftContent;
	
	private SimpleInternalFrame leftFrame;
	
	private JPanel leftSplitter;
	
	/**
	 * Reference to the East panel that contains the splitter.
	 * Create only once in buildLayout()
	 */
	private JPanel rightPanel;
	
	private JPanel rightContent;
	
	private SimpleInternalFrame rightFrame;
	
	private JPanel rightSplitter;
	
	/**
	 * Reference to the bottom panel that contains the splitter.
	 * Create only once in buildLayout()
	 */
	private JPanel bottomPanel;
	
	private JPanel bottomContent;
	
	private SimpleInternalFrame bottomFrame;
	
	private JPanel bottomSplitter;
	
	/**
	 * Holds centerFrame at NORTH and the free component at CENTER; it is never hidden by
	 * updateVisibility.
	 */
	private JPanel centerPanel;
	
	private SimpleInternalFrame centerFrame;
	
	/**
	 * buildLayout must run first because every later step reads the splitter and content panels it
	 * creates. At design time the dock is left without a border-width pass, visibility update or
	 * drag listeners.
	 */
	public DockPanel( ) {
		buildLayout( );
		if ( Beans.isDesignTime( ) ) {
			// return to save us from the mouse listeners
			return;
		}
		// This runs before any layout pass, so the splitters still report 0 width and height and
		// their preferred sizes become 0 x 6 for the default width.
		setBorderWidth( borderWidth );
		updateVisibility( );

		topSplitter.addMouseMotionListener( this );
		bottomSplitter.addMouseMotionListener( this );
		leftSplitter.addMouseMotionListener( this );
		rightSplitter.addMouseMotionListener( this );
	}
	
	/**
	 * Called to finalize this object.
	 * 
	 * @throws Throwable
	 *             Any exceptions thrown by <code>finalize</code>
	 */
	@Override
	protected void finalize( ) throws Throwable {
		super.finalize( );
		if ( windowsByComponent != null ) {
			windowsByComponent.clear( );
		}
	}
	
	/**
	 * Removes all docked components and restores the original frames.
	 */
	@Override
	public void clear( ) {
		centerComponent = null;

		windowsByComponent.clear( );
		// rehook up our original frames
		topContent.removeAll( );
		// removeAll also dropped the frame, so it is re-added at NORTH to restore the empty state
		// buildLayout made.
		topContent.add( BorderLayout.NORTH, topFrame );

		rightContent.removeAll( );
		rightContent.add( BorderLayout.NORTH, rightFrame );

		leftContent.removeAll( );
		leftContent.add( BorderLayout.NORTH, leftFrame );

		bottomContent.removeAll( );
		bottomContent.add( BorderLayout.NORTH, bottomFrame );

		// This also drops the old center component, matching centerComponent being nulled above.
		centerPanel.removeAll( );
		centerPanel.add( BorderLayout.NORTH, centerFrame );
		
		updateVisibility( );
	}
	
	/**
	 * Sets the width of the splitter bars around the docks.
	 */
	@Override
	public void setBorderWidth( int borderWidth ) {
		this.borderWidth = borderWidth;

		// adjust the borders based on your width
		Dimension d = new Dimension( topSplitter.getWidth( ), this.borderWidth );
		topSplitter.setPreferredSize( d );
		bottomSplitter.setPreferredSize( d );
		d = new Dimension( this.borderWidth, leftSplitter.getHeight( ) );
		leftSplitter.setPreferredSize( d );
		rightSplitter.setPreferredSize( d );
	}
	
	/**
	 * If The borders aren't docking anybody, hide em.
	 */
	private void updateVisibility( ) {
		// Only the CENTER slot of each content panel is checked, so an edge with just its frame at
		// NORTH is hidden along with its splitter.
		BorderLayout border = ( BorderLayout ) topContent.getLayout( );
		Component c1 = border.getLayoutComponent( BorderLayout.CENTER );
		border = ( BorderLayout ) bottomContent.getLayout( );
		Component c2 = border.getLayoutComponent( BorderLayout.CENTER );
		border = ( BorderLayout ) leftContent.getLayout( );
		Component c3 = border.getLayoutComponent( BorderLayout.CENTER );
		border = ( BorderLayout ) rightContent.getLayout( );
		Component c4 = border.getLayoutComponent( BorderLayout.CENTER );
		topPanel.setVisible( c1 != null );
		bottomPanel.setVisible( c2 != null );
		leftPanel.setVisible( c3 != null );
		rightPanel.setVisible( c4 != null );
	}
	
	/**
	 * Sets the free floating center component to a new panel.
	 * Simply replaces the contents
	 * @param center The new center component, or null to leave it empty.
	 */
	public void setCenterComponent( Component center ) {
		if ( centerComponent != null ) {
			centerPanel.remove( centerComponent );
		}
		centerComponent = center;
		if ( centerComponent != null ) {
			centerPanel.add( BorderLayout.CENTER, centerComponent );
		}
		updateVisibility( );
	}
	
	/**
	 * Add a new component to the dock.
	 * 
	 * @param window
	 *            The Swing panel to dock.
	 * @param location
	 *            Requested edge: 1 = north, 2 = west, 3 = south, 4 = east.
	 */
	@Override
	synchronized public void dockWindow( TaskItem window, int location ) {
		// getComponent is called before the location check, so a null window fails before an
		// unknown location does.
		Component panel2add = window.getComponent( );
		if ( location == 1 ) {
			BorderLayout border = ( BorderLayout ) topContent.getLayout( );
			Component content = border.getLayoutComponent( BorderLayout.CENTER );
			// Each edge holds at most one docked component; a new one replaces whatever sits at
			// CENTER.
			if ( content != null ) {
				topContent.remove( content );
			}
			// plant it in the top content panel
			topContent.add( BorderLayout.CENTER, panel2add );
			// The current width is kept and only the height comes from the TaskItem, so a stored
			// height is restored on redock.
			Dimension topContentSize = topContent.getPreferredSize( );
			topContent.setPreferredSize( new Dimension( topContentSize.width,
					window.getPreferredHeight( ) ) );
			topFrame.setSelected( false );
		} else if ( location == 3 ) {
			BorderLayout border = ( BorderLayout ) bottomContent.getLayout( );
			Component content = border.getLayoutComponent( BorderLayout.CENTER );
			if ( content != null ) {
				bottomContent.remove( content );
			}
			// plant it in the bottom content panel
			bottomContent.add( BorderLayout.CENTER, panel2add );
			Dimension bottomContentSize = bottomContent.getPreferredSize( );
			bottomContent.setPreferredSize( new Dimension(
					bottomContentSize.width, window.getPreferredHeight( ) ) );
			bottomFrame.setSelected( false );
		} else if ( location == 2 ) {
			BorderLayout border = ( BorderLayout ) leftContent.getLayout( );
			Component content = border.getLayoutComponent( BorderLayout.CENTER );
			if ( content != null ) {
				leftContent.remove( content );
			}
			// plant it in the left content panel
			leftContent.add( BorderLayout.CENTER, panel2add );
			// West and east docks take their width from the TaskItem and keep the current height.
			Dimension leftContentSize = leftContent.getPreferredSize( );
			leftContent.setPreferredSize( new Dimension( window.getPreferredWidth( ),
					leftContentSize.height ) );
			leftFrame.setSelected( false );
		} else if ( location == 4 ) {
			BorderLayout border = ( BorderLayout ) rightContent.getLayout( );
			Component content = border.getLayoutComponent( BorderLayout.CENTER );
			if ( content != null ) {
				rightContent.remove( content );
			}
			// plant it in the right content panel
			rightContent.add( BorderLayout.CENTER, panel2add );
			Dimension rightContentSize = rightContent.getPreferredSize( );
			rightContent.setPreferredSize( new Dimension(
					window.getPreferredWidth( ), rightContentSize.height ) );
			rightFrame.setSelected( false );
		} else {
			throw new IllegalArgumentException(
					"Unknown window location" );
		}
		// Keyed by component so getWindow can map a CENTER slot back to its TaskItem.
		windowsByComponent.put( panel2add, window );
		updateVisibility( );
	}
	
	/**
	 * Removes the TaskItem which is connected to the current location.
	 * 
	 * @param location
	 *            Edge to clear: 1 = north, 2 = west, 3 = south, 4 = east.
	 */
	@Override
	synchronized public void undockWindow( int location ) {
		Component panel2remove = null;
		if ( location == 1 ) {
			BorderLayout border = ( BorderLayout ) topContent.getLayout( );
			panel2remove = border.getLayoutComponent( BorderLayout.CENTER );
			// An empty edge returns without touching the map or visibility.
			if ( panel2remove == null ) {
				// already empty;
				return;
			}
			topContent.remove( border.getLayoutComponent( BorderLayout.CENTER ) );
		} else if ( location == 3 ) {
			BorderLayout border = ( BorderLayout ) bottomContent.getLayout( );
			panel2remove = border.getLayoutComponent( BorderLayout.CENTER );
			if ( panel2remove == null ) {
				// already empty;
				return;
			}
			bottomContent.remove(
					border.getLayoutComponent( BorderLayout.CENTER ) );
		} else if ( location == 2 ) {
			BorderLayout border = ( BorderLayout ) leftContent.getLayout( );
			panel2remove = border.getLayoutComponent( BorderLayout.CENTER );
			if ( panel2remove == null ) {
				// already empty;
				return;
			}
			leftContent.remove( border.getLayoutComponent( BorderLayout.CENTER ) );
		} else if ( location == 4 ) {
			BorderLayout border = ( BorderLayout ) rightContent.getLayout( );
			panel2remove = border.getLayoutComponent( BorderLayout.CENTER );
			if ( panel2remove == null ) {
				// already empty;
				return;
			}
			rightContent.remove(
					border.getLayoutComponent( BorderLayout.CENTER ) );
		} else {
			throw new IllegalArgumentException(
					"Unknown window location" );
		}
		windowsByComponent.remove( panel2remove );
		updateVisibility( );
	}
	
	/**
	 * Removes the Specified Swing Panel from the Dock regardless of where
	 * it is located.
	 * @param window A non null TaskItem.
	 */
	@Override
	public void removeWindow( TaskItem window ) {
		// Components are compared by identity; a Swing component has one parent, so at most one
		// edge matches.
		Component panel2remove = window.getComponent( );
		BorderLayout border = ( BorderLayout ) topContent.getLayout( );
		Component content = border.getLayoutComponent( BorderLayout.CENTER );
		boolean handled = false;
		if ( panel2remove == content ) {
			undockWindow( 1 );
			handled = true;
		}
		border = ( BorderLayout ) bottomContent.getLayout( );
		content = border.getLayoutComponent( BorderLayout.CENTER );
		if ( panel2remove == content ) {
			undockWindow( 3 );
			handled = true;
		}
		border = ( BorderLayout ) leftContent.getLayout( );
		content = border.getLayoutComponent( BorderLayout.CENTER );
		if ( panel2remove == content ) {
			undockWindow( 2 );
			handled = true;
		}
		border = ( BorderLayout ) rightContent.getLayout( );
		content = border.getLayoutComponent( BorderLayout.CENTER );
		if ( panel2remove == content ) {
			undockWindow( 4 );
			handled = true;
		}
		// Reached when the component is not at CENTER on any edge, including when the dock is
		// empty.
		if ( ! handled ) {
			throw new IllegalArgumentException(
					"Unknown window" );
		}
	}
	
	/**
	 * Gets a TaskItem from the dock by it's location.
	 * @param location 1 = north, 2 = west, 3 = south, 4 = east.
	 * @return A window item that represents the request swing dock area.
	 * May be null if empty.
	 */
	synchronized private TaskItem getWindow( int location ) {
		// Unlike dockWindow, an unknown location gives null here rather than an exception.
		BorderLayout border = null;
		if ( location == 1 ) {
			border = ( BorderLayout ) topContent.getLayout( );
		} else if ( location == 3 ) {
			border = ( BorderLayout ) bottomContent.getLayout( );
		} else if ( location == 2 ) {
			border = ( BorderLayout ) leftContent.getLayout( );
		} else if ( location == 4 ) {
			border = ( BorderLayout ) rightContent.getLayout( );
		}
		if ( border != null ) {
			Component component =
					border.getLayoutComponent( BorderLayout.CENTER );
			if ( component != null ) {
				return ( TaskItem ) windowsByComponent.get(
						component );
			}
		}
		return null;
	}
	
	/**
	 * Builds the layout that does the framing and
	 * handles the splitter layouts.
	 */
	private void buildLayout( ) {
		// Each splitter sits on the side of its dock facing the center: top at SOUTH, left at
		// EAST, right at WEST, bottom at NORTH.
		topPanel = new JPanel( );
		topContent = new JPanel( );
		topFrame = new SimpleInternalFrame( );
		topSplitter = new JPanel( );
		leftPanel = new JPanel( );
		leftContent = new JPanel( );
		leftFrame = new SimpleInternalFrame( );
		leftSplitter = new JPanel( );
		rightPanel = new JPanel( );
		rightContent = new JPanel( );
		rightFrame = new SimpleInternalFrame( );
		rightSplitter = new JPanel( );
		bottomPanel = new JPanel( );
		bottomContent = new JPanel( );
		bottomFrame = new SimpleInternalFrame( );
		bottomSplitter = new JPanel( );
		centerPanel = new JPanel( );
		centerFrame = new SimpleInternalFrame( );
		setLayout( new BorderLayout( ) );
		topPanel.setLayout( new BorderLayout( ) );
		topContent.setLayout( new BorderLayout( ) );
		topFrame.getContentPane( ).setLayout( new BorderLayout( ) );
		topContent.add( topFrame, BorderLayout.NORTH );
		topPanel.add( topContent, BorderLayout.NORTH );
		// 6 matches the default borderWidth; the constructor then resizes it through
		// setBorderWidth.
		topSplitter.setPreferredSize( new Dimension( 0, 6 ) );
		topSplitter.setCursor( Cursor.getPredefinedCursor(
				Cursor.N_RESIZE_CURSOR ) );
		topSplitter.setLayout( new BorderLayout( ) );
		topPanel.add( topSplitter, BorderLayout.SOUTH );
		add( topPanel, BorderLayout.NORTH );
		leftPanel.setLayout( new BorderLayout( ) );
		leftContent.setLayout( new BorderLayout( ) );
		leftFrame.getContentPane( ).setLayout( new BorderLayout( ) );
		leftContent.add( leftFrame, BorderLayout.NORTH );
		leftPanel.add( leftContent, BorderLayout.WEST );
		leftSplitter.setPreferredSize( new Dimension( 6, 0 ) );
		leftSplitter.setCursor( Cursor.getPredefinedCursor(
				Cursor.W_RESIZE_CURSOR ) );
		leftSplitter.setLayout( new BorderLayout( ) );
		leftPanel.add( leftSplitter, BorderLayout.EAST );
		add( leftPanel, BorderLayout.WEST );
		rightPanel.setLayout( new BorderLayout( ) );
		rightContent.setLayout( new BorderLayout( ) );
		rightFrame.getContentPane( ).setLayout( new BorderLayout( ) );
		rightContent.add( rightFrame, BorderLayout.NORTH );
		rightPanel.add( rightContent, BorderLayout.EAST );
		rightSplitter.setPreferredSize( new Dimension( 6, 0 ) );
		rightSplitter.setCursor( Cursor.getPredefinedCursor(
				Cursor.E_RESIZE_CURSOR ) );
		rightSplitter.setLayout( new BorderLayout( ) );
		rightPanel.add( rightSplitter, BorderLayout.WEST );
		add( rightPanel, BorderLayout.EAST );
		bottomPanel.setLayout( new BorderLayout( ) );
		bottomContent.setLayout( new BorderLayout( ) );
		bottomFrame.getContentPane( ).setLayout( new BorderLayout( ) );
		bottomContent.add( bottomFrame, BorderLayout.NORTH );
		bottomPanel.add( bottomContent, BorderLayout.SOUTH );
		bottomSplitter.setPreferredSize( new Dimension( 0, 6 ) );
		bottomSplitter.setCursor( Cursor.getPredefinedCursor(
				Cursor.S_RESIZE_CURSOR ) );
		bottomSplitter.setLayout( new BorderLayout( ) );
		bottomPanel.add( bottomSplitter, BorderLayout.NORTH );
		add( bottomPanel, BorderLayout.SOUTH );
		centerPanel.setLayout( new BorderLayout( ) );
		centerFrame.getContentPane( ).setLayout( new BorderLayout( ) );
		centerPanel.add( centerFrame, BorderLayout.NORTH );
		add( centerPanel, BorderLayout.CENTER );
	}
	
	@Override
	public void mouseMoved( MouseEvent e ) {
		//nothing to do here
	}
	
	/**
	 * Resizes the docked contents when one of the splitter bars is dragged,
	 * shrinking the opposite dock when the two would overlap.
	 */
	@Override
	public void mouseDragged( MouseEvent e ) {
		int screenX = e.getXOnScreen( );
		int screenY = e.getYOnScreen( );
		Point origin = getLocationOnScreen( );
		int minx = origin.x;
		// The far bounds subtract borderWidth so a dragged splitter always stays inside the panel.
		int maxx = origin.x + this.getWidth( ) - borderWidth;
		int miny = origin.y;
		int maxy = origin.y + this.getHeight( ) - borderWidth;
		Dimension itemSize;
		Object eventSrc = e.getSource( );
		if ( eventSrc == topSplitter ) {
			// ok, we are dragging it down and up
			itemSize = topContent.getSize( );
			Point splitterPt = topContent.getLocationOnScreen( );
			boolean canFreePreferredHeightFromOther = false;
			// ok, install the rails on the opposite split
			try {
				maxy = Math.min( maxy, bottomSplitter.getLocationOnScreen( ).y -
						borderWidth );
				canFreePreferredHeightFromOther = true;
			} catch ( Exception ex ) {
				// don't care
			}
			if ( screenY < miny ) {
				screenY = miny;
			} else if ( screenY > maxy ) {
				if ( canFreePreferredHeightFromOther ) {
					// The bottom dock shrinks only while the limit is more than two border widths
					// above the panel's bottom. With height 600 and borderWidth 6, it stops once
					// maxy reaches origin.y + 588.
					if ( maxy < origin.y + this.getHeight( ) - ( borderWidth << 1 ) ) {
						Dimension otherSize = bottomContent.getPreferredSize( );
						bottomContent.setPreferredSize(
								new Dimension( otherSize.width, otherSize.height - 2 ) );
						// The bottom dock is showing here, so its CENTER slot holds a docked
						// component.
						getWindow( 3 ).setPreferredHeight(
								bottomContent.getPreferredSize( ).height );
						bottomContent.setSize( bottomContent.getPreferredSize( ) );
						// Hiding and reshowing makes Swing lay out and repaint the panel at its
						// new preferred size.
						bottomContent.setVisible( false );
						bottomContent.setVisible( true );
						maxy += 2;
					}
				}
				screenY = maxy;
			}
			// Height runs from the top edge of the top content to the pointer. Content at screen y
			// 100 with the pointer at 250 gives 150.
			topContent.setPreferredSize( new Dimension( itemSize.width,
					screenY - splitterPt.y ) );
			// The height is stored back on the TaskItem because dockWindow reads it when the item
			// is docked again.
			getWindow( 1 ).setPreferredHeight(
					topContent.getPreferredSize( ).height );
			topContent.setSize( topContent.getPreferredSize( ) );
			topContent.setVisible( false );
			topContent.setVisible( true );
		} else if ( eventSrc == bottomSplitter ) {
			// ok, we are dragging it down and up
			itemSize = bottomContent.getSize( );
			boolean canFreePreferredHeightFromOther = false;
			// ok, install the rails on the opposite split
			try {
				miny = Math.max( miny, topSplitter.getLocationOnScreen( ).y +
						borderWidth );
				canFreePreferredHeightFromOther = true;
			} catch ( Exception ex ) {
				// don't care
			}
			if ( screenY < miny ) {
				if ( canFreePreferredHeightFromOther ) {
					// The top dock is shrunk only while it is taller than one border width below
					// the panel's top.
					if ( miny > origin.y + borderWidth ) {
						Dimension otherSize = topContent.getPreferredSize( );
						topContent.setPreferredSize(
								new Dimension( otherSize.width, otherSize.height - 2 ) );
						getWindow( 1 ).setPreferredHeight(
								topContent.getPreferredSize( ).height );
						topContent.setSize( topContent.getPreferredSize( ) );
						topContent.setVisible( false );
						topContent.setVisible( true );
						miny -= 2;
					}
				}
				screenY = miny;
			} else if ( screenY > maxy ) {
				screenY = maxy;
			}
			// Height runs from the pointer down to maxy. With origin.y 0, height 600 and
			// borderWidth 6, maxy is 594, and a pointer at 400 gives 194.
			bottomContent.setPreferredSize( new Dimension( itemSize.width,
					maxy - screenY ) );
			getWindow( 3 ).setPreferredHeight(
					bottomContent.getPreferredSize( ).height );
			bottomContent.setSize( bottomContent.getPreferredSize( ) );
			bottomContent.setVisible( false );
			bottomContent.setVisible( true );
		} else if ( eventSrc == leftSplitter ) {
			// ok, we are dragging it left and right
			itemSize = leftContent.getSize( );
			Point splitterPt = leftContent.getLocationOnScreen( );
			boolean canFreePreferredWidthFromOther = false;
			// ok, install the rails on the opposite split
			try {
				maxx = Math.min( maxx, rightSplitter.getLocationOnScreen( ).x -
						borderWidth );
				canFreePreferredWidthFromOther = true;
			} catch ( Exception ex ) {
				// don't care
			}
			if ( screenX < minx ) {
				screenX = minx;
			} else if ( screenX > maxx ) {
				if ( canFreePreferredWidthFromOther ) {
					if ( maxx < origin.x + this.getWidth( ) - ( borderWidth << 1 ) ) {
						Dimension otherSize = rightContent.getPreferredSize( );
						rightContent.setPreferredSize(
								new Dimension( otherSize.width - 2, otherSize.height ) );
						getWindow( 4 ).setPreferredWidth(
								rightContent.getPreferredSize( ).width );
						rightContent.setSize( rightContent.getPreferredSize( ) );
						rightContent.setVisible( false );
						rightContent.setVisible( true );
						maxx += 2;
					}
				}
				screenX = maxx;
			}
			// Width runs from the left content's screen x to the pointer.
			leftContent.setPreferredSize( new Dimension( screenX -
					splitterPt.x, itemSize.height ) );
			getWindow( 2 ).setPreferredWidth(
					leftContent.getPreferredSize( ).width );
			leftContent.setSize( leftContent.getPreferredSize( ) );
			leftContent.setVisible( false );
			leftContent.setVisible( true );
		} else if ( eventSrc == rightSplitter ) {
			// ok, we are dragging it left and right
			itemSize = rightContent.getSize( );
			boolean canFreePreferredWidthFromOther = false;
			// ok, install the rails on the opposite split
			try {
				minx = Math.max( minx, leftSplitter.getLocationOnScreen( ).x +
						borderWidth );
				canFreePreferredWidthFromOther = true;
			} catch ( Exception ex ) {
				// don't care
			}
			if ( screenX < minx ) {
				if ( canFreePreferredWidthFromOther ) {
					// Mirrors the bottom-splitter case: the left dock loses 2 px per event while
					// it is wider than one border width.
					if ( minx > origin.x + borderWidth ) {
						Dimension otherSize = leftContent.getPreferredSize( );
						leftContent.setPreferredSize(
								new Dimension( otherSize.width - 2, otherSize.height ) );
						getWindow( 2 ).setPreferredWidth(
								leftContent.getPreferredSize( ).width );
						leftContent.setSize( leftContent.getPreferredSize( ) );
						leftContent.setVisible( false );
						leftContent.setVisible( true );
						minx -= 2;
					}
				}
				screenX = minx;
			} else if ( screenX > maxx ) {
				screenX = maxx;
			}
			// Width runs from the pointer to maxx, the panel's right edge minus borderWidth.
			rightContent.setPreferredSize( new Dimension( maxx - screenX,
					itemSize.height ) );
			getWindow( 4 ).setPreferredWidth(
					rightContent.getPreferredSize( ).width );
			rightContent.setSize( rightContent.getPreferredSize( ) );
			rightContent.setVisible( false );
			rightContent.setVisible( true );
		}
	}

}
