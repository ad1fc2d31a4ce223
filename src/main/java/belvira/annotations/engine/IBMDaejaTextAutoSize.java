package belvira.annotations.engine;

/**
 * How a Daeja text object without a size gets one.
 */
public enum IBMDaejaTextAutoSize
{
	/**
	 * The value IBMDaejaTextObjectOptions starts with.
	 */
	UseDefaultSize,
	ExpandToImageWidth
}
