package belvira.drawing;

import belvira.drawing.internal.DrwEngineType;

/**
 * Chooses the drawing engine that draws and measures text: Java 2D is the only one.
 */
public class RenderingEngineFactory
{
	/** The value of the default drawing engine's type. */
	public static int getDefaultEngine()
	{
		// JAVA2D is the first constant, so this is 0.
		return DrwEngineType.JAVA2D.getValue();
	}
}
