package belvira.drawing.internal;

import java.awt.Font;

/**
 * A font of a drawing engine, made by DrwEngine.newFont.
 */
public class DrwFont
{
	final Font font;

	/**
	 * Package-private, so fonts are made within this package, as DrwEngine.newFont does.
	 */
	DrwFont(Font font)
	{
		this.font = font;
	}
}
