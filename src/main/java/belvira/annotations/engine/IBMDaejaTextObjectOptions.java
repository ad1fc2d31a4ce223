package belvira.annotations.engine;

import belvira.LeadSizeD;

/**
 * How a Daeja text object without a size gets one: a default size, or measured text.
 */
public class IBMDaejaTextObjectOptions
{
	/**
	 * Starts as the empty size with UseDefaultSize; the setters take any value, null included,
	 * without checks.
	 */
	private LeadSizeD defaultSize = LeadSizeD.getEmpty();
	private IBMDaejaTextAutoSize textAutoSize = IBMDaejaTextAutoSize.UseDefaultSize;

	public LeadSizeD getDefaultSize()
	{
		return this.defaultSize;
	}

	public void setDefaultSize(LeadSizeD value)
	{
		this.defaultSize = value;
	}

	public IBMDaejaTextAutoSize getTextAutoSize()
	{
		return this.textAutoSize;
	}

	public void setTextAutoSize(IBMDaejaTextAutoSize value)
	{
		this.textAutoSize = value;
	}
}
