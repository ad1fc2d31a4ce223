package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * A review mark on text of the page (such as a text redaction): rectangles over the text, each
 * four of its points (top-left, top-right, bottom-right, bottom-left). It stays on its text, so it
 * moves only while a container transform allows it (setCanTranslate).
 */
public abstract class AnnTextReviewObject extends AnnObject
{
	private boolean canTranslate;

	public void setCanTranslate(boolean value)
	{
		this.canTranslate = value;
	}

	@Override
	public void translate(double deltaX, double deltaY)
	{
		// Ignored unless allowed, so the mark stays on its text when moved with other objects.
		if (this.canTranslate)
			super.translate(deltaX, deltaY);
	}

	/** The bounds of each group of four points. */
	public LeadRectD[] getRectangles()
	{
		// Points past the last full group of four are ignored: 10 points give 2 rectangles.
		LeadRectD[] rectangles = new LeadRectD[getPoints().size() / 4];
		for (int i = 0; i < rectangles.length; i++)
		{
			LeadPointD[] corners = new LeadPointD[4];
			for (int j = 0; j < 4; j++)
				corners[j] = getPoints().get(i * 4 + j);
			rectangles[i] = Utils.getPointsBoundingRectangle(corners);
		}
		return rectangles;
	}
}
