// Stand-in for com.software7.export.PageConfig of the Helen documentation tool (Software7),
// which no package registry serves: the page layout HelenPDFTask sends over RMI, with the
// properties that task reads and writes.
package com.software7.export;

import java.io.Serializable;

/**
 * Page layout of a PDF export: dimensions and margins in points, font, header, footer and
 * pagination. A new instance holds a default A4 portrait layout.
 */
public class PageConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private int height = 842;
	private int width = 595;
	private int bottomMargin = 56;
	private int topMargin = 56;
	private int leftMargin = 56;
	private int rightMargin = 56;
	private int fontSize = 11;
	private String textAlign = "left";
	private int lineHeight = 14;
	private boolean displayHeader = false;
	private String header = "";
	private boolean displayFooter = false;
	private String footer = "";
	private String[] level = new String[0];
	private String[] pageBreaks = new String[0];
	private boolean canBreakMidWord = false;

	/** @return the page height in points */
	public int getHeight() {
		return height;
	}

	/** @param height the page height in points */
	public void setHeight(int height) {
		this.height = height;
	}

	/** @return the page width in points */
	public int getWidth() {
		return width;
	}

	/** @param width the page width in points */
	public void setWidth(int width) {
		this.width = width;
	}

	/** @return the bottom margin in points */
	public int getBottomMargin() {
		return bottomMargin;
	}

	/** @param bottomMargin the bottom margin in points */
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	/** @return the top margin in points */
	public int getTopMargin() {
		return topMargin;
	}

	/** @param topMargin the top margin in points */
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	/** @return the left margin in points */
	public int getLeftMargin() {
		return leftMargin;
	}

	/** @param leftMargin the left margin in points */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	/** @return the right margin in points */
	public int getRightMargin() {
		return rightMargin;
	}

	/** @param rightMargin the right margin in points */
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	/** @return the font size in points */
	public int getFontSize() {
		return fontSize;
	}

	/** @param fontSize the font size in points */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/** @return the text alignment (left, right, center, justify) */
	public String getTextAlign() {
		return textAlign;
	}

	/** @param textAlign the text alignment (left, right, center, justify) */
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	/** @return the line height in points */
	public int getLineHeight() {
		return lineHeight;
	}

	/** @param lineHeight the line height in points */
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	/** @return true if the header is shown */
	public boolean isDisplayHeader() {
		return displayHeader;
	}

	/** @param displayHeader true to show the header */
	public void setDisplayHeader(boolean displayHeader) {
		this.displayHeader = displayHeader;
	}

	/** @return the header text */
	public String getHeader() {
		return header;
	}

	/** @param header the header text */
	public void setHeader(String header) {
		this.header = header;
	}

	/** @return true if the footer is shown */
	public boolean isDisplayFooter() {
		return displayFooter;
	}

	/** @param displayFooter true to show the footer */
	public void setDisplayFooter(boolean displayFooter) {
		this.displayFooter = displayFooter;
	}

	/** @return the footer text */
	public String getFooter() {
		return footer;
	}

	/** @param footer the footer text */
	public void setFooter(String footer) {
		this.footer = footer;
	}

	/** @return the tree levels treated as chapters */
	public String[] getLevel() {
		return level;
	}

	/** @param level the tree levels treated as chapters */
	public void setLevel(String[] level) {
		this.level = level;
	}

	/** @return the levels that start on a new page */
	public String[] getPageBreaks() {
		return pageBreaks;
	}

	/** @param pageBreaks the levels that start on a new page */
	public void setPageBreaks(String[] pageBreaks) {
		this.pageBreaks = pageBreaks;
	}

	/** @return true if words may be broken at a line end */
	public boolean getCanBreakMidWord() {
		return canBreakMidWord;
	}

	/** @param canBreakMidWord true if words may be broken at a line end */
	public void setCanBreakMidWord(boolean canBreakMidWord) {
		this.canBreakMidWord = canBreakMidWord;
	}
}
