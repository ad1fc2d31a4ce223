package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterImage;

/**
 * Draws the objects of a container and measures text. A subclass does the drawing and the
 * measuring; wrapping is done here on its measures.
 */
public abstract class AnnRenderingEngine
{
	/** Draws the container's objects on the image and returns it. */
	public abstract RasterImage renderOnImage(AnnContainer container, RasterImage image);

	/** The size of the text in the font, in pixels. */
	public abstract LeadSizeD measureString(String text, AnnFont font);

	/** Nothing to keep: AnnResources holds none, the engine draws with its own defaults. */
	public void setResources(AnnResources value)
	{
	}

	/**
	 * Breaks the text into lines no wider than the rectangle (in the units measureString gives),
	 * at its line breaks and between words; a word wider than the rectangle stands on its own
	 * line.
	 */
	public String[] wrapText(String text, LeadRectD rect, AnnFont font, AnnContainerMapper mapper)
	{
		List<String> lines = new ArrayList<String>();
		// Every "\r" is dropped, so "\r\n" splits like "\n". The limit -1 keeps empty lines,
		// including the one after a trailing break.
		for (String paragraph : text.replace("\r", "").split("\n", -1))
		{
			String line = "";
			// Consecutive spaces give empty words, and these keep the extra spaces in the line.
			for (String word : paragraph.split(" "))
			{
				String candidate = line.isEmpty() ? word : line + " " + word;
				// The first word of a line is placed even when it is wider than the rectangle.
				if (!line.isEmpty() && measureString(candidate, font).getWidth() > rect.getWidth())
				{
					lines.add(line);
					candidate = word;
				}
				line = candidate;
			}
			// An empty paragraph still adds one empty line.
			lines.add(line);
		}
		return lines.toArray(new String[0]);
	}
}
