package belvira.drawing.internal;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import belvira.LeadRectD;

/**
 * A drawing engine's fonts and text measuring, on Java 2D font metrics, in pixels at 96 per inch.
 */
public class DrwEngine
{
	/**
	 * An identity transform with antialiasing and fractional metrics, so measured widths keep
	 * their fractions.
	 */
	private static final FontRenderContext FONT_CONTEXT = new FontRenderContext(null, true, true);

	public DrwEngine(DrwEngineType type)
	{
	}

	/** The resolution the engine measures at, in pixels per inch. */
	public double getDPI()
	{
		return 96;
	}

	/** A font of the family, of the size in pixels, with the DrwFontStyle flags. */
	public DrwFont newFont(String familyName, double size, int style)
	{
		// Only bold and italic are AWT style bits; underline and strikeout go in as text
		// attributes.
		int awtStyle = ((style & DrwFontStyle.BOLD.getValue()) != 0 ? Font.BOLD : Font.PLAIN) | ((style & DrwFontStyle.ITALIC.getValue()) != 0 ? Font.ITALIC : 0);
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		if ((style & DrwFontStyle.UNDERLINE.getValue()) != 0)
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		if ((style & DrwFontStyle.STRIKEOUT.getValue()) != 0)
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		// Deriving the float size keeps fractions such as 10.5, which the int size argument would
		// lose.
		return new DrwFont(new Font(familyName, awtStyle, 1).deriveFont((float)size).deriveFont(attributes));
	}

	/**
	 * The rectangle the text takes at the layout rectangle's corner: as wide as its widest line
	 * and a line high for each line (lines break at line breaks only). The format is not used.
	 */
	public LeadRectD measureString(String text, DrwFont font, LeadRectD layoutRect, Object format)
	{
		// "Xg" reaches both an ascender and a descender, and every line gets this same height.
		LineMetrics metrics = font.font.getLineMetrics("Xg", FONT_CONTEXT);
		// \r is dropped, so \r\n counts as one break. The -1 keeps trailing empty lines: "a\n" is
		// two lines, and "" is one line of width 0.
		String[] lines = text.replace("\r", "").split("\n", -1);
		double width = 0;
		for (String line : lines)
			width = Math.max(width, font.font.getStringBounds(line, FONT_CONTEXT).getWidth());
		return new LeadRectD(layoutRect.getX(), layoutRect.getY(), width, lines.length * (metrics.getAscent() + metrics.getDescent() + metrics.getLeading()));
	}

	/** Releases a font of this engine; a Java 2D font holds nothing to release. */
	public void destroy(DrwFont font)
	{
	}

	/** Releases the engine; Java 2D holds nothing to release. */
	public void dispose()
	{
	}
}
