package com.lf.commons.filebrowser;

import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.button.HyperlinkButton;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Customized version of a <code>JPanel</code> which can hold exactly one component in its center
 * and writes a text caption on its south border.
 * <p>
 * The center content is wraped into and maintained by an extra panel used for layouting only.
 */
public class TitledContentPanel
	extends JPanel {

	/**
	 * Client panel required for correct layouting.
	 */
	protected JPanel innerPanel = null;

	/**
	 * The currently placed content component to embellish.
	 */
	protected Component content = null;

	/**
	 * The caption drawn on the south border of this component.
	 */
	protected HyperlinkButton captionLabel = null;

	public TitledContentPanel() {
		super();
		// Called from every constructor. An overriding subclass version runs before that
		// subclass's own fields are initialized.
		buildLayout();
	}

	public TitledContentPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		buildLayout();
	}

	public TitledContentPanel(LayoutManager layout) {
		super(layout);
		buildLayout();
	}

	public TitledContentPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		buildLayout();
	}

	/**
	 * Builds the inner content panel and the caption on the south border.
	 */
	protected void buildLayout() {
		//
		// this component is a container provider only so non-opaque
		//
		super.setBorder(new EmptyBorder(0, 0, 2, 0));
		// Replaces any layout passed to the constructor.
		super.setLayout(new BorderLayout(0,0));
		super.setOpaque(false);

		//
		// set up the inner content panel
		//
		this.innerPanel = new JPanel();
		TableLayout tbl = new TableLayout();
		// The FILL rows and columns on both sides center the single PREFERRED cell (1,1) that
		// holds the content.
		tbl.setColumn(new double[] { TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL });
		tbl.setRow(new double[] { TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL });
		this.innerPanel.setLayout(tbl);
		this.innerPanel.setOpaque(false);
		super.add("Center", this.innerPanel);

		//
		// set up the centered caption
		//
		this.captionLabel = new HyperlinkButton();
		this.captionLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		this.captionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.captionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		this.captionLabel.setOpaque(false);
		// FlowLayout gives the caption its preferred size at the left edge. Its CENTER alignment
		// applies only within its own bounds.
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		southPanel.add(this.captionLabel);
		super.add("South", southPanel);
	}

	/**
	 * Set the content component of this panel.
	 * @param comp - the content fill component
	 */
	public void setContent(Component comp) {
		// remove any previous content
		if (this.content != null && this.content.getParent() != null)
			this.innerPanel.remove(content.getParent());

		// Any earlier wrapper was removed above, so cell (1,1) only ever holds one component.
		this.content = comp;

		// A null content leaves the cell empty but keeps the caption's tooltip and text.
		if (this.content != null) {
			// A borderless, non-floatable toolbar wraps the content. Removing this wrapper later
			// removes the content with it.
			JToolBar holder = new JToolBar();
			holder.setBorder(null);
			holder.setBorderPainted(false);
			holder.setFloatable(false);
			holder.add(this.content);
			TableLayoutConstraints constraints = new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.CENTER, TableLayoutConstraints.CENTER);
			this.innerPanel.add(holder, constraints);

			if(comp instanceof JComponent) {
				JComponent jcomp = (JComponent)comp;
				// The tooltip is copied once. Later tooltip changes on the content do not reach
				// the caption.
				this.captionLabel.setToolTipText(jcomp.getToolTipText());
			}

			ComponentUtils.linkComponents(this.content, this.captionLabel);
		}
	}

	/**
	 * @return the currently set content.
	 */
	public Component getContent() {
		return this.content;
	}

	/**
	 * Sets the caption to be displayed under the content.
	 * @param text - the caption text
	 */
	public void setCaption(String text) {
		this.captionLabel.setText(text);
	}

	/**
	 * @return the text currently set as a caption
	 */
	public String getCaption() {
		return this.captionLabel.getText();
	}

	/**
	 * @return the hyper link label that displays the caption.
	 */
	public HyperlinkButton getCaptionLabel() {
		return this.captionLabel;
	}

	/**
	 * Sets whether the caption should be visible or not.
	 * @param visible - flag
	 */
	public void setCaptionVisible(boolean visible) {
		this.captionLabel.setVisible(visible);
	}

	/**
	 * @return true if a caption is visible, false if not.
	 */
	public boolean isCaptionVisible() {
		return this.captionLabel.isVisible();
	}

	/**
	 * Returns the baseline, which is the bottom of this component.
	 *
	 * @param w the width to get the baseline for
	 * @param h the height to get the baseline for
	 * @return the given height
	 * @throws IllegalArgumentException if width or height is < 0
	 */
	@Override
	public int getBaseline(int w, int h) {
		if(w < 0  ||  h < 0)
			throw new IllegalArgumentException("Width and height must be >= 0");

		// Using the full height makes baseline-aligned layouts line this panel up by its bottom
		// edge.
		return h;
	}

	/**
	 * @return the inner panel, i.e. panel serving as layouter
	 */
	public JPanel getInnerPanel() {
		return this.innerPanel;
	}

}
