package belvira.annotations.engine;

/**
 * A font: family, size in points, stretch, style, weight and decorations (AnnTextDecorations
 * flags). The font height is the size a renderer draws it at; a font is dirty from the time its
 * size changes until a renderer has measured that height and cleared the flag.
 */
public class AnnFont
{
	private String fontFamilyName;
	private double fontSize;
	private AnnFontStretch fontStretch = AnnFontStretch.NORMAL;
	private AnnFontStyle fontStyle = AnnFontStyle.NORMAL;
	private AnnFontWeight fontWeight = AnnFontWeight.NORMAL;
	private int textDecoration;
	private int fontHeight;
	private boolean dirty;

	public AnnFont(String fontFamilyName, double fontSize)
	{
		this.fontFamilyName = fontFamilyName;
		// Through the setter, so a new font starts dirty with a rounded height; a size of 0 leaves
		// both unset, since the field already holds 0.
		setFontSize(fontSize);
	}

	public String getFontFamilyName()
	{
		return this.fontFamilyName;
	}

	public void setFontFamilyName(String value)
	{
		this.fontFamilyName = value;
	}

	public double getFontSize()
	{
		return this.fontSize;
	}

	/** Sets the size in points; the height becomes that size, rounded. */
	public void setFontSize(double value)
	{
		// An unchanged size returns early, keeping the measured height and the dirty flag.
		if (this.fontSize == value)
			return;
		this.fontSize = value;
		// E.g. 10.5 gives 11, until a renderer sets the measured height.
		this.fontHeight = (int)Math.round(value);
		this.dirty = true;
	}

	public AnnFontStretch getFontStretch()
	{
		return this.fontStretch;
	}

	public void setFontStretch(AnnFontStretch value)
	{
		this.fontStretch = value;
	}

	public AnnFontStyle getFontStyle()
	{
		return this.fontStyle;
	}

	public void setFontStyle(AnnFontStyle value)
	{
		this.fontStyle = value;
	}

	public AnnFontWeight getFontWeight()
	{
		return this.fontWeight;
	}

	public void setFontWeight(AnnFontWeight value)
	{
		this.fontWeight = value;
	}

	public int getTextDecoration()
	{
		return this.textDecoration;
	}

	public void setTextDecoration(int value)
	{
		this.textDecoration = value;
	}

	public int getFontHeight()
	{
		return this.fontHeight;
	}

	public void setFontHeight(int value)
	{
		this.fontHeight = value;
	}

	public boolean isDirty()
	{
		return this.dirty;
	}

	public void setDirty(boolean value)
	{
		this.dirty = value;
	}

	@Override
	public AnnFont clone()
	{
		// The constructor marks the copy dirty and rounds its height; both are overwritten below
		// with this font's state.
		AnnFont copy = new AnnFont(this.fontFamilyName, this.fontSize);
		copy.fontStretch = this.fontStretch;
		copy.fontStyle = this.fontStyle;
		copy.fontWeight = this.fontWeight;
		copy.textDecoration = this.textDecoration;
		copy.fontHeight = this.fontHeight;
		copy.dirty = this.dirty;
		return copy;
	}
}
