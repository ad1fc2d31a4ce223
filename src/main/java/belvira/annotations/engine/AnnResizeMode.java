package belvira.annotations.engine;

/**
 * How a container fits a new size.
 */
public enum AnnResizeMode
{
	STRETCH,
	FIT,
	FIT_ALWAYS,
	FIT_WIDTH,
	FIT_HEIGHT
}
