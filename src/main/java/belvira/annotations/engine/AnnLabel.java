/*
 * Holds the state of a label and nothing more: every setter stores its value as given, with no
 * events or checks. A new label is visible with empty text, an empty original position, a zero
 * offset, no background, a black solid foreground, the default label font, normal placement and no
 * restriction. clone gives a copy whose points, rectangle, brushes and font are themselves cloned
 * rather than shared, while strings, flags and enum values are copied by assignment.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * A text shown beside an object: where it is (its original position in container coordinates
 * plus an offset in pixels), its text, brushes and font, and where it may be drawn
 * (AnnLabelRestriction flags and the rectangle they restrict to).
 */
public class AnnLabel
{
	private boolean visible = true;
	private String text = "";
	private LeadPointD originalPosition = LeadPointD.getEmpty();
	private LeadPointD offset = new LeadPointD(0, 0);
	/**
	 * Null means no background; clone keeps it null.
	 */
	private AnnBrush background;
	private AnnBrush foreground = new AnnSolidColorBrush("black");
	private AnnFont font = new AnnFont(Utils.DEFAULT_FONT, Utils.DEFAULT_LABEL_FONT_SIZE);
	private boolean offsetHeight;
	private AnnLabelPositionMode positionMode = AnnLabelPositionMode.NORMAL;
	/**
	 * Stored as the int value of AnnLabelRestriction rather than the enum itself, and read and
	 * written as that int.
	 */
	private int restrictionMode = AnnLabelRestriction.NONE.getValue();
	private LeadRectD restrictionRectangle = LeadRectD.getEmpty();

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean value)
	{
		this.visible = value;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String value)
	{
		this.text = value;
	}

	public LeadPointD getOriginalPosition()
	{
		return this.originalPosition;
	}

	public void setOriginalPosition(LeadPointD value)
	{
		this.originalPosition = value;
	}

	public LeadPointD getOffset()
	{
		return this.offset;
	}

	public void setOffset(LeadPointD value)
	{
		this.offset = value;
	}

	public AnnBrush getBackground()
	{
		return this.background;
	}

	public void setBackground(AnnBrush value)
	{
		this.background = value;
	}

	public AnnBrush getForeground()
	{
		return this.foreground;
	}

	public void setForeground(AnnBrush value)
	{
		this.foreground = value;
	}

	public AnnFont getFont()
	{
		return this.font;
	}

	public void setFont(AnnFont value)
	{
		this.font = value;
	}

	/** Whether the label stands one text height away from its position. */
	public boolean getOffsetHeight()
	{
		return this.offsetHeight;
	}

	public void setOffsetHeight(boolean value)
	{
		this.offsetHeight = value;
	}

	public AnnLabelPositionMode getPositionMode()
	{
		return this.positionMode;
	}

	public void setPositionMode(AnnLabelPositionMode value)
	{
		this.positionMode = value;
	}

	public int getRestrictionMode()
	{
		return this.restrictionMode;
	}

	public void setRestrictionMode(int value)
	{
		this.restrictionMode = value;
	}

	public LeadRectD getRestrictionRectangle()
	{
		return this.restrictionRectangle;
	}

	public void setRestrictionRectangle(LeadRectD value)
	{
		this.restrictionRectangle = value;
	}

	@Override
	public AnnLabel clone()
	{
		// The fresh label comes with its own default font and foreground, which the assignments
		// below then replace.
		AnnLabel copy = new AnnLabel();
		copy.visible = this.visible;
		copy.text = this.text;
		// These two points and the restriction rectangle are cloned without a null check, unlike
		// the brushes and font below, so they must not be null when clone runs.
		copy.originalPosition = this.originalPosition.clone();
		copy.offset = this.offset.clone();
		copy.background = this.background != null ? this.background.clone() : null;
		copy.foreground = this.foreground != null ? this.foreground.clone() : null;
		copy.font = this.font != null ? this.font.clone() : null;
		copy.offsetHeight = this.offsetHeight;
		copy.positionMode = this.positionMode;
		copy.restrictionMode = this.restrictionMode;
		copy.restrictionRectangle = this.restrictionRectangle.clone();
		return copy;
	}
}
