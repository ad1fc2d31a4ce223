package belvira.annotations.engine;

import belvira.LeadSizeD;

/**
 * How a renderer draws the thumbs of a selected object: their size (in 1/720 inch) and stroke.
 */
public interface AnnThumbStyle
{
	/**
	 * In container units: a size of 72 is a tenth of an inch.
	 */
	LeadSizeD getSize();

	AnnStroke getStroke();
}
