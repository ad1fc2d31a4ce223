package belvira.annotations.engine;

/**
 * The format of annotations data.
 */
public enum AnnFormat
{
	/**
	 * UNKNOWN is listed first, so it has ordinal 0.
	 */
	UNKNOWN,
	ANNOTATIONS
}
